/*
 * Spreads and treats infection between players in arenas. A kill by an infected player adds 10
 * percent infection to the victim. Drinking an instant-health potion removes 10 percent, unless
 * the drinker is already at 100 percent or more. Infection levels are tracked per player name by
 * Infection.
 */
package me.syvinex.plugins.theplague.listeners;

import me.syvinex.plugins.theplague.arena.Arena;
import me.syvinex.plugins.theplague.arena.infection.Infection;
import me.syvinex.plugins.theplague.utils.ChatHelper;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionType;

public class InfectionListener implements Listener {

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        Player killed = event.getEntity();
        if(!Arena.inArena(killed))
            return;
        if (!Arena.inArena(killer))
            return;
        String message = event.getDeathMessage();
        // The death message is cleared for every kill between arena players, but is only re-sent
        // to the arena when the killer is infected; other kills show no message at all.
        event.setDeathMessage("");
        if(Infection.isInfected(killer.getName())){
            // The check runs before the infection is added, so firstTime is true only when the
            // victim had no infection before this kill.
            boolean firstTime = !Infection.isInfected(killed.getName());
            Infection.addInfectionPercent(killed.getName(), 10);
            Arena.sendMessageToArena(Arena.getCurrentArena(killed), ChatColor.GOLD + "[Death] " + ChatColor.RED + message);
            if(firstTime){
                ChatHelper.sendToPlayer(killed, ChatColor.RED + "You have been killed by "+killer.getName()+" and have become infected!");
            } else {
                ChatHelper.sendToPlayer(killed, ChatColor.RED + "The infection is spreading!");
            }
        }
    }

    @EventHandler
    public void healInfection(PlayerItemConsumeEvent event){
        if(!Arena.inArena(event.getPlayer()))
            return;
        if(event.getItem().getType().equals(Material.POTION)){
            Potion potion = Potion.fromItemStack(event.getItem());
            if(potion.getType().equals(PotionType.INSTANT_HEAL)){
                if(Infection.isInfected(event.getPlayer().getName())){
                    // At 100 percent or more the potion is still drunk, but nothing is subtracted.
                    if(Infection.getInfectedPercent(event.getPlayer().getName())>=100){
                        ChatHelper.sendToPlayer(event.getPlayer(), ChatColor.GOLD + "This potion won't help you know!");
                        return;
                    }
                    // Each potion removes 10, so a player at 40 percent needs four potions to
                    // reach zero.
                    Infection.subtractInfectedPercent(event.getPlayer().getName(), 10);
                    ChatHelper.sendToPlayer(event.getPlayer(), ChatColor.GOLD + "That potion healed you by 10%!");
                    event.getPlayer().setItemInHand(new ItemStack(Material.GLASS_BOTTLE));
                }
            }
        }
    }
}
