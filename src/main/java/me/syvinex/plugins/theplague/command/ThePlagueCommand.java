/*
 * Parses the arguments of the plugin's chat command and routes each subcommand to the static
 * arena, creation, class and help helpers. Dispatch is first by argument count (1 to 4), then by a
 * case-insensitive keyword in args[0], with further keywords in args[1] and args[2] for the longer
 * forms. Most branches follow the same order: reject non-player senders where a player is needed,
 * check a permission through checkPerm, confirm that the named arena or class exists, then call a
 * helper and report the outcome in chat. The command keeps no state of its own beyond the shared
 * no-permission text. Building an arena takes several calls: /theplague create switches creation
 * mode on and hands out the wand, and the three-argument create and modify forms work only while
 * that mode is on.
 */
package me.syvinex.plugins.theplague.command;

import me.syvinex.plugins.theplague.Help;
import me.syvinex.plugins.theplague.arena.Arena;
import me.syvinex.plugins.theplague.arena.ArenaState;
import me.syvinex.plugins.theplague.arena.Creation;
import me.syvinex.plugins.theplague.arena.classes.Classes;
import me.syvinex.plugins.theplague.utils.ChatHelper;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Bukkit calls onCommand with the raw arguments after the command label, so args[0] is the first
 * word typed after /theplague.
 */
public class ThePlagueCommand implements CommandExecutor {

	/**
	 * Shared red denial text used by most permission failures. The modify lobby and arena branches
	 * and the set spawn branches send their own wording instead.
	 */
	private String noPermission = ChatColor.RED
			+ "You do not have permission to prefrom this command!";

