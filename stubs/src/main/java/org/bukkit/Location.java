// Stand-in for the Paper API: a place in the world.
package org.bukkit;

public record Location(double x, double y, double z) {

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }
}
