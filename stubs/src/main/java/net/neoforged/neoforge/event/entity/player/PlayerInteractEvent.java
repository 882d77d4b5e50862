// Stand-in for NeoForge's PlayerInteractEvent (see README, "Stand-ins"): a player's click on a block face.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends Event {
    private final Player player;
    private final BlockPos pos;
    private final Direction face;

    protected PlayerInteractEvent(Player player, BlockPos pos, Direction face) {
        this.player = player;
        this.pos = pos;
        this.face = face;
    }

    public Player getEntity() {
        return player;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getFace() {
        return face;
    }

    /**
     * Lacks the use-block and use-item settings that NeoForge's event lets handlers change.
     */
    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private final Action action;

        public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action) {
            super(player, pos, face);
            this.action = action;
        }

        public Action getAction() {
            return action;
        }

        public enum Action {
            START, STOP, ABORT, CLIENT_HOLD
        }
    }
}
