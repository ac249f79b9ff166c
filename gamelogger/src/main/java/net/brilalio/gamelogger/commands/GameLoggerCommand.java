/*
 * Handles the gamelogger command and its tab completion. Every path first requires gamelogger.use;
 * with no arguments it prints help, otherwise the first argument picks check, delete or reload,
 * matched case-insensitively. Check reads the shared dataConfig for offline players but uses live
 * server statistics for online ones, delete removes a player's section from data.yml and saves it,
 * and reload rereads config.yml. Replies are built from message lists in config.yml, with '&'
 * colour codes translated and placeholders such as %prefix% and %player% substituted.
 */
package net.brilalio.gamelogger.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.brilalio.gamelogger.Main;
import net.brilalio.gamelogger.utils.EconomyUtils;
import net.brilalio.gamelogger.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class GameLoggerCommand implements CommandExecutor, TabCompleter {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender.hasPermission("gamelogger.use")) {
            if (args.length == 0) {
                sender.sendMessage("§2ExplosiveGameLogger §f(§a" + Main.getInstance().getDescription().getVersion() + "§f) - by §2Quillon" + "\n" +
                        " §2/gamelogger check §f[§2nickname§f] - get player's game information" + "\n" +
                        " §2/gamelogger delete §f[§2nickname§f] - delete game information about a player" + " \n" +
                        " §2/gamelogger reload§f - reload a config");
            } else {
                switch (args[0].toLowerCase()) {
                    case ("check"): {
                        if (args.length > 1) {
                            OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                            // The entry is non-null when anything is stored under the player's
                            // name in data.yml; a player with no saved record gets the
                            // player-not-found message even if they are online.
                            if (!(Main.getInstance().dataConfig.getString("Players." + target.getName()) == null)) {
                                // Names listed in Settings.admin are never reported. The is-admin
                                // message is sent instead.
                                if (!Main.getInstance().getConfig().getStringList("Settings.admin").contains(target.getName())) {
                                    // Offline players are reported entirely from stored data.yml
                                    // values, so the figures are only as fresh as the last time
                                    // they were written there.
                                    if (!target.isOnline()) {
                                        Main.getInstance().getConfig().getStringList("Messages.print-information").forEach(x -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', x).replace("%prefix%",
                                                Utils.getPrefix()).replace("%type%", Utils.isOnline(target)).replace("%ip%",
                                                Main.getInstance().dataConfig.getString("Players." + target.getName() + ".ip")).replace("%version%",
                                                Main.getInstance().dataConfig.getString("Players." + target.getName() + ".version")).
                                                replace("%balance%", Double.toString(EconomyUtils.getBalance(target))).replace("%kd%", Main.getInstance().dataConfig.getString("Players." +
                                                target.getName() + ".kd")).replace("%dr%", Long.toString(Main.getInstance().dataConfig.getLong("Players." + target.getName() + ".taked-damage"))).
                                                replace("%dd%", Long.toString(Main.getInstance().dataConfig.getLong("Players." + target.getName() + ".give-damage"))).
                                                replace("%cords%", Main.getInstance().dataConfig.getString("Players." + target.getName() + ".cords")).
                                                replace("%kill%", Main.getInstance().dataConfig.getString("Players." + target.getName() + ".last-kill")).
                                                replace("%playtime%", Main.getInstance().dataConfig.getString("Players." + target.getName() + ".play-time")).
                                                replace("%uuid%", target.getUniqueId().toString()).replace("%lastjoin%", Main.getInstance().dataConfig.getString("Players." + target.getName() + ".last-join")).
                                                replace("%player%", target.getName()).replace("%blocks%", Long.toString(Main.getInstance().dataConfig.getLong("Players." + target.getName() + ".blocks")))));
                                    } else {
                                        // The cast relies on the server handing back the live
                                        // Player object for a name that is currently online.
                                        Player p = (Player) target;
                                        // Kept as a "kills/deaths" string, not a ratio: 5 kills
                                        // and 3 deaths prints as 5/3.
                                        String kd = p.getStatistic(Statistic.PLAYER_KILLS) + "/" + p.getStatistic(Statistic.DEATHS);
                                        // Block coordinates separated by spaces, for example a
                                        // player standing at x 10.7, y 64.0, z -3.2 prints as 10
                                        // 64 -4.
                                        String cords = p.getLocation().getBlockX() + " " + p.getLocation().getBlockY() + " " + p.getLocation().getBlockZ();
                                        // The client version is refreshed in data.yml and saved
                                        // before the report is sent, so the stored value matches
                                        // what is printed.
                                        Main.getInstance().dataConfig.set("Players." + p.getName() + ".version", Utils.getVersion(p));
                                        Main.getInstance().saveDataConfig();
                                        // Unlike the offline branch, damage, kill/death and play
                                        // time come from live statistics, while the last kill and
                                        // block count are still read from data.yml. Play time
                                        // divides ticks by 72000 (20 ticks a second for 3600
                                        // seconds) with integer division, so 150000 ticks prints
                                        // as 2h. The last-join placeholder is the fixed word
                                        // "plays" because the player is online now.
                                        Main.getInstance().getConfig().getStringList("Messages.print-information").forEach(x -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', x).
                                                replace("%player%", target.getName()).replace("%type%", Utils.isOnline(p)).replace("%version%", Utils.getVersion(p)).
                                                replace("%balance%", Double.toString(EconomyUtils.getBalance(p))).replace("%kd%", kd).replace("%dr%", Integer.toString(
                                                p.getStatistic(Statistic.DAMAGE_TAKEN))).replace("%dd%", Integer.toString(p.getStatistic(Statistic.DAMAGE_DEALT)))
                                                .replace("%cords%", cords).replace("%kill%",
                                                Main.getInstance().dataConfig.getString("Players." + target.getName() + ".last-kill")).
                                                replace("%playtime%", p.getStatistic(Statistic.PLAY_ONE_TICK) / 72000 + "h").
                                                replace("%uuid%", p.getUniqueId().toString()).replace("%lastjoin%", "plays").
                                                replace("%ip%", p.getAddress().toString()).replace("%prefix%", Utils.getPrefix()).replace("%blocks%",
                                                Long.toString(Main.getInstance().dataConfig.getLong("Players." + target.getName() + ".blocks")))));
                                    }
                                } else {
                                    // The is-admin message list only substitutes %prefix%, so it
                                    // cannot mention the player by name.
                                    Main.getInstance().getConfig().getStringList("Messages.is-admin").forEach(x -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', x).replace("%prefix%",
                                            Utils.getPrefix())));
                                }
                            } else {
                                Main.getInstance().getConfig().getStringList("Messages.player-not-found").forEach(x -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', x).replace("%prefix%",
                                        Utils.getPrefix()).replace("%player%", target.getName())));
                            }
                        } else {
                            // Printed directly rather than from config.yml, so this usage line
                            // ignores the configured prefix and language.
                            sender.sendMessage("Usage: §2/gamelogger check §f[§2nickname§f] - get game information about a player");
                        }
                    }
                    break;
                    case ("reload"): {
                        // Only config.yml is reread; data.yml stays as held in memory. A sender
                        // without gamelogger.admin gets no reply here, unlike delete.
                        if (sender.hasPermission("gamelogger.admin")) {
                            Main.getInstance().reloadConfig();
                            Main.getInstance().getConfig().getStringList("Messages.config-reloaded").forEach(x -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', x).replace("%prefix%",
                                    Utils.getPrefix())));
                        }
                    }
                    break;
                    case ("delete"): {
                        if (sender.hasPermission("gamelogger.admin")) {
                            if (args.length > 1) {
                                OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                                // Both checks must pass: the server must know the player has
                                // joined before and data.yml must hold an entry for the name;
                                // otherwise the player-has-not-been-saved message is sent.
                                if (target.hasPlayedBefore() && !(Main.getInstance().dataConfig.getString("Players." + target.getName()) == null)) {
                                    // Setting the path to null removes the whole section for that
                                    // player, and the save makes the removal persist across
                                    // restarts.
                                    Main.getInstance().dataConfig.set("Players." + target.getName(), null);
                                    Main.getInstance().saveDataConfig();
                                    Main.getInstance().getConfig().getStringList("Messages.information-deleted").forEach(x -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', x).replace("%prefix%",
                                            Utils.getPrefix()).replace("%player%", target.getName())));
                                } else {
                                    Main.getInstance().getConfig().getStringList("Messages.player-has-not-been-saved").forEach(x -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', x).replace("%prefix%",
                                            Utils.getPrefix()).replace("%player%", target.getName())));
                                }
                            } else {
                                sender.sendMessage("Usage: §2/gamelogger delete §f[§2nickname§f] - delete game information about a player");
                            }
                        } else {
                            Main.getInstance().getConfig().getStringList("Messages.no-permission").forEach(x -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', x).replace("%prefix%",
                                    Utils.getPrefix())));
                        }
                    }
                    break;
                    // Unknown subcommands produce no reply.
                    default:
                        break;
                }
            }
        } else {
            Main.getInstance().getConfig().getStringList("Messages.no-permission").forEach(x -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', x).replace("%prefix%",
                    Utils.getPrefix())));
        }
        // Always true, so Bukkit never prints the usage text from the plugin description.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Only the subcommand position is completed; nicknames after it get no suggestions.
        if (args.length == 1) {
            return this.getMatchComplete(sender, args[0]);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Builds the subcommands the sender may use, then checks the typed prefix. A prefix of "d",
     * "c" or "r" returns that single subcommand whatever the sender's permissions, and the checks
     * are case-sensitive, so "D" falls through. Any other input, including an empty string,
     * returns the full permitted list without filtering, so "x" still offers check, delete and
     * reload to an admin.
     */
    private List<String> getMatchComplete(CommandSender sender, String arg) {
        ArrayList<String> completions = new ArrayList<>();
        if (sender.hasPermission("gamelogger.use")) {
            completions.add("check");
        }
        if (sender.hasPermission("gamelogger.admin")) {
            completions.add("delete");
            completions.add("reload");
        }
        if (arg.startsWith("d")) {
            return Collections.singletonList("delete");
        }
        if (arg.startsWith("c")) {
            return Collections.singletonList("check");
        }
        if (arg.startsWith("r")) {
            return Collections.singletonList("reload");
        }
        return completions;
    }
}
