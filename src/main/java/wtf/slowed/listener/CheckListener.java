/*
 * Freezes and isolates players that CheckManager reports as on check by reacting to Bukkit events.
 * Each handler first asks isOnCheck, then cancels or rewrites the event: movement and head
 * rotation are locked, item and interaction events are cancelled, chat and commands are swallowed
 * but relayed to the moderator, and combat in either direction is blocked. Quitting mid-check
 * hands the player to stopCheck with isManualStop false, which runs the kill-and-ban path.
 */
package wtf.slowed.listener;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

import wtf.slowed.manager.CheckManager;
import wtf.slowed.slowedcheck;

public class CheckListener implements Listener {

    private final CheckManager checkManager;
    private final slowedcheck plugin;

    public CheckListener(CheckManager checkManager, slowedcheck plugin) {
        this.checkManager = checkManager;
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (checkManager.isOnCheck(player)) {
            Location from = event.getFrom();
            Location to = event.getTo();

            // Any horizontal change cancels the whole move, which also makes the rotation rewrite
            // below irrelevant for that event.
            if (from.getX() != to.getX() || from.getZ() != to.getZ()) {
                event.setCancelled(true);
            }
            // Upward motion is cancelled as well, but a move that only lowers Y passes, so a
            // frozen player can still fall straight down.
            if (from.getY() < to.getY()) {
                event.setCancelled(true);
            }
            // Head turning is undone by copying yaw and pitch from the old location while keeping
            // the new position.
            if (from.getYaw() != to.getYaw() || from.getPitch() != to.getPitch()) {
                to.setYaw(from.getYaw());
                to.setPitch(from.getPitch());
                event.setTo(to);
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (checkManager.isOnCheck(player)) {
            // The entry is removed and the penalty applied before the broadcast, which goes to
            // every online player.
            checkManager.stopCheck(player, false);
            player.getServer().broadcastMessage(plugin.getMessage("player-quit", "player", player.getName()));
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (checkManager.isOnCheck(event.getPlayer())) {
            // Chat is cancelled so no other player sees it; only the moderator gets a copy, and
            // the player gets the on-check reminder instead.
            event.setCancelled(true);
            Player moderator = checkManager.getModerator(event.getPlayer());
            if (moderator != null) {
                // getModerator returns null if the check ended between the isOnCheck test and this
                // call, and the relay is then skipped.
                moderator.sendMessage("§6Check §7» §c" + event.getPlayer().getName() + ": §f" + event.getMessage());
            }
            event.getPlayer().sendMessage(plugin.getMessage("player-on-check"));
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (checkManager.isOnCheck(event.getPlayer())) {
            // Every command is blocked with no exceptions; getMessage here is the full command
            // line including its leading slash, relayed to the moderator like chat.
            event.setCancelled(true);
            Player moderator = checkManager.getModerator(event.getPlayer());
            if (moderator != null) {
                moderator.sendMessage("§6Check §7» §c" + event.getPlayer().getName() + ": §f" + event.getMessage());
            }
            event.getPlayer().sendMessage(plugin.getMessage("player-on-check"));
        }
    }

    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        // Dropping, hand swapping and the three interaction events below are cancelled outright
        // with no message to anyone.
        if (checkManager.isOnCheck(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (checkManager.isOnCheck(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (checkManager.isOnCheck(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (checkManager.isOnCheck(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (checkManager.isOnCheck(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // An attacker on check cannot deal damage; returning early skips the victim test because
        // the event is already cancelled.
        if (event.getDamager() instanceof Player) {
            Player attacker = (Player) event.getDamager();
            if (checkManager.isOnCheck(attacker)) {
                event.setCancelled(true);
                return;
            }
        }
        // A victim on check is protected too, so a frozen player who cannot fight back cannot be
        // hurt by others.
        if (event.getEntity() instanceof Player) {
            Player victim = (Player) event.getEntity();
            if (checkManager.isOnCheck(victim)) {
                event.setCancelled(true);
            }
        }
    }
}
