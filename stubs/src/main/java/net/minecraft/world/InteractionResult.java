// Stand-in for the game's InteractionResult (see README, "Stand-ins").
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, SUCCESS_SERVER, FAIL, PASS
}
