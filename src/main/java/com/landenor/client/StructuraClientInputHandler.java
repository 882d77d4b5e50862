/*
 * Turns client key and scroll input into local state changes and server payloads. Each client
 * tick, onClientTick tracks when the vector-guide key is pressed or released while a blueprint is
 * held. While the guide is held and the blueprint has camera lock on, it freezes the camera. It
 * then drains every keybind's click queue and sends point, copy, paste/build and rotate requests.
 * While the guide is active, onMouseScroll turns the wheel into an adjust request and swallows the
 * scroll. Shared flags and the camera snapshot live in StructuraClientState.
 */
package com.landenor.client;

import com.landenor.item.EchoLatticeItem;
import com.landenor.item.KineticBlueprintItem;
import com.landenor.item.StructuraPlacementRotation;
import com.landenor.network.BlueprintControlPayload;
import com.landenor.network.ToolHotkeyPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class StructuraClientInputHandler {
	/**
	 * Guide state seen on the previous tick, so a payload is sent only on change: holding the key
	 * for 100 ticks sends one true and, on release, one false.
	 */
	private boolean lastGuideDown;

	@SubscribeEvent
	public void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null) {
			return;
		}

		Player player = minecraft.player;
		boolean holdingBlueprint = player.getMainHandItem().getItem() instanceof KineticBlueprintItem;
		boolean guideDown = holdingBlueprint && StructuraClient.VECTOR_GUIDE_GIZMO.isDown();
		if (guideDown != this.lastGuideDown) {
			StructuraClientState.setVectorGuideActive(guideDown);
			ClientPacketDistributor.sendToServer(BlueprintControlPayload.setVectorGuideActive(guideDown));
			this.lastGuideDown = guideDown;
		}

		// Dropping the snapshot whenever the guide is up makes the next hold capture the view
		// angle at that moment.
		if (!guideDown) {
			StructuraClientState.clearCameraLockSnapshot();
		} else if (holdingBlueprint && KineticBlueprintItem.isCameraLockEnabled(player.getMainHandItem())) {
			// Captured once, on the first locked tick; later ticks reapply the same angles.
			if (StructuraClientState.getLockedYaw() == null || StructuraClientState.getLockedPitch() == null) {
				StructuraClientState.captureCameraLock(player.getYRot(), player.getXRot());
			}
			player.setYRot(StructuraClientState.getLockedYaw());
			player.setXRot(StructuraClientState.getLockedPitch());
			// Matching the previous-tick rotations to the locked ones stops frame interpolation
			// from drawing a swing between the old and the locked angle.
			player.yRotO = player.getYRot();
			player.xRotO = player.getXRot();
		}

		// Each loop drains every queued press for its key, so presses that fail the condition are
		// discarded, not kept for a later tick.
		while (StructuraClient.OPEN_BLUEPRINT_RADIAL.consumeClick()) {
			if (holdingBlueprint) {
				minecraft.setScreen(new StructuraRadialBlueprintScreen());
			}
		}
		while (StructuraClient.TOGGLE_CAMERA_LOCK.consumeClick()) {
			// Clearing the snapshot lets a lock the server has just turned on capture a fresh
			// angle on the next tick.
			if (guideDown) {
				ClientPacketDistributor.sendToServer(BlueprintControlPayload.toggleCameraLock());
				StructuraClientState.clearCameraLockSnapshot();
			}
		}
		while (StructuraClient.TOOL_SET_POINT_A.consumeClick()) {
			// Only presses made while the crosshair is on a block send anything, and the targeted
			// block's position is sent.
			if (minecraft.hitResult instanceof BlockHitResult hit && minecraft.hitResult.getType() == HitResult.Type.BLOCK) {
				ClientPacketDistributor.sendToServer(ToolHotkeyPayload.pointA(hit.getBlockPos()));
			}
		}
		while (StructuraClient.TOOL_SET_POINT_B.consumeClick()) {
			if (minecraft.hitResult instanceof BlockHitResult hit && minecraft.hitResult.getType() == HitResult.Type.BLOCK) {
				ClientPacketDistributor.sendToServer(ToolHotkeyPayload.pointB(hit.getBlockPos()));
			}
		}
		// Copy carries no position and is sent whatever is held or targeted.
		while (StructuraClient.TOOL_COPY.consumeClick()) {
			ClientPacketDistributor.sendToServer(ToolHotkeyPayload.copy());
		}
		while (StructuraClient.TOOL_PASTE_OR_BUILD.consumeClick()) {
			if (minecraft.hitResult instanceof BlockHitResult hit && minecraft.hitResult.getType() == HitResult.Type.BLOCK) {
				ClientPacketDistributor.sendToServer(ToolHotkeyPayload.pasteOrBuild(hit.getBlockPos()));
			}
		}
		handleRotationHotkey(minecraft, player, StructuraClient.TOOL_ROTATE_X, StructuraPlacementRotation.Axis.X);
		handleRotationHotkey(minecraft, player, StructuraClient.TOOL_ROTATE_Y, StructuraPlacementRotation.Axis.Y);
		handleRotationHotkey(minecraft, player, StructuraClient.TOOL_ROTATE_Z, StructuraPlacementRotation.Axis.Z);
	}

	@SubscribeEvent
	public void onMouseScroll(InputEvent.MouseScrollingEvent event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null || minecraft.screen != null) {
			return;
		}
		if (!StructuraClientState.isVectorGuideActive()) {
			return;
		}
		if (!(minecraft.player.getMainHandItem().getItem() instanceof KineticBlueprintItem)) {
			return;
		}
		if (KineticBlueprintItem.getAnchorA(minecraft.player.getMainHandItem()) == null
				|| KineticBlueprintItem.getAnchorB(minecraft.player.getMainHandItem()) == null) {
			return;
		}
		if (!(minecraft.hitResult instanceof BlockHitResult hit) || minecraft.hitResult.getType() != HitResult.Type.BLOCK) {
			return;
		}

		// Only the sign of the vertical delta matters: 2.0 gives 1, -0.5 gives -1, and 0.0
		// (horizontal scroll only) returns without cancelling.
		int direction = event.getScrollDeltaY() > 0.0D ? 1 : event.getScrollDeltaY() < 0.0D ? -1 : 0;
		if (direction == 0) {
			return;
		}

		// Shift sets the resize flag, and the face of the targeted block is sent as the direction.
		boolean resize = minecraft.player.isShiftKeyDown();
		ClientPacketDistributor.sendToServer(BlueprintControlPayload.adjust(hit.getDirection(), resize, direction));
		// Cancelling only after every check has passed leaves ordinary scrolls free to change the
		// hotbar slot.
		event.setCanceled(true);
	}

	/**
	 * The held stack is rotated locally first, so the preview turns at once, and the server is
	 * then told to apply the same axis.
	 */
	private static void handleRotationHotkey(
			Minecraft minecraft,
			Player player,
			KeyMapping keyMapping,
			StructuraPlacementRotation.Axis axis) {
		while (keyMapping.consumeClick()) {
			if (!canRotatePreview(minecraft, player)) {
				continue;
			}
			StructuraPlacementRotation.rotate(player.getMainHandItem(), axis);
			ClientPacketDistributor.sendToServer(ToolHotkeyPayload.rotate(axis));
		}
	}

	/**
	 * A blueprint needs both anchors, and an echo lattice needs clipboard data and a targeted
	 * block; any other held item never rotates.
	 */
	private static boolean canRotatePreview(Minecraft minecraft, Player player) {
		if (player.getMainHandItem().getItem() instanceof KineticBlueprintItem) {
			return KineticBlueprintItem.getAnchorA(player.getMainHandItem()) != null
					&& KineticBlueprintItem.getAnchorB(player.getMainHandItem()) != null;
		}
		if (player.getMainHandItem().getItem() instanceof EchoLatticeItem) {
			return EchoLatticeItem.hasClipboardData(player.getMainHandItem())
					&& minecraft.hitResult instanceof BlockHitResult
					&& minecraft.hitResult.getType() == HitResult.Type.BLOCK;
		}
		return false;
	}
}
