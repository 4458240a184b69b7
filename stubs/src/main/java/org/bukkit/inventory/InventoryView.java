// Stand-in for the Paper API: an open menu as its viewer sees it.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public record InventoryView(Component title) {
}
