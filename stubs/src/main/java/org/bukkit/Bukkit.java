// Stand-in for the Paper API: the static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static Player getPlayer(UUID id) {
        return server.players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static Player getPlayer(String name) {
        // Matches only a whole name, ignoring case; Bukkit also accepts a name prefix.
        return server.players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players;
    }

    public static Inventory createInventory(Object owner, int size, Component title) {
        return new Inventory(size, title);
    }
}
