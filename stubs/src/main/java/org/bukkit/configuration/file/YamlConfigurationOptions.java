// Stand-in for the Bukkit API (no registry serves it); see README.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final YamlConfiguration config;

    YamlConfigurationOptions(YamlConfiguration config) {
        this.config = config;
    }

    public YamlConfigurationOptions header(String header) {
        return this;
    }

    /**
     * With true, each default is put in where nothing is set yet.
     */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        if (value) {
            config.defaults.forEach((path, def) -> {
                if (!config.isSet(path)) {
                    config.set(path, def);
                }
            });
        }
        return this;
    }
}
