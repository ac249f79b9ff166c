/*
 * Records per-player data in the plugin's data configuration and warns staff about chosen
 * commands. Join and quit both take a full snapshot through Utils.CollectGameInformation, deaths
 * record the killer's last victim, and block breaks raise a running counter, with each change
 * saved at once. Kill records and snapshots skip names listed in Settings.admin, while the command
 * alert checks the gamelogger.admin permission.
 */
package net.brilalio.gamelogger.listener;

import net.brilalio.gamelogger.Main;
import net.brilalio.gamelogger.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class GameListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();

        // The check is an exact, case-sensitive match of the player name against the config list.
        if(!Main.getInstance().getConfig().getStringList("Settings.admin").contains(p.getName())){
            Utils.CollectGameInformation(p);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e){
        Player p = e.getPlayer();

        if(!Main.getInstance().getConfig().getStringList("Settings.admin").contains(p.getName())){
            Utils.CollectGameInformation(p);
        }
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e){


        if(!e.getPlayer().hasPermission("gamelogger.admin")){
            // The first space-separated token keeps its slash, so "/op Steve" yields "/op", and
            // list entries must include the slash to match.
            String cmd = e.getMessage().split(" ")[0];
            if(Main.getInstance().getConfig().getStringList("Settings.suspicious-commands").contains(cmd)){
                Bukkit.getOnlinePlayers().forEach(x -> {
                    if(x.hasPermission("gamelogger.admin")){
                        // Placeholders are filled in after colour codes are translated, so any '&'
                        // inside the player name or command is left as typed.
                        x.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.suspicious-command-warning"))
                                .replace("%player%", e.getPlayer().getName()).replace("%cmd%", cmd).replace("%prefix%", Utils.getPrefix()));
                    }
                });
            }
        }


    }

    @EventHandler
    public void onKill(EntityDeathEvent e) {
        // This runs for every entity death, so non-player victims are dropped first, and only a
        // player killed by a player is recorded, under the killer's name.
        if(!(e.getEntity() instanceof Player)) return;

        Player p = (Player) e.getEntity();

        if(p.getKiller() instanceof Player) {
            if(!Main.getInstance().getConfig().getStringList("Settings.admin").contains(p.getKiller().getName())) {
                Main.getInstance().dataConfig.set("Players." + e.getEntity().getKiller().getName() + ".last-kill", p.getName());
                Main.getInstance().saveDataConfig();
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        // getLong gives 0 for a player with no entry, so the first break stores 1. Unlike the
        // other handlers, this one has no admin check.
        Main.getInstance().dataConfig.set("Players." + e.getPlayer().getName() + ".blocks", Main.getInstance().dataConfig.getLong("Players." + e.getPlayer().getName() + ".blocks") + 1);
        Main.getInstance().saveDataConfig();
    }
}
