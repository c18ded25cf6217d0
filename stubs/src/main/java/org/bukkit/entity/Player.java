// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements Entity {
    private final Server server;

    public Player(String name, Server server) {
        super(name);
        this.server = server;
    }

    public Server getServer() { return server; }
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { sendMessage("title: " + title + " | " + subtitle); }
    public void resetTitle() { sendMessage("title reset"); }
    /**
     * This only prints; Bukkit rejects values outside 0 to the max health.
     */
    public void setHealth(double health) { sendMessage("health: " + health); }
}
