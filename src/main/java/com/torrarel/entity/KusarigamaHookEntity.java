package com.torrarel.entity;

import com.torrarel.item.ToolItem;
import com.torrarel.registry.ModEntities;
import com.torrarel.tool.KusarigamaHookHandler;
import com.torrarel.tool.ToolType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A kusarigama hook shot from the blade. The hook performs a spinning wind-up,
 * then shoots out; this projectile travels until it sticks — to a block (pulling
 * the player up to it) or to a living entity — and then reels back to the player.
 */
public class KusarigamaHookEntity extends ThrowableItemProjectile {

    /** Launch speed, blocks/tick. */
    private static final float FLIGHT_SPEED = 2.2f;
    /** Speed at which the hook reels back, blocks/tick. */
    private static final double RETRACT_SPEED = 2.6;
    /** Distance from the owner's eyes at which a returning hook is caught. */
    private static final double RETRACT_CATCH_RADIUS = 1.0;
    /**
     * Hook states, stored in the synced STATE value so client and server branch the same way in
     * the tick. SPIN is the starting state.
     */
    public  static final int STATE_SPIN = 0;
    public  static final int STATE_FLY = 1;
    public  static final int STATE_BLOCK = 2;
    public  static final int STATE_ENTITY = 3;
    public  static final int STATE_RETRACT = 4;
    /** Ticks of the spinning wind-up before the hook shoots out. */
    public  static final int SPIN_TICKS = 6;
    /** Hard cap on a hook's lifetime in ticks so an abandoned hook can't linger. */
    private static final int MAX_AGE_TICKS = 200;
    /**
     * Radius of the wind-up ring around the point above the wielder's eyes.
     */
    private static final double SPIN_RADIUS = 0.9;
    private static final float SPIN_RAD_PER_TICK = 1.25F;


    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.m_135353_(KusarigamaHookEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> TARGET =
            SynchedEntityData.m_135353_(KusarigamaHookEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Client-side map from owner entity id to that owner's newest hook. It is static and shared by
     * every hook, and an entry is dropped only by the hook it points to.
     */
    private static final Map<Integer, KusarigamaHookEntity> CLIENT_ACTIVE = new ConcurrentHashMap<>();

    /**
     * The player constructor sets both ranges. entityRange limits where the hook can catch an
     * entity, and blockRange limits how far it flies before recalling.
     */
    private double entityRange;
    private double blockRange;
    private Vec3 spawnPos = Vec3.f_82478_;
    /**
     * These are server-side flags and are not synced. They stop a second hit from starting another
     * pull.
     */
    private boolean landed = false;
    private boolean retracting = false;

    public KusarigamaHookEntity(EntityType<? extends KusarigamaHookEntity> type, Level level) {
        super(type, level);
    }

    public KusarigamaHookEntity(Level level, Player player, double entityRange, double blockRange) {
        super(ModEntities.KUSARIGAMA_HOOK.get(), player, level);
        // Display item only; the hook is drawn from its synced state.
        m_37446_(new ItemStack(Items.f_42026_));
        this.entityRange = entityRange;
        this.blockRange = blockRange;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42026_;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(STATE, STATE_SPIN);
        this.f_19804_.m_135372_(TARGET, -1);
    }

    public int getState() {
        return this.f_19804_.m_135370_(STATE);
    }

    private void setState(int state) {
        this.f_19804_.m_135381_(STATE, state);
    }

    /**
     * The client's active (spinning/held or flying) hook for this player, or null.
     */
    public static KusarigamaHookEntity activeHook(Entity player) {
        // Returns null for a removed hook, or for one in a different level from the player.
        KusarigamaHookEntity hook = CLIENT_ACTIVE.get(player.m_19879_());
        return hook != null && !hook.m_213877_() && hook.m_9236_() == player.m_9236_() ? hook : null;
    }

    /**
     * Where the held hook sits while spinning: a ring just above the wielder's
     * eyes, offset from their facing.
     */
    private static Vec3 spinPos(Entity player, float age) {
        // The angle grows 1.25 rad per tick from the player's yaw, so one turn takes about 5
        // ticks. With SPIN_TICKS = 6 the hook makes just over one lap before launch.
        double angle = age * SPIN_RAD_PER_TICK + Math.toRadians(player.m_146908_());
        Vec3 center = player.m_146892_().m_82520_(0, 0.55, 0);
        return new Vec3(center.f_82479_ + Math.cos(angle) * SPIN_RADIUS,
                center.f_82480_,
                center.f_82481_ + Math.sin(angle) * SPIN_RADIUS);
    }

    /** Shoot the hook out of the spin toward the player's look. */
    private void launch(Player player) {
        // Start 0.6 blocks along the look vector, in front of the eyes rather than at the ring
        // position.
        Vec3 muzzle = player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.6));
        this.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        setState(STATE_FLY);
        shootFromPlayer(player);
        this.f_19812_ = true;
        this.f_19864_ = true;
        m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11941_, SoundSource.PLAYERS, 0.8F, 1.1F);
    }

    /** Launch toward where the player is looking, with no spread. */
    public void shootFromPlayer(Player player) {
        // Range checks measure from this launch point, not from the owner's current position.
        this.spawnPos = this.m_20182_();
        Vec3 look = player.m_20154_();
        this.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, FLIGHT_SPEED, 0.0f);
    }

    @Override
    protected float m_7139_() {
        return 0.0f;
    }

    /**
     * Only accepts targets within {@code entityRange} of the cast position — the rope
     * reaches this far and no farther.
     */
    @Override
    protected boolean m_5603_(Entity target) {
        // The owner can never be hooked.
        if (!super.m_5603_(target) || target == this.m_19749_()) {
            return false;
        }
        // Compares the hook's own distance from the launch point, so entities are catchable only
        // while the hook is within entityRange.
        return this.spawnPos.m_82554_(this.m_20182_()) <= this.entityRange;
    }

    @Override
    public void m_8119_() {
        Entity own = m_19749_();
        // Client: remember this as the owner's active hook. Cleared once this
        // entity is removed.
        if (m_9236_().f_46443_ && own != null) {
            // This runs every tick, so the newest ticking hook for the owner replaces any earlier
            // entry.
            CLIENT_ACTIVE.put(own.m_19879_(), this);
        }

        if (!m_9236_().f_46443_) {
            // Server: end the hook when the player lets go of the kusarigama, dies,
            // strays too far, or it's been out far too long.
            boolean holding = own instanceof Player p
                    && p.m_6084_()
                    && ToolItem.getToolType(p.m_21205_()) == ToolType.KUSARIGAMA;
            // own is non-null here, because holding is false unless own is a Player. 48.0 * 48.0
            // is a squared distance of 48 blocks.
            if (!holding || this.f_19797_ > MAX_AGE_TICKS
                    || own.m_20280_(this) > 48.0 * 48.0) {
                if (own instanceof Player p) {
                    // Stop any pull so the player is not left being reeled after the hook is gone.
                    KusarigamaHookHandler.cancelPull(p.m_20148_());
                }
                this.m_146870_();
                return;
            }
        }

        int state = getState();
        if (state == STATE_SPIN) {
            // Held: ride the wind-up ring around the wielder.
            this.m_146867_();
            if (own == null || !own.m_6084_()) {
                // Only the server removes the hook, and the client follows that removal.
                if (!m_9236_().f_46443_) {
                    this.m_146870_();
                }
                return;
            }
            Vec3 ring = spinPos(own, this.f_19797_);
            this.m_6034_(ring.f_82479_, ring.f_82480_, ring.f_82481_);
            this.m_20256_(Vec3.f_82478_);
            // Launch happens on the server only. The client learns of it through the synced state
            // change.
            if (!m_9236_().f_46443_ && this.f_19797_ >= SPIN_TICKS
                    && own instanceof Player player) {
                launch(player);
            }
            // Returning before the super tick means no flight physics or collisions run while
            // spinning.
            return;
        }
        if (state == STATE_BLOCK || state == STATE_ENTITY) {
            this.m_146867_();
            this.m_20256_(Vec3.f_82478_);
            if (state == STATE_ENTITY) {
                // The entity can move — stay stuck to it.
                Entity target = m_9236_().m_6815_(this.f_19804_.m_135370_(TARGET));
                if (target != null) {
                    this.m_6034_(target.m_20185_(), target.m_20227_(0.6), target.m_20189_());
                }
            }
            // The hook holds until the pull ends or the owner dies — then it reels back.
            if (!m_9236_().f_46443_ && (!(own instanceof Player p)
                    || !p.m_6084_()
                    || !KusarigamaHookHandler.isPulling(p.m_20148_()))) {
                beginRetract();
            }
            // Returning before the super tick keeps a stuck hook in place.
            return;
        }
        super.m_8119_();
        // The client runs only the base flight. Reeling and range checks are decided on the
        // server.
        if (m_9236_().f_46443_ || (this.landed && !this.retracting)) {
            return;
        }

        if (!this.retracting) {
            // Auto-recall once the hook has flown its full rope length without
            // sticking to anything.
            if (this.spawnPos.m_82554_(this.m_20182_()) >= this.blockRange) {
                beginRetract();
            }
            return;
        }

        // Retracting: reel back toward the player; vanish on reaching them.
        Entity ownerEntity = m_19749_();
        if (!(ownerEntity instanceof Player owner) || !ownerEntity.m_6084_()) {
            this.m_146870_();
            return;
        }
        Vec3 toOwner = owner.m_146892_().m_82546_(this.m_20182_());
        double dist = toOwner.m_82553_();
        if (dist < RETRACT_CATCH_RADIUS) {
            this.m_146870_();
            return;
        }
        // Capping the step at the remaining distance avoids overshooting. At a distance of 1.5 the
        // hook moves 1.5, not 2.6.
        this.m_20256_(toOwner.m_82541_().m_82490_(Math.min(RETRACT_SPEED, dist)));
        this.f_19864_ = true;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // A retracting hook passes through entities without hooking them.
        if (m_9236_().f_46443_ || this.landed || this.retracting) {
            return;
        }
        // Non-living entities leave the state unchanged.
        if (!(result.m_82443_() instanceof LivingEntity target)
                || target == this.m_19749_()) {
            return;
        }
        land();
        // Start the entity pull for the owner.
        if (m_19749_() instanceof Player player) {
            KusarigamaHookHandler.startEntityPull(player, target);
            // Durability is charged once per successful latch, and only while the kusarigama is
            // still in the main hand.
            applyDurabilityCost(player);
        }
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11744_, SoundSource.PLAYERS, 1.0F, 0.9F);
        // Hang on the target until the pull ends; the hook then reels back.
        this.f_19804_.m_135381_(TARGET, target.m_19879_());
        setState(STATE_ENTITY);
        this.m_20256_(Vec3.f_82478_);
    }

    @Override
    protected void m_8060_(BlockHitResult result) {

        super.m_8060_(result);
        if (m_9236_().f_46443_ || this.landed || this.retracting) {
            return;
        }
        land();
        // Latch on and reel the player up to the stand spot beside the hit block.
        if (this.m_19749_() instanceof Player player) {
            // The player is pulled to a standing spot beside the block, not to the exact hit
            // point.
            KusarigamaHookHandler.startBlockPull(player, KusarigamaHookHandler.standPoint(m_9236_(), result));
            applyDurabilityCost(player);
        }
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11744_, SoundSource.PLAYERS, 1.0F, 1.1F);
        // Stay at the hit point until the pull ends, then reel back.
        Vec3 hit = result.m_82450_();
        // Snap to the exact hit point so the hook sits on the block face.
        this.m_6034_(hit.f_82479_, hit.f_82480_, hit.f_82481_);
        setState(STATE_BLOCK);
        this.m_20256_(Vec3.f_82478_);
        this.f_19864_ = true;

    }

    private void land() {
        this.landed = true;
    }

    /**
     * Start reeling the hook back to its owner.
     */
    private void beginRetract() {
        // The RETRACT state sends the tick down the flight branch, and the retracting flag then
        // selects the reel-back logic there.
        this.retracting = true;
        setState(STATE_RETRACT);
        // Velocity is cleared here, and the next server tick sets the reel-back velocity.
        this.m_20256_(Vec3.f_82478_);
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11939_, SoundSource.PLAYERS, 0.7F, 1.2F);
    }

    private void applyDurabilityCost(Player player) {
        ItemStack held = player.m_21205_();
        if (ToolItem.getToolType(held) == ToolType.KUSARIGAMA) {
            ToolItem.damage(held, 1, player);
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        Entity ownerEntity = m_19749_();
        // Only clear the entry if it still points to this hook, so a newer hook's entry survives.
        if (ownerEntity != null && CLIENT_ACTIVE.get(ownerEntity.m_19879_()) == this) {
            CLIENT_ACTIVE.remove(ownerEntity.m_19879_());
        }
        if (ownerEntity instanceof Player p) {
            KusarigamaHookHandler.clearInFlight(p.m_20148_());
        }
        super.m_142687_(reason);
    }

}
