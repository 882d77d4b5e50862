/*
 * Keeps a mirror-building mode in an item stack's custom data and uses it to extend planned block
 * placements with their reflections. activate, deactivate and cyclePlane write an on flag, an
 * origin and a plane name. isActive, getPlane and readOrigin read them back from a copy of that
 * data. augmentPlacements calls findActiveFocus to pick the first usable stack in an inventory,
 * then reflects each planned position through that stack's origin using its SymmetryPlane. A
 * single static flag, set and cleared by beginInternalPlacement and endInternalPlacement, is
 * shared by every caller.
 */
package com.landenor.item;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class StructuraSymmetry {
    private static final String TAG_ACTIVE = "symmetry_active";
    private static final String TAG_PLANE = "symmetry_plane";
    private static final String TAG_ORIGIN = "symmetry_origin";

    /**
     * Static, so one value is shared across all players and levels; it reads true only between a
     * beginInternalPlacement call and the next endInternalPlacement call, so callers must pair
     * them.
     */
    private static boolean internalPlacement;

    private StructuraSymmetry() {
    }

    /**
     * Overwrites any earlier origin but sets the plane to X only when none is stored, so a plane
     * chosen with cyclePlane before activation is kept.
     */
    public static void activate(ItemStack stack, BlockPos origin) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(TAG_ACTIVE, true);
            CompoundTag originTag = new CompoundTag();
            originTag.putInt("x", origin.getX());
            originTag.putInt("y", origin.getY());
            originTag.putInt("z", origin.getZ());
            tag.put(TAG_ORIGIN, originTag);
            if (!tag.contains(TAG_PLANE)) {
                tag.putString(TAG_PLANE, SymmetryPlane.X.serializedName);
            }
        });
    }

    /**
     * Removes only the on flag; origin and plane stay stored, so isActive turns false while
     * getOrigin still returns the old origin.
     */
    public static void deactivate(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(TAG_ACTIVE));
    }

    public static boolean isActive(ItemStack stack) {
        return getCustomData(stack).getBoolean(TAG_ACTIVE).orElse(false);
    }

    /**
     * Reads the current plane, steps it with next and writes the result back, so repeated calls go
     * X, Z, DIAGONAL, X; a stack with no stored plane counts as X and becomes Z.
     */
    public static SymmetryPlane cyclePlane(ItemStack stack) {
        SymmetryPlane nextPlane = getPlane(stack).next();
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(TAG_PLANE, nextPlane.serializedName));
        return nextPlane;
    }

    public static SymmetryPlane getPlane(ItemStack stack) {
        // A missing name becomes an empty string, which byName maps to X, so a fresh stack reports
        // the X plane.
        String serializedName = getCustomData(stack).getString(TAG_PLANE).orElse("");
        return SymmetryPlane.byName(serializedName);
    }

    public static ActiveFocus findActiveFocus(Inventory inventory) {
        // Scans slots in index order and returns the first focal stack that is active and has an
        // origin; an active stack without an origin is skipped rather than ending the search, and
        // null means no focus applies.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!(stack.getItem() instanceof SymmetryFocalItem) || !isActive(stack)) {
                continue;
            }
            BlockPos origin = readOrigin(stack);
            if (origin != null) {
                return new ActiveFocus(stack, origin, getPlane(stack));
            }
        }
        return null;
    }

    public static LinkedHashMap<BlockPos, BlockState> augmentPlacements(Inventory inventory, Level level, LinkedHashMap<BlockPos, BlockState> basePlacements, boolean requireEmptyTargets) {
        ActiveFocus focus = findActiveFocus(inventory);
        if (focus == null) {
            // Returns the caller's own map, not a copy, when no focus is found.
            return basePlacements;
        }

        // Starts from a copy so the originals keep their order and come first, with reflections
        // appended; the loop reads only basePlacements, so reflections are never reflected again
        // and the result holds at most twice as many entries.
        LinkedHashMap<BlockPos, BlockState> expanded = new LinkedHashMap<>(basePlacements);
        for (Map.Entry<BlockPos, BlockState> entry : basePlacements.entrySet()) {
            BlockPos mirrorPos = focus.plane().mirror(focus.origin(), entry.getKey());
            // Skips positions on the plane (they mirror onto themselves), reflections already
            // planned as an original or an earlier reflection, and positions outside the world's
            // height range.
            if (mirrorPos.equals(entry.getKey()) || expanded.containsKey(mirrorPos) || !level.isInWorldBounds(mirrorPos)) {
                continue;
            }
            // With requireEmptyTargets the reflected spot must be empty; otherwise it only has to
            // hold a state different from the one being placed, and the mirrored block gets the
            // source's state unrotated.
            boolean eligible = requireEmptyTargets ? level.isEmptyBlock(mirrorPos) : !level.getBlockState(mirrorPos).equals(entry.getValue());
            if (eligible) {
                expanded.put(mirrorPos.immutable(), entry.getValue());
            }
        }
        return expanded;
    }

    public static boolean isInternalPlacement() {
        return internalPlacement;
    }

    public static void beginInternalPlacement() {
        internalPlacement = true;
    }

    public static void endInternalPlacement() {
        internalPlacement = false;
    }

    public static BlockPos getOrigin(ItemStack stack) {
        return readOrigin(stack);
    }

    /**
     * Null when no origin compound is stored; a stored compound missing a coordinate gives 0 on
     * that axis.
     */
    private static BlockPos readOrigin(ItemStack stack) {
        CompoundTag tag = getCustomData(stack);
        CompoundTag originTag = tag.getCompound(TAG_ORIGIN).orElse(null);
        if (originTag == null) {
            return null;
        }
        return new BlockPos(originTag.getInt("x").orElse(0), originTag.getInt("y").orElse(0), originTag.getInt("z").orElse(0));
    }

    /**
     * Returns a copy, so edits to it are not saved; writes go through CustomData.update instead.
     */
    private static CompoundTag getCustomData(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public enum SymmetryPlane {
        X("x", "X Plane") {
            // Reflects across x = origin x: with origin x 10, a block at x 13 maps to x 7, keeping
            // y and z.
            @Override
            public BlockPos mirror(BlockPos origin, BlockPos pos) {
                return new BlockPos(origin.getX() - (pos.getX() - origin.getX()), pos.getY(), pos.getZ());
            }
        },
        Z("z", "Z Plane") {
            // Reflects across z = origin z the same way, keeping x and y.
            @Override
            public BlockPos mirror(BlockPos origin, BlockPos pos) {
                return new BlockPos(pos.getX(), pos.getY(), origin.getZ() - (pos.getZ() - origin.getZ()));
            }
        },
        DIAGONAL("diagonal", "Diagonal Plane") {
            // Swaps the x and z offsets from the origin, reflecting across the diagonal through
            // it: with origin (0, 64, 0), a block at (3, 64, 1) maps to (1, 64, 3).
            @Override
            public BlockPos mirror(BlockPos origin, BlockPos pos) {
                int deltaX = pos.getX() - origin.getX();
                int deltaZ = pos.getZ() - origin.getZ();
                return new BlockPos(origin.getX() + deltaZ, pos.getY(), origin.getZ() + deltaX);
            }
        };

        private final String serializedName;
        private final String displayName;

        SymmetryPlane(String serializedName, String displayName) {
            this.serializedName = serializedName;
            this.displayName = displayName;
        }

        public abstract BlockPos mirror(BlockPos origin, BlockPos pos);

        /**
         * Wraps in declaration order, so DIAGONAL steps back to X.
         */
        public SymmetryPlane next() {
            SymmetryPlane[] values = values();
            return values[(ordinal() + 1) % values.length];
        }

        public String displayName() {
            return displayName;
        }

        /**
         * Matches case-insensitively against the stored names; null, empty or unknown input falls
         * back to X.
         */
        public static SymmetryPlane byName(String value) {
            String normalized = value == null ? "" : value.toLowerCase(Locale.ROOT);
            for (SymmetryPlane plane : values()) {
                if (plane.serializedName.equals(normalized)) {
                    return plane;
                }
            }
            return X;
        }
    }

    public record ActiveFocus(ItemStack stack, BlockPos origin, SymmetryPlane plane) {
    }
}
