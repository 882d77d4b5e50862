package com.landenor.item;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Quarter turns about X, Y and Z, kept in the stack's custom data. Reads work on a copied tag, and
 * every write goes through CustomData.update. The turns apply in one fixed order: X, then Y, then Z.
 */
public final class StructuraPlacementRotation {
    private static final String TAG_ROTATION_X = "rotation_x";
    private static final String TAG_ROTATION_Y = "rotation_y";
    private static final String TAG_ROTATION_Z = "rotation_z";

    private StructuraPlacementRotation() {
    }

    /**
     * A stack with no stored turns reads as the identity.
     */
    public static RotationState get(ItemStack stack) {
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return new RotationState(
                root.getInt(TAG_ROTATION_X).orElse(0),
                root.getInt(TAG_ROTATION_Y).orElse(0),
                root.getInt(TAG_ROTATION_Z).orElse(0));
    }

    /**
     * Adds one quarter turn about the axis; the fourth turn wraps back to zero.
     */
    public static RotationState rotate(ItemStack stack, Axis axis) {
        RotationState current = get(stack);
        RotationState updated = new RotationState(
                current.xTurns() + (axis == Axis.X ? 1 : 0),
                current.yTurns() + (axis == Axis.Y ? 1 : 0),
                current.zTurns() + (axis == Axis.Z ? 1 : 0));
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(TAG_ROTATION_X, updated.xTurns());
            tag.putInt(TAG_ROTATION_Y, updated.yTurns());
            tag.putInt(TAG_ROTATION_Z, updated.zTurns());
        });
        return updated;
    }

    /**
     * Turns world positions as a whole about their own bounds, keeping their order. The turned
     * shape starts at the same minimum corner, so it stays where the anchors put it.
     */
    public static LinkedHashSet<BlockPos> rotatePositions(LinkedHashSet<BlockPos> positions, RotationState rotation) {
        if (positions.isEmpty() || rotation.isIdentity()) {
            return positions;
        }
        BlockPos min = minCorner(positions);
        List<BlockPos> offsets = new ArrayList<>(positions.size());
        for (BlockPos pos : positions) {
            offsets.add(pos.offset(-min.getX(), -min.getY(), -min.getZ()));
        }
        LinkedHashSet<BlockPos> rotated = new LinkedHashSet<>();
        for (BlockPos offset : rotateRelativePositions(offsets, rotation)) {
            rotated.add(min.offset(offset));
        }
        return rotated;
    }

    /**
     * Turns offsets index for index, then shifts them so their minimum is 0,0,0 again.
     */
    public static List<BlockPos> rotateRelativePositions(List<BlockPos> positions, RotationState rotation) {
        if (positions.isEmpty() || rotation.isIdentity()) {
            return positions;
        }
        List<BlockPos> turned = new ArrayList<>(positions.size());
        for (BlockPos pos : positions) {
            turned.add(rotation.apply(pos));
        }
        BlockPos min = minCorner(turned);
        List<BlockPos> shifted = new ArrayList<>(turned.size());
        for (BlockPos pos : turned) {
            shifted.add(pos.offset(-min.getX(), -min.getY(), -min.getZ()));
        }
        return shifted;
    }

    private static BlockPos minCorner(Iterable<BlockPos> positions) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        for (BlockPos pos : positions) {
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
        }
        return new BlockPos(minX, minY, minZ);
    }

    public enum Axis {
        X, Y, Z
    }

    /**
     * Turn counts are kept in 0..3.
     */
    public record RotationState(int xTurns, int yTurns, int zTurns) {
        public RotationState {
            xTurns = Math.floorMod(xTurns, 4);
            yTurns = Math.floorMod(yTurns, 4);
            zTurns = Math.floorMod(zTurns, 4);
        }

        public boolean isIdentity() {
            return xTurns == 0 && yTurns == 0 && zTurns == 0;
        }

        /**
         * Degrees per axis, e.g. "X0 Y90 Z0".
         */
        public String compactDisplay() {
            return "X" + xTurns * 90 + " Y" + yTurns * 90 + " Z" + zTurns * 90;
        }

        // Each quarter turn maps (a, b) to (-b, a) in the plane across the axis: Y to Z about X,
        // Z to X about Y, and X to Y about Z.
        private BlockPos apply(BlockPos pos) {
            int x = pos.getX();
            int y = pos.getY();
            int z = pos.getZ();
            for (int i = 0; i < xTurns; i++) {
                int previousY = y;
                y = -z;
                z = previousY;
            }
            for (int i = 0; i < yTurns; i++) {
                int previousZ = z;
                z = -x;
                x = previousZ;
            }
            for (int i = 0; i < zTurns; i++) {
                int previousX = x;
                x = -y;
                y = previousX;
            }
            return new BlockPos(x, y, z);
        }
    }
}
