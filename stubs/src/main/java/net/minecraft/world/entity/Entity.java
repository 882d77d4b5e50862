// Stand-in for the game's Entity (see README, "Stand-ins"): position, rotation, motion, gravity
// and fall distance, moved by tick().
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final double GRAVITY = 0.08D;
    public float yRotO;
    public float xRotO;
    public double fallDistance;
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean noGravity;
    private boolean shiftKeyDown;

    protected Entity(Level level) {
        this.level = level;
    }

    /**
     * Unlike the game, this stub moves the entity with no collision, drag or ground, so downward
     * speed grows by 0.08 every tick and fallDistance never resets.
     */
    public void tick() {
        if (!noGravity) {
            deltaMovement = new Vec3(deltaMovement.x, deltaMovement.y - GRAVITY, deltaMovement.z);
        }
        position = new Vec3(position.x + deltaMovement.x, position.y + deltaMovement.y, position.z + deltaMovement.z);
        if (deltaMovement.y < 0.0D) {
            fallDistance -= deltaMovement.y;
        }
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }
}
