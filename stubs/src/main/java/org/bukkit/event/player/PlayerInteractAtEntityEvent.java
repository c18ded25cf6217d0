// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerInteractAtEntityEvent extends PlayerEvent {
    public PlayerInteractAtEntityEvent(Player player) { super(player); }
}
