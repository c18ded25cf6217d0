/*
 * Keeps the players on check in one map keyed by target, each mapped to the moderator and type
 * that started it. startCheck adds the entry and launches two repeating tasks, a chat reminder and
 * a title, which test map membership on each run and cancel themselves once the entry is gone.
 * stopCheck removes the entry and either ends quietly or kills and IP-bans the player.
 */
package wtf.slowed.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import wtf.slowed.data.CheckData;
import wtf.slowed.slowedcheck;

public class CheckManager {

    /**
     * Concurrent map because isOnCheck and getModerator are also called from the asynchronous chat
     * handler.
     */
    private final Map<Player, CheckData> playersOnCheck;
    private final slowedcheck plugin;

    public CheckManager(slowedcheck plugin) {
        this.playersOnCheck = new ConcurrentHashMap<>();
        this.plugin = plugin;
    }

    public void startCheck(Player moderator, Player target, String type) {
        // A target can be on only one check at a time; a second request only informs the
        // moderator.
        if (playersOnCheck.containsKey(target)) {
            moderator.sendMessage(plugin.getMessage("player-already-on-check", "player", target.getName()));
            return;
        }

        playersOnCheck.put(target, new CheckData(moderator, type));
        target.sendMessage(plugin.getMessage("player-on-check"));
        moderator.sendMessage(plugin.getMessage("check-start", "player", target.getName(), "type", type));

        sendCheckMessages(target, type);

        // Repeats the check chat message every 2400 ticks until the check ends
        new BukkitRunnable() {
            @Override
            public void run() {
                // Delay 0 sends the first reminder at once, then every 2400 ticks, two minutes at
                // the nominal 20 ticks per second.
                if (playersOnCheck.containsKey(target)) {
                    // The key is the type plus -chat-message, so type x reads x-chat-message;
                    // literal \n sequences become line breaks and & codes become section-sign
                    // color codes.
                    String chatMessage = plugin.getConfig().getString(type + "-chat-message", "").replace("\\n", "\n");
                    target.sendMessage(chatMessage.replace("&", "§"));
                } else {
                    // The timer stops on its first run after the player leaves the map, so it can
                    // linger up to one period but sends nothing once removed.
                    this.cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 2400L);
    }

    public void stopCheck(Player target, boolean isManualStop) {
        // remove both tests and clears the entry, so a second call, or a call for someone not on
        // check, does nothing.
        CheckData data = playersOnCheck.remove(target);
        if (data != null) {
            Player moderator = data.getModerator();
            // A manual stop only notifies the moderator and clears the title; the other branch is
            // the one the quit handler uses.
            if (isManualStop) {
                moderator.sendMessage(plugin.getMessage("check-stop", "player", target.getName()));
                target.resetTitle();
            } else {
                // Leaving during a check: kill the player and IP-ban them from the console
                target.setHealth(0);
                target.sendMessage(plugin.getMessage("player-killed-on-exit"));
                // The ban runs through the console, with the target and the moderator's names
                // filled into the two %s slots.
                String banCommand = String.format("banip %s 50d Выход с проверки --sender=%s", target.getName(), moderator.getName());
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), banCommand);
                moderator.sendMessage(plugin.getMessage("check-stop", "player", target.getName()));
                target.resetTitle();
            }
        }
    }

    public boolean isOnCheck(Player player) {
        return playersOnCheck.containsKey(player);
    }

    public Map<Player, CheckData> getPlayersOnCheck() {
        // Returns the live map itself, so changes made through it change what isOnCheck reports.
        return playersOnCheck;
    }

    public Player getModerator(Player target) {
        CheckData data = playersOnCheck.get(target);
        return data != null ? data.getModerator() : null;
    }

    private void sendCheckMessages(Player target, String type) {
        // Title and subtitle are read once from type-title and type-subtitle, so config edits
        // during a check do not reach the repeating task.
        String title = plugin.getConfig().getString(type + "-title", "").replace("&", "§");
        String subtitle = plugin.getConfig().getString(type + "-subtitle", "").replace("&", "§");

        // Fade-in 10, stay 70 and fade-out 20 ticks add up to 100, matching the re-send period
        // below, so the title stays on screen without a gap.
        target.sendTitle(title, subtitle, 10, 70, 20);

        // Re-sends the title every 100 ticks while the player stays on check
        new BukkitRunnable() {
            @Override
            public void run() {
                if (playersOnCheck.containsKey(target)) {
                    target.sendTitle(title, subtitle, 10, 70, 20);
                } else {
                    this.cancel();
                }
            }
        }.runTaskTimer(plugin, 100L, 100L);
    }
}
