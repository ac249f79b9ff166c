/*
 * Exercises the plugin end to end against a StandInServer. start builds one over a fresh temporary
 * folder with the chosen hook plugins and loads the plugin, run feeds it console lines and returns
 * what was printed, and the assertions then read the YAML files left on disk. All printing goes to
 * one shared buffer that run empties, so each result holds only its own call's output. HTTPS reads
 * are answered from the static field published through a handler set once for the class, so the
 * update check never reaches the network.
 */
package net.brilalio.gamelogger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import net.brilalio.gamelogger.updator.Updator;
import net.brilalio.gamelogger.utils.Cooldown;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Drives the plugin through the stand-in server, which loads it from the test class path.
 */
class GameLoggerTest {
    // What the update server answers; null makes the answer unreadable.
    private static String published;

    /**
     * JUnit gives each test its own empty folder, so config.yml and data.yml never carry over from
     * one test to the next.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Set by start; the cooldown test never calls start and leaves it null.
     */
    private StandInServer server;

    @BeforeAll
    static void serveUpdates() {
        // The factory can be set only once per JVM, hence a static one-time setup; returning null
        // for other protocols leaves them to the default handlers, while every https URL,
        // Updator's included, gets the connection below.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    // Nothing to open: the answer comes from published alone.
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        // Makes openStream fail, which Updator logs as an error; this is the last
                        // case of the update test.
                        if (published == null) {
                            throw new IOException("no answer");
                        }
                        // Read afresh on each open, so a test can change published between two
                        // checks.
                        return new ByteArrayInputStream(published.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    /**
     * Hook plugins are installed before load, so they are already present when the plugin looks
     * for them.
     */
    private void start(String... hooks) throws Exception {
        server = new StandInServer(folder, new PrintStream(output, true));
        for (String hook : hooks) {
            server.install(hook);
        }
        server.load(getClass().getClassLoader());
    }

    /**
     * Runs the console lines and the due tasks, and gives what was printed since the last call.
     */
    private String run(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
        // Tasks run after the lines, so anything they scheduled shows up in this same call's
        // output.
        server.runTasks();
        String text = new String(output.toByteArray(), StandardCharsets.UTF_8);
        // Resetting keeps the next call from seeing this call's text again.
        output.reset();
        return text;
    }

    /**
     * Runs /gamelogger as a sender that holds gamelogger.use only, and gives what it was sent.
     */
    private String asUser(String... args) {
        StringBuilder sent = new StringBuilder();
        // Calls the command object directly rather than through a console line, so the sender is
        // the anonymous one below and its messages are joined with no separator.
        Main.getInstance().getCommand("gamelogger").execute(new CommandSender() {
            public void sendMessage(String message) {
                sent.append(message);
            }

            // Only gamelogger.use is granted, so the admin subcommands must refuse this sender.
            public boolean hasPermission(String name) {
                return name.equals("gamelogger.use");
            }

            public String getName() {
                return "User";
            }
        }, "gamelogger", args);
        return sent.toString();
    }

    /**
     * Reads the file as written on disk, not the plugin's in-memory config, so an assertion fails
     * if a value was never saved.
     */
    private YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(folder, "GameLogger/" + name));
    }

    private void setAdmin() {
        // Changes only the in-memory config, not config.yml, so it holds until the plugin reloads
        // its config.
        Main.getInstance().getConfig().set("Settings.admin", Collections.singletonList("Admin"));
    }

    @Test
    void enablesWithoutVaultAndViaVersion() throws Exception {
        start();
        String log = run();
        assertTrue(new File(folder, "GameLogger/config.yml").exists() && new File(folder, "GameLogger/data.yml").exists());
        assertTrue(log.contains("[WARNING] Vault plugin not found") && log.contains("[WARNING] ViaVersion plugin not found"), log);
        // getBoolean with a default of true gives false only if the key was written as false, so
        // both flags must have been saved as false.
        assertFalse(file("config.yml").getBoolean("Settings.vault-enable", true) || file("config.yml").getBoolean("Settings.viaversion-enable", true));
        assertTrue(run("gamelogger").startsWith("§2ExplosiveGameLogger §f(§a1.4.1§f) - by §2Quillon"));
    }

