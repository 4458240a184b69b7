// Stand-in for the Paper API: the item types the plug-in uses.
package org.bukkit;

public enum Material {
    CYAN_STAINED_GLASS_PANE, PLAYER_HEAD
}
