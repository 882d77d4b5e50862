/*
 * Implements a copy-and-paste building tool whose whole state lives in the stack's custom data
 * component: two selection anchors, a clipboard of non-air block states stored relative to the
 * selection's minimum corner, and an obstruction-replacement flag. Left-clicks, routed in through
 * handleLeftClickBlock or the hotkey methods, set anchor A. Right-clicks on blocks set anchor B,
 * and a sneaking left-click copies the box into the clipboard and clears both anchors. With no
 * anchor A set, a right-click on a block pastes: entries are rotated by the stack's
 * StructuraPlacementRotation, checked for bounds, obstructions and materials, then placed on the
 * server and recorded in StructuraActionHistory.
 */
package com.landenor.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.BlockSnapshot;

public class EchoLatticeItem extends Item {
    /**
     * Keys inside the custom data tag; the anchor keys hold x/y/z compounds, and the clipboard key
     * holds a compound with the blocks list plus the count and size fields below.
     */
    private static final String TAG_SELECTION_A = "selection_a";
    private static final String TAG_SELECTION_B = "selection_b";
    private static final String TAG_CLIPBOARD = "clipboard";
    private static final String TAG_BLOCKS = "blocks";
    private static final String TAG_COUNT = "count";
    private static final String TAG_WIDTH = "width";
    private static final String TAG_HEIGHT = "height";
    private static final String TAG_DEPTH = "depth";
    private static final String TAG_REPLACE_OBSTRUCTING = "replace_obstructing";

    public EchoLatticeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Uses without a player get PASS and change no state.
        if (player == null) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.getItemInHand();
        BlockPos selectionA = readAnchor(stack, TAG_SELECTION_A);
        BlockPos clickedPos = context.getClickedPos();
        // B is overwritten on each right-click while A is set; there is no check that B was still
        // unset.
        if (selectionA != null) {
            writeAnchor(stack, TAG_SELECTION_B, clickedPos);
            notifyPlayer(player, Component.literal("Echo Lattice: Selection B set to " + formatPos(clickedPos)));
            return success(context.getLevel());
        }

        // With neither anchor A nor a clipboard there is nothing to act on, so the use returns
        // FAIL.
        if (!hasClipboard(stack)) {
            notifyPlayer(player, Component.literal("Echo Lattice: Left-click a block to set Selection A first."));
            return InteractionResult.FAIL;
        }

        ClipboardData clipboard = readClipboard(context.getLevel(), stack);
        // A clipboard key may exist yet decode to no entries, since readClipboard drops
        // non-compound entries and air states.
        if (clipboard.entries().isEmpty()) {
            notifyPlayer(player, Component.literal("Echo Lattice: Stored structure is empty."));
            return InteractionResult.FAIL;
        }

