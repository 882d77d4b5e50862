// Stand-in for the game's LevelRenderState (see README, "Stand-ins").
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public long gameTime;
}
