// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ExperienceOrb: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

public class ExperienceOrb extends Entity {
    private int age;
    public int f_20770_;
    private int count = 1;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        m_146922_((float) (f_19796_.m_188500_() * 360.0));
        m_20334_((f_19796_.m_188500_() * 0.2 - 0.1) * 2.0, f_19796_.m_188500_() * 0.2 * 2.0, (f_19796_.m_188500_() * 0.2 - 0.1) * 2.0);
        this.f_20770_ = value;
    }

    /** Drops experience worth the amount as orbs of vanilla's sizes. */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = m_20782_(amount);
            amount -= value;
            // Vanilla first tries to merge each value into a nearby orb of the same value before
            // spawning a new one; this stub always spawns a new orb.
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, value));
        }
    }

    public static int m_20782_(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
        for (int size : sizes) if (amount >= size) return size;
        return amount;
    }

    public int m_20801_() { return f_20770_; }

    @Override
    protected void m_8097_() {
    }

    /** Drifts to the nearest player within 8 blocks, falls otherwise, and vanishes after 5 minutes. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.03, 0.0));
        Player nearest = null;
        double best = 64.0;
        for (Player p : m_9236_().m_6907_()) {
            double d = p.m_20280_(this);
            if (!p.m_5833_() && d < best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest != null) {
            Vec3 to = new Vec3(nearest.m_20185_() - m_20185_(), nearest.m_20186_() + nearest.m_20192_() / 2.0 - m_20186_(), nearest.m_20189_() - m_20189_());
            double pull = 1.0 - Math.sqrt(to.m_82556_()) / 8.0;
            m_20256_(m_20184_().m_82549_(to.m_82541_().m_82490_(pull * pull * 0.1)));
        }
        m_6478_(MoverType.SELF, m_20184_());
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        m_20256_(m_20184_().m_82542_(friction, 0.98, friction));
        ++age;
        if (age >= 6000) m_146870_();
    }

    /** Forge: PlayerXpEvent.PickupXp may cancel; otherwise the player gains the value. */
    @Override
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_) return;
        if (player.f_36101_ == 0) {
            if (MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(player, this))) return;
            // Vanilla also shows the pickup and spends the value on mending items first, giving
            // only the rest; here the whole value is given.
            player.f_36101_ = 2;
            if (f_20770_ > 0) player.m_6756_(f_20770_);
            --count;
            if (count == 0) m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("Value", f_20770_);
        tag.m_128405_("Count", count);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        f_20770_ = tag.m_128451_("Value");
        count = Math.max(tag.m_128451_("Count"), 1);
    }
}
