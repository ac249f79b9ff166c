// Stand-in for the Bukkit API (no registry serves it); see README.
package org.bukkit;

public enum Statistic {
    PLAYER_KILLS, DEATHS, DAMAGE_TAKEN, DAMAGE_DEALT, PLAY_ONE_TICK
}
