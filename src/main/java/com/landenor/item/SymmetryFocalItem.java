/*
 * Item that lets a player set, re-aim and switch off the mirror mode that StructuraSymmetry keeps
 * in the item's own custom data. Clicking a block stores that block as the origin and turns the
 * mode on. Using it in the air cycles the plane while sneaking, or otherwise turns an active mode
 * off. Each action reports back through a system message, and the tooltip reads plane and status
 * from the stack each time it is shown.
 */
package com.landenor.item;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SymmetryFocalItem extends Item {
    public SymmetryFocalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // With no player there is nobody to message, so the click is passed on unchanged.
        if (player == null) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.getItemInHand();
        // Sneaking is not checked here, so a sneak-click on a block re-activates at that block
        // instead of cycling the plane.
        BlockPos origin = context.getClickedPos();
        StructuraSymmetry.activate(stack, origin);
        notifyPlayer(player, Component.literal("Symmetry Focal: Activated " + StructuraSymmetry.getPlane(stack).displayName() + " at " + format(origin) + "."));
        return success(context.getLevel());
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneaking is checked first, so cycling works whether or not the mode is on and never
        // switches it off.
        if (player.isSecondaryUseActive()) {
            StructuraSymmetry.SymmetryPlane plane = StructuraSymmetry.cyclePlane(stack);
            notifyPlayer(player, Component.literal("Symmetry Focal: Plane set to " + plane.displayName() + "."));
            return success(level);
        }

        if (StructuraSymmetry.isActive(stack)) {
            StructuraSymmetry.deactivate(stack);
            notifyPlayer(player, Component.literal("Symmetry Focal: Deactivated."));
            return success(level);
        }

        notifyPlayer(player, Component.literal("Symmetry Focal: Right-click a block to establish the symmetry plane origin."));
        // An inactive focal used in the air has nothing to act on, so it reports FAIL after the
        // hint.
        return InteractionResult.FAIL;
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(Component.translatable("item.structura.symmetry_focal.tooltip"));
        builder.accept(Component.literal("Plane: " + StructuraSymmetry.getPlane(itemStack).displayName()));
        builder.accept(Component.literal("Status: " + (StructuraSymmetry.isActive(itemStack) ? "active" : "inactive")));
        builder.accept(Component.literal("Right-click a block to activate a symmetry plane at that origin."));
        builder.accept(Component.literal("Sneak-right-click air to cycle between X, Z, and diagonal symmetry."));
    }

    private static String format(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    private static void notifyPlayer(Player player, Component message) {
        player.sendSystemMessage(message);
    }

    private static InteractionResult success(Level level) {
        // Both sides report success; the server variant is returned on the server side.
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
}
