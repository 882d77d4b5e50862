/*
 * Routes server-side game events to the Structura items. A left-click on a block is cancelled and
 * handed to an echo lattice in the main hand, or to a kinetic blueprint while its vector guide is
 * active. Each player tick lets the gravity tether maintain its anchor. A player's block placement
 * is copied across an active symmetry focus, paid for from the inventory unless the player can
 * build instantly, and recorded in the action history.
 */
package com.landenor.event;

import com.landenor.item.EchoLatticeItem;
import com.landenor.item.GravityTetherItem;
import com.landenor.item.KineticBlueprintItem;
import com.landenor.item.StructuraActionHistory;
import com.landenor.item.StructuraCoreStorage;
import com.landenor.item.StructuraSymmetry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class StructuraInteractionEvents {
    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Only the start of a click is handled, so the later stop and abort actions of the same
        // click are ignored.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
            return;
        }

        // Item logic runs on the server only, and the client copy of the event is left
        // uncancelled.
        if (event.getEntity().level().isClientSide()) {
            return;
        }

        ItemStack stack = event.getEntity().getMainHandItem();
        if (stack.getItem() instanceof EchoLatticeItem echoLatticeItem) {
            // Cancelling keeps the click from starting to break the block.
            event.setCanceled(true);
            echoLatticeItem.handleLeftClickBlock(event.getEntity(), stack, event.getPos());
            return;
        }

        if (stack.getItem() instanceof KineticBlueprintItem kineticBlueprintItem) {
            // Without an active vector guide the click is not cancelled, so the block is hit
            // normally.
            if (!KineticBlueprintItem.isVectorGuideActive(stack)) {
                return;
            }

            event.setCanceled(true);
            kineticBlueprintItem.handleVectorGuideAdjustment(event.getEntity(), stack, event.getFace());
        }
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }

        GravityTetherItem.maintainAnchor(event.getEntity());
    }

    @SubscribeEvent
    public void onEntityPlace(BlockEvent.EntityPlaceEvent event) {
        // Only players trigger mirroring, since the focus and the block supply come from a player
        // inventory.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        Level level = (Level) event.getLevel();

        // Placements during a history restore, or made by the mirror's own setBlock, are skipped,
        // so restored blocks are not mirrored and a mirrored block is not mirrored again.
        if (level.isClientSide() || StructuraActionHistory.isRestoring() || StructuraSymmetry.isInternalPlacement()) {
            return;
        }

        StructuraSymmetry.ActiveFocus focus = StructuraSymmetry.findActiveFocus(player.getInventory());
        if (focus == null) {
            return;
        }

        BlockPos mirrorPos = focus.plane().mirror(focus.origin(), event.getPos());
        BlockState placedState = event.getPlacedBlock();
        Block placedBlock = placedState.getBlock();
        // The mirror is skipped when it falls on the original position (a block on the plane),
        // outside the world, or on a block that is not empty, so nothing is overwritten.
        if (mirrorPos.equals(event.getPos()) || !level.isInWorldBounds(mirrorPos) || !level.isEmptyBlock(mirrorPos)) {
            return;
        }

        // Without instant building, at least one matching block must be available, and it is
        // consumed only after setBlock succeeds.
        if (!player.getAbilities().instabuild && StructuraCoreStorage.countAvailableBlocks(player.getInventory(), placedBlock) < 1) {
            return;
        }

        // The snapshot is taken before setBlock, so the history keeps the state the mirror
        // position had.
        BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, mirrorPos);
        boolean placed;
        // The internal-placement flag is cleared in finally, even if placement throws, so later
        // placements are not skipped.
        StructuraSymmetry.beginInternalPlacement();
        try {
            placed = level.setBlock(mirrorPos, placedState, Block.UPDATE_ALL);
        } finally {
            StructuraSymmetry.endInternalPlacement();
        }

        if (!placed) {
            return;
        }

        if (!player.getAbilities().instabuild) {
            StructuraCoreStorage.consumeBlocksCoreFirst(player.getInventory(), placedBlock, 1);
        }

        StructuraActionHistory.recordAction(player, "Symmetry Focal", List.of(new StructuraActionHistory.BlockChange(snapshot, placedBlock)));
    }
}
