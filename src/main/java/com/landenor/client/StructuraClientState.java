/*
 * Holds the client's shared state in static fields: the vector-guide flag, the locked camera
 * angles and the eraser preview. The input handler and payload handler write these fields through
 * the setters below, and they hold one value per client until those setters change them.
 */
package com.landenor.client;

import java.util.List;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

public final class StructuraClientState {
	private static boolean vectorGuideActive;
	/**
	 * Yaw and pitch are always set and cleared together; null means no snapshot has been taken.
	 */
	private static @Nullable Float lockedYaw;
	private static @Nullable Float lockedPitch;
	private static List<BlockPos> eraserPreviewPositions = List.of();
	private static String eraserPreviewLabel = "";
	private static int eraserPreviewCount;

	private StructuraClientState() {
	}

	public static boolean isVectorGuideActive() {
		return vectorGuideActive;
	}

	public static void setVectorGuideActive(boolean active) {
		vectorGuideActive = active;
		// Turning the guide off also drops the snapshot, so the camera is never left pinned
		// afterwards.
		if (!active) {
			clearCameraLockSnapshot();
		}
	}

	public static @Nullable Float getLockedYaw() {
		return lockedYaw;
	}

	public static @Nullable Float getLockedPitch() {
		return lockedPitch;
	}

	public static void captureCameraLock(float yaw, float pitch) {
		lockedYaw = yaw;
		lockedPitch = pitch;
	}

	public static void clearCameraLockSnapshot() {
		lockedYaw = null;
		lockedPitch = null;
	}

	public static void setEraserPreview(List<BlockPos> positions, String label, int totalCount) {
		// The copy is immutable and detached from the caller's list, and List.copyOf throws on
		// null elements.
		eraserPreviewPositions = List.copyOf(positions);
		eraserPreviewLabel = label;
		// The count is stored as given, not taken from the size of the position list.
		eraserPreviewCount = totalCount;
	}

	public static void clearEraserPreview() {
		eraserPreviewPositions = List.of();
		eraserPreviewLabel = "";
		eraserPreviewCount = 0;
	}

	public static List<BlockPos> getEraserPreviewPositions() {
		return eraserPreviewPositions;
	}

	public static String getEraserPreviewLabel() {
		return eraserPreviewLabel;
	}

	public static int getEraserPreviewCount() {
		return eraserPreviewCount;
	}
}
