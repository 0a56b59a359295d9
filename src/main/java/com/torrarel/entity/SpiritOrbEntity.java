/*
 * Runs one entity class for three spirit kinds chosen by a synced integer. On the server, each
 * tick first asks SpiritSummons whether the orb still lives and who owns it, then fires bolts,
 * trails the owner, or rides the owner's shoulder and heals. The client side only spawns particles
 * coloured by kind and returns before any of that. The pack kind opens a 27-slot chest menu whose
 * items live in the owner's persisted player data: they are reloaded on every open and rewritten
 * on every container change, so the orb itself carries no items. Only the kind is written to and
 * read from the orb's own save tag.
 */
package com.torrarel.entity;

import com.torrarel.spell.Spell;
import com.torrarel.spell.SpiritSummons;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The three orb spirits: the Ward fires Arkan bolts at nearby hostiles, the
 * Pack Spirit trails its owner as a portable chest opened with a right-click,
 * and the Heal Spirit rides above the owner's shoulder healing nearby players,
 * spirits and tame animals.
 *
 * Offense and healing are derived from {@link SpiritSummons#power}.
 */
public class SpiritOrbEntity extends Entity {

    /**
     * Kind codes stored in KIND. In the tick switch, any value other than WARD or PACK runs the
     * healer branch, and setKind does not check the range.
     */
    public static final int WARD = 0, PACK = 1, HEAL = 2;

    /**
     * Synced so the client-side particle choice can read the kind; it is defined with WARD as its
     * default.
     */
    private static final EntityDataAccessor<Integer> KIND =
            SynchedEntityData.m_135353_(SpiritOrbEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Key under the player's persisted compound where pack slots are kept; loadPack and savePack
     * both use it.
     */
    private static final String TAG_PACK = "EmberPackInventory";
    /**
     * Box growth around the orb for the target search; squared to 144, it also bounds the real
     * distance check.
     */
    private static final double WARD_RANGE = 12.0;
    /**
     * Growth applied to the owner's bounding box, not the orb's, when gathering heal targets.
     */
    private static final double HEAL_RANGE = 6.0;

    public SpiritOrbEntity(EntityType<? extends SpiritOrbEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true; // drift freely through blocks
    }

    @Override
    protected void m_8097_() {
        // Because WARD is the default, an orb spawned without setKind behaves as a Ward.
        this.f_19804_.m_135372_(KIND, WARD);
    }

    public int getKind() {
        return this.f_19804_.m_135370_(KIND);
    }

    public void setKind(int kind) {
        this.f_19804_.m_135381_(KIND, kind);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client side: cosmetic particles only, then return, so lifetime, owner lookup and
        // behaviour run on the server alone.
        if (this.m_9236_().f_46443_) {
            // Heal orbs spawn a particle on a 1-in-2 roll each tick and the others on 1-in-4; the
            // heal particle also starts 0.5 higher to match its raised perch.
            if (this.f_19796_.m_188503_(getKind() == HEAL ? 2 : 4) == 0) {
                this.m_9236_().m_7106_(getKind() == HEAL ? ParticleTypes.f_123748_
                                : getKind() == WARD ? ParticleTypes.f_123771_
                                : ParticleTypes.f_123746_,
                        this.m_20208_(0.4), this.m_20187_() + (getKind() == HEAL ? 0.5 : 0.0),
                        this.m_20262_(0.4), 0, 0.02, 0);
            }
            return;
        }
        if (!SpiritSummons.tickLife(this)) {
            return; // expired: nothing further this tick
        }
        Player owner = SpiritSummons.owner(this);
        if (owner == null) {
            return; // nothing to do without an owner
        }
        // Ward fires bolts and Pack trails; every other kind value follows the shoulder point,
        // copies the owner's yaw, then heals.
        switch (getKind()) {
            case WARD -> tickWard(owner);
            case PACK -> trail(owner);
            default -> {
                follow(owner, 0.7, 1.3); // rides above the owner's shoulder
                this.m_146922_(owner.m_146908_());
                tickHeal(owner);
            }
        }
    }

    /** Close in on a point {@code side} blocks right and {@code height} above the owner. */
    private void follow(Player owner, double side, double height) {
        // Converts yaw from degrees to radians. At yaw 0, right is (-1,0,0) and back is (0,0,-1),
        // so with side 0.7 the target sits 0.7 toward -X and 0.8 toward -Z of the owner.
        float yaw = owner.m_146908_() * 0.017453292F;
        Vec3 right = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
        Vec3 back = new Vec3(Math.sin(yaw), 0, -Math.cos(yaw));
        // Target point: side blocks right, 0.8 back and height up, plus a bob of at most ±0.08
        // driven by the tick counter.
        Vec3 want = owner.m_20182_().m_82549_(right.m_82490_(side)).m_82549_(back.m_82490_(0.8))
                .m_82520_(0, height + Math.sin(this.f_19797_ * 0.1) * 0.08, 0);
        Vec3 now = this.m_20182_();
        // Past 24 blocks (576 when squared), the orb snaps straight to the target instead of
        // easing.
        if (now.m_82557_(want) > 24 * 24) {
            this.m_6034_(want.f_82479_, want.f_82480_, want.f_82481_);
            return;
        }
        // Otherwise it closes one fifth of the remaining gap per tick, easing in without
        // overshoot: a 5-block gap becomes 4, then 3.2.
        Vec3 next = now.m_82549_(want.m_82546_(now).m_82490_(0.2));
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
    }

    /** Pack Spirit: glide along a short distance from the owner. */
    private void trail(Player owner) {
        Vec3 now = this.m_20182_();
        // Hovers 1 block above the owner's feet with the same small bob as follow.
        double wantY = owner.m_20186_() + 1.0 + Math.sin(this.f_19797_ * 0.1) * 0.08;
        double dx = owner.m_20185_() - now.f_82479_;
        double dz = owner.m_20189_() - now.f_82481_;
        double flat = Math.sqrt(dx * dx + dz * dz);
        // A pack that falls too far behind drops back right behind the owner.
        if (flat > 24 || Math.abs(owner.m_20186_() - now.f_82480_) > 12) {
            // Lands 1.5 blocks behind the owner's facing; at yaw 0 that is 1.5 toward -Z.
            float yaw = owner.m_146908_() * 0.017453292F;
            this.m_6034_(owner.m_20185_() + Math.sin(yaw) * 1.5, wantY,
                    owner.m_20189_() - Math.cos(yaw) * 1.5);
            return;
        }
        double x = now.f_82479_, z = now.f_82481_;
        // Past 3 blocks it steps toward the owner, faster with distance but never closer than 2
        // blocks. At 4 blocks the step is min(2, 0.35) = 0.35; at 3.1 it is min(1.1, 0.17) = 0.17.
        // Between 1 and 3 blocks it holds still horizontally.
        if (flat > 3.0) {
            double step = Math.min(flat - 2.0, 0.15 + (flat - 3.0) * 0.2);
            x += dx / flat * step;
            z += dz / flat * step;
        } else if (flat < 1.0 && flat > 1.0e-4) {
            x -= dx / flat * 0.08; // don't crowd the player's back
            z -= dz / flat * 0.08;
        }
        // Height always closes a fifth of the gap to wantY, even while horizontal position holds.
        this.m_6034_(x, now.f_82480_ + (wantY - now.f_82480_) * 0.2, z);
    }

    private void tickWard(Player owner) {
        // Acts only on every 25th tick and only when the owner is a ServerPlayer.
        if (this.f_19797_ % 25 != 0 || !(owner instanceof ServerPlayer)) {
            return;
        }
        // Bolts launch 0.3 above the orb, and the same point is the origin of the line-of-sight
        // ray.
        Vec3 from = this.m_20182_().m_82520_(0, 0.3, 0);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Candidates are living Enemy mobs that are not spirits, inside a box grown 12 blocks; the
        // box reaches into its corners, so the squared check below trims it to a sphere.
        for (Mob mob : this.m_9236_().m_6443_(Mob.class,
                this.m_20191_().m_82400_(WARD_RANGE),
                m -> m instanceof Enemy && m.m_6084_() && !SpiritSummons.isSpirit(m))) {
            double dist = mob.m_20280_(this);
            // Keeps the nearest candidate whose eye is reachable past block colliders, with fluids
            // ignored; a blocked ray rejects even the closest mob.
            if (dist < bestDist && dist <= WARD_RANGE * WARD_RANGE
                    && this.m_9236_().m_45547_(new ClipContext(from, mob.m_146892_(),
                            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                    .m_6662_() == HitResult.Type.MISS) {
                best = mob;
                bestDist = dist;
            }
        }
        if (best == null) {
            return;
        }

        // The bolt is credited to the owner, casts ARKAN and carries the orb's summon power.
        SpellProjectileEntity bolt = new SpellProjectileEntity(this.m_9236_(), owner, Spell.ARKAN,
                SpiritSummons.power(this));
        // Aimed from the launch point toward the target's eye position.
        Vec3 dir = best.m_146892_().m_82546_(from);
        bolt.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        bolt.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.3F, 0.5F);
        this.m_9236_().m_7967_(bolt);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_144053_, SoundSource.NEUTRAL, 0.8F, 1.5F);
    }

    private void tickHeal(Player owner) {
        // Heals every 40th tick; the amount is the summon power, but never less than 0.5.
        if (this.f_19797_ % 40 != 0) {
            return;
        }
        float amount = Math.max(0.5F, SpiritSummons.power(this));
        // Targets are centred on the owner, not the orb: living players (the owner included),
        // spirits, and TamableAnimals whose tame check passes.
        for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class,
                owner.m_20191_().m_82400_(HEAL_RANGE),
                e -> e.m_6084_() && (e instanceof Player || SpiritSummons.isSpirit(e)
                        || (e instanceof TamableAnimal tame && tame.m_21824_())))) {
            // Only wounded entities are healed and marked with a particle; those at full health
            // are skipped.
            if (living.m_21223_() < living.m_21233_()) {
                // The ServerLevel cast below relies on the tick having returned early on the
                // client.
                living.m_5634_(amount);
                ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123750_,
                        living.m_20185_(), living.m_20186_() + living.m_20206_() + 0.2,
                        living.m_20189_(), 1, 0.2, 0.1, 0.2, 0);
            }
        }
    }

    @Override
    public boolean m_6087_() {
        return getKind() == PACK; // only the Pack Spirit can be clicked
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Non-pack kinds pass, so the click falls through to normal handling.
        if (getKind() != PACK) {
            return InteractionResult.PASS;
        }
        // Ownership checks and menu opening happen only on the server; the client just reaches the
        // return below.
        if (player instanceof ServerPlayer sp) {
            // Compares the clicker's UUID with the recorded owner. Anyone else gets a message, and
            // the click is consumed without opening the pack.
            if (!player.m_20148_().equals(SpiritSummons.ownerId(this))) {
                player.m_5661_(Component.m_237113_("This Pack Spirit belongs to someone else."), true);
                return InteractionResult.CONSUME;
            }
            // Builds a fresh container from the owner's data on every open and shows it as a
            // three-row chest menu.
            SimpleContainer pack = loadPack(sp);
            sp.m_5893_(new SimpleMenuProvider(
                    (id, inv, p) -> ChestMenu.m_39237_(id, inv, pack),
                    Component.m_237113_("Pack Spirit")));
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11889_, SoundSource.NEUTRAL, 0.5F, 1.4F);
        }
        // The returned result depends on whether this call runs on the client side.
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    private static SimpleContainer loadPack(ServerPlayer player) {
        // Overrides the change hook so every change rewrites the whole pack into the player's
        // persisted data at once.
        SimpleContainer pack = new SimpleContainer(27) {
            @Override
            public void m_6596_() {
                super.m_6596_();
                savePack(player, this);
            }
        };
        // Reads compound entries (tag type 10) under the pack key; a missing key yields an empty
        // list and so an empty pack.
        ListTag list = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG)
                .m_128437_(TAG_PACK, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // The slot byte is masked to 0-255, and entries at 27 or above are dropped.
            int slot = entry.m_128445_("Slot") & 255;
            if (slot < pack.m_6643_()) {
                pack.m_6836_(slot, ItemStack.m_41712_(entry));
            }
        }
        return pack;
    }

    private static void savePack(ServerPlayer player, SimpleContainer pack) {
        // Writes only non-empty stacks, each tagged with its slot byte; the new list replaces the
        // old one whole, so cleared slots disappear.
        ListTag list = new ListTag();
        for (int i = 0; i < pack.m_6643_(); i++) {
            ItemStack stack = pack.m_8020_(i);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128344_("Slot", (byte) i);
                stack.m_41739_(entry);
                list.add(entry);
            }
        }
        CompoundTag data = player.getPersistentData();
        // When missing, the persisted compound comes back as a new tag that is not attached, so it
        // is put back explicitly below.
        CompoundTag persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128365_(TAG_PACK, list);
        data.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false; // orbs cannot be damaged
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing key reads as 0, which is WARD.
        setKind(tag.m_128451_("SpiritOrbKind"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("SpiritOrbKind", getKind());
    }
}
