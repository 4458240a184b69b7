// Stand-in for the Paper API: an online player; prints what the player sees.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {

    public final List<Component> messages = new ArrayList<>();
    public Inventory openInventory;
    private final String name;
    private final UUID id = UUID.randomUUID();
    private Location location;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(Component message) {
        messages.add(message);
        show("chat: " + plain(message));
    }

    public void sendActionBar(Component message) {
        show("action bar: " + plain(message));
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        show("sound: " + sound);
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        StringBuilder rows = new StringBuilder("menu \"" + plain(inventory.title) + "\"");
        StringBuilder heads = new StringBuilder();
        for (int slot = 0; slot < inventory.items.length; slot++) {
            ItemStack item = inventory.items[slot];
            boolean head = item != null && item.getType() == Material.PLAYER_HEAD;
            if (slot % 9 == 0) rows.append("\n  ");
            rows.append(item == null ? ". " : head ? "H " : "# ");
            if (head) {
                heads.append("\n  slot ").append(slot).append(": ").append(plain(item.getItemMeta().displayName()));
            }
        }
        show(rows.append(heads).toString());
    }

    /**
     * Fires no close event, unlike Bukkit.
     */
    public void closeInventory() {
        openInventory = null;
        show("menu closed");
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Moves the player at once and fires no event; Bukkit's teleport fires PlayerTeleportEvent and
     * returns whether it worked.
     */
    public void teleport(Location to) {
        location = to;
        show("teleported to " + to);
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(id) == this;
    }

    public InventoryClickEvent click(int slot) {
        InventoryClickEvent event = new InventoryClickEvent(this, new InventoryView(openInventory.title), openInventory.items[slot]);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    public void move(Location to) {
        // This event cannot be cancelled, so the player always ends at the target; in Bukkit a
        // cancelled move keeps them in place.
        Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(this, to));
        location = to;
    }

    private void show(String seen) {
        System.out.println(name + " " + seen);
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
