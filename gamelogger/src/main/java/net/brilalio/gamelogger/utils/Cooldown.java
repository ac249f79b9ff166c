/*
 * Keeps expiry times per player and per title in one shared static map, keyed by the player and
 * title strings joined together.
 */
package net.brilalio.gamelogger.utils;

import java.util.HashMap;

public class Cooldown {

    private String player;
    private long cooldown;
    private String key;

    public Cooldown(String player, long cooldown, String key) {
        this.player = player;
        // setCooldown passes the absolute expiry time in epoch milliseconds, not the duration.
        this.cooldown = cooldown;
        this.key = key;


    }

    public String getPlayer() {
        return this.player;
    }

    public long getCooldown() {
        return this.cooldown;
    }

    public String getKey() {
        return this.key;
    }

    public static void setCooldown(String player, long cooldown, String title) {
        Cooldown.cooldowns.put(player + title, new Cooldown(player, System.currentTimeMillis() + cooldown, title));
    }

    public static boolean hasCooldown(String player, String title) {
        return (Cooldown.cooldowns.get(player + title) != null) && (Cooldown.cooldowns.get(player + title).getCooldown() > System.currentTimeMillis());
    }

    public static long getCooldown(String player, String title) {
        // Returns the remaining milliseconds, which is negative once the time has expired; with no
        // entry the lookup gives null and this throws NullPointerException. For example, set with
        // 5000 at time T and read at T+2000, it gives 3000.
        return Cooldown.cooldowns.get(player + title).getCooldown() - System.currentTimeMillis();
    }

    public static HashMap<String, Cooldown> cooldowns = new HashMap<String, Cooldown>();
}
