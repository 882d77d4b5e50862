// Stand-in for the game's TagKey (see README, "Stand-ins").
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {
}