    @Test
    void collectsOnJoinAndQuitExceptAdmins() throws Exception {
        start("Vault", "ViaVersion");
        setAdmin();
        run("join Steve 127.0.0.5 758");
        assertTrue(file("data.yml").getString("Players.Steve.ip").startsWith("/127.0.0.5:"));
        // Traced: money 250 gives "250.0"; kills 3 and deaths 5 give "3/5"; 143999 ticks is just
        // under two hours at 20 ticks a second and is expected as "1h"; tp -3.2 floors to block
        // -4. The later join with protocol 47 leaves the version from protocol 758 at 1.18.2.
        run("money Steve 250", "stat Steve PLAYER_KILLS 3", "stat Steve DEATHS 5", "stat Steve DAMAGE_TAKEN 7", "stat Steve DAMAGE_DEALT 9",
                "stat Steve PLAY_ONE_TICK 143999", "tp Steve 10.5 64 -3.2", "quit Steve", "join Steve 127.0.0.5 47", "join Admin");
        YamlConfiguration data = file("data.yml");
        StringBuilder saved = new StringBuilder();
        for (String key : new String[] {"balance", "kd", "taked-damage", "give-damage", "cords", "play-time", "last-kill", "version"}) {
            saved.append(data.getString("Players.Steve." + key)).append(' ');
        }
        assertEquals("250.0 3/5 7 9 10 64 -4 1h null 1.18.2 ", saved.toString());
        assertTrue(data.isSet("Players.Steve.last-join"));
        // Admin is listed in Settings.admin, so its join writes nothing.
        assertFalse(data.isSet("Players.Admin"));
    }

    @Test
    void checkShowsSavedOrLiveInformation() throws Exception {
        start("Vault", "ViaVersion");
        setAdmin();
        // Steve quits with 2 kills and has 9 after: a check while he is offline should show the
        // saved 2, and once he rejoins the live 9.
        run("join Steve 127.0.0.5 758", "stat Steve PLAYER_KILLS 2", "quit Steve", "stat Steve PLAYER_KILLS 9", "break Admin");
        String offline = run("gamelogger check Steve");
        assertTrue(offline.contains("online: §cNO") && offline.contains("K/D: §f2/0") && offline.contains("Version: §f1.18.2"), offline);
        // No placeholder may remain unreplaced in the offline text.
        assertFalse(offline.contains("%"), offline);
        String online = run("join Steve", "gamelogger check Steve");
        assertTrue(online.contains("online: §aYES") && online.contains("K/D: §f9/0") && online.contains("Last join: §fplays"), online);
        assertTrue(run("gamelogger check Admin").contains("is an admin"));
        assertTrue(run("gamelogger check Nobody").contains("Player §2Nobody§f has not been found"));
        assertTrue(run("gamelogger check").startsWith("Usage: §2/gamelogger check"));
        // "as Bob" runs the line as player Bob, who lacks the permission; the reply is marked "[to
        // Bob]".
        assertTrue(run("as Bob /gamelogger check Steve").startsWith("[to Bob] §2[GameLogger]§f §cYou do not have permission"));
    }

    @Test
    void deleteRemovesSavedSection() throws Exception {
        start();
        run("join Steve", "quit Steve");
        assertTrue(run("gamelogger delete Steve").contains("Information about §2Steve§f has been deleted"));
        // The whole Steve section is gone, not only its values.
        assertNull(file("data.yml").getString("Players.Steve"));
        assertTrue(run("gamelogger delete Steve").contains("Player §2Steve§f has not been saved"));
        assertTrue(asUser("delete", "Steve").contains("You do not have permission"));
    }

    @Test
    void reloadReadsConfigFileAgain() throws Exception {
        start();
        run("join Steve", "quit Steve");
        YamlConfiguration config = file("config.yml");
        // The plugin has not read the changed file yet, so the reply proves that reload reads
        // config.yml again.
        config.set("Messages.config-reloaded", Collections.singletonList("reloaded anew"));
        config.save(new File(folder, "GameLogger/config.yml"));
        assertEquals("reloaded anew\n", run("gamelogger reload"));
        String check = run("gamelogger check Steve");
        // Vault was absent, so vault-enable is false and EconomyUtils.getBalance gives 0 without
        // asking the economy; any SEVERE line would mean an exception.
        assertTrue(check.contains("Balance: §f0.0") && !check.contains("SEVERE"), check);
        // A sender without the admin permission gets no message at all.
        assertEquals("", asUser("reload"));
    }

