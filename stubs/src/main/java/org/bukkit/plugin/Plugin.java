// Stand-in for the Bukkit API (no registry serves it); see README.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    Logger getLogger();

    PluginDescriptionFile getDescription();

    String getName();

    boolean isEnabled();
}
