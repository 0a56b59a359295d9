// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageSource: plain replacement so torrarel builds and runs here.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> key;
    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> key, DamageType type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.key = key;
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(ResourceKey<DamageType> key, DamageType type, Entity directEntity, Entity causingEntity) {
        this(key, type, directEntity, causingEntity, null);
    }

    public DamageSource(ResourceKey<DamageType> key, DamageType type) {
        this(key, type, null, null, null);
    }

    /** The entity responsible (the shooter of an arrow, the attacker), or null. */
    public Entity m_7639_() { return causingEntity; }

    /** The entity that touched the victim (the arrow itself, or the attacker in melee), or null. */
    public Entity m_7640_() { return directEntity; }

    public Vec3 m_7270_() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    public boolean m_276093_(ResourceKey<DamageType> other) {
        return key.equals(other);
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return DamageSources.inTag(tag, key, type);
    }

    public DamageType type() { return type; }

    public ResourceKey<DamageType> typeKey() { return key; }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
