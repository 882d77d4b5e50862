// Stand-in for NeoForge's Dist (see README, "Stand-ins").
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
