// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.item.ItemEntity: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A dropped stack: falls (0.04 per tick, drag 0.98, 0.6 friction on the ground), is picked up by a
 * touching player once its pickup delay has run out, and despawns after 6000 ticks of age.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_LIFETIME = -32768;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private int health = 5;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        this.m_6034_(x, y, z);
        this.m_20334_(this.f_19796_.m_188500_() * 0.2 - 0.1, 0.2, this.f_19796_.m_188500_() * 0.2 - 0.1);
        this.m_32045_(stack);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        this.m_6034_(x, y, z);
        this.m_20334_(dx, dy, dz);
        this.m_32045_(stack);
    }

    public ItemStack m_32055_() {
        return this.item;
    }

    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    public void m_32060_() {
        this.pickupDelay = 10;
    }

    public void m_32061_() {
        this.pickupDelay = 0;
    }

    public boolean m_32063_() {
        return this.pickupDelay > 0;
    }

    public void m_149678_() {
        this.age = INFINITE_LIFETIME;
    }

    @Override
    public void m_8119_() {
        if (this.item.m_41619_()) {
            this.m_146870_();
            return;
        }
        // No merging with nearby dropped stacks happens in this tick, unlike Minecraft, which
        // merges matching neighbours every few ticks.
        super.m_8119_();
        // The delay counts down from any positive value here, while Minecraft treats a delay of
        // 32767 as one that never runs out.
        if (this.pickupDelay > 0) {
            --this.pickupDelay;
        }
        Vec3 m = this.m_20184_();
        if (this.m_20069_()) {
            this.m_20334_(m.f_82479_ * 0.99, m.f_82480_ + (m.f_82480_ < 0.06 ? 5.0E-4 : 0.0), m.f_82481_ * 0.99);
        } else if (!this.m_20068_()) {
            this.m_20256_(m.m_82520_(0.0, -0.04, 0.0));
        }
        m = this.m_20184_();
        if (!this.m_20096_() || m.f_82479_ * m.f_82479_ + m.f_82481_ * m.f_82481_ > 1.0E-5 || (this.f_19797_ + this.m_19879_()) % 4 == 0) {
            this.m_6478_(MoverType.SELF, this.m_20184_());
            float friction = this.m_20096_() ? 0.6F * 0.98F : 0.98F;
            this.m_20256_(this.m_20184_().m_82542_(friction, 0.98, friction));
            if (this.m_20096_()) {
                Vec3 g = this.m_20184_();
                if (g.f_82480_ < 0.0) {
                    this.m_20256_(g.m_82542_(1.0, -0.5, 1.0));
                }
            }
        }
        if (this.age != INFINITE_LIFETIME) {
            ++this.age;
        }
        if (!this.m_9236_().f_46443_ && this.age >= LIFETIME) {
            this.m_146870_();
        }
    }

    /** A touching player takes what fits into the inventory once the pickup delay has run out. */
    @Override
    public void m_6123_(Player player) {
        if (this.m_9236_().f_46443_ || this.pickupDelay != 0) return;
        // Any touching player may take the stack here; Minecraft also checks the stack's target
        // player and awards pickup statistics.
        if (player.m_150109_().m_36054_(this.item) && this.item.m_41619_()) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || this.m_213877_()) return false;
        // Every damage source counts here; Minecraft first ignores sources the entity is
        // invulnerable to and, for example, fire on fire-resistant items.
        this.health = (int) (this.health - amount);
        if (this.health <= 0) {
            this.m_146870_();
        }
        return true;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128405_("Health", this.health);
        tag.m_128405_("Age", this.age);
        tag.m_128405_("PickupDelay", this.pickupDelay);
        if (!this.item.m_41619_()) {
            tag.m_128365_("Item", this.item.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        this.health = tag.m_128451_("Health");
        this.age = tag.m_128451_("Age");
        this.pickupDelay = tag.m_128451_("PickupDelay");
        this.item = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
        if (this.item.m_41619_()) {
            this.m_146870_();
        }
    }
}
