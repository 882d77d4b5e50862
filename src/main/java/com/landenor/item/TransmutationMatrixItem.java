/*
 * Item that swaps the exposed outer layer of a connected group of one block type for a chosen
 * block. A sneak-use with a block item in the off-hand stores that block's registry id on the
 * stack. A normal click on a block flood-fills from it through collectSurfaceReplacementTargets
 * and extends the plan with StructuraSymmetry.augmentPlacements. It then checks and takes the
 * needed blocks through StructuraCoreStorage, places them on the server and records them with
 * StructuraActionHistory. collectClientPreviewTargets repeats the same planning without inventory
 * checks to list the affected positions.
 */
package com.landenor.item;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.common.util.BlockSnapshot;

public class TransmutationMatrixItem extends Item {
    private static final String TAG_SELECTED_BLOCK = "selected_block";
    /**
     * Caps only flood-fill matches; symmetry can add one reflection per match, so a single use can
     * plan up to 256 changes.
     */
    private static final int MAX_REPLACEMENTS = 128;

    public TransmutationMatrixItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }

        ItemStack matrixStack = context.getItemInHand();
        // Sneak-clicking a block selects material exactly like a sneak-use in the air, so it never
        // transmutes.
        if (player.isSecondaryUseActive()) {
            return selectReplacementMaterial(context.getLevel(), player, matrixStack);
        }

        Block replacementBlock = readSelectedBlock(matrixStack);
        if (replacementBlock == null) {
            notifyPlayer(player, Component.literal("Transmutation Matrix: Sneak-right-click with a block in your off-hand to select a replacement material."));
            return InteractionResult.FAIL;
        }

        BlockPos origin = context.getClickedPos();
        BlockState originState = context.getLevel().getBlockState(origin);
        if (originState.isAir()) {
            notifyPlayer(player, Component.literal("Transmutation Matrix: Target a solid block to start the replacement."));
            return InteractionResult.FAIL;
        }
        // Replacing a block with its own type would change nothing, so this is refused before any
        // search.
        if (originState.getBlock() == replacementBlock) {
            notifyPlayer(player, Component.literal("Transmutation Matrix: Target block already matches the selected material."));
            return InteractionResult.FAIL;
        }

        // Finds blocks of the clicked type only; the clicked block itself is included only if it
        // touches air or water.
        Set<BlockPos> replacements = collectSurfaceReplacementTargets(context.getLevel(), origin, originState.getBlock());
        if (replacements.isEmpty()) {
            notifyPlayer(player, Component.literal("Transmutation Matrix: No exposed connected surfaces matched the targeted block type."));
            return InteractionResult.FAIL;
        }

        BlockState replacementState = replacementBlock.defaultBlockState();
        LinkedHashMap<BlockPos, BlockState> plannedChanges = new LinkedHashMap<>();
        for (BlockPos pos : replacements) {
            plannedChanges.put(pos, replacementState);
        }
        // Passing false lets reflections land on any block, air included, that does not already
        // hold the replacement state; they are not checked for target type or exposure.
        plannedChanges = StructuraSymmetry.augmentPlacements(player.getInventory(), context.getLevel(), plannedChanges, false);
        // Creative players skip both this count and the consumption below; the count runs before
        // the client-side return, so both sides reach the same refusal.
        if (!player.getAbilities().instabuild) {
            int available = StructuraCoreStorage.countAvailableBlocks(player.getInventory(), replacementBlock);
            if (available < plannedChanges.size()) {
                notifyPlayer(player, Component.literal("Transmutation Matrix: Need " + plannedChanges.size() + " of " + replacementBlock.getName().getString() + ", but only found " + available + "."));
                return InteractionResult.FAIL;
            }
        }

        // The client stops after validation; blocks are taken and placed only on the server.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (!player.getAbilities().instabuild) {
            // Takes the full planned count before any block is placed.
            StructuraCoreStorage.consumeBlocksCoreFirst(player.getInventory(), replacementBlock, plannedChanges.size());
        }

        int replacedCount = 0;
        List<StructuraActionHistory.BlockChange> changes = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> entry : plannedChanges.entrySet()) {
            // Captured before setBlock so the history holds the state that was replaced.
            BlockSnapshot snapshot = BlockSnapshot.create(context.getLevel().dimension(), context.getLevel(), entry.getKey());
            // setBlock reports false when the block was not changed; only successful placements
            // are counted and recorded.
            if (context.getLevel().setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_ALL)) {
                replacedCount++;
                changes.add(new StructuraActionHistory.BlockChange(snapshot, entry.getValue().getBlock()));
            }
        }
        StructuraActionHistory.recordAction(player, "Transmutation Matrix", changes);
        notifyPlayer(player, Component.literal("Transmutation Matrix: Replaced " + replacedCount + " exposed blocks with " + replacementBlock.getName().getString() + "."));
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Plain use in the air does nothing; only a sneak-use selects material.
        if (!player.isSecondaryUseActive()) {
            return InteractionResult.PASS;
        }
        return selectReplacementMaterial(level, player, player.getItemInHand(hand));
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(Component.translatable("item.structura.transmutation_matrix.tooltip"));
        Block selectedBlock = readSelectedBlock(itemStack);
        builder.accept(Component.literal("Selected material: " + (selectedBlock == null ? "unset" : selectedBlock.getName().getString())));
        builder.accept(Component.literal("Surface limit: " + MAX_REPLACEMENTS + " connected exposed blocks"));
        builder.accept(Component.literal("Sneak-right-click with an off-hand block to select the replacement material."));
        builder.accept(Component.literal("Right-click a block to replace connected surfaces exposed to air or water."));
    }

    private static InteractionResult selectReplacementMaterial(Level level, Player player, ItemStack matrixStack) {
        ItemStack offhandStack = player.getOffhandItem();
        // Only block items qualify, and the block they place, not the item, is what gets stored.
        if (!(offhandStack.getItem() instanceof BlockItem blockItem)) {
            notifyPlayer(player, Component.literal("Transmutation Matrix: Hold the replacement block in your off-hand."));
            return InteractionResult.FAIL;
        }

        Block selectedBlock = blockItem.getBlock();
        writeSelectedBlock(matrixStack, selectedBlock);
        notifyPlayer(player, Component.literal("Transmutation Matrix: Selected " + selectedBlock.getName().getString() + "."));
        return success(level);
    }

    // Flood-fills connected blocks of the target type, bounded by a visit cap and the replacement limit.
    private static Set<BlockPos> collectSurfaceReplacementTargets(Level level, BlockPos origin, Block targetBlock) {
        // visited records every position checked, including ones of other types, and caps the
        // search at 4096; matches holds the exposed blocks to replace.
        Set<BlockPos> visited = new HashSet<>();
        Set<BlockPos> matches = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);

        // Breadth-first, so when the cap is hit the matches kept are those nearest the clicked
        // block in steps through the target type.
        while (!queue.isEmpty() && visited.size() < 4096 && matches.size() < MAX_REPLACEMENTS) {
            BlockPos current = queue.removeFirst();
            // A position can be queued more than once before it is visited; the failed add drops
            // the repeats.
            if (!visited.add(current)) {
                continue;
            }

            BlockState state = level.getBlockState(current);
            // Other block types end the spread here, since neighbors are queued only from matching
            // blocks.
            if (state.getBlock() != targetBlock) {
                continue;
            }

            // Buried blocks of the target type are walked through but not replaced, so the fill
            // still reaches other exposed parts of the group; for a solid stone cube only the
            // outer shell matches.
            if (isExposedToAirOrWater(level, current)) {
                matches.add(current.immutable());
                // Returns at once so no neighbors are queued once the cap is reached.
                if (matches.size() >= MAX_REPLACEMENTS) {
                    return matches;
                }
            }

            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                // Skips neighbors beyond the build height; visited ones are not requeued.
                if (level.isInWorldBounds(next) && !visited.contains(next)) {
                    queue.add(next);
                }
            }
        }

        return matches;
    }

    private static boolean isExposedToAirOrWater(Level level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos adjacentPos = pos.relative(direction);
            // Neighbors outside the build height count as neither air nor water, so a face against
            // the limit exposes nothing.
            if (!level.isInWorldBounds(adjacentPos)) {
                continue;
            }
            BlockState adjacentState = level.getBlockState(adjacentPos);
            if (adjacentState.isAir()) {
                return true;
            }
            // Checks the neighbor's fluid rather than its block, so waterlogged blocks and flowing
            // water count as well as water sources.
            FluidState adjacentFluid = level.getFluidState(adjacentPos);
            if (!adjacentFluid.isEmpty() && adjacentFluid.getType().is(FluidTags.WATER)) {
                return true;
            }
        }
        return false;
    }

    private static Block readSelectedBlock(ItemStack stack) {
        CompoundTag root = getCustomData(stack);
        // Kept as a registry id string; a blank or missing value means nothing is selected.
        String blockId = root.getString(TAG_SELECTED_BLOCK).orElse("");
        if (blockId.isBlank()) {
            return null;
        }
        // An id not found in the block registry also yields null, so the item acts as unset.
        return BuiltInRegistries.BLOCK.getOptional(Identifier.parse(blockId)).orElse(null);
    }

    private static void writeSelectedBlock(ItemStack stack, Block block) {
        // Stores the block's registry key as text, such as minecraft:stone.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(TAG_SELECTED_BLOCK, BuiltInRegistries.BLOCK.getKey(block).toString()));
    }

    private static CompoundTag getCustomData(ItemStack stack) {
        // Returns a copy, so reading here never changes the stack.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static void notifyPlayer(Player player, Component message) {
        player.sendSystemMessage(message);
    }

    private static InteractionResult success(Level level) {
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Gives the same text the tooltip shows, "unset" when no valid block is stored.
     */
    public static String getSelectedBlockName(ItemStack stack) {
        Block block = readSelectedBlock(stack);
        return block == null ? "unset" : block.getName().getString();
    }

    /**
     * Repeats the useOn planning minus the sneak, inventory and side checks, returning an empty
     * list wherever useOn would refuse for a missing selection, air, a matching type or no
     * surfaces.
     */
    public static List<BlockPos> collectClientPreviewTargets(Level level, Player player, ItemStack stack, BlockPos origin) {
        Block replacementBlock = readSelectedBlock(stack);
        if (replacementBlock == null) {
            return List.of();
        }

        BlockState originState = level.getBlockState(origin);
        if (originState.isAir() || originState.getBlock() == replacementBlock) {
            return List.of();
        }

        Set<BlockPos> replacements = collectSurfaceReplacementTargets(level, origin, originState.getBlock());
        if (replacements.isEmpty()) {
            return List.of();
        }

        LinkedHashMap<BlockPos, BlockState> plannedChanges = new LinkedHashMap<>();
        BlockState replacementState = replacementBlock.defaultBlockState();
        for (BlockPos pos : replacements) {
            plannedChanges.put(pos, replacementState);
        }
        plannedChanges = StructuraSymmetry.augmentPlacements(player.getInventory(), level, plannedChanges, false);

        // Unmodifiable list in map order: flood-fill matches in hash-set order, then reflections.
        return List.copyOf(plannedChanges.keySet());
    }
}
