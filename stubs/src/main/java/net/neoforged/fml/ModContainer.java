// Stand-in for NeoForge's ModContainer (see README, "Stand-ins").
package net.neoforged.fml;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }
}
