// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.TamableAnimal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private boolean tame;
    private boolean orderedToSit;
    @Nullable
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() { return tame; }

    /**
     * In the game this flag is synced entity data and setting it also re-checks tame goals; here
     * it is a plain field.
     */
    public void m_7105_(boolean tame) { this.tame = tame; }

    @Override
    @Nullable
    public UUID m_21805_() { return ownerUUID; }

    public void m_21816_(@Nullable UUID owner) { this.ownerUUID = owner; }

    /** Tamed by the player: becomes tame and remembers its owner. */
    public void m_21828_(Player player) {
        m_7105_(true);
        m_21816_(player.m_20148_());
    }

    /** The owner, when the owner is in this level. */
    @Nullable
    public LivingEntity m_269323_() {
        UUID id = m_21805_();
        return id == null ? null : m_9236_().m_46003_(id);
    }

    public boolean m_21830_(LivingEntity entity) { return entity == m_269323_(); }

    public void m_21839_(boolean sit) { this.orderedToSit = sit; }

    @Override
    public boolean m_7307_(Entity other) {
        if (m_21824_()) {
            LivingEntity owner = m_269323_();
            if (other == owner) return true;
            if (owner != null) return owner.m_7307_(other);
        }
        return super.m_7307_(other);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128379_("Sitting", orderedToSit);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Unlike the game, an owner saved as a name string is not converted.
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            tame = true;
        }
        orderedToSit = tag.m_128471_("Sitting");
    }
}
