/*
 * Defines a held tool that keeps two anchor corners, a shape name, a hollow flag and two extra
 * toggles in the stack's custom data, and turns them into a set of block positions to preview or
 * build. Clicking blocks sets anchor A and then anchor B, face-directed adjustments shift both
 * anchors or nudge only B, and sneak-use in air cycles the shape. A build reads the anchors and
 * has the BlueprintShape enum collect positions inside their inclusive box. It can reduce them to
 * a shell, rotates them, keeps in-bounds air positions and, on the server only, fills them with
 * the off-hand block's default state. The class has no instance state: every setting lives on the
 * ItemStack and is written through CustomData.update.
 */
package com.landenor.item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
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
import net.neoforged.neoforge.common.util.BlockSnapshot;

public class KineticBlueprintItem extends Item {
    /**
     * Keys inside the stack's custom data tag; anchors are stored as compounds holding x, y and z
     * ints, and the shape as the enum's serializedName.
     */
    private static final String TAG_ANCHOR_A = "anchor_a";
    private static final String TAG_ANCHOR_B = "anchor_b";
    private static final String TAG_SHAPE = "shape";
    private static final String TAG_HOLLOW = "hollow";
    private static final String TAG_VECTOR_GUIDE_ACTIVE = "vector_guide_active";
    private static final String TAG_CAMERA_LOCK = "camera_lock";

    public KineticBlueprintItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // A null player can occur for non-player use; passing leaves the click to other handling
        // and writes nothing.
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.getItemInHand();
        BlockPos clickedPos = context.getClickedPos();
        BlockPos anchorA = readAnchor(stack, TAG_ANCHOR_A);
        BlockPos anchorB = readAnchor(stack, TAG_ANCHOR_B);

        // Click cycle: with only A set, the click becomes B; with neither or both set, it starts
        // over as a new A and drops B, so a third click begins a fresh selection.
        if (anchorA != null && anchorB == null) {
            writeAnchor(stack, TAG_ANCHOR_B, clickedPos);
            notifyPlayer(player, Component.literal("Kinetic Blueprint: Anchor B set to " + formatPos(clickedPos)));
        } else {
            writeAnchor(stack, TAG_ANCHOR_A, clickedPos);
            clearAnchor(stack, TAG_ANCHOR_B);
            notifyPlayer(player, Component.literal("Kinetic Blueprint: Anchor A set to " + formatPos(clickedPos)));
        }

