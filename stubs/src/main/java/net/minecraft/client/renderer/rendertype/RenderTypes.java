// Stand-in for the game's RenderTypes (see README, "Stand-ins"); a textured type needs its
// texture on the classpath, as the game needs it to bind one.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType lines() {
        return new RenderType("lines");
    }

    public static RenderType entityTranslucentEmissive(Identifier texture, boolean outline) {
        if (RenderTypes.class.getResource("/assets/" + texture.namespace() + "/" + texture.path()) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        return new RenderType("entity_translucent_emissive:" + texture);
    }
}
