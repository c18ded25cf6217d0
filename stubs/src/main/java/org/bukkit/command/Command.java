// Stand-in for the Bukkit API.
package org.bukkit.command;

public class Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    /**
     * This is null until set, whereas Bukkit's PluginCommand defaults to its plugin.
     */
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public TabCompleter getTabCompleter() { return completer; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
