/*
 * Runs the plugin end to end on org.bukkit.Server, which prints to System.out whatever would reach
 * a player, the console or everyone. setUp joins Mod and Bob and has Mod start an anydesk check on
 * Bob, so each test opens with Bob on check. The helpers search that output, clear it while
 * advancing the scheduler, or fire an event and read whether a listener cancelled it.
 */
package wtf.slowed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.io.*;
import java.util.List;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class SlowedCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Server server = new Server();
    private slowedcheck plugin;
    private Player mod, bob;

    @Before
    public void setUp() throws Exception {
        // Autoflush and UTF-8 make the § and Cyrillic text land in the buffer at once and decode
        // as written.
        System.setOut(new PrintStream(out, true, UTF_8));
        // plugin.yml is read from the test class path, and its name gives the data folder,
        // slowed-check, which enableWritesConfig checks.
        plugin = (slowedcheck) server.load(getClass().getClassLoader(), folder.getRoot());
        mod = server.join("Mod");
        bob = server.join("Bob");
        server.dispatchCommand(mod, "check start Bob anydesk");
    }

    private void has(String text) {
        assertTrue(out.toString(UTF_8).contains(text));
    }

    /**
     * This matches the "[name] message" form that CommandSender.sendMessage prints. args are the
     * key and value pairs that getMessage takes, such as "player", "Bob".
     */
    private void told(String who, String key, String... args) {
        has("[" + who + "] " + plugin.getMessage(key, args));
    }

    /**
     * Clearing first means the result holds only what these ticks printed.
     */
    private String tick(int ticks) {
        out.reset();
        server.tick(ticks);
        return out.toString(UTF_8);
    }

    private boolean cancelled(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    public void enableWritesConfig() {
        assertTrue(new File(folder.getRoot(), "slowed-check/config.yml").exists());
    }

    @Test
    public void startAndRefusals() {
        has("[Bob] title: §cПРОВЕРКА | §fAnyDesk");
        told("Bob", "player-on-check");
        told("Mod", "check-start", "player", "Bob", "type", "anydesk");
        assertTrue(tick(1).contains("[Bob] §cПроверка!\n§f"));
        server.dispatchCommand(server.join("Eve"), "check start Bob discord");
        told("Eve", "player-already-on-check", "player", "Bob");
        assertSame(mod, plugin.getCheckManager().getModerator(bob));
        server.dispatchCommand(mod, "check start Zed anydesk");
        told("Mod", "player-not-found", "player", "Zed");
        server.dispatchCommand(mod, "check start Mod nope");
        told("Mod", "usage");
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "check start Mod anydesk");
        told("CONSOLE", "only-players");
    }

    @Test
    public void repeatsUntilStopped() {
        tick(1);
        // Counting ticks: the text first printed at tick 1 comes back at tick 2401, 2400 ticks
        // later. A title is printed at tick 100, with nothing on ticks 2 to 99.
        assertEquals("", tick(98));
        assertTrue(tick(1).contains("[Bob] title:"));
        assertFalse(tick(2300).contains("\n§f"));
        assertTrue(tick(1).contains("\n§f"));
        server.dispatchCommand(mod, "check stop Bob");
        told("Mod", "check-stop", "player", "Bob");
        has("[Bob] title reset");
        // After stop, a full 2400-tick span stays silent.
        assertEquals("", tick(2400));
        server.dispatchCommand(mod, "check stop Bob");
        told("Mod", "player-not-on-check", "player", "Bob");
    }

    @Test
    public void tabCompletes() {
        // Each row pairs typed words with the exact list expected. The empty word after stop keeps
        // every player on check, which is only Bob, and "d" leaves discord as the only type.
        String[][] typed = {{"s"}, {"start", "M"}, {"stop", ""}, {"start", "Mod", "d"}};
        List<?>[] offered = {List.of("start", "stop"), List.of("Mod"), List.of("Bob"), List.of("discord")};
        for (int i = 0; i < typed.length; i++) {
            assertEquals(offered[i], plugin.getCommand("check").getTabCompleter().onTabComplete(mod, null, "check", typed[i]));
        }
    }

    @Test
    public void freezesButLetsFall() {
        Location from = new Location(0, 64, 0, 90, 0);
        PlayerMoveEvent fall = new PlayerMoveEvent(bob, from, new Location(0, 63, 0, 10, 20));
        assertFalse(cancelled(fall));
        // The drop is allowed but the look is reset: yaw plus pitch is 90, as in from, not the
        // requested 30.
        assertEquals(90, fall.getTo().getYaw() + fall.getTo().getPitch(), 0);
        assertTrue(cancelled(new PlayerMoveEvent(bob, from, new Location(1, 64, 0, 90, 0))));
        assertTrue(cancelled(new PlayerMoveEvent(bob, from, new Location(0, 65, 0, 90, 0))));
        assertFalse(cancelled(new PlayerMoveEvent(mod, from, new Location(1, 65, 0, 90, 0))));
    }

    @Test
    public void chatAndCommandsGoToModerator() {
        out.reset();
        assertTrue(cancelled(new AsyncPlayerChatEvent(bob, "hi")));
        assertTrue(cancelled(new PlayerCommandPreprocessEvent(bob, "/spawn")));
        String forwarded = "[Mod] §6Check §7» §cBob: §f";
        // The expected output is one contiguous block: the chat forwarded to Mod, Bob reminded
        // that he is on check, then the command forwarded.
        has(forwarded + "hi\n[Bob] " + plugin.getMessage("player-on-check") + "\n" + forwarded + "/spawn");
        assertFalse(cancelled(new AsyncPlayerChatEvent(mod, "hi")));
    }

    @Test
    public void blocksActionsOnlyOnCheck() {
        for (Player player : List.of(bob, mod)) {
            for (Event event : List.of(new PlayerDropItemEvent(player), new PlayerSwapHandItemsEvent(player), new PlayerInteractEvent(player),
                    new PlayerInteractEntityEvent(player), new PlayerInteractAtEntityEvent(player),
                    new EntityDamageByEntityEvent(player, mod), new EntityDamageByEntityEvent(mod, player))) {
                // In the mod pass both damage events are Mod against Mod, so damage to and from
                // Bob is only tested in the bob pass.
                assertEquals(player == bob, cancelled(event));
            }
        }
    }

    @Test
    public void leavingKillsAndBans() {
        server.quit(bob);
        has("[Bob] health: 0.0");
        // This is printed only, since the server has no banip command; the sender flag names Bob's
        // moderator.
        has("/banip Bob 50d Выход с проверки --sender=Mod");
        told("all", "player-quit", "player", "Bob");
        told("Mod", "check-stop", "player", "Bob");
    }

    @Test
    public void getMessage() {
        assertEquals("§cСообщение не найдено: x", plugin.getMessage("x"));
        // An & code inside a substituted value becomes §, so "&eBob" shows as "§eBob".
        assertEquals("§c§eBob не в сети.", plugin.getMessage("player-not-found", "player", "&eBob"));
    }
}
