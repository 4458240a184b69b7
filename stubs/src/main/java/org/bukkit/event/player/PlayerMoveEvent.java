// Stand-in for the Paper API: a player walks to another place.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Cannot be cancelled here, unlike Bukkit's PlayerMoveEvent.
 */
public class PlayerMoveEvent {

    private final Player player;
    private final Location to;

    public PlayerMoveEvent(Player player, Location to) {
        this.player = player;
        this.to = to;
    }

    public Player getPlayer() {
        return player;
    }

    public Location getTo() {
        return to;
    }
}
