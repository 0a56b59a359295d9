// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.Attribute: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    public double m_22082_() { return defaultValue; }

    public Attribute m_22084_(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    /** Clamps a computed value into the attribute's range (only ranged attributes clamp). */
    public double m_6740_(double value) { return value; }

    public String m_22087_() { return descriptionId; }
}
