// Stand-in for the game's CameraRenderState (see README, "Stand-ins").
package net.minecraft.client.renderer.state;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public Quaternionf orientation = new Quaternionf();
}
