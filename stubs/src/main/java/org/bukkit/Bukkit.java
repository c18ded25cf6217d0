// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {
    static Server server;

    public static boolean dispatchCommand(CommandSender sender, String line) { return server.dispatchCommand(sender, line); }
    /**
     * This returns a new sender on each call, unlike Bukkit's single console sender.
     */
    public static CommandSender getConsoleSender() { return new CommandSender("CONSOLE"); }
}
