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
            URL url = new URL("https://api.spigotmc.org/legacy/update.php?resource=102355");
            // Läd die Seite herunter
            InputStream inputStream = url.openStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String SpigotVersion = bufferedReader.readLine();
            String Version = plugin.getDescription().getVersion();
            // Dots are stripped so each version parses as an integer, e.g. "1.2.3" becomes 123; a
            // non-numeric part makes parseInt throw into the catch.
            String test = SpigotVersion.replace(".", "");
            String test2 = Version.replace(".", "");
            // wenn die Version vom Plugin größer ist als die Version von Spigot, gibt es
            // kein Update; sonst wird bei unterschiedlicher Version das Update gemeldet
            if (Integer.parseInt(test2) > Integer.parseInt(test)) {
                plugin.getLogger().info("You have all plugin updates installed!");
            } else {
                // Reached when the plugin version is not higher; only an exact string match counts
                // as up to date.
                if (!SpigotVersion.equals(Version)) {
                    plugin.getLogger().info("The updater found an update: " + SpigotVersion + " (Running " + Version + "). Download update on https://www.spigotmc.org/resources/explosivegamelogger.102355/");
                } else {
                    plugin.getLogger().info("You have all plugin updates installed!");
                }
            }
        } catch (Exception ex) {
            // Network errors and an empty response, where readLine returns null, also end here.
            plugin.getLogger().info("An error occurred while checking for updates! Report the problem to the developer or just ignore it");
        }

    }
}