    @Test
    void tabCompletesFirstArgument() throws Exception {
        start();
        run("op Admin");
        // A prefix that matches completes to that one subcommand even for Bob, who is no op.
        assertEquals("[check]\n[delete]\n[reload]\n", run("tab Bob /gamelogger c", "tab Bob /gamelogger d", "tab Bob /gamelogger r"));
        // An unmatched prefix lists every subcommand for the op Admin but nothing for Bob, and a
        // second argument gets no suggestions.
        assertEquals("[check, delete, reload]\n[]\n[]\n", run("tab Admin /gamelogger x", "tab Bob /gamelogger x", "tab Admin /gamelogger check "));
    }

    @Test
    void suspiciousCommandWarnsOnlineAdmins() throws Exception {
        start();
        // Away is an op but never joins, so only the online Admin and Mod should be warned, and
        // Bob gets no warning about himself.
        String warned = run("op Admin", "op Mod", "op Away", "join Admin", "join Mod", "join Bob", "as Bob /op Bob");
        assertTrue(warned.contains("[to Admin] §2[GameLogger]§f §cBob§f used the suspicious command §c/op") && warned.contains("[to Mod]"), warned);
        assertFalse(warned.contains("[to Away]") || warned.contains("[to Bob] §2"), warned);
        // /spawn is not flagged, and neither is an op using /op.
        assertFalse(run("as Bob /spawn", "as Admin /op Bob").contains("suspicious"));
    }

    @Test
    void killIsStoredForKillerExceptAdmins() throws Exception {
        start();
        setAdmin();
        // Steve is the killer here, so Bob is saved under Steve; the kill by Admin is skipped.
        run("kill Steve Bob", "kill Admin Bob");
        assertEquals("Bob", file("data.yml").getString("Players.Steve.last-kill"));
        assertFalse(file("data.yml").isSet("Players.Admin"));
    }

    @Test
    void brokenBlocksAreCounted() throws Exception {
        start();
        run("break Bob", "break Bob");
        assertEquals(2, file("data.yml").getLong("Players.Bob.blocks"));
    }

    @Test
    void updateCheckComparesPublishedVersion() throws Exception {
        start();
        // Drains the startup output, which includes the update check run when the plugin enables.
        run();
        // Traced: "1.4.1" equals the running version; for "1.3.9" the local version compares
        // higher; "1.5" against 1.4.1 ties on 1, then 4 is below 5, so with differing strings it
        // is reported as an update; null makes the read fail.
        String[][] cases = {{"1.4.1", "You have all plugin updates installed!"}, {"1.3.9", "You have all plugin updates installed!"},
                {"1.5.0", "The updater found an update: 1.5.0 (Running 1.4.1)"},
                {"1.5", "The updater found an update: 1.5 (Running 1.4.1)"}, {null, "An error occurred while checking for updates!"}};
        for (String[] c : cases) {
            published = c[0];
            // Called directly and synchronously; run only collects what it logged.
            Updator.checkUpdate(Main.getInstance());
            assertTrue(run().startsWith("[INFO] " + c[1]), c[0]);
        }
    }

    @Test
    void disablingCancelsPendingUpdateCheck() throws Exception {
        start();
        // Stopped before any run, so the tasks queued at enable are still pending, and none of
        // them may print afterwards.
        server.stop();
        assertFalse(run().contains("updates"));
    }

    @Test
    void cooldownRunsOutPerPlayerAndTitle() {
        // Cooldown needs no server, so this test skips start; it expects the -1 entry to have
        // already run out.
        Cooldown.setCooldown("Steve", 60000, "kit");
        Cooldown.setCooldown("Steve", -1, "old");
        long left = Cooldown.getCooldown("Steve", "kit");
        assertTrue(Cooldown.hasCooldown("Steve", "kit") && left > 0 && left <= 60000);
        // Entries are kept per name and title, so Bob and another title must have none.
        assertFalse(Cooldown.hasCooldown("Steve", "old") || Cooldown.hasCooldown("Bob", "kit") || Cooldown.hasCooldown("Steve", "other"));
    }
}
