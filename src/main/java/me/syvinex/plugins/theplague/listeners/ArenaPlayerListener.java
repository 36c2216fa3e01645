/*
 * Applies arena rules to players through Bukkit events. Players leave their arena on quit or kick,
 * and respawn at their arena's spawn. Protected regions are guarded against block and bucket
 * changes. Join and class sign clicks are routed, blacklisted commands are blocked inside arenas,
 * and arena players' chat stays within their arena. Membership, state and protection come from
 * static Arena lookups. The block whitelist and command blacklist are read from the plugin config
 * on each event rather than kept here.
 */
package me.syvinex.plugins.theplague.listeners;

import java.util.List;

import me.syvinex.plugins.theplague.ThePlague;
import me.syvinex.plugins.theplague.arena.Arena;
import me.syvinex.plugins.theplague.arena.ArenaState;
import me.syvinex.plugins.theplague.arena.classes.GUIChooseClass;
import me.syvinex.plugins.theplague.arena.signs.SignType;
import me.syvinex.plugins.theplague.arena.signs.StatusSign;
import me.syvinex.plugins.theplague.utils.ChatHelper;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class ArenaPlayerListener implements Listener {

    @EventHandler
    public void onLogout(PlayerQuitEvent event) {
        // Spectators are in no arena, so onPlayerLogout checks for them itself.
        Arena.onPlayerLogout(event.getPlayer());
    }

    /**
     * HIGHEST runs after lower priorities, so this spawn replaces any respawn location they set.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onRespawn(PlayerRespawnEvent event) {
        if (Arena.inArena(event.getPlayer())) {
            event.setRespawnLocation(Arena.getArenaSpawn(Arena.getCurrentArena(event.getPlayer())));
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // Inside a protected area, whitelisted materials may be placed by anyone; every other
        // block needs the theplague.create.edit permission.
        if (Arena.isProtected(event.getBlock().getLocation())) {
            // Entries are compared to the material name ignoring case, so a config entry "torch"
            // matches TORCH.
            List<String> blockWhitelist = ThePlague.instance().getConfig().getStringList("general.blockPlaceWhitelist");
            for (String whitelistMaterial : blockWhitelist) {
                if (event.getBlock().getType().toString().equalsIgnoreCase(whitelistMaterial)) {
                    return;
                }
            }
            if (!event.getPlayer().hasPermission("theplague.create.edit")) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (Arena.isProtected(event.getBlock().getLocation())) {
            // Breaking reads the same blockPlaceWhitelist key as placing, so one list governs both
            // actions.
            List<String> blockWhitelist = ThePlague.instance().getConfig().getStringList("general.blockPlaceWhitelist");
            for (String whitelistMaterial : blockWhitelist) {
                if (event.getBlock().getType().toString().equalsIgnoreCase(whitelistMaterial)) {
                    return;
                }
            }
            if (!event.getPlayer().hasPermission("theplague.create.edit")) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onBucketFill(PlayerBucketFillEvent event) {
        // Players in an arena can never use buckets; the protection check below can only add a
        // cancel, never undo this one.
        if (Arena.inArena(event.getPlayer())) {
            event.setCancelled(true);
        }
        if (Arena.isProtected(event.getBlockClicked().getLocation())) {
            if (!event.getPlayer().hasPermission("theplague.create.edit")) {
                event.setCancelled(true);
            } else {
                // Even players with the edit permission may use buckets in a protected area only
                // while the arena owning that block is DISABLED.
                if (Arena.getArenaState(Arena.getArenaName(event.getBlockClicked().getLocation())) != ArenaState.DISABLED) {
                    event.setCancelled(true);
                    ChatHelper.sendToPlayer(event.getPlayer(), ChatColor.RED + "The arena must be disabled before you can" + " edit it!");
                }
            }
        }
    }

    @EventHandler
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        if (Arena.inArena(event.getPlayer())) {
            event.setCancelled(true);
        }
        if (Arena.isProtected(event.getBlockClicked().getLocation())) {
            if (!event.getPlayer().hasPermission("theplague.create.edit")) {
                event.setCancelled(true);
            } else {
                if (Arena.getArenaState(Arena.getArenaName(event.getBlockClicked().getLocation())) != ArenaState.DISABLED) {
                    event.setCancelled(true);
                    ChatHelper.sendToPlayer(event.getPlayer(), ChatColor.RED + "The arena must be disabled before you can" + " edit it!");
                }
            }
        }
    }

    @EventHandler
    public void onSignClick(PlayerInteractEvent event) {
        // Only right clicks on a block whose material name contains "SIGN" are considered.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock().getType().toString().contains("SIGN")) {
            if (StatusSign.getSignType(event.getClickedBlock().getLocation()) == null) {
                return;
            }
            // Signs with no registered type, or with no arena for that type, are ignored.
            String arenaName = StatusSign.getArenaName(event.getClickedBlock().getLocation(), StatusSign.getSignType
                    (event.getClickedBlock().getLocation()));
            if (arenaName == null) {
                return;
            }
            if (StatusSign.getSignType(event.getClickedBlock().getLocation()) == SignType.JOIN) {
                ArenaState arenaState = Arena.getArenaState(arenaName);
                Player player = event.getPlayer();
                // IDLE joins; FULL joins only with the joinFull permission; RUNNING makes the
                // player a spectator; DISABLED and any other state only send a message.
                switch (arenaState) {
                    case IDLE:
                        Arena.playerJoin(player, arenaName);
                        break;
                    case DISABLED:
                        ChatHelper.sendToPlayer(player, ChatColor.RED + "This arena is disabled!");
                        break;
                    case FULL:
                        if (player.hasPermission("theplague.general.joinFull")) {
                            Arena.playerJoin(player, arenaName);
                        } else {
                            ChatHelper.sendToPlayer(player, ChatColor.RED + "This arena is full!");
                        }
                        break;
                    case RUNNING:
                        Arena.addSpectator(player.getName(), arenaName);
                        ChatHelper.sendToPlayer(player, ChatColor.RED + "Now Spectating");
                        break;
                    default:
                        ChatHelper.sendToPlayer(player, ChatColor.RED + "Could not join arena!");
                }
            }
            // The class chooser opens for the arena named on the sign, which is not checked
            // against the arena the player is actually in.
            if (StatusSign.getSignType(event.getClickedBlock().getLocation()) == SignType.CLASS) {
                if (!Arena.inArena(event.getPlayer())) {
                    ChatHelper.sendToPlayer(event.getPlayer(), ChatColor.RED + "You are not in an arena!");
                    return;
                }
                GUIChooseClass guiChooseClass = new GUIChooseClass(ThePlague.instance(), event.getPlayer(), arenaName);
                guiChooseClass.open();
            }
        }
    }

    @EventHandler
    public void commandPreProcess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        String msg = event.getMessage();
        // The first word is the command: "/spawn home" yields "spawn", which is compared ignoring
        // case with each blacklist entry.
        String[] split = msg.split(" ");
        List<String> commandBlacklist = ThePlague.instance().getConfig().getStringList("general.commandBlacklist");
        if (split.length > 0) {
            if (split[0].startsWith("/")) {
                if (Arena.inArena(player)) {
                    String command = split[0].substring(1);
                    for (String blockedCommand : commandBlacklist) {
                        // The loop does not stop at a match, so a command listed twice sends the
                        // warning twice.
                        if (blockedCommand.equalsIgnoreCase(command) && !player.hasPermission("theplague.admin" +
                                ".useCommands")) {
                            ChatHelper.sendToPlayer(event.getPlayer(), ChatColor.RED + "That command is disabled " +
                                    "whilst in a lobby/arena!");
                            event.setCancelled(true);
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void playerKickEvent(PlayerKickEvent event) {
        // Kicked players leave their current arena here, while quitting players are handled by
        // onLogout.
        if (Arena.inArena(event.getPlayer())) {
            Arena.playerLeave(event.getPlayer(), Arena.getCurrentArena(event.getPlayer()));
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        // A leading "~" is stripped and the message goes to normal chat even from inside an arena;
        // for example "~hi" is sent to everyone as "hi".
        if(event.getMessage().startsWith("~"))
        {
            event.setMessage(event.getMessage().substring(1));
            return;
        }
        if (!Arena.inArena(event.getPlayer())) {
            return;
        } else {
            // Any other message from an arena player goes only to that arena, and the normal
            // broadcast is cancelled.
            Arena.sendChatToArena(Arena.getCurrentArena(event.getPlayer()), event.getMessage(), event.getPlayer());
            event.setCancelled(true);
        }
    }

}
