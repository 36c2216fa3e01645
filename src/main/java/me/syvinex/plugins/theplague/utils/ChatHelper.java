package me.syvinex.plugins.theplague.utils;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Delivers the plugin's messages, as given, to players, command senders and the console
 */
public class ChatHelper {

    /**
     * Sends a message to a player
     *
     * @param player The player
     * @param message The message
     */
    public static void sendToPlayer(Player player, String message) {
        player.sendMessage(message);
    }

    /**
     * Sends a message to an online player
     *
     * @param playerName The name of the player
     * @param message The message
     */
    public static void sendToPlayer(String playerName, String message) {
        sendToPlayer(Bukkit.getPlayerExact(playerName), message);
    }

    /**
     * Sends a message to whoever sent a command, a player or the console
     *
     * @param sender The command sender
     * @param message The message
     */
    public static void send(CommandSender sender, String message) {
        sender.sendMessage(message);
    }

    /**
     * Sends a message to the console
     *
     * @param message The message
     */
    public static void sendToConsole(String message) {
        send(Bukkit.getConsoleSender(), message);
    }
}
