// Stand-in for the game's RenderType (see README, "Stand-ins"): a named kind of geometry batch.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {
}
