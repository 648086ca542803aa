// Stand-in for the Spigot server: loads one plug-in, gives it an economy, events, commands and a
// tick scheduler, and lets standard input speak for the console and for players.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
    private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+):\\s*(.*)");

    private final File root;
    private final PrintStream out;
    private final Economy economy;
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    /** Chat events are fired here, off the server thread, as a real server fires them. */
    private final ExecutorService chatThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "chat");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    public StandInServer(File root, PrintStream out, String startingBalances) {
        this.root = root;
        this.out = out;
        this.economy = new MemoryEconomy(this, startingBalances);
        Bukkit.setServer(this);
    }

    /** Usage: java -Dbalances=alice:500,bob:100 -jar this.jar plugin.jar */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out, System.getProperty("balances", ""));
        server.enable(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()},
                StandInServer.class.getClassLoader()));

        // One server thread: 20 ticks a second, and each console line handled on a tick of its own,
        // so what a line schedules for the next tick runs before the next line, even when piped.
        ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor();
        serverThread.scheduleAtFixedRate(() -> safely(() -> server.tick(1)), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String typed = line;
            if (!typed.isBlank()) serverThread.execute(() -> {
                safely(() -> server.handle(typed));
                safely(() -> server.tick(1));
            });
        }
        serverThread.shutdown();
        serverThread.awaitTermination(1, TimeUnit.MINUTES);
        server.print("End of input: server stopped.");
    }

    /** As a real server does, a fault in a plug-in is printed and the server goes on. */
    private static void safely(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Reads plugin.yml through the loader, creates the main class and enables it. */
    public void enable(ClassLoader loader) throws ReflectiveOperationException {
        Map<?, ?> description = FileConfiguration.load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        ((Map<?, ?>) description.get("commands")).keySet()
                .forEach(command -> commands.put((String) command, new PluginCommand()));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(root, "plugins/" + name), commands);
        // Bukkit calls onLoad before onEnable and refuses a plug-in whose depend list is unmet;
        // this stub does neither.
        plugin.onEnable();
        print("Enabled " + name + ".");
    }

    /** One console line: "name: text" is a player typing, anything else a console command. */
    public void handle(String line) {
        Matcher matcher = PLAYER_LINE.matcher(line.trim());
        if (!matcher.matches()) {
            dispatch(console, line);
            return;
        }
        StandInPlayer player = players.computeIfAbsent(matcher.group(1).toLowerCase(),
                key -> new StandInPlayer(this, matcher.group(1), true));
        String text = matcher.group(2);
        if (text.startsWith("/")) {
            if (!fire(new PlayerCommandPreprocessEvent(player, text)).isCancelled()) dispatch(player, text.substring(1));
        } else if (!onChatThread(() -> fire(new AsyncPlayerChatEvent(player, text))).isCancelled()) {
            print("<" + player.getName() + "> " + text);
        }
    }

    /** Runs the work on the chat thread and waits for it, passing on what it throws. */
    private <T> T onChatThread(Callable<T> work) {
        try {
            return chatThread.submit(work).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean dispatch(CommandSender sender, String commandLine) {
        if (Thread.currentThread().getName().equals("chat")) {
            throw new IllegalStateException("Asynchronous command dispatch: " + commandLine);
        }
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        // Bukkit tests the permission that plugin.yml gives a command and sends its usage text
        // when the executor returns false; this stub calls the executor directly and does neither.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private <E extends Cancellable> E fire(E event) {
        for (Listener listener : listeners) {
            // Only public methods are seen, in listener registration order; Bukkit also finds
            // non-public handlers and orders all of them by priority.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // Bukkit logs an exception from a handler and goes on with the other
                        // handlers; here it stops the event and reaches the caller.
                        throw new IllegalStateException("Could not pass event to " + listener, e);
                    }
                }
            }
        }
        return event;
    }

    /** Moves the clock forward, running every task that falls due on the way. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due != currentTick) continue;
                // A period of 0 makes the task run once here, while the Spigot scheduler turns a
                // period of 0 given to runTaskTimer into 1 and repeats the task every tick.
                if (task.period > 0) task.due += task.period;
                else tasks.remove(task);
                task.runnable.run();
            }
        }
    }

    void print(String line) {
        out.println(line);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer online = players.get(name.toLowerCase());
        return online != null ? online : new StandInPlayer(this, name, false);
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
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
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    @Override
    public <T> T load(Class<T> service) {
        return service.isInstance(economy) ? service.cast(economy) : null;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long due;

        private Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }
}
