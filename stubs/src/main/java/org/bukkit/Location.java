// Stand-in for the Bukkit API.
package org.bukkit;

public class Location {
    private final double x, y, z;
    private float yaw, pitch;

    /**
     * There is no World argument, unlike Bukkit's Location(World, x, y, z, yaw, pitch).
     */
    public Location(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    public void setPitch(float pitch) { this.pitch = pitch; }
}
