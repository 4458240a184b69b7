// Stand-in for the Paper API: a player clicks a slot of the menu they have open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

    private final Player who;
    private final InventoryView view;
    private final ItemStack item;
    private boolean cancelled;

    public InventoryClickEvent(Player who, InventoryView view, ItemStack item) {
        this.who = who;
        this.view = view;
        this.item = item;
    }

    public InventoryView getView() {
        return view;
    }

    public ItemStack getCurrentItem() {
        return item;
    }

    /**
     * Returns Player here; Bukkit's returns HumanEntity, which callers cast.
     */
    public Player getWhoClicked() {
        return who;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
