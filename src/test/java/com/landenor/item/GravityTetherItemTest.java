/*
 * Tests the Gravity Tether. A use anchors the player at their current position. On each tick
 * afterwards the tether puts the player back at the anchor, keeps gravity off and clears fall
 * distance. Using it again, or no longer holding an active tether, gives gravity back.
 */
package com.landenor.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.Structura;
import com.landenor.registration.StructuraItems;

import net.minecraft.server.StandInHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GravityTetherItemTest {
    private StandInHost host;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        host = StandInHost.start(Structura.class);
        host.give(0, new ItemStack(StructuraItems.GRAVITY_TETHER.get()));
        player = host.player();
        player.setPos(10.5D, 80.0D, 10.5D);
    }

    @Test
    void useAnchorsThePlayerEachTickAndUseAgainReleases() {
        host.use();
        assertEquals("Gravity Tether: Anchored at 10.50, 80.00, 10.50.", host.chat().get(0));
        // The player is moved and given fall distance so that the next tick can be seen pulling
        // them back and clearing the fall.
        player.setPos(14.0D, 75.0D, 3.0D);
        player.fallDistance = 4.0D;
        host.tick();
        assertTrue(player.isNoGravity());
        assertEquals(0.0D, player.fallDistance);
        assertEquals(80.0D, player.position().y);
        assertEquals(10.5D, player.position().x);

        // A second use releases the tether at once, and one tick with gravity then drops the
        // player below the anchor height.
        host.use();
        assertFalse(player.isNoGravity());
        host.tick();
        assertTrue(player.position().y < 80.0D);
    }

    @Test
    void gravityReturnsWhenNoActiveTetherIsLeft() {
        host.use();
        host.tick();
        // Emptying slot 0 leaves no tether, so the next tick restores gravity.
        host.give(0, ItemStack.EMPTY);
        host.tick();
        assertFalse(player.isNoGravity());
        host.tick();
        assertTrue(player.position().y < 80.0D);
    }
}
