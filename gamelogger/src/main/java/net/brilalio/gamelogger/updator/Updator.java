/*
 * Reads the latest published version of this resource from the SpigotMC legacy update endpoint and
 * logs whether the running plugin is behind it. The first line of the response is compared part by
 * part with the version in the plugin description, and any failure is only logged.
 */
package net.brilalio.gamelogger.updator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.Plugin;

public class Updator {

    public static void checkUpdate(Plugin plugin) {
        try {
            final URL url = new URL("https://api.spigotmc.org/legacy/update.php?resource=102355");
            final InputStream inputStream = url.openStream();
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

            final String SpigotVersion = bufferedReader.readLine();
            bufferedReader.close();
            final String Version = plugin.getDescription().getVersion();

            // The versions are compared part by part as integers, a missing part counting as 0, so
            // "1.5" is above "1.4.1".
            String[] spigotVersionParts = SpigotVersion.split("\\.");
            String[] versionParts = Version.split("\\.");
            int compare = 0;
            // The loop stops at the first unequal part, and compare is positive when the running
            // version is newer. For example, running 1.4 against 1.4.1 compares 1 with 1, then 4
            // with 4, then 0 with 1, which gives -1.
            for (int i = 0; compare == 0 && i < Math.max(spigotVersionParts.length, versionParts.length); i++) {
                compare = Integer.compare(i < versionParts.length ? Integer.parseInt(versionParts[i]) : 0, i < spigotVersionParts.length ? Integer.parseInt(spigotVersionParts[i]) : 0);
            }

            if(compare > 0){
                plugin.getLogger().info("You have all plugin updates installed!");
                return;
            }

            // This is reached when the running version is not newer, and the plain text comparison
            // decides which message is logged.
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
