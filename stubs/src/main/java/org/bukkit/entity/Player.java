// Stand-in for the Bukkit API (no registry serves it); see README.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender, LivingEntity {
    int getStatistic(Statistic statistic);

    Location getLocation();

    InetSocketAddress getAddress();
}
