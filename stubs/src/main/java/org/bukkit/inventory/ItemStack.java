// Stand-in for the Paper API: an item of a type, with its meta.
package org.bukkit.inventory;

import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        meta = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        // Returns the stored meta itself; Bukkit returns a copy that must be set back.
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    public <M> void editMeta(Class<M> metaClass, Consumer<? super M> editor) {
        editor.accept(metaClass.cast(meta));
    }
}
