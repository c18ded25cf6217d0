/*
 * Parses the check command: "start <player> <type>" hands the sending moderator, the online target
 * and the type to CheckManager.startCheck, and "stop <player>" ends a running check through
 * stopCheck. Bad input is refused in a fixed order, and each case is answered with a
 * plugin.getMessage text. Tab completion offers subcommands, online players, players on check, or
 * types taken from config keys ending in "-title".
 */
package wtf.slowed.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import wtf.slowed.manager.CheckManager;
import wtf.slowed.slowedcheck;

public class CheckCommand implements CommandExecutor, TabCompleter {

    private final CheckManager checkManager;
    private final slowedcheck plugin;

    public CheckCommand(CheckManager checkManager, slowedcheck plugin) {
        this.checkManager = checkManager;
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The sender is the moderator; a type needs a "<type>-title" in config.yml.
        boolean start = args.length == 3 && args[0].equals("start") && plugin.getConfig().getString(args[2] + "-title", null) != null;
        // Fewer than two arguments leave this null, but such lines always fail the usage test
        // first, so args[1] is never read out of range.
        Player target = args.length > 1 ? plugin.getServer().getPlayerExact(args[1]) : null;
        // This is checked first, so the console gets only-players even for a valid line.
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getMessage("only-players"));
        } else if (!start && !(args.length == 2 && args[0].equals("stop"))) {
            sender.sendMessage(plugin.getMessage("usage"));
        } else if (target == null) {
            sender.sendMessage(plugin.getMessage("player-not-found", "player", args[1]));
        } else if (start) {
            checkManager.startCheck((Player) sender, target, args[2]);
        } else if (!checkManager.isOnCheck(target)) {
            sender.sendMessage(plugin.getMessage("player-not-on-check", "player", args[1]));
        } else {
            checkManager.stopCheck(target, true);
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.addAll(List.of("start", "stop"));
        } else if (args.length == 2 && args[0].equals("start")) {
            plugin.getServer().getOnlinePlayers().forEach(player -> options.add(player.getName()));
        } else if (args.length == 2 && args[0].equals("stop")) {
            checkManager.getPlayersOnCheck().keySet().forEach(player -> options.add(player.getName()));
        } else if (args.length == 3 && args[0].equals("start")) {
            // Dropping six characters strips "-title", so "discord-title" becomes "discord".
            plugin.getConfig().getKeys(false).stream().filter(key -> key.endsWith("-title")).forEach(key -> options.add(key.substring(0, key.length() - 6)));
        }
        // This is a case-sensitive prefix filter on the word being typed, and an empty last word
        // keeps every option. The list must be mutable for removeIf.
        options.removeIf(option -> !option.startsWith(args[args.length - 1]));
        return options;
    }
}
