// Stand-in for the Bukkit API (no registry serves it); see README.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * A plugin's name, version, main class and commands, as its plugin.yml gives them.
 */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName;
        this.version = pluginVersion;
        this.main = mainClass;
    }

    public PluginDescriptionFile(InputStream stream) {
        this(new Yaml().<Map<String, Object>>load(stream));
    }

    @SuppressWarnings("unchecked")
    private PluginDescriptionFile(Map<String, Object> map) {
        // A missing name, version or main becomes the text "null" here, where Bukkit rejects the
        // plugin.yml.
        this(String.valueOf(map.get("name")), String.valueOf(map.get("version")), String.valueOf(map.get("main")));
        if (map.get("commands") != null) {
            commands = (Map<String, Map<String, Object>>) map.get("commands");
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
