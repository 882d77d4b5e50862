// Stand-in for the game's MouseButtonEvent (see README, "Stand-ins"): 0 is the left button, 1 the right.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
