// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.AttributeInstance: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.attributes;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<AttributeModifier.Operation, Map<UUID, AttributeModifier>> byOperation = new EnumMap<>(AttributeModifier.Operation.class);
    private final Map<UUID, AttributeModifier> byId = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
        for (AttributeModifier.Operation op : AttributeModifier.Operation.values()) byOperation.put(op, new LinkedHashMap<>());
    }

    public void m_22100_(double value) {
        if (value == baseValue) return;
        baseValue = value;
        setDirty();
    }

    public AttributeModifier m_22111_(UUID id) { return byId.get(id); }

    private void addModifier(AttributeModifier modifier) {
        if (byId.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        byOperation.get(modifier.m_22217_()).put(modifier.m_22209_(), modifier);
        setDirty();
    }

    /**
     * Both add methods act the same here; in the game one also records the modifier as permanent
     * so it is saved with the entity.
     */
    public void m_22125_(AttributeModifier modifier) { addModifier(modifier); }

    public void m_22118_(AttributeModifier modifier) { addModifier(modifier); }

    public void m_22130_(AttributeModifier modifier) {
        byOperation.get(modifier.m_22217_()).remove(modifier.m_22209_());
        byId.remove(modifier.m_22209_());
        setDirty();
    }

    public void m_22120_(UUID id) {
        AttributeModifier modifier = byId.get(id);
        if (modifier != null) m_22130_(modifier);
    }

    /** Base plus additions, then each MULTIPLY_BASE adds base*amount, then each MULTIPLY_TOTAL multiplies by (1+amount). */
    public double m_22135_() {
        if (dirty) {
            cachedValue = calculate();
            dirty = false;
        }
        return cachedValue;
    }

    private double calculate() {
        double base = baseValue;
        for (AttributeModifier m : byOperation.get(AttributeModifier.Operation.ADDITION).values()) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : byOperation.get(AttributeModifier.Operation.MULTIPLY_BASE).values()) value += base * m.m_22218_();
        for (AttributeModifier m : byOperation.get(AttributeModifier.Operation.MULTIPLY_TOTAL).values()) value *= 1.0 + m.m_22218_();
        return attribute.m_6740_(value);
    }

    private void setDirty() {
        dirty = true;
        if (onDirty != null) onDirty.accept(this);
    }

    /** Copies base value and modifiers from another instance (used when attributes are copied). */
    public void m_22102_(AttributeInstance other) {
        baseValue = other.baseValue;
        byId.clear();
        for (Map<UUID, AttributeModifier> m : byOperation.values()) m.clear();
        for (AttributeModifier m : other.byId.values()) {
            byId.put(m.m_22209_(), m);
            byOperation.get(m.m_22217_()).put(m.m_22209_(), m);
        }
        setDirty();
    }
}
