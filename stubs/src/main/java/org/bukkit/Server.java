// Stand-in for the Minecraft server, printing what reaches people.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> online = new HashMap<>();
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private long clock;

    public Server() { Bukkit.server = this; }

    // Starts and stops each plug-in jar, its data folder beside it.
    public static void main(String[] jars) throws Exception {
        System.setOut(new PrintStream(System.out, true, "UTF-8"));
        Server server = new Server();
        for (String jar : jars) {
            File file = new File(jar).getAbsoluteFile();
            server.load(new URLClassLoader(new URL[] {file.toURI().toURL()}, Server.class.getClassLoader()), file.getParentFile()).onDisable();
        }
    }

    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResource("plugin.yml").openStream());
        Map<String, Command> declared = new HashMap<>();
        ((Map<String, ?>) description.get("commands")).keySet().forEach(command -> declared.put(command, new Command()));
        commands.putAll(declared);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")), declared);
        plugin.onEnable();
        return plugin;
    }

    public Server getPluginManager() { return this; }
    /**
     * The plugin argument is ignored here. Bukkit ties the listener to it and refuses a disabled
     * plugin.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }
    public void broadcastMessage(String message) { System.out.println("[all] " + message); }
    public Player getPlayerExact(String name) { return online.get(name); }
    public Collection<Player> getOnlinePlayers() { return online.values(); }

    public Player join(String name) {
        online.put(name, new Player(name, this));
        return online.get(name);
    }

    public void quit(Player player) {
        callEvent(new PlayerQuitEvent(player));
        online.remove(player.getName());
    }

    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in listener and reflection order with no priority or
                // ignoreCancelled handling, unlike Bukkit, which sorts by EventPriority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // A throwing handler stops delivery and reaches the caller, whereas Bukkit
                        // logs the exception and goes on.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    // Another plug-in's command, such as banip, is only printed.
    public boolean dispatchCommand(CommandSender sender, String line) {
        System.out.println(sender.getName() + " issued server command: /" + line);
        String[] words = line.split(" ");
        Command command = commands.get(words[0]);
        return command != null && command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {clock + Math.max(delay, 1), period});
    }

    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            clock++;
            tasks.keySet().removeIf(BukkitRunnable::isCancelled);
            new LinkedHashMap<>(tasks).forEach((task, time) -> {
                if (time[0] == clock) {
                    time[0] += time[1];
                    task.run();
                }
            });
        }
    }
}