        return pasteClipboard(context.getLevel(), player, stack, clickedPos, clipboard);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.isSecondaryUseActive()) {
            return InteractionResult.PASS;
        }

        ItemStack stack = player.getItemInHand(hand);
        toggleReplaceObstructing(stack);
        notifyPlayer(player, Component.literal(
                "Echo Lattice: Obstruction replacement "
                        + (isReplaceObstructingEnabled(stack) ? "enabled" : "disabled")
                        + "."));
        return success(level);
    }

    @Override
    public void appendHoverText(
            ItemStack itemStack,
            Item.TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> builder,
            TooltipFlag tooltipFlag
    ) {
        builder.accept(Component.translatable("item.structura.echo_lattice.tooltip"));

        BlockPos selectionA = readAnchor(itemStack, TAG_SELECTION_A);
        BlockPos selectionB = readAnchor(itemStack, TAG_SELECTION_B);
        builder.accept(Component.literal("Selection A: " + (selectionA == null ? "unset" : formatPos(selectionA))));
        builder.accept(Component.literal("Selection B: " + (selectionB == null ? "unset" : formatPos(selectionB))));

        CompoundTag root = getCustomData(itemStack);
        if (root.contains(TAG_CLIPBOARD)) {
            CompoundTag clipboardTag = root.getCompound(TAG_CLIPBOARD).orElseGet(CompoundTag::new);
            int blocks = clipboardTag.getInt(TAG_COUNT).orElse(0);
            int width = clipboardTag.getInt(TAG_WIDTH).orElse(0);
            int height = clipboardTag.getInt(TAG_HEIGHT).orElse(0);
            int depth = clipboardTag.getInt(TAG_DEPTH).orElse(0);
            builder.accept(Component.literal("Clipboard: Charged"));
            builder.accept(Component.literal("Preview: " + blocks + " blocks | " + width + "x" + height + "x" + depth));
        } else {
            builder.accept(Component.literal("Clipboard: Empty"));
        }

        builder.accept(Component.literal(
                "Obstruction replacement: " + (isReplaceObstructingEnabled(itemStack) ? "enabled" : "disabled")
        ));
        builder.accept(Component.literal("Rotation: " + getRotationDisplay(itemStack)));
        builder.accept(Component.literal("Left-click block: set Selection A."));
        builder.accept(Component.literal("Right-click block: set Selection B after Selection A."));
        builder.accept(Component.literal("Sneak-left-click: copy the selected structure into the lattice."));
        builder.accept(Component.literal("Sneak-right-click air: toggle replacing obstructing blocks while pasting."));
        builder.accept(Component.literal("Press X / Y / Z while previewing a paste to rotate the ghost by 90 degrees."));
        builder.accept(Component.literal("Right-click a new block with a charged lattice to paste it."));
    }

    /**
     * A plain left-click restarts the selection: A moves to the clicked block and B is cleared, so
     * a stored B always belongs to the current A. Sneaking (secondary use or shift) copies instead
     * and ignores the clicked position.
     */
    public void handleLeftClickBlock(Player player, ItemStack stack, BlockPos clickedPos) {
        if (player.isSecondaryUseActive() || player.isShiftKeyDown()) {
            copySelection(player, stack);
            return;
        }

        writeAnchor(stack, TAG_SELECTION_A, clickedPos);
        clearAnchor(stack, TAG_SELECTION_B);
        notifyPlayer(player, Component.literal("Echo Lattice: Selection A set to " + formatPos(clickedPos)));
    }

    /**
     * Same effect as a plain left-click, at a position chosen by the caller.
     */
    public void setSelectionAFromHotkey(Player player, ItemStack stack, BlockPos pos) {
        writeAnchor(stack, TAG_SELECTION_A, pos);
        clearAnchor(stack, TAG_SELECTION_B);
        notifyPlayer(player, Component.literal("Echo Lattice: Selection A set to " + formatPos(pos)));
    }

    /**
     * Unlike useOn, this refuses to set B when no A is stored.
     */
    public void setSelectionBFromHotkey(Player player, ItemStack stack, BlockPos pos) {
        BlockPos selectionA = readAnchor(stack, TAG_SELECTION_A);
        if (selectionA == null) {
            notifyPlayer(player, Component.literal("Echo Lattice: Set Selection A before Selection B."));
            return;
        }

        writeAnchor(stack, TAG_SELECTION_B, pos);
        notifyPlayer(player, Component.literal("Echo Lattice: Selection B set to " + formatPos(pos)));
    }

    public void copyFromHotkey(Player player, ItemStack stack) {
        copySelection(player, stack);
    }

    /**
     * Pastes at a caller-given origin with the same checks as the paste path in useOn, but the
     * InteractionResult is discarded, so failures show only as chat messages.
     */
    public void pasteFromHotkey(Player player, ItemStack stack, BlockPos origin) {
        if (!hasClipboard(stack)) {
            notifyPlayer(player, Component.literal("Echo Lattice: Clipboard is empty. Copy a structure first."));
            return;
        }

        ClipboardData clipboard = readClipboard(player.level(), stack);
        if (clipboard.entries().isEmpty()) {
            notifyPlayer(player, Component.literal("Echo Lattice: Stored structure is empty."));
            return;
        }

        pasteClipboard(player.level(), player, stack, origin, clipboard);
    }

    /**
     * Copies every non-air block in the inclusive box spanned by A and B. For example, A=(5,64,2)
     * and B=(3,66,2) give min (3,64,2) and max (5,66,2), a 3x3x1 box, and the block at (4,65,2) is
     * stored with dx=1, dy=1, dz=0.
     */
    private void copySelection(Player player, ItemStack stack) {
        Level level = player.level();
        BlockPos selectionA = readAnchor(stack, TAG_SELECTION_A);
        BlockPos selectionB = readAnchor(stack, TAG_SELECTION_B);
        if (selectionA == null || selectionB == null) {
            notifyPlayer(player, Component.literal("Echo Lattice: Set Selection A and Selection B before copying."));
            return;
        }

        // Normalising to min and max corners makes the copy independent of which corner was picked
        // first.
        BlockPos min = new BlockPos(
                Math.min(selectionA.getX(), selectionB.getX()),
                Math.min(selectionA.getY(), selectionB.getY()),
                Math.min(selectionA.getZ(), selectionB.getZ())
        );
        BlockPos max = new BlockPos(
                Math.max(selectionA.getX(), selectionB.getX()),
                Math.max(selectionA.getY(), selectionB.getY()),
                Math.max(selectionA.getZ(), selectionB.getZ())
        );

        ListTag blocks = new ListTag();
        int copiedCount = 0;
        // The loop order (x, then y, then z) fixes the order of stored entries, which later
        // becomes the placement order.
        for (int x = min.getX(); x <= max.getX(); x++) {
            for (int y = min.getY(); y <= max.getY(); y++) {
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    BlockPos worldPos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(worldPos);
                    // Air is not stored, so a paste never clears blocks at the target.
                    if (state.isAir()) {
                        continue;
                    }

                    CompoundTag entry = new CompoundTag();
                    entry.putInt("dx", x - min.getX());
                    entry.putInt("dy", y - min.getY());
                    entry.putInt("dz", z - min.getZ());
                    entry.put("state", NbtUtils.writeBlockState(state));
                    blocks.add(entry);
                    copiedCount++;
                }
            }
        }

        // An all-air box leaves the existing clipboard and both anchors untouched.
        if (copiedCount == 0) {
            notifyPlayer(player, Component.literal("Echo Lattice: No non-air blocks found inside the selection."));
            return;
        }

        // The dimensions cover the whole box including air, so they can exceed the extent of the
        // stored blocks.
        int width = max.getX() - min.getX() + 1;
        int height = max.getY() - min.getY() + 1;
        int depth = max.getZ() - min.getZ() + 1;
        // This effectively final copy lets the lambda below capture the count.
        int copiedBlockCount = copiedCount;

        // One update writes the clipboard and removes both anchors, so the next right-click on a
        // block pastes instead of setting B.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag clipboardTag = new CompoundTag();
            clipboardTag.put(TAG_BLOCKS, blocks);
            clipboardTag.putInt(TAG_WIDTH, width);
            clipboardTag.putInt(TAG_HEIGHT, height);
            clipboardTag.putInt(TAG_DEPTH, depth);
            clipboardTag.putInt(TAG_COUNT, copiedBlockCount);
            tag.put(TAG_CLIPBOARD, clipboardTag);
            tag.remove(TAG_SELECTION_A);
            tag.remove(TAG_SELECTION_B);
        });

        notifyPlayer(player, Component.literal("Echo Lattice: Copied " + copiedCount + " blocks into the lattice."));
    }

    /**
     * Validates the whole paste before changing anything, so a failing position returns FAIL with
     * no blocks or items changed. Rotated entries are first mapped onto world positions, then
     * StructuraSymmetry may add to or change the placements, and finally only positions that
     * differ from the world are kept.
     */
    private InteractionResult pasteClipboard(Level level, Player player, ItemStack latticeStack, BlockPos origin, ClipboardData clipboard) {
        List<ClipboardEntry> entries = rotateClipboardEntries(
                clipboard.entries(),
                StructuraPlacementRotation.get(latticeStack)
        );
        LinkedHashMap<BlockPos, BlockState> placements = new LinkedHashMap<>(entries.size());
        boolean replaceObstructing = isReplaceObstructingEnabled(latticeStack);

        for (ClipboardEntry entry : entries) {
            // Rotation has already been applied, so the offsets here are rotated relative
            // positions added to the origin.
            BlockPos targetPos = origin.offset(entry.relativePos());
            if (!level.isInWorldBounds(targetPos)) {
                notifyPlayer(player, Component.literal("Echo Lattice: Paste would extend outside the world bounds."));
                return InteractionResult.FAIL;
            }
            // Without replacement, a target counts as free only when it is empty or already holds
            // exactly the wanted state; anything else aborts the paste.
            if (!replaceObstructing && !level.isEmptyBlock(targetPos) && !level.getBlockState(targetPos).equals(entry.state())) {
                notifyPlayer(player, Component.literal("Echo Lattice: Paste target is obstructed at " + formatPos(targetPos) + "."));
                return InteractionResult.FAIL;
            }
            // Entries with equal offsets collapse to one key, and the later entry's state wins.
            placements.put(targetPos, entry.state());
        }

        // The returned map replaces placements, so every check below applies to whatever it
        // contains.
        placements = StructuraSymmetry.augmentPlacements(player.getInventory(), level, placements, true);
        LinkedHashMap<BlockPos, BlockState> executablePlacements = new LinkedHashMap<>(placements.size());
        for (Map.Entry<BlockPos, BlockState> entry : placements.entrySet()) {
            BlockPos targetPos = entry.getKey();
            BlockState desiredState = entry.getValue();
            BlockState existingState = level.getBlockState(targetPos);
            // Positions that already match are dropped; they cost no items and are not recorded.
            if (existingState.equals(desiredState)) {
                continue;
            }

            // Repeats the obstruction check on the augmented map, which covers positions the first
            // pass never saw.
            if (!replaceObstructing && !existingState.isAir()) {
                notifyPlayer(player, Component.literal("Echo Lattice: Paste target is obstructed at " + formatPos(targetPos) + "."));
                return InteractionResult.FAIL;
            }
            // A negative destroy speed marks an unbreakable block such as bedrock, and replacing
            // one is refused even with the flag on.
            if (replaceObstructing && existingState.getDestroySpeed(level, targetPos) < 0.0F) {
                notifyPlayer(player, Component.literal("Echo Lattice: Cannot replace unbreakable block at " + formatPos(targetPos) + "."));
                return InteractionResult.FAIL;
            }
            executablePlacements.put(targetPos, desiredState);
        }

        // Returns FAIL when nothing needs changing, so an identical paste neither consumes items
        // nor adds a history entry.
        if (executablePlacements.isEmpty()) {
            notifyPlayer(player, Component.literal("Echo Lattice: Paste preview already matches the world at target."));
            return InteractionResult.FAIL;
        }

        // Counts are kept per Block, not per state, so differently oriented states of one block
        // share a count. For example, three oak stairs facing different ways and two oak planks
        // give {oak stairs=3, oak planks=2}.
        Map<Block, Integer> requiredBlocks = new LinkedHashMap<>();
        for (BlockState state : executablePlacements.values()) {
            requiredBlocks.merge(state.getBlock(), 1, Integer::sum);
        }

        // Players with instabuild skip the material check; everyone else needs the full count of
        // every block, as counted by StructuraCoreStorage.
        if (!player.getAbilities().instabuild) {
            Block missingBlock = findFirstMissingBlock(player.getInventory(), requiredBlocks);
            if (missingBlock != null) {
                int required = requiredBlocks.getOrDefault(missingBlock, 0);
                int available = StructuraCoreStorage.countAvailableBlocks(player.getInventory(), missingBlock);
                notifyPlayer(player, Component.literal(
                        "Echo Lattice: Need " + required + " of " + missingBlock.getName().getString() + ", but only found " + available + "."
                ));
                return InteractionResult.FAIL;
            }
        }

        // The client stops after the checks so that its result agrees with the server; items and
        // blocks change only on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // Materials are taken before any block is placed, one block type at a time in the order of
        // requiredBlocks.
        if (!player.getAbilities().instabuild) {
            for (Map.Entry<Block, Integer> entry : requiredBlocks.entrySet()) {
                StructuraCoreStorage.consumeBlocksCoreFirst(player.getInventory(), entry.getKey(), entry.getValue());
            }
        }

        int placedCount = 0;
        List<StructuraActionHistory.BlockChange> changes = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> entry : executablePlacements.entrySet()) {
            // The snapshot is taken before setBlock so that the history keeps the block that was
            // there before.
            BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, entry.getKey());
            // Only placements that setBlock reports as applied are counted and recorded.
            if (level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_ALL)) {
                placedCount++;
                changes.add(new StructuraActionHistory.BlockChange(snapshot, entry.getValue().getBlock()));
            }
        }

        // Registers the applied changes under the label "Echo Lattice" in the player's action
        // history.
        StructuraActionHistory.recordAction(player, "Echo Lattice", changes);
        notifyPlayer(player, Component.literal("Echo Lattice: Pasted " + placedCount + " blocks."));
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Returns the first block, in the insertion order of requiredBlocks, whose available count is
     * below the needed count, or null when every block is covered.
     */
    private static Block findFirstMissingBlock(Inventory inventory, Map<Block, Integer> requiredBlocks) {
        for (Map.Entry<Block, Integer> entry : requiredBlocks.entrySet()) {
            if (StructuraCoreStorage.countAvailableBlocks(inventory, entry.getKey()) < entry.getValue()) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Decodes the stored clipboard against the level's block registry. Entries that are not
     * compounds are skipped, missing offsets read as 0 and states that decode to air are dropped,
     * so the result can be empty even when the clipboard key exists.
     */
    private static ClipboardData readClipboard(Level level, ItemStack stack) {
        CompoundTag root = getCustomData(stack);
        if (!root.contains(TAG_CLIPBOARD)) {
            return new ClipboardData(List.of());
        }

        CompoundTag clipboardTag = root.getCompound(TAG_CLIPBOARD).orElseGet(CompoundTag::new);
        ListTag blocks = clipboardTag.getList(TAG_BLOCKS).orElseGet(ListTag::new);
        List<ClipboardEntry> entries = new ArrayList<>(blocks.size());
        for (int i = 0; i < blocks.size(); i++) {
            if (!(blocks.get(i) instanceof CompoundTag entryTag)) {
                continue;
            }

            BlockPos relativePos = new BlockPos(
                    entryTag.getInt("dx").orElse(0),
                    entryTag.getInt("dy").orElse(0),
                    entryTag.getInt("dz").orElse(0)
            );
            CompoundTag stateTag = entryTag.getCompound("state").orElseGet(CompoundTag::new);
            BlockState state = NbtUtils.readBlockState(level.registryAccess().lookupOrThrow(Registries.BLOCK), stateTag);
            if (!state.isAir()) {
                entries.add(new ClipboardEntry(relativePos, state));
            }
        }

        return new ClipboardData(entries);
    }

    /**
     * Checks only that the key exists, not that it holds usable entries; callers decode the
     * clipboard afterwards to test for emptiness.
     */
    private static boolean hasClipboard(ItemStack stack) {
        CompoundTag root = getCustomData(stack);
        return root.contains(TAG_CLIPBOARD);
    }

    public static boolean hasClipboardData(ItemStack stack) {
        return hasClipboard(stack);
    }

    public static BlockPos getSelectionA(ItemStack stack) {
        return readAnchor(stack, TAG_SELECTION_A);
    }

    public static BlockPos getSelectionB(ItemStack stack) {
        return readAnchor(stack, TAG_SELECTION_B);
    }

    /**
     * Returns the same text as the tooltip's preview line, or "empty" when there is no clipboard;
     * missing fields read as 0.
     */
    public static String getClipboardSummary(ItemStack stack) {
        CompoundTag root = getCustomData(stack);
        if (!root.contains(TAG_CLIPBOARD)) {
            return "empty";
        }

        CompoundTag clipboardTag = root.getCompound(TAG_CLIPBOARD).orElseGet(CompoundTag::new);
        int blocks = clipboardTag.getInt(TAG_COUNT).orElse(0);
        int width = clipboardTag.getInt(TAG_WIDTH).orElse(0);
        int height = clipboardTag.getInt(TAG_HEIGHT).orElse(0);
        int depth = clipboardTag.getInt(TAG_DEPTH).orElse(0);
        return blocks + " blocks | " + width + "x" + height + "x" + depth;
    }

    public static String getRotationDisplay(ItemStack stack) {
        return StructuraPlacementRotation.get(stack).compactDisplay();
    }

    /**
     * StructuraPlacementRotation stores the new rotation on the stack, and the returned state is
     * reported back to the player.
     */
    public static void rotatePreview(Player player, ItemStack stack, StructuraPlacementRotation.Axis axis) {
        StructuraPlacementRotation.RotationState updated = StructuraPlacementRotation.rotate(stack, axis);
        notifyPlayer(player, Component.literal("Echo Lattice: Rotation set to " + updated.compactDisplay() + "."));
    }

    /**
     * Preview positions use the same rotation and origin offset as pasting but skip the bounds,
     * obstruction, symmetry and material checks, so they can show blocks that a paste would
     * reject.
     */
    public static LinkedHashMap<BlockPos, BlockState> getClipboardPreviewPlacements(Level level, ItemStack stack, BlockPos origin) {
        ClipboardData clipboard = readClipboard(level, stack);
        List<ClipboardEntry> rotatedEntries = rotateClipboardEntries(
                clipboard.entries(),
                StructuraPlacementRotation.get(stack)
        );
        LinkedHashMap<BlockPos, BlockState> placements = new LinkedHashMap<>(rotatedEntries.size());
        for (ClipboardEntry entry : rotatedEntries) {
            placements.put(origin.offset(entry.relativePos()), entry.state());
        }
        return placements;
    }

    public static boolean isReplaceObstructingEnabled(ItemStack stack) {
        // An absent flag reads as false, so replacement starts disabled.
        return getCustomData(stack).getBoolean(TAG_REPLACE_OBSTRUCTING).orElse(false);
    }

    /**
     * Reads the current value first and then stores its negation, so the first toggle on a fresh
     * stack enables replacement.
     */
    private static void toggleReplaceObstructing(ItemStack stack) {
        boolean enabled = isReplaceObstructingEnabled(stack);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(TAG_REPLACE_OBSTRUCTING, !enabled));
    }

    private static CompoundTag getCustomData(ItemStack stack) {
        // Returns a copy of the tag, so edits to it never reach the stack; writes go through
        // CustomData.update instead.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static void writeAnchor(ItemStack stack, String key, BlockPos pos) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag posTag = new CompoundTag();
            posTag.putInt("x", pos.getX());
            posTag.putInt("y", pos.getY());
            posTag.putInt("z", pos.getZ());
            tag.put(key, posTag);
        });
    }

    /**
     * Returns null when the key is missing or is not a compound; a compound that lacks an axis
     * reads that axis as 0.
     */
    private static BlockPos readAnchor(ItemStack stack, String key) {
        CompoundTag root = getCustomData(stack);
        if (!root.contains(key)) {
            return null;
        }

        CompoundTag posTag = root.getCompound(key).orElse(null);
        if (posTag == null) {
            return null;
        }

        return new BlockPos(
                posTag.getInt("x").orElse(0),
                posTag.getInt("y").orElse(0),
                posTag.getInt("z").orElse(0)
        );
    }

    private static void clearAnchor(ItemStack stack, String key) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(key));
    }

    private static void notifyPlayer(Player player, Component message) {
        player.sendSystemMessage(message);
    }

    /**
     * The client side gets SUCCESS and the server side gets SUCCESS_SERVER.
     */
    private static InteractionResult success(Level level) {
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }

    private static String formatPos(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    /**
     * Returns the input list unchanged when it is empty or the rotation is the identity. Otherwise
     * all positions are rotated as one batch and paired back with their states by index, which
     * relies on rotateRelativePositions returning one position per input in the same order.
     */
    private static List<ClipboardEntry> rotateClipboardEntries(
            List<ClipboardEntry> entries,
            StructuraPlacementRotation.RotationState rotation
    ) {
        if (entries.isEmpty() || rotation.isIdentity()) {
            return entries;
        }

        List<BlockPos> relativePositions = new ArrayList<>(entries.size());
        for (ClipboardEntry entry : entries) {
            relativePositions.add(entry.relativePos());
        }

        List<BlockPos> rotatedPositions = StructuraPlacementRotation.rotateRelativePositions(relativePositions, rotation);
        List<ClipboardEntry> rotatedEntries = new ArrayList<>(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            rotatedEntries.add(new ClipboardEntry(rotatedPositions.get(i), entries.get(i).state()));
        }
        return rotatedEntries;
    }

    /**
     * One clipboard block: its offset from the paste origin (rotated once rotation has been
     * applied) and the state to place there.
     */
    private record ClipboardEntry(BlockPos relativePos, BlockState state) {
    }

    private record ClipboardData(List<ClipboardEntry> entries) {
    }
}
