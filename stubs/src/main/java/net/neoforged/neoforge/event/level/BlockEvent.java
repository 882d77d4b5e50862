// Stand-in for NeoForge's BlockEvent (see README, "Stand-ins"): a block placed by an entity.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;

    protected BlockEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    /**
     * This is not cancellable here, unlike NeoForge's place event, so a listener cannot cancel the
     * placement.
     */
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockState placedBlock;

        public EntityPlaceEvent(Entity entity, Level level, BlockPos pos, BlockState placedBlock) {
            super(level, pos);
            this.entity = entity;
            this.placedBlock = placedBlock;
        }

        public Entity getEntity() {
            return entity;
        }

        public BlockState getPlacedBlock() {
            return placedBlock;
        }
    }
}
