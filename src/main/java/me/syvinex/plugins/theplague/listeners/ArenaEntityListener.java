package me.syvinex.plugins.theplague.listeners;

import org.bukkit.event.Listener;

/**
 * Registered with the other listeners in onEnable; it handles no events yet.
 */
public class ArenaEntityListener implements Listener {
}
