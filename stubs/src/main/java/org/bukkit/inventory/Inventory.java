// Stand-in for the Paper API: a menu of slots with a title.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class Inventory {

    public final Component title;
    public final ItemStack[] items;

    public Inventory(int size, Component title) {
        this.title = title;
        items = new ItemStack[size];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }
}
