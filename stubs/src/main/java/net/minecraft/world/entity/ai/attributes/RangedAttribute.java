// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.RangedAttribute: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    // Non-final so that the armor cap can be raised by reflection, as the mod does.
    private double minValue;
    private double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        if (min > max) throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        if (defaultValue < min || defaultValue > max) throw new IllegalArgumentException("Default value must lie within the range");
        this.minValue = min;
        this.maxValue = max;
    }

    public double m_147361_() { return minValue; }

    public double m_147362_() { return maxValue; }

    @Override
    public double m_6740_(double value) {
        if (Double.isNaN(value)) return minValue;
        return Math.max(minValue, Math.min(maxValue, value));
    }
}