        // Both sides report success, so the click is consumed on the client as well as on the
        // server.
        return success(context.getLevel());
    }

    public void handleVectorGuideAdjustment(Player player, ItemStack stack, Direction face) {
        // Sneaking turns a face click into a one-block resize of B; otherwise the whole selection
        // moves by one block.
        handleVectorGuideAdjustment(player, stack, face, player.isSecondaryUseActive(), 1, true);
    }

    /**
     * amount scales the face's unit step, so face EAST with amount 2 gives steps (2, 0, 0), and a
     * negative amount moves against the face.
     */
    public void handleVectorGuideAdjustment(Player player, ItemStack stack, Direction face, boolean resize, int amount, boolean notify) {
        BlockPos anchorA = readAnchor(stack, TAG_ANCHOR_A);
        BlockPos anchorB = readAnchor(stack, TAG_ANCHOR_B);
        if (anchorA == null || anchorB == null) {
            if (notify) {
                notifyPlayer(player, Component.literal("Kinetic Blueprint: Set both anchors before using the Vector Guide."));
            }
            return;
        }

        int stepX = face.getStepX() * amount;
        int stepY = face.getStepY() * amount;
        int stepZ = face.getStepZ() * amount;
        // An amount of 0 makes every step zero, so nothing is written and no message is sent.
        if (stepX == 0 && stepY == 0 && stepZ == 0) {
            return;
        }

        if (resize) {
            // Only B moves, so the box grows or shrinks on the side where B lies: B at (4, 2, 1)
            // nudged toward EAST becomes (5, 2, 1) while A stays put.
            BlockPos adjustedB = anchorB.offset(stepX, stepY, stepZ);
            writeAnchor(stack, TAG_ANCHOR_B, adjustedB);
            if (notify) {
                notifyPlayer(player, Component.literal("Vector Guide: Expanded selection toward " + face.getName() + ". Anchor B is now " + formatPos(adjustedB) + "."));
            }
        } else {
            // Both corners move by the same offset, so the box keeps its size and shape and only
            // its position changes.
            BlockPos shiftedA = anchorA.offset(stepX, stepY, stepZ);
            BlockPos shiftedB = anchorB.offset(stepX, stepY, stepZ);
            writeAnchor(stack, TAG_ANCHOR_A, shiftedA);
            writeAnchor(stack, TAG_ANCHOR_B, shiftedB);
            if (notify) {
                notifyPlayer(player, Component.literal("Vector Guide: Shifted the planned structure toward " + face.getName() + "."));
            }
        }
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isSecondaryUseActive()) {
            // A stored legacy hollow shape is first mapped to its solid base and then advanced;
            // the written value is always a base shape, so a hollow state held only by the legacy
            // name is not carried over, while the separate hollow flag is left untouched.
            BlueprintShape nextShape = BlueprintShape.nextSelectable(BlueprintShape.toSelectable(getShape(stack)));
            writeShape(stack, nextShape);
            notifyPlayer(player, Component.literal("Kinetic Blueprint: Shape set to " + getShapeDisplayName(stack) + "."));
            return success(level);
        }

        return buildFromHotkey(level, player, stack);
    }

    /**
     * Checks run in a fixed order and each failure returns FAIL with a message: both anchors, an
     * off-hand BlockItem, a non-empty planned shape, at least one free position, then enough
     * material for players without instabuild.
     */
    public InteractionResult buildFromHotkey(Level level, Player player, ItemStack stack) {
        BlockPos anchorA = readAnchor(stack, TAG_ANCHOR_A);
        BlockPos anchorB = readAnchor(stack, TAG_ANCHOR_B);
        if (anchorA == null || anchorB == null) {
            notifyPlayer(player, Component.literal("Kinetic Blueprint: Set Anchor A and Anchor B first."));
            return InteractionResult.FAIL;
        }

        ItemStack materialStack = player.getOffhandItem();
        if (!(materialStack.getItem() instanceof BlockItem blockItem)) {
            notifyPlayer(player, Component.literal("Kinetic Blueprint: Hold a block in your off-hand as the material source."));
            return InteractionResult.FAIL;
        }

        BlueprintShape shape = BlueprintShape.toSelectable(getShape(stack));
        boolean hollow = isHollowEnabled(stack);
        // Shape collection, optional shell reduction and rotation run in the same order as
        // collectPreviewPositions, so the build covers exactly the positions the preview computes.
        LinkedHashSet<BlockPos> plannedPositions = shape.collect(anchorA, anchorB);
        if (hollow) {
            plannedPositions = BlueprintShape.hollowShell(plannedPositions);
        }
        plannedPositions = StructuraPlacementRotation.rotatePositions(plannedPositions, StructuraPlacementRotation.get(stack));
        if (plannedPositions.isEmpty()) {
            notifyPlayer(player, Component.literal("Kinetic Blueprint: The selected anchors do not produce a valid shape."));
            return InteractionResult.FAIL;
        }

        LinkedHashSet<BlockPos> buildablePositions = new LinkedHashSet<>();
        for (BlockPos pos : plannedPositions) {
            // Only positions inside the world's height limits that are currently empty are kept,
            // so existing blocks are never replaced; copies are stored immutable so they stay
            // fixed as map keys.
            if (level.isInWorldBounds(pos) && level.isEmptyBlock(pos)) {
                buildablePositions.add(pos.immutable());
            }
        }

        if (buildablePositions.isEmpty()) {
            notifyPlayer(player, Component.literal("Kinetic Blueprint: No air blocks available inside the planned shape."));
            return InteractionResult.FAIL;
        }

        // Every position receives the block's default state, whatever properties the off-hand
        // stack might carry.
        BlockState placementState = blockItem.getBlock().defaultBlockState();
        LinkedHashMap<BlockPos, BlockState> placements = new LinkedHashMap<>();
        for (BlockPos pos : buildablePositions) {
            placements.put(pos, placementState);
        }
        // The required count is taken from the map returned here, not from buildablePositions, so
        // any entries added by this call are charged as well.
        placements = StructuraSymmetry.augmentPlacements(player.getInventory(), level, placements, true);
        int requiredPlacements = placements.size();

        // The material check runs on both sides, so the client can report a shortfall before any
        // world change is attempted.
        if (!player.getAbilities().instabuild && StructuraCoreStorage.countAvailableBlocks(player.getInventory(), blockItem.getBlock()) < requiredPlacements) {
            notifyPlayer(player, Component.literal("Kinetic Blueprint: Need " + requiredPlacements + " blocks of " + blockItem.getBlock().getName().getString() + " across your Singular Core and inventory."));
            return InteractionResult.FAIL;
        }

        // The client stops here with SUCCESS; block placement, material consumption and history
        // recording happen only on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        int placedCount = 0;
        List<StructuraActionHistory.BlockChange> changes = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> entry : placements.entrySet()) {
            // The snapshot is taken before setBlock so it captures the state that was there before
            // the change.
            BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, entry.getKey());
            // UPDATE_ALL sends block updates to neighbours and to clients. A false return means
            // nothing changed at that position, so it is neither counted nor recorded.
            if (level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_ALL)) {
                placedCount++;
                changes.add(new StructuraActionHistory.BlockChange(snapshot, entry.getValue().getBlock()));
            }
        }

        if (placedCount == 0) {
            notifyPlayer(player, Component.literal("Kinetic Blueprint: Nothing could be placed."));
            return InteractionResult.FAIL;
        }

        // Material is consumed for placedCount, not requiredPlacements, so positions whose
        // setBlock returned false are not charged.
        if (!player.getAbilities().instabuild) {
            StructuraCoreStorage.consumeBlocksCoreFirst(player.getInventory(), blockItem.getBlock(), placedCount);
        }

        // Only the changes that actually took effect are recorded under this action name.
        StructuraActionHistory.recordAction(player, "Kinetic Blueprint", changes);
        notifyPlayer(player, Component.literal("Kinetic Blueprint: Built " + getShapeDisplayName(stack) + " using " + placedCount + " blocks."));
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public void appendHoverText(ItemStack itemStack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        // The tooltip shows the base shape name and a separate fill line, so a legacy hollow shape
        // appears as its solid base with fill mode Hollow.
        BlueprintShape shape = BlueprintShape.toSelectable(getShape(itemStack));
        BlockPos anchorA = readAnchor(itemStack, TAG_ANCHOR_A);
        BlockPos anchorB = readAnchor(itemStack, TAG_ANCHOR_B);
        boolean hollow = isHollowEnabled(itemStack);
        builder.accept(Component.translatable("item.structura.kinetic_blueprint.tooltip"));
        builder.accept(Component.literal("Shape: " + shape.baseDisplayName()));
        builder.accept(Component.literal("Fill mode: " + (hollow ? "Hollow" : "Solid")));
        builder.accept(Component.literal("Rotation: " + getRotationDisplay(itemStack)));
        builder.accept(Component.literal("Anchor A: " + (anchorA == null ? "unset" : formatPos(anchorA))));
        builder.accept(Component.literal("Anchor B: " + (anchorB == null ? "unset" : formatPos(anchorB))));
        builder.accept(Component.literal("Right-click blocks to set anchors. Sneak-right-click air to change shape."));
        builder.accept(Component.literal("Press H in the radial menu to toggle hollow/solid fill mode."));
        builder.accept(Component.literal("Press X / Y / Z to rotate the preview by 90 degrees around that axis."));
        builder.accept(Component.literal("Left-click a block face to shift the full selection by one block."));
        builder.accept(Component.literal("Sneak-left-click a block face to nudge Anchor B along that face for precise resizing."));
        builder.accept(Component.literal("Right-click air to build using the off-hand block type. Matching Singular Core storage is consumed first."));
    }

    public static BlockPos getAnchorA(ItemStack stack) {
        return readAnchor(stack, TAG_ANCHOR_A);
    }

    public static BlockPos getAnchorB(ItemStack stack) {
        return readAnchor(stack, TAG_ANCHOR_B);
    }

    /**
     * Setting A always clears B, matching useOn's restart, so a new A never pairs with a B from an
     * older selection.
     */
    public static void setAnchorAFromHotkey(Player player, ItemStack stack, BlockPos pos) {
        writeAnchor(stack, TAG_ANCHOR_A, pos);
        clearAnchor(stack, TAG_ANCHOR_B);
        notifyPlayer(player, Component.literal("Kinetic Blueprint: Anchor A set to " + formatPos(pos)));
    }

    /**
     * B is only accepted once A exists, which keeps the state where B is set and A is not from
     * arising through this path.
     */
    public static void setAnchorBFromHotkey(Player player, ItemStack stack, BlockPos pos) {
        BlockPos anchorA = readAnchor(stack, TAG_ANCHOR_A);
        if (anchorA == null) {
            notifyPlayer(player, Component.literal("Kinetic Blueprint: Set Anchor A before Anchor B."));
            return;
        }

        writeAnchor(stack, TAG_ANCHOR_B, pos);
        notifyPlayer(player, Component.literal("Kinetic Blueprint: Anchor B set to " + formatPos(pos)));
    }

    public static String getShapeDisplayName(ItemStack stack) {
        BlueprintShape shape = BlueprintShape.toSelectable(getShape(stack));
        boolean hollow = isHollowEnabled(stack);
        return shape.baseDisplayName() + (hollow ? " (Hollow)" : " (Solid)");
    }

    public static String getRotationDisplay(ItemStack stack) {
        return StructuraPlacementRotation.get(stack).compactDisplay();
    }

    /**
     * Returns an empty set when either anchor is missing; otherwise it repeats buildFromHotkey's
     * collect, shell and rotate steps without filtering by world contents.
     */
    public static LinkedHashSet<BlockPos> collectPreviewPositions(ItemStack stack) {
        BlockPos anchorA = readAnchor(stack, TAG_ANCHOR_A);
        BlockPos anchorB = readAnchor(stack, TAG_ANCHOR_B);
        if (anchorA == null || anchorB == null) {
            return new LinkedHashSet<>();
        }
        LinkedHashSet<BlockPos> plannedPositions = BlueprintShape.toSelectable(getShape(stack)).collect(anchorA, anchorB);
        if (isHollowEnabled(stack)) {
            plannedPositions = BlueprintShape.hollowShell(plannedPositions);
        }
        return StructuraPlacementRotation.rotatePositions(plannedPositions, StructuraPlacementRotation.get(stack));
    }

    public static void rotatePreview(Player player, ItemStack stack, StructuraPlacementRotation.Axis axis) {
        StructuraPlacementRotation.RotationState updated = StructuraPlacementRotation.rotate(stack, axis);
        notifyPlayer(player, Component.literal("Kinetic Blueprint: Rotation set to " + updated.compactDisplay() + "."));
    }

    public static String[] getShapeDisplayNames() {
        BlueprintShape[] values = BlueprintShape.selectableShapes();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].baseDisplayName();
        }
        return names;
    }

    /**
     * floorMod wraps any int onto the selectable list: with five shapes, index -1 picks WEDGE and
     * index 7 picks CYLINDER. Writing a base shape replaces a legacy hollow name, so hollow then
     * depends only on the flag.
     */
    public static void setShapeByIndex(ItemStack stack, int index) {
        BlueprintShape[] values = BlueprintShape.selectableShapes();
        writeShape(stack, values[Math.floorMod(index, values.length)]);
    }

    public static void toggleHollow(ItemStack stack) {
        // The current state is read before the shape is rewritten; read afterwards, a legacy
        // hollow shape with no flag would look solid and the toggle would turn hollow on instead
        // of off.
        boolean enabled = isHollowEnabled(stack);
        // A legacy hollow shape is normalised to its solid base, so the flag alone decides.
        writeShape(stack, BlueprintShape.toSelectable(getShape(stack)));
        setHollow(stack, !enabled);
    }

    public static boolean isHollowEnabled(ItemStack stack) {
        // Hollow is on if the flag is set or the stored shape is one of the legacy hollow
        // variants; a missing flag counts as false.
        return getCustomData(stack).getBoolean(TAG_HOLLOW).orElse(false) || getShape(stack).isLegacyHollowVariant();
    }

    public static void setHollow(ItemStack stack, boolean enabled) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(TAG_HOLLOW, enabled));
    }

    /**
     * These two flags are only stored and read here; nothing else in this class acts on them.
     */
    public static void setVectorGuideActive(ItemStack stack, boolean active) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(TAG_VECTOR_GUIDE_ACTIVE, active));
    }

    public static boolean isVectorGuideActive(ItemStack stack) {
        return getCustomData(stack).getBoolean(TAG_VECTOR_GUIDE_ACTIVE).orElse(false);
    }

    public static void toggleCameraLock(ItemStack stack) {
        boolean enabled = isCameraLockEnabled(stack);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(TAG_CAMERA_LOCK, !enabled));
    }

    public static boolean isCameraLockEnabled(ItemStack stack) {
        return getCustomData(stack).getBoolean(TAG_CAMERA_LOCK).orElse(false);
    }

    private static InteractionResult success(Level level) {
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }

    private static void notifyPlayer(Player player, Component message) {
        player.sendSystemMessage(message);
    }

    private static String formatPos(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    private static CompoundTag getCustomData(ItemStack stack) {
        // Reads use the tag returned by copyTag, while every write in this class goes through
        // CustomData.update.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * A missing key, or a key holding something other than a compound, yields null; a compound
     * missing a coordinate yields 0 for that axis.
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
        return new BlockPos(posTag.getInt("x").orElse(0), posTag.getInt("y").orElse(0), posTag.getInt("z").orElse(0));
    }

    private static void writeAnchor(ItemStack stack, String key, BlockPos pos) {
        // The whole compound under the key is replaced, so an anchor is always written as a
        // complete x, y, z triple.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag posTag = new CompoundTag();
            posTag.putInt("x", pos.getX());
            posTag.putInt("y", pos.getY());
            posTag.putInt("z", pos.getZ());
            tag.put(key, posTag);
        });
    }

    private static void clearAnchor(ItemStack stack, String key) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(key));
    }

    private static BlueprintShape getShape(ItemStack stack) {
        CompoundTag root = getCustomData(stack);
        // A missing shape string becomes empty and byName maps it to CUBE_SOLID, the default for a
        // fresh stack.
        String value = root.getString(TAG_SHAPE).orElse("");
        return BlueprintShape.byName(value);
    }

    private static void writeShape(ItemStack stack, BlueprintShape shape) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(TAG_SHAPE, shape.serializedName));
    }

    /**
     * Each constant collects positions from two anchors treated as opposite corners of an
     * inclusive box, whichever order they come in. serializedName is what the stack stores, so
     * renaming one makes older stacks fall back to CUBE_SOLID.
     */
    private enum BlueprintShape {
        CUBE_SOLID("cube_solid", "Cube (Solid)") {
            @Override
            LinkedHashSet<BlockPos> collect(BlockPos anchorA, BlockPos anchorB) {
                LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
                // Positions are added x-outer, y-middle, z-inner, and LinkedHashSet keeps that
                // order through to placement.
                forEachBox(anchorA, anchorB, (x, y, z, minX, minY, minZ, maxX, maxY, maxZ) -> positions.add(new BlockPos(x, y, z)));
                return positions;
            }
        },
        CUBE_HOLLOW("cube_hollow", "Cube (Hollow)") {
            @Override
            LinkedHashSet<BlockPos> collect(BlockPos anchorA, BlockPos anchorB) {
                LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
                forEachBox(anchorA, anchorB, (x, y, z, minX, minY, minZ, maxX, maxY, maxZ) -> {
                    // A cell is kept when it lies on any face of the box: anchors (0, 0, 0) and
                    // (2, 2, 2) give 27 cells and 26 of them remain, everything except (1, 1, 1).
                    if (x == minX || x == maxX || y == minY || y == maxY || z == minZ || z == maxZ) {
                        positions.add(new BlockPos(x, y, z));
                    }
                });
                return positions;
            }
        },
        SPHERE_SOLID("sphere_solid", "Sphere (Solid)") {
            @Override
            LinkedHashSet<BlockPos> collect(BlockPos anchorA, BlockPos anchorB) {
                return collectSphere(anchorA, anchorB, false);
            }
        },
        SPHERE_HOLLOW("sphere_hollow", "Sphere (Hollow)") {
            @Override
            LinkedHashSet<BlockPos> collect(BlockPos anchorA, BlockPos anchorB) {
                return collectSphere(anchorA, anchorB, true);
            }
        },
        CYLINDER("cylinder", "Cylinder") {
            @Override
            LinkedHashSet<BlockPos> collect(BlockPos anchorA, BlockPos anchorB) {
                LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
                int minX = Math.min(anchorA.getX(), anchorB.getX());
                int maxX = Math.max(anchorA.getX(), anchorB.getX());
                int minY = Math.min(anchorA.getY(), anchorB.getY());
                int maxY = Math.max(anchorA.getY(), anchorB.getY());
                int minZ = Math.min(anchorA.getZ(), anchorB.getZ());
                int maxZ = Math.max(anchorA.getZ(), anchorB.getZ());

                // Center and radius are measured in block edges, and cells are tested at their
                // centers (x + 0.5). For x from 0 to 4 the center is 2.5 and the radius 2.5; cell
                // 0 gives ((0.5 - 2.5) / 2.5)² = 0.64.
                double centerX = (minX + maxX + 1) / 2.0;
                double centerZ = (minZ + maxZ + 1) / 2.0;
                double radiusX = Math.max(0.5, (maxX - minX + 1) / 2.0);
                double radiusZ = Math.max(0.5, (maxZ - minZ + 1) / 2.0);

                for (int x = minX; x <= maxX; x++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        // Each column inside the ellipse is filled for the full height, so the
                        // corner column at x 0, z 0 of a 5 by 5 box, scoring 0.64 + 0.64 = 1.28,
                        // is left out.
                        double normalized = normalizedEllipseDistance(x, z, centerX, centerZ, radiusX, radiusZ);
                        if (normalized <= 1.0) {
                            for (int y = minY; y <= maxY; y++) {
                                positions.add(new BlockPos(x, y, z));
                            }
                        }
                    }
                }
                return positions;
            }
        },
        PYRAMID("pyramid", "Pyramid") {
            @Override
            LinkedHashSet<BlockPos> collect(BlockPos anchorA, BlockPos anchorB) {
                LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
                int minX = Math.min(anchorA.getX(), anchorB.getX());
                int maxX = Math.max(anchorA.getX(), anchorB.getX());
                int minY = Math.min(anchorA.getY(), anchorB.getY());
                int maxY = Math.max(anchorA.getY(), anchorB.getY());
                int minZ = Math.min(anchorA.getZ(), anchorB.getZ());
                int maxZ = Math.max(anchorA.getZ(), anchorB.getZ());
                // At least 1 so a single-layer selection does not divide by zero; with minY equal
                // to maxY the progress is 0 and the full base is filled.
                int height = Math.max(1, maxY - minY);

                for (int y = minY; y <= maxY; y++) {
                    double progress = (double) (y - minY) / height;
                    // Each side shrinks in proportion to height: x from 0 to 4 over y from 0 to 2
                    // gives shrink 0, 1 and 2, so the layers span 0 to 4, 1 to 3 and 2 to 2.
                    int shrinkX = Mth.floor(progress * ((maxX - minX) / 2.0));
                    int shrinkZ = Mth.floor(progress * ((maxZ - minZ) / 2.0));
                    int layerMinX = minX + shrinkX;
                    int layerMaxX = maxX - shrinkX;
                    int layerMinZ = minZ + shrinkZ;
                    int layerMaxZ = maxZ - shrinkZ;

                    // On an odd footprint rounding can leave a layer with no width; such layers
                    // are skipped, not inverted.
                    if (layerMinX > layerMaxX || layerMinZ > layerMaxZ) {
                        continue;
                    }

                    for (int x = layerMinX; x <= layerMaxX; x++) {
                        for (int z = layerMinZ; z <= layerMaxZ; z++) {
                            positions.add(new BlockPos(x, y, z));
                        }
                    }
                }
                return positions;
            }
        },
        WEDGE("wedge", "Wedge") {
            @Override
            LinkedHashSet<BlockPos> collect(BlockPos anchorA, BlockPos anchorB) {
                LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
                int minX = Math.min(anchorA.getX(), anchorB.getX());
                int maxX = Math.max(anchorA.getX(), anchorB.getX());
                int minY = Math.min(anchorA.getY(), anchorB.getY());
                int maxY = Math.max(anchorA.getY(), anchorB.getY());
                int minZ = Math.min(anchorA.getZ(), anchorB.getZ());
                int maxZ = Math.max(anchorA.getZ(), anchorB.getZ());
                int deltaX = Math.abs(anchorB.getX() - anchorA.getX());
                int deltaZ = Math.abs(anchorB.getZ() - anchorA.getZ());
                // The slope runs along the wider horizontal axis, and ties go to x: A (0, 0, 0)
                // and B (4, 2, 1) give deltaX 4 against deltaZ 1, so it rises along x.
                boolean useX = deltaX >= deltaZ;
                int verticalSpan = Math.max(0, maxY - minY);
                // At least 1 so a zero-width span does not divide by zero.
                int horizontalSpan = Math.max(1, useX ? (maxX - minX) : (maxZ - minZ));

                for (int x = minX; x <= maxX; x++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        double progress;
                        if (useX) {
                            // Progress is measured from A's side, so the wedge is lowest at A and
                            // highest at B whichever corner has the smaller coordinate.
                            progress = anchorA.getX() <= anchorB.getX()
                                ? (double) (x - minX) / horizontalSpan
                                : (double) (maxX - x) / horizontalSpan;
                        } else {
                            progress = anchorA.getZ() <= anchorB.getZ()
                                ? (double) (z - minZ) / horizontalSpan
                                : (double) (maxZ - z) / horizontalSpan;
                        }
                        // Continuing the example, x 0, 2 and 4 give progress 0, 0.5 and 1, so
                        // columns reach y 0, 1 and 2.
                        int topY = minY + Mth.floor(progress * verticalSpan);
                        for (int y = minY; y <= topY; y++) {
                            positions.add(new BlockPos(x, y, z));
                        }
                    }
                }
                return positions;
            }
        };

        private final String serializedName;
        private final String displayName;

        BlueprintShape(String serializedName, String displayName) {
            this.serializedName = serializedName;
            this.displayName = displayName;
        }

        abstract LinkedHashSet<BlockPos> collect(BlockPos anchorA, BlockPos anchorB);

        String baseDisplayName() {
            // Strips the fill suffix so menus and tooltips can show the fill mode separately;
            // names without a suffix come back unchanged.
            return this.displayName.replace(" (Solid)", "").replace(" (Hollow)", "");
        }

        /**
         * The two hollow constants can still be read from stored data but are not offered for
         * selection; isHollowEnabled treats them as hollow.
         */
        boolean isLegacyHollowVariant() {
            return this == CUBE_HOLLOW || this == SPHERE_HOLLOW;
        }

        static BlueprintShape[] selectableShapes() {
            // A new array on each call, in the order used for cycling and by index-based
            // selection.
            return new BlueprintShape[] {CUBE_SOLID, SPHERE_SOLID, CYLINDER, PYRAMID, WEDGE};
        }

        static BlueprintShape toSelectable(BlueprintShape shape) {
            return switch (shape) {
                case CUBE_HOLLOW -> CUBE_SOLID;
                case SPHERE_HOLLOW -> SPHERE_SOLID;
                default -> shape;
            };
        }

        static BlueprintShape nextSelectable(BlueprintShape current) {
            BlueprintShape[] values = selectableShapes();
            BlueprintShape normalized = toSelectable(current);
            // A shape not in the list would leave the index at 0, making the next shape
            // SPHERE_SOLID; WEDGE at index 4 wraps to CUBE_SOLID.
            int currentIndex = 0;
            for (int i = 0; i < values.length; i++) {
                if (values[i] == normalized) {
                    currentIndex = i;
                    break;
                }
            }
            return values[(currentIndex + 1) % values.length];
        }

        /**
         * Matching ignores case and covers every constant, including legacy ones; a null, blank or
         * unknown name falls back to CUBE_SOLID.
         */
        static BlueprintShape byName(String value) {
            if (value == null || value.isBlank()) {
                return CUBE_SOLID;
            }
            String normalized = value.toLowerCase(Locale.ROOT);
            for (BlueprintShape shape : values()) {
                if (shape.serializedName.equals(normalized)) {
                    return shape;
                }
            }
            return CUBE_SOLID;
        }

        private static LinkedHashSet<BlockPos> collectSphere(BlockPos anchorA, BlockPos anchorB, boolean hollow) {
            LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
            int minX = Math.min(anchorA.getX(), anchorB.getX());
            int maxX = Math.max(anchorA.getX(), anchorB.getX());
            int minY = Math.min(anchorA.getY(), anchorB.getY());
            int maxY = Math.max(anchorA.getY(), anchorB.getY());
            int minZ = Math.min(anchorA.getZ(), anchorB.getZ());
            int maxZ = Math.max(anchorA.getZ(), anchorB.getZ());

            double centerX = (minX + maxX + 1) / 2.0;
            double centerY = (minY + maxY + 1) / 2.0;
            double centerZ = (minZ + maxZ + 1) / 2.0;
            // The span is at least one block, so every radius is at least 0.5 and the divisions
            // are never by zero. A single-block box has its center at the cell center, distance 0,
            // so it yields that one block.
            double radiusX = Math.max(0.5, (maxX - minX + 1) / 2.0);
            double radiusY = Math.max(0.5, (maxY - minY + 1) / 2.0);
            double radiusZ = Math.max(0.5, (maxZ - minZ + 1) / 2.0);

            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        double distance = normalizedSphereDistance(x, y, z, centerX, centerY, centerZ, radiusX, radiusY, radiusZ);
                        if (distance > 1.0) {
                            continue;
                        }
                        // Hollow keeps only inside cells that touch the outside, giving a shell
                        // one block thick.
                        if (hollow && !isSphereShell(x, y, z, centerX, centerY, centerZ, radiusX, radiusY, radiusZ)) {
                            continue;
                        }
                        positions.add(new BlockPos(x, y, z));
                    }
                }
            }
            return positions;
        }

        // A block is on the shell if any of its six neighbours falls outside the ellipsoid.
        private static boolean isSphereShell(int x, int y, int z, double centerX, double centerY, double centerZ, double radiusX, double radiusY, double radiusZ) {
            // Only the six face neighbours are tested, so cells touching the outside only along an
            // edge or corner count as interior.
            int[][] offsets = {
                {1, 0, 0}, {-1, 0, 0},
                {0, 1, 0}, {0, -1, 0},
                {0, 0, 1}, {0, 0, -1}
            };
            for (int[] offset : offsets) {
                double adjacentDistance = normalizedSphereDistance(x + offset[0], y + offset[1], z + offset[2], centerX, centerY, centerZ, radiusX, radiusY, radiusZ);
                if (adjacentDistance > 1.0) {
                    return true;
                }
            }
            return false;
        }

        private static double normalizedSphereDistance(int x, int y, int z, double centerX, double centerY, double centerZ, double radiusX, double radiusY, double radiusZ) {
            // The score is below 1 inside the ellipsoid, exactly 1 on its surface and above 1
            // outside; collectSphere and isSphereShell use the same threshold of 1.
            double normalizedX = (x + 0.5 - centerX) / radiusX;
            double normalizedY = (y + 0.5 - centerY) / radiusY;
            double normalizedZ = (z + 0.5 - centerZ) / radiusZ;
            return normalizedX * normalizedX + normalizedY * normalizedY + normalizedZ * normalizedZ;
        }

        private static double normalizedEllipseDistance(int x, int z, double centerX, double centerZ, double radiusX, double radiusZ) {
            double normalizedX = (x + 0.5 - centerX) / radiusX;
            double normalizedZ = (z + 0.5 - centerZ) / radiusZ;
            return normalizedX * normalizedX + normalizedZ * normalizedZ;
        }

        private static void forEachBox(BlockPos anchorA, BlockPos anchorB, BoxConsumer consumer) {
            int minX = Math.min(anchorA.getX(), anchorB.getX());
            int maxX = Math.max(anchorA.getX(), anchorB.getX());
            int minY = Math.min(anchorA.getY(), anchorB.getY());
            int maxY = Math.max(anchorA.getY(), anchorB.getY());
            int minZ = Math.min(anchorA.getZ(), anchorB.getZ());
            int maxZ = Math.max(anchorA.getZ(), anchorB.getZ());

            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        // The bounds are passed with every cell so a consumer such as CUBE_HOLLOW
                        // can test face membership without recomputing them.
                        consumer.accept(x, y, z, minX, minY, minZ, maxX, maxY, maxZ);
                    }
                }
            }
        }

        // Keeps only positions with at least one face not covered by another position of the set.
        private static LinkedHashSet<BlockPos> hollowShell(LinkedHashSet<BlockPos> solidPositions) {
            // With two or fewer positions every block already has an open face, so the set is
            // returned as it is, the same instance as the input.
            if (solidPositions.size() <= 2) {
                return solidPositions;
            }
            // A HashSet copy gives fast neighbour lookups, while iterating the original keeps the
            // input order in the result.
            Set<BlockPos> positionSet = new HashSet<>(solidPositions);
            LinkedHashSet<BlockPos> shell = new LinkedHashSet<>();
            for (BlockPos pos : solidPositions) {
                boolean exposed = false;
                for (Direction direction : Direction.values()) {
                    // Unlike CUBE_HOLLOW, this works on any collected set, including cylinders,
                    // pyramids and wedges, since it tests actual neighbours rather than box faces.
                    if (!positionSet.contains(pos.relative(direction))) {
                        exposed = true;
                        break;
                    }
                }
                if (exposed) {
                    shell.add(pos);
                }
            }
            return shell;
        }
    }

    @FunctionalInterface
    private interface BoxConsumer {
        void accept(int x, int y, int z, int minX, int minY, int minZ, int maxX, int maxY, int maxZ);
    }
}
