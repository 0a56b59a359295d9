// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.EntityType: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only these seven types exist in this stub, while vanilla defines every entity type here.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> f_20461_ = Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20).m_20712_("item");
    public static final EntityType<LightningBolt> f_20465_ = Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC)
            .m_20698_().m_20699_(0.0F, 0.0F).m_20702_(16).m_20717_(Integer.MAX_VALUE).m_20712_("lightning_bolt");
    public static final EntityType<Arrow> f_20548_ = Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC)
            .m_20699_(0.5F, 0.5F).m_20702_(4).m_20717_(20).m_20712_("arrow");
    public static final EntityType<EyeOfEnder> f_20568_ = Builder.<EyeOfEnder>m_20704_(EyeOfEnder::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F).m_20702_(4).m_20717_(4).m_20712_("eye_of_ender");
    public static final EntityType<ExperienceOrb> f_20570_ = Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC)
            .m_20699_(0.5F, 0.5F).m_20702_(6).m_20717_(20).m_20712_("experience_orb");
    public static final EntityType<SmallFireball> f_20527_ = Builder.<SmallFireball>m_20704_(SmallFireball::new, MobCategory.MISC)
            .m_20699_(0.3125F, 0.3125F).m_20702_(4).m_20717_(10).m_20712_("small_fireball");
    /**
     * Vanilla also marks the player type noSummon; this builder has no summon flag at all.
     */
    public static final EntityType<Player> f_20532_ = Builder.<Player>m_20710_(MobCategory.MISC)
            .m_20698_().m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2).m_20712_("player");

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final boolean serialize;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final EntityDimensions dimensions;
    private final String builtId;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean fireImmune,
                      EntityDimensions dimensions, int clientTrackingRange, int updateInterval, String builtId) {
        this.factory = factory;
        this.category = category;
        this.serialize = serialize;
        this.fireImmune = fireImmune;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.builtId = builtId;
    }

    /** A new entity of this type in the level (not yet added to it); null for types that cannot be made this way. */
    @Nullable
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    /** The registry id of the type. */
    @Nullable
    public static ResourceLocation m_20613_(EntityType<?> type) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // Where the Forge registry gives no key, this stub parses the builder's id instead (for
        // example minecraft:item); vanilla asks its registry only.
        return key != null ? key : new ResourceLocation(type.builtId);
    }

    public boolean m_204039_(net.minecraft.tags.TagKey<EntityType<?>> tag) {
        return tag.contains(this);
    }

    /** The translated name, keyed "entity.<namespace>.<path>". */
    public net.minecraft.network.chat.Component m_20676_() {
        ResourceLocation id = new ResourceLocation(builtId);
        return net.minecraft.network.chat.Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_());
    }

    public boolean m_20672_() { return fireImmune; }

    public EntityDimensions m_20680_() { return dimensions; }

    /** How far (in chunks) players are told about entities of this type. */
    public int m_20681_() { return clientTrackingRange; }

    @Override
    public String toString() {
        return "EntityType[" + builtId + "]";
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true;
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** A builder whose type cannot be created from the type alone (players, lightning made by hand). */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20698_() {
            this.serialize = false;
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            // Vanilla's build also fetches the data fixer type for the id when saving is on; this
            // stub only stores the id.
            return new EntityType<>(factory, category, serialize, fireImmune, dimensions, clientTrackingRange, updateInterval, id);
        }
    }
}
