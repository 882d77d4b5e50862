// Stand-in for NeoForge's IPayloadContext (see README, "Stand-ins"); the stand-in network
// (NetworkRegistry) hands one to each handler.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /**
     * Runs the work on the receiving side's next tick.
     */
    void enqueueWork(Runnable work);

    Player player();
}
