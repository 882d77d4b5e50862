/*
 * Tests the mod's payloads through a StandInHost that starts the mod and puts a kinetic blueprint
 * in slot 0 before each test. A sent payload takes effect only on the next host.tick().
 * Client-to-server payloads go through ClientPacketDistributor and are checked on the server and
 * client players. Server-to-client ones go through PacketDistributor and are checked in
 * StructuraClientState.
 */
package com.landenor.network;

import static com.landenor.TestWorld.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.Structura;
import com.landenor.client.StructuraClientState;
import com.landenor.item.KineticBlueprintItem;
import com.landenor.item.StructuraPlacementRotation;
import com.landenor.registration.StructuraItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInHost;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StructuraPayloadsTest {
    /**
     * A and B differ by one on every axis, so together they span a 2×2×2 box of 8 blocks, the
     * count the build test expects.
     */
    private static final BlockPos A = new BlockPos(-5, -60, -7);
    private static final BlockPos B = new BlockPos(-4, -59, -6);
    private StandInHost host;

    @BeforeEach
    void start() {
        host = StandInHost.start(Structura.class);
        // Slot 0 is what serverBlueprint() reads as the main-hand item, so every test starts with
        // the blueprint held.
        host.give(0, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
    }

    private ItemStack serverBlueprint() {
        return host.player().getMainHandItem();
    }

    /**
     * Ticking right after sending makes the server handle the payload before the caller asserts on
     * it.
     */
    private void send(net.minecraft.network.protocol.common.custom.CustomPacketPayload payload) {
        ClientPacketDistributor.sendToServer(payload);
        host.tick();
    }

    @Test
    void blueprintControlReachesTheHeldBlueprintOnTheServerAndTheClientSeesItAfterTheSync() {
        // Using the blueprint on A and then B sets its two anchors, which the adjust payloads
        // below move.
        host.useOn(A, Direction.UP);
        host.useOn(B, Direction.UP);
        // Sent without a tick, so the next assertion still sees the default Cube shape.
        ClientPacketDistributor.sendToServer(BlueprintControlPayload.setShape(2));
        assertEquals("Cube (Solid)", KineticBlueprintItem.getShapeDisplayName(serverBlueprint()));
        host.tick();
        assertEquals("Cylinder (Solid)", KineticBlueprintItem.getShapeDisplayName(serverBlueprint()));
        // The client copy matches after that same tick, so the server's change has been synced
        // back.
        assertEquals("Cylinder (Solid)", KineticBlueprintItem.getShapeDisplayName(host.clientPlayer().getMainHandItem()));

        // With false the whole selection moves by one: A ends one up here, and B must move too,
        // because after the next call moves only B it stands two above its start.
        send(BlueprintControlPayload.adjust(Direction.UP, false, 1));
        assertEquals(A.offset(0, 1, 0), KineticBlueprintItem.getAnchorA(serverBlueprint()));
        send(BlueprintControlPayload.adjust(Direction.UP, true, 1));
        assertEquals(A.offset(0, 1, 0), KineticBlueprintItem.getAnchorA(serverBlueprint()));
        assertEquals(B.offset(0, 2, 0), KineticBlueprintItem.getAnchorB(serverBlueprint()));
        // Each toggle starts from off, so one call of each is enough to turn it on.
        send(BlueprintControlPayload.toggleHollow());
        send(BlueprintControlPayload.toggleCameraLock());
        send(BlueprintControlPayload.setVectorGuideActive(true));
        assertTrue(KineticBlueprintItem.isHollowEnabled(serverBlueprint()));
        assertTrue(KineticBlueprintItem.isCameraLockEnabled(serverBlueprint()));
        assertTrue(KineticBlueprintItem.isVectorGuideActive(serverBlueprint()));
    }

    @Test
    void withoutABlueprintInHandOnlyGuideOffActsAndClearsEveryBlueprint() {
        send(BlueprintControlPayload.setVectorGuideActive(true));
        // The copy in slot 1 carries the guide flag that the previous payload turned on.
        host.give(1, serverBlueprint().copy());
        // Emptying slot 0 leaves the player with no blueprint in hand.
        host.give(0, ItemStack.EMPTY);
        // Ignored: slot 1 keeps Cube, because shape changes need a held blueprint.
        send(BlueprintControlPayload.setShape(3));
        send(BlueprintControlPayload.setVectorGuideActive(true));
        assertEquals("Cube (Solid)", KineticBlueprintItem.getShapeDisplayName(host.player().getInventory().getItem(1)));
        assertTrue(KineticBlueprintItem.isVectorGuideActive(host.player().getInventory().getItem(1)));
        // Guide off reaches the blueprint in slot 1 even though it is not held.
        send(BlueprintControlPayload.setVectorGuideActive(false));
        assertFalse(KineticBlueprintItem.isVectorGuideActive(host.player().getInventory().getItem(1)));
    }

    @Test
    void toolHotkeysSetPointsTurnAndBuildAndIgnoreAPointWithoutPosition() {
        // The false flag marks the payload as having no position, so A is ignored and anchor A
        // stays null.
        send(new ToolHotkeyPayload(ToolHotkeyPayload.ACTION_SET_POINT_A, false, A));
        assertNull(KineticBlueprintItem.getAnchorA(serverBlueprint()));
        send(ToolHotkeyPayload.pointA(A));
        send(ToolHotkeyPayload.pointB(B));
        // One rotation step about Z gives 90 degrees, shown as "X0 Y0 Z90".
        send(ToolHotkeyPayload.rotate(StructuraPlacementRotation.Axis.Z));
        assertEquals(A, KineticBlueprintItem.getAnchorA(serverBlueprint()));
        assertEquals(B, KineticBlueprintItem.getAnchorB(serverBlueprint()));
        assertEquals("X0 Y0 Z90", KineticBlueprintItem.getRotationDisplay(serverBlueprint()));
        // The stone in the offhand is the material the build below uses.
        host.give(Inventory.SLOT_OFFHAND, new ItemStack(Blocks.STONE, 64));
        send(ToolHotkeyPayload.pasteOrBuild(A));
        // 8 blocks is the 2×2×2 box between A and B, filled solid.
        assertEquals("Kinetic Blueprint: Built Cube (Solid) using 8 blocks.", lastChat(host));
    }

    @Test
    void undoPreviewReachesTheClientStateAndAnEmptyListClearsIt() {
        PacketDistributor.sendToPlayer(host.player(), new UndoPreviewPayload("Echo Lattice", 600, List.of(A, B)));
        // Nothing has arrived before the tick, so the preview is still empty.
        assertTrue(StructuraClientState.getEraserPreviewPositions().isEmpty());
        host.tick();
        assertEquals(List.of(A, B), StructuraClientState.getEraserPreviewPositions());
        assertEquals("Echo Lattice", StructuraClientState.getEraserPreviewLabel());
        assertEquals(600, StructuraClientState.getEraserPreviewCount());
        // An empty list clears the positions and resets the count to 0, even though 600 is sent.
        PacketDistributor.sendToPlayer(host.player(), new UndoPreviewPayload("Echo Lattice", 600, List.of()));
        host.tick();
        assertTrue(StructuraClientState.getEraserPreviewPositions().isEmpty());
        assertEquals(0, StructuraClientState.getEraserPreviewCount());
    }
}