	/**
	 * Every path ends in return true, including the fallback at the bottom, so Bukkit never prints
	 * the usage text from the plugin description. Usage help has to come from the messages sent
	 * here.
	 */
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// Single-word subcommands. An unknown word falls through the later length checks and
		// reaches the final usage message.
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("create")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage("You must be a player to preform this command!");
					return true;
				}
				Player player = (Player) sender;
				// Creation mode is tracked by sender name, so the same name must be used later by
				// isCreating, formLobby and formArena.
				if (checkPerm(player, "theplague.create")) {
					boolean creationStatus = Creation.toggleCreation(sender
							.getName());
					// A true result is read as having just entered creation mode, so the wand is
					// given; a false result is read as leaving it, so the wand is taken back.
					if (creationStatus) {
						ChatHelper.sendToPlayer(
								player,
								ChatColor.GOLD
										+ "Creation wand given! Right click one point then"
										+ " left click on another point and type /theplague create [lobby|arena] [Arena Name]");
						Creation.addCreationWand(player);
						return true;
					} else {
						ChatHelper.sendToPlayer(player, ChatColor.GOLD
								+ "You are no longer in arena create mode!");
						Creation.removeCreationWand(player);
						return true;
					}
				} else {
					ChatHelper.sendToPlayer(player, noPermission);
					return true;
				}
			}
			// The one-word "set" form only prints usage. Either the lobby or the arena create
			// permission is enough to see it.
			if (args[0].equalsIgnoreCase("set")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage("You must be a player to preform this command!");
					return true;
				}
				Player player = (Player) sender;
				if (checkPerm(player, "theplague.create.arena")
						|| checkPerm(player, "theplague.create.lobby")) {
					ChatHelper.sendToPlayer(player, ChatColor.GOLD
							+ "Usage: /theplague set lobby|arena <Arena Name>");
				} else {
					ChatHelper.sendToPlayer(player, noPermission);
				}
				return true;
			}
			if (args[0].equalsIgnoreCase("start")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage("You must be a player to preform this command!");
					return true;
				}
				Player player = (Player) sender;
				if (checkPerm(player, "theplague.admin.start")) {
					// This form acts on the arena the player is currently in. To act on any other
					// arena, use the two-argument start, which takes a name.
					if (Arena.inArena(player)) {
						if (Arena.getArenaState(Arena
								.getCurrentArena(player)) == ArenaState.STARTING) {
							ChatHelper.sendToPlayer(player, ChatColor.RED
									+ "That arena is already starting!");
							return true;
						}
						// At least two players are required. With a count of 1 the game is
						// refused; with 2 it goes on to startArena.
						if (Arena.getPlayerCount(Arena.getCurrentArena(player)) <= 1) {
							ChatHelper
									.sendToPlayer(
											player,
											ChatColor.RED
													+ "You cannot start an arena with only one player!");
							return true;
						}
						ChatHelper.sendToPlayer(player, ChatColor.GREEN
								+ "Starting game!");
						String arenaName = Arena.getCurrentArena(player);
						Arena.startArena(arenaName, 10);
						return true;
					} else {
						ChatHelper.sendToPlayer(player, ChatColor.RED
								+ "You aren not in an arena! Do "
								+ "/theplague start [arena"
								+ "name] to start another  arena");
						return true;
					}
				} else {
					ChatHelper.sendToPlayer(player, noPermission);
					return true;
				}
			}

			if (args[0].equalsIgnoreCase("stop")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage("You must be a player to preform this command!");
					return true;
				}
				Player player = (Player) sender;
				if (checkPerm(player, "theplague.admin.stop")) {
					// The one-word stop ends the game in the caller's own arena through endGame.
					// The two-argument stop uses immediateTermination and resets the state and
					// timer instead.
					if (Arena.inArena(player)) {
						String arenaName = Arena.getCurrentArena(player);
						Arena.sendMessageToArena(arenaName, ChatColor.GOLD
								+ "The game has been stopped!");
						Arena.endGame(arenaName);
						return true;
					} else {
						ChatHelper.sendToPlayer(player, ChatColor.RED
								+ "You aren not in an arena! Do "
								+ "/theplague stop [arena"
								+ "name] to stop another  arena");
						return true;
					}
				} else {
					ChatHelper.sendToPlayer(player, noPermission);
					return true;
				}
			}

			if (args[0].equalsIgnoreCase("leave")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage("You must be a player to preform this command!");
					return true;
				}
				Player player = (Player) sender;
				// Leaving is gated by the same join permission that /theplague join uses, not by a
				// separate leave permission.
				if (checkPerm(player, "theplague.general.join")) {
					String currentArena = Arena.getCurrentArena(player);
					// A null current arena means the player is in no arena. This replaces the
					// inArena check used by start and stop.
					if (currentArena == null) {
						ChatHelper.sendToPlayer(player, ChatColor.AQUA
								+ "You are not in an arena!");
						return true;
					}
					Arena.playerLeave(player, currentArena);
				} else {
					ChatHelper.sendToPlayer(player, noPermission);
				}
				return true;
			}
			if ((args[0].equalsIgnoreCase("help") || args[0]
					.equalsIgnoreCase("?"))) {
				// The console gets the full command list, because the category view needs a Player
				// to send to.
				if (!(sender instanceof Player)) {
					Help.showHelpCommandsConsole();
					return true;
				}
				Player player = (Player) sender;
				Help.showCategories(player);
				return true;
			}

		}

		// Two-word subcommands, where args[1] is an arena name or a help topic.
		if (args.length == 2) {
			if (args[0].equalsIgnoreCase("remove")
					|| args[0].equalsIgnoreCase("delete")) {
				// Existence is checked before the sender type, so a missing arena gets the same
				// reply from the console and from players.
				if (Arena.arenaExists(args[1])) {
					// Console senders skip the permission check entirely. Only players need
					// theplague.arena.remove.
					if (!(sender instanceof Player)) {
						// Only the RUNNING state triggers endGame before removal. Arenas in any
						// other state go straight to removeArena. Neither path sends a
						// confirmation message.
						if (Arena.getArenaState(args[1]) == ArenaState.RUNNING) {
							Arena.endGame(args[1]);
						}
						Arena.removeArena(args[1]);
						return true;
					}
					Player player = (Player) sender;
					if (checkPerm(player, "theplague.arena.remove")) {
						if (Arena.getArenaState(args[1]) == ArenaState.RUNNING) {
							Arena.endGame(args[1]);
						}
						Arena.removeArena(args[1]);
					} else {
						ChatHelper.sendToPlayer(player, noPermission);
					}
					return true;
				}
				ChatHelper.send(sender, ChatColor.RED
						+ "That arena does not exist!");
				return true;

			}

			if (args[0].equalsIgnoreCase("join")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage("You must be a player to preform this command!");
					return true;
				}
				Player player = (Player) sender;
				// The permission is checked before the arena lookup, so a player without
				// permission learns nothing about which arenas exist.
				if (!checkPerm(player, "theplague.general.join")) {
					ChatHelper.sendToPlayer(player, noPermission);
					return true;
				}
				if (!Arena.arenaExists(args[1])) {
					ChatHelper.sendToPlayer(player, ChatColor.RED
							+ "That arena does not exist!");
					return true;
				}
				Arena.playerJoin(player, args[1]);
				return true;
			}

			// Unlike the one-word start, this form checks no player count and no STARTING state.
			// It also works from the console once the arena exists and is enabled.
			if (args[0].equalsIgnoreCase("start")) {
				String arenaName = args[1];
				if (!Arena.arenaExists(arenaName)) {
					ChatHelper.send(sender, ChatColor.RED
							+ "That arena does not exist!");
					return true;
				}
				if (!Arena.isArenaEnabled(arenaName)) {
					ChatHelper.send(sender, ChatColor.RED
							+ "That arena is not enabled!");
					return true;
				}
				// Only players are checked against theplague.admin.start. Console senders go
				// straight to startArena.
				if (sender instanceof Player) {
					Player player = (Player) sender;
					if (!checkPerm(player, "theplague.admin.start")) {
						ChatHelper.sendToPlayer(player, noPermission);
						return true;
					}

				}
				Arena.startArena(arenaName, 10);
				ChatHelper.send(sender, ChatColor.GREEN + "Starting arena "
						+ arenaName + "!");
				return true;

			}

			if (args[0].equalsIgnoreCase("stop")) {
				String arenaName = args[1];
				if (!Arena.arenaExists(arenaName)) {
					ChatHelper.send(sender, ChatColor.RED
							+ "That arena does not exist!");
					return true;
				}
				if (!Arena.isArenaEnabled(arenaName)) {
					ChatHelper.send(sender, ChatColor.RED
							+ "That arena is not enabled!");
				}
				// As with named start, only player senders are checked against the stop
				// permission.
				if (sender instanceof Player) {
					Player player = (Player) sender;
					if (!checkPerm(player, "theplague.admin.stop")) {
						ChatHelper.sendToPlayer(player, noPermission);
						return true;
					}
				}
				// Runs the termination first, then sets the arena to IDLE with its timer at 0, so
				// the arena can be started again from a clean state.
				Arena.immediateTermination(arenaName);
				Arena.setArenaState(arenaName, ArenaState.IDLE);
				Arena.setArenaTimer(arenaName, 0);
				ChatHelper.send(sender, ChatColor.GREEN + "Stopping arena "
						+ arenaName + "!");
				return true;
			}
			if (args[0].equalsIgnoreCase("help")
					|| args[0].equalsIgnoreCase("?")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage("Use /theplague help to view help from the console");
					return true;
				}
				// args[1] is the help topic, passed through as typed.
				Help.showHelpCommandsPlayer(args[1], (Player) sender);
				return true;
			}
		}

		// Three-word subcommands: create or modify a lobby or arena from the wand selection, and
		// class icon/add/remove/modify.
		if (args.length == 3) {
			if (args[0].equalsIgnoreCase("create")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage("You must be a player to preform this command!");
					return true;
				}
				Player player = (Player) sender;
				// If args[1] is neither "lobby" nor "arena", both inner checks fail and control
				// falls through to the final usage message.
				if (args[1].equalsIgnoreCase("lobby")) {
					if (checkPerm(player, "theplague.create.lobby")) {
						if (Creation.isCreating(player.getName())) {
							// A false result from formLobby is reported as the arena not being
							// found, since a lobby is attached to an existing arena.
							if (Creation.formLobby(sender.getName(), args[2])) {
								ChatHelper.sendToPlayer(
										player,
										ChatColor.GREEN + "Created lobby "
												+ ChatColor.GOLD + args[2]
												+ " successfully!");
								// The arena is reloaded only after a successful form, so the new
								// bounds take effect without a restart.
								Arena.reloadArena(args[2]);
							} else {
								ChatHelper.sendToPlayer(player, ChatColor.RED
										+ "The arena by the name "
										+ ChatColor.GOLD + args[2]
										+ ChatColor.RED + " was not found!");
							}
							return true;
						} else {
							ChatHelper.sendToPlayer(player, ChatColor.RED
									+ "You are not in creation mode! Type /plague "
									+ "create to enter creation mode");
							return true;
						}
					} else {
						ChatHelper.sendToPlayer(player, noPermission);
						return true;
					}
				}
				if (args[1].equalsIgnoreCase("arena")) {
					if (checkPerm(player, "theplague.create.arena")) {
						if (Creation.isCreating(player.getName())) {
							// A false result from formArena is reported as a name clash. Use
							// "modify arena" to change an arena that already exists.
							if (Creation.formArena(sender.getName(), args[2])) {
								ChatHelper.sendToPlayer(
										player,
										ChatColor.GREEN + "Created arena "
												+ ChatColor.GOLD + args[2]
												+ " successfully!");
								Arena.reloadArena(args[2]);
							} else {
								ChatHelper.sendToPlayer(player, ChatColor.RED
										+ "The arena by the name "
										+ ChatColor.GOLD + args[2]
										+ ChatColor.RED + " already exists!");
							}
							return true;
						} else {
							ChatHelper.sendToPlayer(player, ChatColor.RED
									+ "You are not in creation mode! Type /plague "
									+ "create to enter creation mode");
							return true;
						}
					} else {
						ChatHelper.sendToPlayer(player, noPermission);
						return true;
					}
				}
			}
			if (args[0].equalsIgnoreCase("class")) {
				if (args[1].equalsIgnoreCase("icon")) {
					// Class names are lowercased here and in every class branch, so "Warrior" and
					// "warrior" refer to the same class.
					String className = args[2].toLowerCase();
					if (!(sender instanceof Player)) {
						sender.sendMessage("You must be a player to preform this command!");
						return true;
					}
					Player player = (Player) sender;
					if (!checkPerm(player, "theplague.class.setIcon")) {
						ChatHelper.sendToPlayer(player, noPermission);
						return true;
					}
					if (!Classes.classExists(className)) {
						ChatHelper.sendToPlayer(player, ChatColor.RED
								+ "Class " + className + " does not exist!");
						return true;
					}
					// The icon is saved from the held item before its type is read for the reply,
					// so the message always names what was stored.
					Classes.saveCustomIcon(player.getItemInHand(), className);
					String material = player.getItemInHand().getType().name();
					// Turns the enum name into readable text. For example, DIAMOND_SWORD becomes
					// "DIAMOND SWORD" and then "Diamond Sword".
					material = WordUtils.capitalizeFully(material.replace("_",
							" "));
					ChatHelper.sendToPlayer(player, ChatColor.GREEN + className
							+ "'s icon has been set to " + ChatColor.GOLD
							+ material + ChatColor.GREEN
							+ "! (The current item you are holding)");
					return true;
				}
				if (args[1].equalsIgnoreCase("add")) {
					String className = args[2].toLowerCase();
					if (!(sender instanceof Player)) {
						sender.sendMessage("You must be a player to preform this command!");
						return true;
					}
					Player player = (Player) sender;
					if (!checkPerm(player, "theplague.class.add")) {
						ChatHelper.sendToPlayer(player, noPermission);
						return true;
					}
					if (Classes.classExists(className)) {
						ChatHelper.sendToPlayer(player, ChatColor.RED
								+ "Class " + className + " already exists!");
						return true;
					}
					// addClass receives the player, so the new class is built from that player's
					// current state.
					Classes.addClass(className, player);
					ChatHelper.sendToPlayer(player, ChatColor.GOLD
							+ "Added new class: " + className + "!");
					return true;
				}
				if (args[1].equalsIgnoreCase("remove")) {
					String className = args[2].toLowerCase();
					if (!(sender instanceof Player)) {
						sender.sendMessage("You must be a player to preform this command!");
						return true;
					}
					Player player = (Player) sender;
					if (!checkPerm(player, "theplague.class.remove")) {
						ChatHelper.sendToPlayer(player, noPermission);
						return true;
					}
					if (!Classes.classExists(className)) {
						ChatHelper.sendToPlayer(player, ChatColor.RED
								+ "Class " + className + " does not exist!");
						return true;
					}
					Classes.removeClass(className);
					ChatHelper.sendToPlayer(player, ChatColor.GOLD
							+ "Removed class: " + className + "!");
					return true;
				}
				if (args[1].equalsIgnoreCase("modify")) {
					String className = args[2].toLowerCase();
					if (!(sender instanceof Player)) {
						sender.sendMessage("You must be a player to preform this command!");
						return true;
					}
					Player player = (Player) sender;
					if (!checkPerm(player, "theplague.class.modify")) {
						ChatHelper.sendToPlayer(player, noPermission);
						return true;
					}
					if (!Classes.classExists(className)) {
						ChatHelper.sendToPlayer(player, ChatColor.RED
								+ "Class " + className + " does not exist!");
						return true;
					}
					// Modify is a remove followed by an add under the same name. This re-captures
					// the class from the player's current state, with the old entry cleared before
					// the new one is stored.
					Classes.removeClass(className);
					Classes.addClass(className, player);
					ChatHelper.sendToPlayer(player, ChatColor.GOLD
							+ "Re-saved class " + className + "!");
					return true;
				}

			}
			// Modify reuses creation mode and the current wand selection. Lobby goes through the
			// same formLobby as create; arena goes through reFormArena, which fails if the arena
			// is missing.
			if (args[0].equalsIgnoreCase("modify")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage("You must be a player to preform this command!");
					return true;
				}
				Player player = (Player) sender;
				if (args[1].equalsIgnoreCase("lobby")) {
					if (checkPerm(player, "theplague.create.lobby")) {
						if (Creation.isCreating(player.getName())) {
							if (Creation.formLobby(sender.getName(), args[2])) {
								ChatHelper.sendToPlayer(
										player,
										ChatColor.GREEN + "Modified lobby "
												+ ChatColor.GOLD + args[2]
												+ " successfully!");
								Arena.reloadArena(args[2]);
							} else {
								ChatHelper.sendToPlayer(player, ChatColor.RED
										+ "The arena by the name "
										+ ChatColor.GOLD + args[2]
										+ ChatColor.RED + " was not found!");
							}
							return true;
						} else {
							ChatHelper.sendToPlayer(player, ChatColor.RED
									+ "You are not in creation mode! Type /plague "
									+ "create to enter creation mode");
							return true;
						}
					} else {
						// The wording of this denial differs from the shared noPermission text.
						ChatHelper.sendToPlayer(player, ChatColor.RED
								+ "You do not have permission!");
						return true;
					}
				}
				if (args[1].equalsIgnoreCase("arena")) {
					if (checkPerm(player, "theplague.create.arena")) {
						if (Creation.isCreating(player.getName())) {
							if (Creation.reFormArena(sender.getName(), args[2])) {
								ChatHelper.sendToPlayer(
										player,
										ChatColor.GREEN + "Modified arena "
												+ ChatColor.GOLD + args[2]
												+ " successfully!");
								Arena.reloadArena(args[2]);
							} else {
								ChatHelper.sendToPlayer(player, ChatColor.RED
										+ "The arena by the name "
										+ ChatColor.GOLD + args[2]
										+ ChatColor.RED + " does not exist!");
							}
							return true;
						} else {
							ChatHelper.sendToPlayer(player, ChatColor.RED
									+ "You are not in creation mode! Type /plague "
									+ "create to enter creation mode");
							return true;
						}
					} else {
						ChatHelper.sendToPlayer(player, ChatColor.RED
								+ "You do not have permission!");
						return true;
					}
				}
			}
		}

		// Four-word subcommands: set spawn, enabled and maxPlayers for arenas, plus class donator,
		// link, unlink and defaultClass.
		if (args.length == 4) {
			if (args[0].equalsIgnoreCase("set")) {
				if (args[1].equalsIgnoreCase("spawn")) {
					if (!(sender instanceof Player)) {
						sender.sendMessage("You must be a player to preform this command!");
						return true;
					}
					Player player = (Player) sender;
					if (args[2].equalsIgnoreCase("lobby")) {
						if (checkPerm(player, "theplague.create.lobby")) {
							// The spawn is taken from the player's position when the command runs,
							// and args[3] is the arena name.
							Arena.setLobbySpawn(args[3], player.getLocation());
							ChatHelper.sendToPlayer(player, ChatColor.GREEN
									+ "Lobby spawn set to your location!");
							return true;
						} else {
							ChatHelper
									.sendToPlayer(player, ChatColor.RED
											+ "You do not haver permission to preform this command");
							return true;
						}
					}
					if (args[2].equalsIgnoreCase("arena")) {
						if (checkPerm(player, "theplague.create.arena")) {
							Arena.setArenaSpawn(args[3], player.getLocation());
							ChatHelper.sendToPlayer(player, ChatColor.GREEN
									+ "Arena spawn set to your location!");
							return true;
						} else {
							ChatHelper
									.sendToPlayer(player, ChatColor.RED
											+ "You do not haver permission to preform this command");
							return true;
						}
					}
				}
				if (args[1].equalsIgnoreCase("enabled")) {
					String arenaName = args[2];
					if (!Arena.arenaExists(arenaName)) {
						ChatHelper.send(sender, ChatColor.GOLD + "Arena "
								+ arenaName + " does not exist!");
						return true;
					}
					// Console senders may toggle an arena without any permission check.
					if (sender instanceof Player) {
						Player player = (Player) sender;
						if (!checkPerm(player, "theplague.admin.enable")) {
							ChatHelper.sendToPlayer(player, noPermission);
							return true;
						}
					}
					// Only "true" in any letter case enables the arena; every other word disables
					// it. The reply echoes args[3] as typed, so "yes" disables the arena while the
					// message reads "yes".
					Arena.setEnabled(arenaName,
							(args[3].equalsIgnoreCase("true") ? true : false));
					ChatHelper
							.send(sender, ChatColor.GOLD + "Set arena "
									+ arenaName + "'s state to " + args[3]);
					return true;
				}
				if (args[1].equalsIgnoreCase("maxPlayers")) {
					// Here the permission is checked before the arena lookup, the reverse of the
					// "enabled" branch.
					if (sender instanceof Player) {
						Player p = (Player) sender;
						if (!checkPerm(p, "theplague.admin.maxPlayers")) {
							ChatHelper.sendToPlayer(p, noPermission);
							return true;
						}
					}
					String arenaName = args[2];
					if (!Arena.arenaExists(arenaName)) {
						ChatHelper.send(sender, ChatColor.GOLD + "Arena "
								+ arenaName + " does not exist!");
						return true;
					}
					// The -1 start value is never used, because a parse failure returns from
					// inside the catch.
					int maxPlayers = -1;
					try {
						maxPlayers = Integer.parseInt(args[3]);
					} catch (NumberFormatException e) {
						ChatHelper.send(sender, ChatColor.RED
								+ "You must enter a whole number!");
						return true;
					}
					// Negative values are raised to 0. For example, "-5" stores 0 and the reply
					// reports 0, not the typed value.
					if (maxPlayers < 0) {
						maxPlayers = 0;
					}
					Arena.setMaxPlayers(arenaName, maxPlayers);
					ChatHelper.send(sender, ChatColor.GOLD + "Set arena "
							+ arenaName + "'s max players to " + maxPlayers);
					return true;
				}
			}
			if (args[0].equalsIgnoreCase("class")) {
				if (args[1].equalsIgnoreCase("donator")) {
					String className = args[2].toLowerCase();
					if (sender instanceof Player) {
						Player p = (Player) sender;
						if (!checkPerm(p, "theplague.class.donator")) {
							ChatHelper.sendToPlayer(p, noPermission);
							return true;
						}
					}
					// Uses the same parsing as "enabled": only "true" in any case sets the class
					// to donators only, and any other word opens it to everyone.
					boolean donator = (args[3].equalsIgnoreCase("true") ? true
							: false);
					if (!Classes.classExists(className)) {
						ChatHelper
								.send(sender,
										ChatColor.RED
												+ "The specified class does not exist! ("
												+ className + ")");
						return true;
					}
					Classes.setDonator(className, donator);
					if (donator) {
						ChatHelper
								.send(sender, ChatColor.GREEN + "Set "
										+ className + " to donators only!");
					} else {
						ChatHelper.send(sender, ChatColor.GREEN + "Set "
								+ className + " to everyone!");
					}
					return true;
				}
				if (args[1].equalsIgnoreCase("link")) {
					String className = args[2].toLowerCase();
					String arenaName = args[3];
					if (sender instanceof Player) {
						Player p = (Player) sender;
						if (!checkPerm(p, "theplague.class.link")) {
							ChatHelper.sendToPlayer(p, noPermission);
							return true;
						}
					}
					// The class is checked before the arena, so when both are missing only the
					// class error is shown.
					if (!Classes.classExists(className)) {
						ChatHelper.send(sender, ChatColor.GOLD
								+ "The class you are trying to link ("
								+ ChatColor.RED + className + ChatColor.GOLD
								+ ") does not exist!");
						return true;
					}
					if (!Arena.arenaExists(arenaName)) {
						ChatHelper.send(sender, ChatColor.GOLD
								+ "The arena you are trying to link ("
								+ ChatColor.RED + arenaName + ChatColor.GOLD
								+ ") does not exist!");
						return true;
					}
					Classes.linkClassToArena(className, arenaName);
					ChatHelper.send(sender, ChatColor.GREEN
							+ "Successfully linked class " + className
							+ " to arena " + arenaName + "!");
					return true;
				}
				if (args[1].equalsIgnoreCase("unlink")) {
					String className = args[2].toLowerCase();
					String arenaName = args[3];
					if (sender instanceof Player) {
						Player p = (Player) sender;
						if (!checkPerm(p, "theplague.class.unlink")) {
							ChatHelper.sendToPlayer(p, noPermission);
							return true;
						}
					}
					// Unlink checks the arena and then the arena's linked list directly, without a
					// separate class existence check. A class that does not exist simply fails the
					// linked-list test.
					if (!Arena.arenaExists(arenaName)) {
						ChatHelper.send(sender, ChatColor.GOLD
								+ "The arena you are trying to unlink ("
								+ ChatColor.RED + arenaName + ChatColor.GOLD
								+ ") does no exist!");
						return true;
					}
					// The lookup uses the lowercased name, so it matches only if linked names are
					// stored in lowercase, as they are when linked through this command.
					if (!Classes.getLinkedClasses(arenaName).contains(className)) {
						ChatHelper.send(sender, ChatColor.GOLD + "Class "
								+ className + " is not linked to " + arenaName
								+ "!");
						return true;
					}
					Classes.unlinkClassToArena(className, arenaName);
					ChatHelper.send(sender, ChatColor.GREEN
							+ "Successfully unlinked class " + className
							+ " from arena " + arenaName + "!");
					return true;
				}
				if (args[1].equalsIgnoreCase("defaultClass")) {
					String className = args[2].toLowerCase();
					String arenaName = args[3];
					if (sender instanceof Player) {
						Player p = (Player) sender;
						if (!checkPerm(p, "theplague.class.defaultClass")) {
							ChatHelper.sendToPlayer(p, noPermission);
							return true;
						}
					}
					if (!Arena.arenaExists(arenaName)) {
						ChatHelper.send(sender, ChatColor.GOLD + "Arena "
								+ arenaName + " does not exist!");
						return true;
					}
					// A class can be made the default only after it is linked to the arena, so
					// link must run before defaultClass.
					if (!Classes.getLinkedClasses(arenaName).contains(className)) {
						ChatHelper
								.send(sender, ChatColor.GOLD + "You must link "
										+ className + " to " + arenaName
										+ "  before you"
										+ " can set that class as default!");
						return true;
					}
					Classes.setDefaultClass(className, arenaName);
					ChatHelper.send(sender, ChatColor.GOLD + "Set arena "
							+ arenaName + "'s default class to " + className);
					return true;
				}
			}
		}
		// Reached by any argument count other than 1 to 4 and by an unknown subcommand.
		sender.sendMessage(ChatColor.RED
				+ "Bad command usage! Missing argument(s)?");
		return true;
	}

	/**
	 * Operators pass every check, even when they lack the specific permission node.
	 */
	public boolean checkPerm(Player p, String permission) {
		return p.hasPermission(permission) || p.isOp();
	}
}
