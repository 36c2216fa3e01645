/*
 * Handles arena setup done in the world. Wand clicks mark or clear a player's two selection
 * corners. Signs whose first line is the plugin tag become join, status or class signs for an
 * arena. Breaking one of those signs removes it again. All selection and sign state lives in
 * Creation and StatusSign, and this class only routes events to them. Join and status signs are
 * registered three seconds after the sign text is set, while class signs are registered at once.
 */
package me.syvinex.plugins.theplague.listeners;

import me.syvinex.plugins.theplague.ThePlague;
import me.syvinex.plugins.theplague.arena.Arena;
import me.syvinex.plugins.theplague.arena.Creation;
import me.syvinex.plugins.theplague.arena.signs.SignType;
import me.syvinex.plugins.theplague.arena.signs.StatusSign;
import me.syvinex.plugins.theplague.utils.ChatHelper;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class ArenaCreationListener implements Listener {

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only players that Creation marks as creating are handled, and only while they hold the
        // creation wand; everyone else's clicks pass through untouched.
        if (Creation.isCreating(event.getPlayer().getName())) {
            // Make sure they're using the correct item
            if (Creation.isCreationWand(event.getItem())) {

                // Left click sets point 1, right click sets point 2, and a sneaking right click on
                // a block or in the air clears both points instead.
                if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    // Change point 2
                    if (event.getPlayer().isSneaking()) {
                        // Clear the points
                        Creation.clearPoints(event.getPlayer().getName());
                        // Returning here skips the cancel, so clearing points with a sneaking
                        // right click still lets the click act on the block normally.
                        return;
                    }
                    Creation.setPt2(event.getPlayer().getName(), event.getClickedBlock().getLocation());
                    // Cancelling keeps the wand click from also acting on the clicked block in the
                    // normal way.
                    event.setCancelled(true);
                } else if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
                    // Change point 1
                    Creation.setPt1(event.getPlayer().getName(), event.getClickedBlock().getLocation());
                    event.setCancelled(true);
                } else if (event.getAction() == Action.RIGHT_CLICK_AIR) {
                    // A sneaking click in the air clears the points, and since no block is
                    // involved nothing is cancelled.
                    if (event.getPlayer().isSneaking()) {
                        // Clear the points
                        Creation.clearPoints(event.getPlayer().getName());
                    }
                }
            }
        }
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        // Both tags are matched without regard to case; a sign with any other first line is left
        // exactly as typed.
        if (event.getLine(0).equalsIgnoreCase("[ThePlague]") || event.getLine(0).equalsIgnoreCase("[Plague]")) {
            SignType signType;
            if (event.getLine(1).equalsIgnoreCase("join")) {
                signType = SignType.JOIN;
            } else if (event.getLine(1).equalsIgnoreCase("status")) {
                signType = SignType.STATUS;
            } else if (event.getLine(1).equalsIgnoreCase("class")) {
                signType = SignType.CLASS;
            } else {
                event.setLine(1, ChatColor.DARK_RED + "Invalid");
                event.setLine(2, ChatColor.DARK_RED + "sign args!");
                return;
            }
            // The third line is taken as the arena name exactly as typed, and the existence check
            // uses that text.
            String arenaName = event.getLine(2);
            if (!Arena.arenaExists(arenaName)) {
                // The first line is rewritten to the long tag so the error sign reads the same
                // whichever tag was typed.
                event.setLine(0, "[ThePlague]");
                event.setLine(1, ChatColor.DARK_RED + "Arena doesn't");
                event.setLine(2, ChatColor.DARK_RED + "exist!");
                return;
            }
            switch (signType) {
                case JOIN:
                    event.setLine(0, ChatColor.GREEN + "Join Sign");
                    event.setLine(1, ChatColor.GREEN + "Created");
                    event.setLine(2, ChatColor.GREEN + "Successfully!");
                    // 3 * 20 ticks is 60 ticks, about three seconds at the normal 20 ticks per
                    // second; the task keeps the arena name and event and registers the sign's
                    // location when it runs.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            StatusSign.addJoinSign(arenaName, event.getBlock().getLocation());
                        }
                    }.runTaskLater(ThePlague.instance(), 3 * 20l);

                    break;
                case STATUS:
                    event.setLine(0, ChatColor.GREEN + "Status Sign");
                    event.setLine(1, ChatColor.GREEN + "Created");
                    event.setLine(2, ChatColor.GREEN + "Successfully!");
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            StatusSign.addStatusSign(arenaName, event.getBlock().getLocation());
                        }
                    }.runTaskLater(ThePlague.instance(), 3 * 20l);
                    break;
                case CLASS:
                    // Unlike join and status signs, a class sign is registered immediately and the
                    // player also gets a chat confirmation.
                    event.setLine(0, ChatColor.BOLD + "" + ChatColor.UNDERLINE + "Right Click");
                    event.setLine(1, ChatColor.BOLD + "" + ChatColor.UNDERLINE + "to choose");
                    event.setLine(2, ChatColor.BOLD + "" + ChatColor.UNDERLINE + "a class!");

                    StatusSign.addClassSign(arenaName, event.getBlock().getLocation());

                    ChatHelper.sendToPlayer(event.getPlayer(), ChatColor.GREEN + "Created a class sign for arena " + arenaName + "!");
                    break;
            }
        }
    }

    /**
     * MONITOR runs last, so a break that another listener cancelled, such as the protection of an
     * arena or lobby, leaves the sign registered.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.isCancelled())
            return;
        // The material name is tested for "SIGN" so every sign material counts, standing or
        // wall-mounted.
        if (event.getBlock().getType().toString().contains("SIGN")) {
            if (event.getBlock().getLocation() == null) {
                return;
            }
            // Signs that StatusSign does not know are ignored, so ordinary signs break with no
            // message.
            if (StatusSign.getSignType(event.getBlock().getLocation()) == null) {
                return;
            }
            // Each removal looks up the arena name from the sign's location and type, then passes
            // that name with the location to the matching remove call.
            switch (StatusSign.getSignType(event.getBlock().getLocation())) {
                case JOIN:
                    StatusSign.removeJoinSign(StatusSign.getArenaName(event.getBlock().getLocation(), StatusSign.getSignType(event.getBlock().getLocation())), event.getBlock().getLocation());
                    ChatHelper.sendToPlayer(event.getPlayer(), ChatColor.GREEN + "Removed join sign!");
                    break;
                case STATUS:
                    StatusSign.removeStatusSign(StatusSign.getArenaName(event.getBlock().getLocation(), StatusSign.getSignType(event.getBlock().getLocation())), event.getBlock().getLocation());
                    ChatHelper.sendToPlayer(event.getPlayer(), ChatColor.GREEN + "Removed status sign!");
                    break;
                case CLASS:
                    StatusSign.removeClassSign(StatusSign.getArenaName(event.getBlock().getLocation(), StatusSign.getSignType(event.getBlock().getLocation())), event.getBlock().getLocation());
                    ChatHelper.sendToPlayer(event.getPlayer(), ChatColor.GREEN + "Removed class sign!");
                    break;
            }
        }
    }
}
