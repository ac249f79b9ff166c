package net.brilalio.gamelogger.utils;

import net.brilalio.gamelogger.Main;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Holds Vault's economy, taken from Bukkit's services manager when Vault is found.
 */
public class EconomyUtils {
    private static Economy economy;

    public static void setupEconomy() {
        RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
        economy = provider.getProvider();
    }

    public static double getBalance(OfflinePlayer p) {
        // The Vault economy is only asked when enabled in the config.
        return Main.getInstance().getConfig().getBoolean("Settings.vault-enable") ? economy.getBalance(p) : 0;
    }
}
