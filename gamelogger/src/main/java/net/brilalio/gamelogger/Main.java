/*
 * Starts and stops the plugin and owns its two YAML stores: config.yml for settings and messages,
 * and data.yml for per-player records held in dataConfig. On enable it publishes the static
 * instance, loads both files, registers the event listener and the command handler, then records
 * in config.yml whether Vault and ViaVersion are present. Other classes reach the shared
 * dataConfig through getInstance and persist their changes with saveDataConfig.
 */
package net.brilalio.gamelogger;

import java.io.File;
import java.io.IOException;

import net.brilalio.gamelogger.commands.GameLoggerCommand;
import net.brilalio.gamelogger.listener.GameListener;
import net.brilalio.gamelogger.updator.Updator;
import net.brilalio.gamelogger.utils.EconomyUtils;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    private static Main instance;

    public FileConfiguration dataConfig;

    @Override
    public void onEnable() {
        // Set first so that getInstance already works for anything called later in this method,
        // including the listener and command objects built below.
        instance = this;
        saveDefaultConfig();
        // Runs before the listener is registered, so dataConfig is loaded before any event handler
        // can read it.
        setupDataConfig();
        int pluginId = 15355;
        new Metrics(this, pluginId);
        getServer().getPluginManager().registerEvents(new GameListener(), this);
        getCommand("gamelogger").setExecutor(new GameLoggerCommand());
        getCommand("gamelogger").setTabCompleter(new GameLoggerCommand());
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
            EconomyUtils.setupEconomy();
            getLogger().info("Vault hooked successfully");
        } else {
            // A missing Vault forces the flag off and writes it to config.yml, overriding whatever
            // the file held; when Vault is present the flag is left as configured.
            Main.getInstance().getConfig().set("Settings.vault-enable", false);
            Main.getInstance().saveConfig();
            getLogger().warning("Vault plugin not found, you will not be able to use some plugin functions");
        }
        if (Bukkit.getPluginManager().getPlugin("ViaVersion") == null) {
            Main.getInstance().getConfig().set("Settings.viaversion-enable", false);
            Main.getInstance().saveConfig();
            getLogger().warning("ViaVersion plugin not found, you will not be able to use some plugin functions");
        } else {
            getLogger().info("ViaVersion hooked successfully");
        }
        // No delay is given, so the update check runs on the main thread at the first tick after
        // startup finishes rather than during enable.
        Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> Updator.checkUpdate(this));
    }

    @Override
    public void onDisable() {
        // Also drops the pending update check if the plugin is disabled before it ran.
        Bukkit.getScheduler().cancelTasks(this);
    }

    public static Main getInstance() {
        return instance;
    }

    /**
     * Writes the in-memory dataConfig over data.yml. If the file is missing, the bundled default
     * is copied first; a failed write is only printed, so callers carry on as if it succeeded.
     */
    public void saveDataConfig() {
        File dataConfigFile = new File(getDataFolder(), "data.yml");
        if (!dataConfigFile.exists()) {
            dataConfigFile.getParentFile().mkdirs();
            saveResource("data.yml", false);
        }
        try {
            Main.getInstance().dataConfig.save(dataConfigFile);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public void setupDataConfig() {
        File dataConfigFile = new File(getDataFolder(), "data.yml");
        if (!dataConfigFile.exists()) {
            dataConfigFile.getParentFile().mkdirs();
            saveResource("data.yml", false);
        }
        // A fresh configuration is assigned before loading, so if the load fails dataConfig is
        // left empty rather than null, and later reads return defaults.
        this.dataConfig = new YamlConfiguration();
        try {
            this.dataConfig.load(dataConfigFile);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }
}
