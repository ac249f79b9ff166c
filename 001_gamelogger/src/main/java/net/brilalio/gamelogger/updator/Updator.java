package net.brilalio.gamelogger.updator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.Plugin;

public class Updator {

    /**
     * Compares the running version with the latest published one and logs the result; any failure,
     * such as no network, is only logged.
     */
    public static void checkUpdate(Plugin plugin) {
        try {
            final URL url = new URL("https://api.spigotmc.org/legacy/update.php?resource=102355");
            final InputStream inputStream = url.openStream();
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

            final String SpigotVersion = bufferedReader.readLine();
            final String Version = plugin.getDescription().getVersion();

            // Dots are removed and the digits compared as integers, so "1.4.1" becomes 141.
            String test = SpigotVersion.replace(".", "");
            String test2 = Version.replace(".", "");

            // A local version above the published one counts as up to date.
            if(Integer.parseInt(test2) > Integer.parseInt(test)){
                plugin.getLogger().info("You have all plugin updates installed!");
                return;
            }

            // Otherwise any difference between the two strings is reported as an update.
            if(!SpigotVersion.equals(Version)) {
                plugin.getLogger().info("The updater found an update: " + SpigotVersion + " (Running " + Version + "). Download update on https://www.spigotmc.org/resources/explosivegamelogger.102355/");
            } else {
                plugin.getLogger().info("You have all plugin updates installed!");
            }
        } catch (Exception ex) {
            plugin.getLogger().info("An error occurred while checking for updates! Report the problem to the developer or just ignore it");
        }
    }
}
