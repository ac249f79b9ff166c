/*
 * Reads player state and writes it into the plugin's data configuration, along with small display
 * formatters. CollectGameInformation overwrites most fields under Players.<name> on each call but
 * writes last-kill and version only when they are absent, then saves once at the end.
 */
package net.brilalio.gamelogger.utils;

import com.viaversion.viaversion.api.Via;
import com.viaversion.viaversion.api.protocol.version.ProtocolVersion;

import java.util.Calendar;

import net.brilalio.gamelogger.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;

public class Utils {

    public static String isOnline(OfflinePlayer p) {
        // The labels already carry section-sign colour codes: green YES or red NO.
        return p.isOnline() ? "§aYES" : "§cNO";
    }

    public static String getVersion(Player p){
       // When the setting is on, the ViaVersion protocol number for the player is mapped to its
       // display name; otherwise the literal via-disable is returned.
       return Main.getInstance().getConfig().getBoolean("Settings.viaversion-enable") ? ProtocolVersion.getProtocol(Via.getAPI().getPlayerVersion(p.getUniqueId())).getName() : "via-disable";
    }

    public static void CollectGameInformation(Player p){
        try {
            Main.getInstance().dataConfig.set("Players." + p.getName() + ".ip", p.getAddress().toString());
            Main.getInstance().dataConfig.set("Players." + p.getName() + ".balance", EconomyUtils.getBalance(p));
            // The value is stored as the text kills/deaths, for example "3/5", not as a ratio.
            String kd = p.getStatistic(Statistic.PLAYER_KILLS) + "/" + p.getStatistic(Statistic.DEATHS);
            Main.getInstance().dataConfig.set("Players." + p.getName() + ".kd", kd);
            Main.getInstance().dataConfig.set("Players." + p.getName() + ".taked-damage", p.getStatistic(Statistic.DAMAGE_TAKEN));
            Main.getInstance().dataConfig.set("Players." + p.getName() + ".give-damage", p.getStatistic(Statistic.DAMAGE_DEALT));
            String cords = p.getLocation().getBlockX() + " " + p.getLocation().getBlockY() + " " + p.getLocation().getBlockZ();
            Main.getInstance().dataConfig.set("Players." + p.getName() + ".cords", cords);
            // 72000 ticks make one hour (20 ticks per second)
            Main.getInstance().dataConfig.set("Players." + p.getName() + ".play-time", p.getStatistic(Statistic.PLAY_ONE_TICK) / 72000 + "h");
            Main.getInstance().dataConfig.set("Players." + p.getName() + ".last-join", Calendar.getInstance().getTime());

            // This is written only when absent, so a kill stored by the death handler survives
            // later snapshots; the placeholder is the text "null".
            if(Main.getInstance().dataConfig.getString("Players." + p.getName() + ".last-kill") == null){
                Main.getInstance().dataConfig.set("Players." + p.getName() + ".last-kill", "null");
            }

            // The client version is captured at the first snapshot and is not refreshed here.
            if(Main.getInstance().dataConfig.getString("Players." + p.getName() + ".version") == null){
                Main.getInstance().dataConfig.set("Players." + p.getName() + ".version", getVersion(p));
            }

            // The save comes after all fields are set, so if a NullPointerException interrupts,
            // the fields already set stay in memory and this call does not save them.
            Main.getInstance().saveDataConfig();
        }catch (NullPointerException ex){
            Bukkit.getLogger().warning("Failed to collect information about a player " + p.getName());
        }

    }

    public static String getPrefix(){
        // A missing prefix falls back to a default that already uses section-sign codes, so
        // translating it changes nothing.
        return Main.getInstance().getConfig().getString("Messages.prefix") != null ? ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.prefix")) :  ChatColor.translateAlternateColorCodes('&', "§2[GameLogger]§f");
    }

}
