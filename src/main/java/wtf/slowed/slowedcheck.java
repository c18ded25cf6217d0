/*
 * Plugin entry point that writes the default config, builds the single CheckManager and wires the
 * check command and the listener to it. getMessage turns config message keys into colored text for
 * the manager and listener.
 */
package wtf.slowed;

import org.bukkit.plugin.java.JavaPlugin;

import wtf.slowed.command.CheckCommand;
import wtf.slowed.listener.CheckListener;
import wtf.slowed.manager.CheckManager;

public class slowedcheck extends JavaPlugin {

    private CheckManager checkManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        checkManager = new CheckManager(this);

        // Executor and tab completer are separate CheckCommand instances, but both share the one
        // manager.
        getCommand("check").setExecutor(new CheckCommand(checkManager, this));
        getCommand("check").setTabCompleter(new CheckCommand(checkManager, this));
        getServer().getPluginManager().registerEvents(new CheckListener(checkManager, this), this);

        getLogger().info("Плагин slowed-check включен!");
    }

    @Override
    public void onDisable() {
        getLogger().info("Плагин slowed-check выключен.");
    }

    public CheckManager getCheckManager() {
        return checkManager;
    }

    // args are placeholder/value pairs: {name} is replaced by the following value
    public String getMessage(String key, String... args) {
        String message = getConfig().getString("messages." + key, "&cСообщение не найдено: " + key);
        // Arguments go in pairs: getMessage('check-start', 'player', 'x', 'type', 'y') replaces
        // {player} with x and {type} with y; a missing key falls back to a not-found text naming
        // the key.
        for (int i = 0; i < args.length; i += 2) {
            message = message.replace("{" + args[i] + "}", args[i + 1]);
        }
        return message.replace("&", "§");
    }
}
