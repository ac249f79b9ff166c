// Stand-in for ViaVersion's API (no registry serves it); see README.
package com.viaversion.viaversion.api;

import org.bukkit.Bukkit;

public class Via {
    /**
     * The installed ViaVersion plugin answers for the API.
     */
    public static ViaAPI getAPI() {
        return (ViaAPI) Bukkit.getPluginManager().getPlugin("ViaVersion");
    }
}
