package com.torrarel.modifier;

import com.torrarel.entity.GuardianBossEntity;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.ToolItem;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

/**
 * Event-side effects of the modifiers:
 * <ul>
 *   <li>GLOWSTONE — Night Vision while the helmet is worn and not broken</li>
 *   <li>WITHER     — melee weapon damage heals the attacker (10 % × level of dealt damage)</li>
 *   <li>TNT        — every Nth strike explodes: bonus damage, area damage with knockback, particles</li>
 *   <li>SPINNE     — melee weapon hits apply Poison</li>
 *   <li>KAROTTE    — 5 %×level chance that a slain mob drops its spawn egg</li>
 *   <li>MOOS       — every inventory item repairs 1 durability every 120 ticks</li>
 *   <li>KAKTUS     — thorns: armor hits and shield blocks can hurt the attacker</li>
 *   <li>SEARING    — damage multiplier when the target is already burning</li>
 *   <li>MARKING    — hits apply Glowing</li>
 *   <li>BOUNCY     — falls deal no damage and re-launch the wearer; sneaking cancels the bounce</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ModifierEvents {

    private ModifierEvents() {}

    /** Strike counter for the TNT modifier, persisted on the player root NBT. */
    private static final String EXPLOSIVE_HITS = "TorrarelExplosiveHits";
    /** Short-lived marker used by the BOUNCY landing hook to inject upward velocity. */
    private static final String BOUNCE = "TorrarelBounce";

    /** Server-side: GLOWSTONE Night Vision and MOOS self-repair. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Limiting to the END phase on the server runs this once per tick.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;
        Player player = event.player;

        long time = player.m_9236_().m_46467_();

        // GLOWSTONE — Night Vision as long as the helmet is intact.
        // Checked every second and refreshed before it runs low.
        if (time % 20L == 0L) {
            ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
            if (Modifiers.level(helmet, Modifier.GLOWSTONE) > 0 && !ArmorPieceItem.isBroken(helmet)) {
                MobEffectInstance current = player.m_21124_(MobEffects.f_19611_);
                // Checked every 20 ticks and topped up to 400 once below 240, so the effect never
                // runs out while the helmet qualifies.
                if (current == null || current.m_19557_() < 240) {
                    player.m_7292_(
                        new MobEffectInstance(MobEffects.f_19611_, 400, 0, true, false, true));
                }
            }
        }
        // MOOS — repair one durability point on every item in the inventory.
        if (time % 120L != 0L) return;
        // Reached only every 120 ticks because of the return above; anything added below this
        // point runs at that rate.
        Inventory inv = player.m_150109_();
        for (List<ItemStack> list : List.of(inv.f_35974_, inv.f_35975_, inv.f_35976_)) {
            for (ItemStack s : list) {
                // Empty stacks and undamaged items are skipped, so the damage value never drops
                // below 0.
                if (s.m_41619_() || s.m_41773_() <= 0) continue;
                if (Modifiers.level(s, Modifier.MOOS) > 0) s.m_41721_(s.m_41773_() - 1);
            }
        }
    }

    /** WITHER — the damage dealt heals back; SPINNE — applies Poison. */
    @SubscribeEvent
    public static void onDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;

        // Projectile hits have a different direct entity and are excluded by the next check.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        // Only the player's own direct hits count.
        if (event.getSource().m_7640_() != player) return;
        ItemStack weapon = player.m_21205_();
        if (!(weapon.m_41720_() instanceof ToolItem) || ToolItem.isBroken(weapon)) return;
        int level = Modifiers.level(weapon, Modifier.WITHER);
        // Heals 10 % per level of the damage dealt: 8 damage at level 2 heals 1.6. Nothing happens
        // at full health.
        if (level > 0 && player.m_21223_() < player.m_21233_()) {
            player.m_5634_(event.getAmount() * 0.10F * level);
        }
        int venom = Modifiers.level(weapon, Modifier.SPINNE);
        if (venom > 0 && target.m_6084_()) {
            // The amplifier is level - 1, so level 1 applies the base effect for 80 ticks.
            target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 80, venom - 1), player);
        }
    }

    /** TNT — explosive strikes with area damage, knockback and particle effect. */
    @SubscribeEvent
    public static void onExplosiveHit(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        // Only the player's own direct hits count.
        if (event.getSource().m_7640_() != player) return;

        ItemStack weapon = player.m_21205_();
        if (!(weapon.m_41720_() instanceof ToolItem) || ToolItem.isBroken(weapon)) return;
        int tnt = Modifiers.level(weapon, Modifier.TNT);
        if (tnt <= 0) return;

        CompoundTag data = player.getPersistentData();
        // The counter is kept per player, not per weapon, so switching between TNT weapons keeps
        // the count. Hits with weapons without TNT return earlier and leave it unchanged.
        int hits = data.m_128451_(EXPLOSIVE_HITS) + 1;
        if (hits < Modifier.explosiveEvery(tnt)) {
            data.m_128405_(EXPLOSIVE_HITS, hits);
            return;
        }
        // Resetting to 0 makes every Nth qualifying strike explode. If explosiveEvery returns 3,
        // strikes one and two are stored and the third fires.
        data.m_128405_(EXPLOSIVE_HITS, 0);

        // Explosion: bonus damage on the main hit, the same flat damage to
        // nearby entities; allies, own pets, protected players and armor
        // stands are spared.
        float damage = Modifier.explosiveDamage(tnt);
        // The main target gets the bonus added to its own hit; the area loop below deals the same
        // flat amount to the others.
        event.setAmount(event.getAmount() + damage);
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        level.m_8767_(ParticleTypes.f_123813_,
                center.f_82479_, center.f_82480_, center.f_82481_, 3, 0.5, 0.4, 0.5, 0.0);
        level.m_8767_(ParticleTypes.f_123762_,
                center.f_82479_, center.f_82480_, center.f_82481_, 12, 0.6, 0.4, 0.6, 0.03);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_11913_, SoundSource.PLAYERS,
                0.7F, 1.1F + player.m_217043_().m_188501_() * 0.2F);
        DamageSource blast = level.m_269111_().m_269036_(null, player);
        // The box reaches 2.5 blocks in every direction from the target's mid-height. The target
        // and the player are excluded because the main hit already covers the target.
        for (LivingEntity other : level.m_6443_(LivingEntity.class,
                new AABB(center, center).m_82400_(2.5),
                e -> e != target && e != player && e.m_6084_() && !e.m_7307_(player))) {
            if (other instanceof TamableAnimal pet && pet.m_21830_(player)) continue;
            if (other instanceof Player victim && !player.m_7099_(victim)) continue;
            // Knockback only follows when the area damage was accepted.
            if (other instanceof ArmorStand || !other.m_6469_(blast, damage)) continue;
            // The Y component is zeroed so the push stays horizontal.
            Vec3 push = other.m_20182_().m_82546_(center).m_82542_(1.0, 0.0, 1.0);
            // An entity at the same X/Z as the center has no direction to normalize, so it gets no
            // knockback.
            if (push.m_82556_() > 1.0E-4) {
                push = push.m_82541_();
                other.m_147240_(0.4, -push.f_82479_, -push.f_82481_);
            }
        }
    }

    /** KAROTTE — slain mobs may drop their spawn egg. */
    @SubscribeEvent
    public static void onEggDrops(LivingDropsEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.m_9236_().m_5776_()) return;
        // Only player kills count. The main-hand item is read at drop time, and it does not have
        // to be a ToolItem.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (dead instanceof Player || dead instanceof GuardianBossEntity
                || dead.m_6095_().m_204039_(Tags.EntityTypes.BOSSES)) {
            return; // no eggs for players or bosses
        }

        ItemStack weapon = player.m_21205_();
        int level = Modifiers.level(weapon, Modifier.KAROTTE);
        // The chance is 5 % per level, so level 20 or more always drops an egg.
        if (level <= 0 || dead.m_217043_().m_188501_() >= 0.05F * level) return;

        // Entity types without a spawn egg yield null and drop nothing.
        SpawnEggItem egg = ForgeSpawnEggItem.fromEntityType(dead.m_6095_());
        if (egg != null) {
            event.getDrops().add(new ItemEntity(dead.m_9236_(),
                    dead.m_20185_(), dead.m_20186_() + 0.3, dead.m_20189_(),
                    new ItemStack(egg)));
        }
    }

    /** Armor protection points and KAKTUS (armor) — 15 %×level chance to hurt the attacker. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity wearer = event.getEntity();
        if (wearer.m_9236_().m_5776_()) return;
        DamageSource source = event.getSource();
        int points = 0;
        int thorns = 0;
        // Broken armor contributes neither protection points nor thorns.
        for (ItemStack piece : wearer.m_6168_()) {
            if (Modifiers.kindOf(piece) == Modifiers.Kind.ARMOR
                    && !ArmorPieceItem.isBroken(piece)) {
                points += Modifiers.protectionPoints(piece, source);
                thorns += Modifiers.level(piece, Modifier.KAKTUS);
            }
        }
        if (points > 0) {
            // Extra points stack on top of the vanilla protection enchants,
            // capped at 20 points in total, 4 % reduction per point.
            int vanilla = EnchantmentHelper.m_44856_(wearer.m_6168_(), source);
            // Extra points only fill the gap between vanilla protection and the 20-point cap:
            // vanilla 16 plus 8 points gives min(20, 24) - 16 = 4 extra, so damage is multiplied
            // by 1 - 4/25 = 0.84. At vanilla 20 or more, extra is 0.
            int extra = Math.max(0, Math.min(20, vanilla + points) - vanilla);
            event.setAmount(event.getAmount() * (1.0F - extra / 25.0F));
        }
        // Thorns levels are summed over all worn pieces. One damage type and self-inflicted damage
        // are excluded, and the attacker may hit indirectly.
        if (thorns <= 0 || source.m_276093_(DamageTypes.f_268440_)
                || !(source.m_7639_() instanceof LivingEntity attacker)
                || attacker == wearer) return;
        // 15 % per summed level, so 7 or more levels always return damage. The return damage is 1
        // to 4.
        if (wearer.m_217043_().m_188501_() < 0.15F * thorns) {
            attacker.m_6469_(wearer.m_269291_().m_269374_(wearer),
                    1 + wearer.m_217043_().m_188503_(4));
        }
    }

    /**
     * KAKTUS (shield) — blocked blows never reach {@link LivingHurtEvent},
     * so the return strike rides the {@link ShieldBlockEvent}. Chance
     * 20 %×level, only when the attacker hit directly.
     */
    @SubscribeEvent
    public static void onShieldBlock(ShieldBlockEvent event) {
        LivingEntity blocker = event.getEntity();
        if (blocker.m_9236_().m_5776_()) return;
        ItemStack shield = blocker.m_21211_();
        int level = Modifiers.level(shield, Modifier.KAKTUS);
        DamageSource source = event.getDamageSource();
        // Unlike armor thorns, the shield requires a direct hit.
        if (level <= 0 || Modifiers.kindOf(shield) != Modifiers.Kind.SHIELD
                || source.m_276093_(DamageTypes.f_268440_)
                || !(source.m_7639_() instanceof LivingEntity attacker)
                || source.m_7640_() != attacker) return;
        // 20 % per level, so level 5 or more always returns 1 to 4 damage.
        if (blocker.m_217043_().m_188501_() < 0.20F * level) {
            attacker.m_6469_(blocker.m_269291_().m_269374_(blocker),
                    1 + blocker.m_217043_().m_188503_(4));
        }
    }

    /** SEARING — damage multiplier when the target is already on fire. */
    @SubscribeEvent
    public static void onSearing(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_() || !target.m_6060_()) return;
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        // Only the player's own direct hits count.
        if (event.getSource().m_7640_() != player) return;
        ItemStack weapon = player.m_21205_();
        if (!(weapon.m_41720_() instanceof ToolItem) || ToolItem.isBroken(weapon)) return;
        int level = Modifiers.level(weapon, Modifier.SEARING);
        if (level > 0) {
            // Level 2 multiplies the damage by 1.3. The target must already be burning when the
            // hit lands.
            event.setAmount(event.getAmount() * (1.0F + 0.15F * level));
        }
    }

    /**
     * MARKING — applies Glowing for 10 s on hit. Direct hits use the main
     * hand weapon; projectile hits use a bow or crossbow in either hand.
     */
    @SubscribeEvent
    public static void onMarking(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;
        // A player never marks themselves.
        if (!(event.getSource().m_7639_() instanceof Player player) || target == player) return;
        boolean marked;
        Entity direct = event.getSource().m_7640_();
        if (direct == player) {
            marked = Modifiers.level(player.m_21205_(), Modifier.MARKING) > 0;
        } else if (direct instanceof Projectile) {
            // Projectiles only mark when a bow or crossbow carries the modifier.
            marked = rangedMarking(player.m_21205_()) || rangedMarking(player.m_21206_());
        } else {
            marked = false;
        }
        // 200 ticks is the 10 s of Glowing.
        if (marked) target.m_147207_(new MobEffectInstance(MobEffects.f_19619_, 200, 0), player);
    }

    private static boolean rangedMarking(ItemStack stack) {
        Modifiers.Kind kind = Modifiers.kindOf(stack);
        return (kind == Modifiers.Kind.BOW || kind == Modifiers.Kind.CROSSBOW)
                && Modifiers.level(stack, Modifier.MARKING) > 0;
    }

    /**
     * BOUNCY — falls become soft (damage × 0) and the landing is converted
     * into a vertical re-launch unless the entity is sneaking or fell less
     * than 2 blocks; broken boots grant nothing.
     */
    @SubscribeEvent
    public static void onBouncyFall(LivingFallEvent event) {
        LivingEntity entity = event.getEntity();
        ItemStack boots = entity.m_6844_(EquipmentSlot.FEET);
        if (Modifiers.kindOf(boots) != Modifiers.Kind.ARMOR
                || Modifiers.level(boots, Modifier.BOUNCY) <= 0 || ArmorPieceItem.isBroken(boots)) {
            return;
        }
        float distance = event.getDistance();
        // Fall damage is zeroed before the sneak and short-fall return, so those landings are
        // still soft, just without a bounce.
        event.setDamageMultiplier(0.0F);
        if (entity.m_6144_() || distance < 2.0F) return; // sneak = brake
        // Launch speed grows with the square root of the fall distance: a 4-block fall gives
        // sqrt(0.64) * 0.8 = 0.64. The 1.6 cap is reached at 25 blocks.
        double bounce = Math.min(1.6, Math.sqrt(0.16 * distance) * 0.8);
        // The velocity is stored rather than applied here; onBounceTick applies it on the entity's
        // next tick.
        entity.getPersistentData().m_128347_(BOUNCE, bounce);
        // Only the sound is limited to the server; the stored bounce is set on both sides.
        if (!entity.m_9236_().m_5776_()) {
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12390_, entity.m_5720_(), 1.0F, 1.0F);
        }
    }

    /** Applies the stored upward velocity on the first tick after landing. */
    @SubscribeEvent
    public static void onBounceTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_(BOUNCE)) return;
        double vy = data.m_128459_(BOUNCE);
        // The marker is removed before it is used, so each landing launches only once.
        data.m_128473_(BOUNCE);
        Vec3 v = entity.m_20184_();
        // Only the vertical component is replaced; horizontal momentum is kept.
        entity.m_20334_(v.f_82479_, vy, v.f_82481_);
        entity.f_19812_ = true;
        entity.f_19789_ = 0.0F;
        if (!entity.m_9236_().m_5776_()) entity.f_19864_ = true;
    }
}
