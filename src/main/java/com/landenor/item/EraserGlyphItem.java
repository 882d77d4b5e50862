/*
 * Drives an undo tool backed by StructuraActionHistory. A sneaking use only previews: it reports
 * the block count and label of the last recorded action and, on the server, sends the undo preview
 * to that player. A plain use undoes the last action and then, on the server, sends
 * UndoPreviewPayload.clear() so the client drops any preview it shows.
 */
package com.landenor.item;

import com.landenor.network.UndoPreviewPayload;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class EraserGlyphItem extends Item {
    public EraserGlyphItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player.isSecondaryUseActive()) {
            StructuraActionHistory.ActionSummary summary = StructuraActionHistory.peekLastAction(player);
            // When no action is queued, the preview is still sent on the server before the use
            // returns FAIL.
            if (summary == null) {
                if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                    StructuraActionHistory.sendUndoPreview(serverPlayer);
                }
                notifyPlayer(player, Component.literal("Eraser Glyph: No Structura action is queued for undo."));
                return InteractionResult.FAIL;
            }

            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                StructuraActionHistory.sendUndoPreview(serverPlayer);
            }
            notifyPlayer(player, Component.literal(
                    "Eraser Glyph: Next undo will revert " + summary.blockCount() + " blocks from " + summary.label() + "."
            ));
            return success(level);
        }

        // Undo is called on both sides; its success flag chooses between success and FAIL, and its
        // message goes to the player.
        StructuraActionHistory.UndoResult result = StructuraActionHistory.undoLastAction(player);
        // The clear payload is sent only from the server and only after the undo has run.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, UndoPreviewPayload.clear());
        }
        notifyPlayer(player, Component.literal("Eraser Glyph: " + result.message()));
        return result.success() ? success(level) : InteractionResult.FAIL;
    }

    @Override
    public void appendHoverText(
            ItemStack itemStack,
            Item.TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> builder,
            TooltipFlag tooltipFlag
    ) {
        builder.accept(Component.translatable("item.structura.eraser_glyph.tooltip"));
        builder.accept(Component.literal("Right-click to revert the most recent Structura build or replacement action."));
        builder.accept(Component.literal("Sneak-right-click to preview the pending undo without applying it."));
        builder.accept(Component.literal("Recovered blocks are returned to your Singular Core first, then your inventory."));
    }

    private static void notifyPlayer(Player player, Component message) {
        player.sendSystemMessage(message);
    }

    private static InteractionResult success(Level level) {
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
}
