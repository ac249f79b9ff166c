// The stand-in server: a plain host for plugin jars built against the Bukkit API stand-in; see README.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import com.viaversion.viaversion.api.ViaAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Loads plugins, keeps players, fires events, runs commands and tasks, and reads console lines.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler, ServicesManager {
    private final File pluginsFolder;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<SimpleEntry<Plugin, Runnable>> tasks = new ArrayList<>();
    private final Economy economy = player -> player(player.getName()).balance;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public StandInServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"), System.out);
        Arrays.stream(args).filter(arg -> arg.equals("Vault") || arg.equals("ViaVersion")).forEach(server::install);
        for (String arg : args) {
            if (arg.endsWith(".jar")) {
                server.load(new URLClassLoader(new URL[] {new File(arg).toURI().toURL()}, StandInServer.class.getClassLoader()));
            }
        }
        server.runTasks();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                server.line(line);
            } catch (RuntimeException e) {
                server.out.println("Cannot run '" + line + "': " + e);
            }
        }
        server.stop();
        System.exit(0);
    }

    /**
     * Installs a stand-in of Vault (with an economy) or of ViaVersion (answering protocol numbers).
     */
    public void install(String name) {
        plugins.put(name, new Hook(name));
    }

    /**
     * Loads the plugin whose plugin.yml the class loader holds and enables it.
     */
    public void load(ClassLoader loader) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, description.getName()), description);
        plugins.put(description.getName(), plugin);
        logger.info("Enabling " + description.getName() + " v" + description.getVersion());
        // Each plugin is enabled as soon as it is loaded, in command-line order, whereas Bukkit
        // loads every plugin first and orders enabling by the dependencies declared in plugin.yml.
        plugin.setEnabled(true);
    }

    public void stop() {
        // Plugins are disabled here in load order, and their tasks and listeners are left
        // registered, whereas Bukkit disables plugins in reverse order and cancels each one's
        // tasks and listeners.
        plugins.values().stream().filter(JavaPlugin.class::isInstance).forEach(plugin -> ((JavaPlugin) plugin).setEnabled(false));
    }

    public void runTasks() {
        while (!tasks.isEmpty()) {
            tasks.remove(0).getValue().run();
        }
    }

    /**
     * Runs one console line, then the tasks that are due.
     */
    public void line(String line) {
        String[] words = line.split(" ");
        String command = words.length > 2 ? line.substring(words[0].length() + words[1].length() + 3) : "";
        switch (words[0]) {
            case "join":
                StandInPlayer joining = player(words[1]);
                if (words.length > 2) {
                    joining.address = new InetSocketAddress(words[2], 50000);
                }
                if (words.length > 3) {
                    joining.protocol = Integer.parseInt(words[3]);
                }
                joining.online = true;
                callEvent(new PlayerJoinEvent(joining));
                joining.playedBefore = true;
                break;
            case "quit":
                callEvent(new PlayerQuitEvent(player(words[1])));
                player(words[1]).online = false;
                break;
            case "op":
                player(words[1]).op = true;
                break;
            case "break":
                callEvent(new BlockBreakEvent(player(words[1])));
                break;
            case "kill":
                player(words[2]).killer = player(words[1]);
                callEvent(new EntityDeathEvent(player(words[2])));
                break;
            case "stat":
                player(words[1]).statistics.put(Statistic.valueOf(words[2]), Integer.parseInt(words[3]));
                break;
            case "tp":
                player(words[1]).location = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                break;
            case "money":
                player(words[1]).balance = Double.parseDouble(words[2]);
                break;
            case "as":
                callEvent(new PlayerCommandPreprocessEvent(player(words[1]), "/" + command));
                dispatch(player(words[1]), command, false);
                break;
            case "tab":
                dispatch(player(words[1]), command, true);
                break;
            default:
                dispatch(console, line, false);
        }
        runTasks();
    }

    private void dispatch(CommandSender sender, String line, boolean tab) {
        String[] words = line.split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = plugins.values().stream().filter(JavaPlugin.class::isInstance)
                .map(plugin -> ((JavaPlugin) plugin).getCommand(words[0].toLowerCase())).filter(c -> c != null).findFirst().orElse(null);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (tab) {
            out.println(command.tabComplete(sender, words[0], args));
        } else {
            try {
                command.execute(sender, words[0], args);
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
            }
        }
    }

    private StandInPlayer player(String name) {
        return players.computeIfAbsent(name, StandInPlayer::new);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public Player getOfflinePlayer(String name) {
        return player(name);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).collect(Collectors.toList());
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, so a listener is not tied to its plugin and keeps
        // receiving events after that plugin is disabled, unlike Bukkit.
        listeners.add(listener);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Hands the event to each registered method marked @EventHandler whose parameter takes it.
     */
    @Override
    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            // Only public methods are scanned, and handlers run in registration order, whereas
            // Bukkit also finds non-public handlers, sorts them by priority and honours
            // ignoreCancelled.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        logger.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName(), e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        // Queued tasks run after the current console line instead of on the next server tick. The
        // returned id is the queue length, so ids repeat once tasks have run, unlike Bukkit's
        // unique task ids.
        tasks.add(new SimpleEntry<>(plugin, task));
        return tasks.size();
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.getKey() == plugin);
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class && plugins.containsKey("Vault") ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
    }

    /**
     * The stand-in of Vault or ViaVersion; as ViaVersion it answers the protocol number each player joined with.
     */
    private class Hook implements Plugin, ViaAPI {
        private final PluginDescriptionFile description;

        Hook(String name) {
            description = new PluginDescriptionFile(name, "stand-in", Hook.class.getName());
        }

        public Logger getLogger() {
            return logger;
        }

        public PluginDescriptionFile getDescription() {
            return description;
        }

        public String getName() {
            return description.getName();
        }

        public boolean isEnabled() {
            return true;
        }

        public int getPlayerVersion(UUID uuid) {
            return players.values().stream().filter(player -> player.uuid.equals(uuid)).findFirst().map(player -> player.protocol).orElse(-1);
        }
    }

    /**
     * A player: ops hold every permission; statistics, location and address stay across quit and join.
     */
    private class StandInPlayer implements Player {
        private final String name;
        private final UUID uuid;
        private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
        private boolean online;
        private boolean playedBefore;
        private boolean op;
        private Player killer;
        private int protocol = -1;
        private double balance;
        private Location location = new Location(0, 64, 0);
        private InetSocketAddress address = new InetSocketAddress("127.0.0.1", 50000);

        StandInPlayer(String name) {
            this.name = name;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        public String getName() {
            return name;
        }

        public UUID getUniqueId() {
            return uuid;
        }

        public boolean isOnline() {
            return online;
        }

        public boolean hasPlayedBefore() {
            return playedBefore;
        }

        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        public boolean hasPermission(String permission) {
            // The permission name is ignored, so a non-op lacks even permissions that Bukkit
            // grants to every player by default.
            return op;
        }

        public Player getKiller() {
            return killer;
        }

        public int getStatistic(Statistic statistic) {
            return statistics.getOrDefault(statistic, 0);
        }

        public Location getLocation() {
            return location;
        }

        public InetSocketAddress getAddress() {
            return address;
        }
    }
}
