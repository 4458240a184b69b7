// Stand-in for the Paper API: a head's meta, showing a player's skin.
package org.bukkit.inventory.meta;

import org.bukkit.entity.Player;

public class SkullMeta extends ItemMeta {

    private Player owner;

    public void setOwningPlayer(Player owner) {
        this.owner = owner;
    }
}
