/*
 * Checks the client input handler on a fresh host with the Kinetic Blueprint in slot 0. Holding V
 * turns the vector guide on, both in the client state and on the server's stack. The camera lock
 * freezes the captured view, and while the guide is held the scroll wheel shifts or resizes the
 * anchors. Keys that lack a target or both anchors send nothing. StructuraClientState is read
 * through static calls, so each test releases V afterwards to keep a held guide from carrying into
 * the next test.
 */
package com.landenor.client;

import static com.landenor.TestWorld.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.Structura;
import com.landenor.item.KineticBlueprintItem;
import com.landenor.registration.StructuraItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInHost;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StructuraClientInputHandlerTest {
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private static final BlockPos B = new BlockPos(2, 66, 2);
    private StandInHost host;

    @BeforeEach
    void start() {
        host = StandInHost.start(Structura.class);
        host.give(0, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
    }

    @AfterEach
    void releaseGuide() {
        host.holdKey(GLFW.GLFW_KEY_V, false);
        // One tick lets the release reach the client handler before the next test starts a new
        // host.
        host.tick();
    }

    private ItemStack serverBlueprint() {
        return host.player().getMainHandItem();
    }

    /**
     * Two ticks: the client tick sends the guide state and the next server tick stores it on the
     * stack that the assertions read.
     */
    private void holdGuide() {
        host.holdKey(GLFW.GLFW_KEY_V, true);
        host.tick();
        host.tick();
    }

    @Test
    void heldGuideSyncsAndTheCameraLockHoldsTheCapturedView() {
        holdGuide();
        assertTrue(StructuraClientState.isVectorGuideActive());
        assertTrue(KineticBlueprintItem.isVectorGuideActive(serverBlueprint()));
        host.clientPlayer().setYRot(30.0F);
        press(host, GLFW.GLFW_KEY_R);
        host.tick();
        assertTrue(KineticBlueprintItem.isCameraLockEnabled(serverBlueprint()));
        host.clientPlayer().setYRot(75.0F);
        host.clientPlayer().setXRot(40.0F);
        host.tick();
        // Yaw 30 was captured when the lock went on; after one tick the later 75 yaw and 40 pitch
        // are replaced by 30 and the pitch of 0 held at capture, and yRotO also reads 30.
        assertEquals(30.0F, host.clientPlayer().getYRot());
        assertEquals(0.0F, host.clientPlayer().getXRot());
        assertEquals(30.0F, host.clientPlayer().yRotO);

        host.holdKey(GLFW.GLFW_KEY_V, false);
        host.tick();
        host.tick();
        assertFalse(StructuraClientState.isVectorGuideActive());
        assertFalse(KineticBlueprintItem.isVectorGuideActive(serverBlueprint()));
        // Releasing the guide also clears the locked yaw.
        assertNull(StructuraClientState.getLockedYaw());
    }

    @Test
    void theWheelWithTheGuideShiftsOrResizesAndIsCancelledButOtherwiseScrollsTheHotbar() {
        host.useOn(A, Direction.UP);
        host.useOn(B, Direction.UP);
        holdGuide();
        host.lookAt(A, Direction.UP);
        // With the guide held and A targeted, one step up shifts both anchors: A from (0,64,0) to
        // (0,65,0) and B from (2,66,2) to (2,67,2).
        host.scroll(1.0D);
        host.tick();
        assertEquals(A.offset(0, 1, 0), KineticBlueprintItem.getAnchorA(serverBlueprint()));
        assertEquals(B.offset(0, 1, 0), KineticBlueprintItem.getAnchorB(serverBlueprint()));
        host.sneak(true);
        // Sneaking makes the step a resize: scrolling down moves only B, from (2,67,2) back to
        // (2,66,2), while A stays at (0,65,0).
        host.scroll(-1.0D);
        host.tick();
        host.sneak(false);
        assertEquals(A.offset(0, 1, 0), KineticBlueprintItem.getAnchorA(serverBlueprint()));
        assertEquals(B, KineticBlueprintItem.getAnchorB(serverBlueprint()));
        // Still slot 0, so the guided scrolls were kept from moving the hotbar.
        assertEquals(0, host.player().getInventory().getSelectedSlot());

        host.holdKey(GLFW.GLFW_KEY_V, false);
        host.tick();
        host.scroll(1.0D);
        // Without the guide the wheel scrolls the hotbar: one step up from slot 0 wraps to slot 8,
        // read here with no tick.
        assertEquals(8, host.player().getInventory().getSelectedSlot());
    }

    @Test
    void keysNeedingATargetTheBlueprintOrBothAnchorsSendNothingWithout() {
        // No block is targeted and no anchor is set, so J leaves anchor A null, X leaves the
        // rotation at identity, and neither posts chat.
        press(host, GLFW.GLFW_KEY_J);
        press(host, GLFW.GLFW_KEY_X);
        assertNull(KineticBlueprintItem.getAnchorA(serverBlueprint()));
        assertEquals("X0 Y0 Z0", KineticBlueprintItem.getRotationDisplay(serverBlueprint()));
        assertTrue(host.chat().isEmpty());
        host.give(0, new ItemStack(StructuraItems.ECHO_LATTICE.get()));
        // G with the Echo Lattice held opens no screen; the radial picker needs the blueprint in
        // hand.
        press(host, GLFW.GLFW_KEY_G);
        assertNull(Minecraft.getInstance().screen);
    }
}
