/*
 * Drives the plug-in end to end through the stub server: each test builds a fresh Server, loads
 * the compiled classes from a temporary plugins folder, and joins Alice and Bob. Tests then type
 * commands, click menu slots, move players and advance ticks. Assertions check each player's
 * recorded chat messages and open inventory, turned into plain text. request() is the shared setup
 * in which Alice asks Bob to connect by clicking his head in her menu.
 */
package me.ObtaLix.obtaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObtaLixTest {

    @TempDir
    File plugins;
    /**
     * JUnit creates a new instance for each test, and the Server constructor makes this one the
     * server Bukkit's static methods return, so no players, commands or tasks carry over between
     * tests.
     */
    Server server = new Server();
    Player alice;
    Player bob;

    // Loads the built classes by their plugin.yml, as the server loads the jar.
    void start(String config) throws Exception {
        // A given config is written before the plug-in enables, so the plug-in reads these values;
        // with null it creates its own file, which the first test checks.
        if (config != null) {
            new File(plugins, "ObtaLix").mkdirs();
            Files.writeString(new File(plugins, "ObtaLix/config.yml").toPath(), config);
        }
        server.load(new File("target/classes"), plugins);
        // Alice and Bob stand far apart, so a teleport shows as Alice's location becoming Bob's.
        alice = server.join("Alice", 0, 64, 0);
        bob = server.join("Bob", 100, 64, 50);
    }

    void request() throws Exception {
        start(null);
        server.type(alice, "/tpp");
        alice.click(10);
    }

    static String text(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    static String last(Player player) {
        return text(player.messages.get(player.messages.size() - 1));
    }

    /**
     * Walks the component tree depth first and lists each clickable part as its plain text plus
     * click value, e.g. "[ ✖ ABLEHNEN ] /tpdecline".
     */
    static void buttons(Component component, List<String> out) {
        if (component.clickEvent() != null) out.add(text(component) + " " + component.clickEvent().value());
        component.children().forEach(child -> buttons(child, out));
    }

    @Test
    void startWritesConfigAndCommandsAnswer() throws Exception {
        start(null);
        String config = Files.readString(new File(plugins, "ObtaLix/config.yml").toPath());
        assertTrue(config.contains("\nlanguage: de\n") && config.contains("\ncooldown-seconds: 30\n"), config);
        server.type(alice, "/tpp");
        assertNotNull(alice.openInventory);
        // Neither player has a pending request, so both the accept and the decline report no
        // incoming signal, even while Alice's menu is open.
        server.type(bob, "/accept");
        server.type(alice, "/tpdecline");
        assertEquals("Kein eingehendes Signal.", last(bob));
        assertEquals("Kein eingehendes Signal.", last(alice));
    }

    @Test
    void menuShowsOtherPlayersInsideGlassBorder() throws Exception {
        start(null);
        for (int i = 1; i <= 7; i++) server.join("P" + i, 0, 64, 0);
        server.type(server.console, "/tpp");
        assertNull(alice.openInventory);
        server.type(alice, "/tpp");
        assertEquals("Portal-Netzwerk | Seite 1", text(alice.openInventory.title));
        var items = alice.openInventory.items;
        List<String> heads = new ArrayList<>();
        for (int slot = 0; slot < items.length; slot++) {
            Material type = items[slot] == null ? null : items[slot].getType();
            // Glass must sit exactly on the border: the top row (0-8), the bottom row (45-53), and
            // columns 0 and 8, where slot % 9 % 8 is 0; e.g. slot 17 gives 8, then 0.
            assertEquals(slot < 9 || slot > 44 || slot % 9 % 8 == 0, type == Material.CYAN_STAINED_GLASS_PANE, "slot " + slot);
            if (type == Material.PLAYER_HEAD) heads.add(slot + " " + text(items[slot].getItemMeta().displayName()));
        }
        // Heads of everyone but Alice fill the inner slots in join order: 10 to 16, then 19 after
        // border slots 17 and 18.
        assertEquals(List.of("10 Bob", "11 P1", "12 P2", "13 P3", "14 P4", "15 P5", "16 P6", "19 P7"), heads);
        assertEquals(54, items.length);
    }

    @Test
    void clickingHeadSendsRequestWithButtons() throws Exception {
        start(null);
        server.type(alice, "/tpp");
        // Every menu click is cancelled; a glass pane neither closes the menu nor sends a message.
        assertTrue(alice.click(0).isCancelled());
        assertNotNull(alice.openInventory);
        assertTrue(bob.messages.isEmpty() && alice.messages.isEmpty());
        assertTrue(alice.click(10).isCancelled());
        assertNull(alice.openInventory);
        List<String> buttons = new ArrayList<>();
        buttons(bob.messages.get(0), buttons);
        assertEquals(List.of("[ ✔ ANNEHMEN ] /accept", "[ ✖ ABLEHNEN ] /tpdecline"), buttons);
        assertEquals("Signal gesendet an Bob", last(alice));
    }

    @Test
    void acceptTeleportsAfterWarmupThenCooldown() throws Exception {
        request();
        server.type(bob, "/accept");
        // Alice is still at the start after 60 ticks and at Bob's place on the next, so the warmup
        // lasts 61 ticks after the accept.
        server.tick(60);
        assertEquals(new Location(0, 64, 0), alice.getLocation());
        server.tick(1);
        assertEquals(bob.getLocation(), alice.getLocation());
        assertEquals("Transfer-Sequenz abgeschlossen.", last(alice));
        server.type(alice, "/tpp");
        // The default 30-second cooldown now blocks the menu; either 29 or 30 seconds left is
        // accepted.
        assertTrue(last(alice).matches("Portal lädt auf! Warte (29|30)s"), last(alice));
        assertNull(alice.openInventory);
    }

    @Test
    void walkingDuringWarmupCancelsIt() throws Exception {
        request();
        server.type(bob, "/accept");
        // A move that changes only the height leaves the warmup running, so the last message is
        // still the request note.
        alice.move(new Location(0, 70, 0));
        assertEquals("Signal gesendet an Bob", last(alice));
        // A change in x warns and cancels the warmup: 80 ticks later Alice has not been moved.
        alice.move(new Location(1, 70, 0));
        assertEquals("⚠ Signal instabil! Nicht bewegen.", last(alice));
        server.tick(80);
        assertEquals(new Location(1, 70, 0), alice.getLocation());
        // No teleport happened, so there is no cooldown and a new request goes out at once; a
        // change in z alone then warns too.
        server.type(alice, "/tpp");
        alice.click(10);
        server.type(bob, "/accept");
        alice.move(new Location(1, 70, 1));
        assertEquals("⚠ Signal instabil! Nicht bewegen.", last(alice));
    }

    @Test
    void declineTellsBothAndEndsRequest() throws Exception {
        request();
        server.type(bob, "/tpdecline");
        assertEquals("Bob hat die Verbindung abgelehnt.", last(alice));
        assertEquals("Verbindung abgelehnt.", last(bob));
        server.type(bob, "/accept");
        assertEquals("Kein eingehendes Signal.", last(bob));
    }

    @Test
    void englishConfigGivesEnglishTexts() throws Exception {
        start("language: en\ncooldown-seconds: 30\n");
        server.type(alice, "/tpp");
        assertEquals("Portal Network | Page 1", text(alice.openInventory.title));
        alice.click(10);
        assertEquals("Signal sent to Bob", last(alice));
        server.type(bob, "/tpdecline");
        assertEquals("Bob refused the connection.", last(alice));
    }
}
