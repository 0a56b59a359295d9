// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.AttributeMap: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Set<AttributeInstance> dirtyAttributes = new HashSet<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** The entity's instance of an attribute, made from the supplier on first use; null when not supplied. */
    public AttributeInstance m_22146_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> supplier.m_22250_(dirtyAttributes::add, a));
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return instance.m_22135_();
    }
}
