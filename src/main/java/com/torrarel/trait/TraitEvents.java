/*
 * Applies the torrarel traits through Forge event handlers: onJoin stamps an arrow's trait set and
 * its launcher's wear into the arrow's persistent data, and onHurt and onDeath read that tag back.
 * onHurt finds the offensive traits from a tagged arrow, a thrown ItemSupplier's item or the
 * attacker's main-hand item, runs applyOffense and then applyDefense on the target's defensive
 * piece counts, and clamps the result at zero. The effect helpers that deal their own damage set
 * the static sparking flag around each m_6469_ call, so the nested hurt event skips all trait
 * math. onPlayerTick works every fourth tick, with nested 20, 100 and 200 tick schedules. Its
 * Leerenfest step saves a ground position and dimension that onVoidFall later uses to undo a fall.
 */
package com.torrarel.trait;

import com.torrarel.entity.TorrarelArrowEntity;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.ToolItem;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

/** Trait effects driven by Forge events: projectile traits, offensive and defensive damage modifiers, armor
 *  immunities, mining bonuses and passive armor effects. Offense is applied before armor defense. */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TraitEvents {

    /**
     * Key in the arrow's persistent data for the trait set that Traits.encode writes in onJoin;
     * onHurt and onDeath turn it back into a set with Traits.decode.
     */
    private static final String TAG_TRAITS = "torrarel_traits";
    /**
     * Key for the launcher's wear as a float, saved at the moment of the shot; onHurt reads it
     * back as the wear for arrow hits, so a Zorn arrow fired at wear 0.4 gets pct += 0.25 * 0.4 =
     * 0.1.
     */
    private static final String TAG_WEAR = "torrarel_wear";
    // Set while an area effect deals its own damage, so onHurt skips that damage instead of re-applying traits.
    private static boolean sparking = false;

    /**
     * The class is only a holder for static event handlers and is never instantiated.
     */
    private TraitEvents() {}

    // ------------------------------------------------------------------ projectile traits

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // loadedFromDisk excludes arrows restored with a chunk, so only arrows entering the level
        // fresh are tagged and charge Splitter durability; arrows from disk keep whatever
        // persistent data they carry.
        if (event.getLevel().m_5776_() || event.loadedFromDisk()) return;
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        // An arrow whose m_19749_ is not a LivingEntity gets no traits at all.
        if (!(arrow.m_19749_() instanceof LivingEntity shooter)) return;

        // The launcher is the empty stack when no mod bow or crossbow is held; a
        // TorrarelArrowEntity also adds the traits of its own arrow stack, so a mod arrow shot
        // from such a launcher still carries its own traits.
        ItemStack launcher = findLauncher(shooter);
        EnumSet<Trait> traits = Traits.of(launcher);
        if (arrow instanceof TorrarelArrowEntity ea) traits.addAll(Traits.of(ea.getArrowStack()));
        // Arrows left untagged make onHurt fall through to its other branches or find no traits.
        if (traits.isEmpty()) return;

        CompoundTag tag = arrow.getPersistentData();
        tag.m_128359_(TAG_TRAITS, Traits.encode(traits));
        // the launcher's wear at the moment of the shot, for wear-scaled traits
        tag.m_128350_(TAG_WEAR, launcher.m_41619_() ? 0f : Traits.wear(launcher));

        // Splitter costs the launcher one point of durability per shot; creative-only arrows and unbreakable
        // launchers are exempt.
        if (traits.contains(Trait.SPLITTER) && !launcher.m_41619_()
                && arrow.f_36705_ != AbstractArrow.Pickup.CREATIVE_ONLY && !ToolItem.isUnbreakable(launcher)) {
            // One point per Splitter shot, capped at m_41776_: with a maximum of 384, a damage
            // value of 383 becomes 384 and then stays there.
            launcher.m_41721_(Math.min(launcher.m_41776_(), launcher.m_41773_() + 1));
        }
    }

    /** The mod launcher that fired this, preferring the item in use, then the main hand, then the off hand. */
    private static ItemStack findLauncher(LivingEntity shooter) {
        for (ItemStack s : new ItemStack[]{shooter.m_21211_(),
                shooter.m_21205_(), shooter.m_21206_()}) {
            // Only TorrarelBowItem and TorrarelCrossbowItem count, and the first match in the
            // order above wins.
            if (s.m_41720_() instanceof TorrarelBowItem || s.m_41720_() instanceof TorrarelCrossbowItem) return s;
        }
        // Returning the empty stack instead of null lets onJoin test m_41619_ and record a wear of
        // 0.
        return ItemStack.f_41583_;
    }

    // ------------------------------------------------------------------ armor immunities

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // Cancelling a LivingAttackEvent stops the hit before any damage is worked out, so
        // immunities go here rather than in onHurt.
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;
        DamageSource src = event.getSource();
        // A source is classed as lightning or fire by these two tags; a source in neither tag
        // returns at once.
        boolean lightning = src.m_269533_(DamageTypeTags.f_268725_);
        boolean fire = src.m_269533_(DamageTypeTags.f_268745_);
        if (!lightning && !fire) return;

        Map<Trait, Integer> def = Traits.defensiveCounts(target);
        // One Blitzschlag piece is enough for lightning immunity, and one Unbeugsam piece is
        // enough for fire immunity; the piece count does not matter here.
        if ((lightning && def.containsKey(Trait.BLITZSCHLAG)) || (fire && def.containsKey(Trait.UNBEUGSAM))) {
            event.setCanceled(true);
            // A cancelled fire hit also gets m_20095_, the same call that onPlayerTick uses to
            // keep Unbeugsam wearers from burning.
            if (fire) target.m_20095_();
        }
    }

    // ------------------------------------------------------------------ damage math

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;
        // Damage dealt while sparking is set, damage of type f_268440_ and damage in the lightning
        // tag all bypass trait math entirely, including the target's own armor defense.
        if (sparking || event.getSource().m_276093_(DamageTypes.f_268440_)
                || event.getSource().m_269533_(DamageTypeTags.f_268725_)) return; // our own AoE never re-triggers

        float dmg = event.getAmount();
        Entity direct = event.getSource().m_7640_();
        // attacker is null when the causing entity is not living, and direct is the entity that
        // actually made contact.
        LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity la ? la : null;

        // ---- resolve the offensive traits that apply to this hit
        EnumSet<Trait> traits = EnumSet.noneOf(Trait.class);
        float wear = 0f;
        ItemStack source = ItemStack.f_41583_;
        boolean meleeBlow = false;

        // The branches are tried in order: a tagged arrow, then a non-living ItemSupplier
        // projectile, then a blow where the attacker itself is the direct entity; any other hit
        // has no offensive traits.
        if (direct instanceof AbstractArrow arrow && arrow.getPersistentData().m_128441_(TAG_TRAITS)) {
            traits = Traits.decode(arrow.getPersistentData().m_128461_(TAG_TRAITS));
            // The arrow branch leaves source empty and meleeBlow false, so Splitter's tool wear in
            // applyOffense never applies to arrow hits.
            wear = arrow.getPersistentData().m_128457_(TAG_WEAR);
        } else if (direct instanceof ItemSupplier ts && !(direct instanceof LivingEntity)) {
            source = ts.m_7846_(); // thrown item projectiles carry the traits of their item
            traits = Traits.of(source);
            wear = Traits.wear(source);
        } else if (attacker != null && direct == attacker) {
            source = attacker.m_21205_();
            boolean armed = source.m_41720_() instanceof TorrarelBowItem
                    || source.m_41720_() instanceof TorrarelCrossbowItem
                    || source.m_41720_() instanceof TorrarelArrowItem;
            // A main-hand mod bow, crossbow or arrow item, or an armor-side item, gives no melee
            // traits, so a launcher's traits only act through its arrows.
            if (!armed && !Traits.isArmorSide(source)) {
                traits = Traits.of(source);
                wear = Traits.wear(source);
                meleeBlow = true;
            }
        }

        // ---- offense
        if (!traits.isEmpty()) dmg = applyOffense(traits, dmg, wear, target, attacker, source, meleeBlow, direct);

        // Getriebe calls Gear.step only on melee blows by a ServerPlayer, after the offense math.
        if (meleeBlow && traits.contains(Trait.GETRIEBE) && attacker instanceof ServerPlayer sp) {
            Gear.step(sp);
        }

        // ---- defense
        Map<Trait, Integer> def = Traits.defensiveCounts(target);
        // Defense multiplies the damage that offense has already raised, so their order matters:
        // 10 damage with +25% offense is 12.5, and with a 0.8 defense multiplier it ends at 10.
        if (!def.isEmpty()) dmg = applyDefense(def, dmg, target, attacker, direct, event.getSource());

        // The final clamp keeps the event amount from going negative.
        event.setAmount(Math.max(0f, dmg));
    }

    /**
     * Offense adds up percentage bonuses in pct, starting at 1, and flat bonuses in add, then
     * returns dmg * pct + add, with Widerhall adjusting the total. For example, Zorn at wear 0.4
     * plus Stachelig on 8 damage gives 8 * 1.1 + 1.5 = 10.3.
     */
    private static float applyOffense(EnumSet<Trait> traits, float dmg, float wear, LivingEntity target,
                                      LivingEntity attacker, ItemStack source, boolean meleeBlow, Entity direct) {
        float pct = 1f;
        float add = 0f;

        if (traits.contains(Trait.ZORN)) pct += 0.25f * wear;

        // Raubein's bonus needs the target's m_21230_ to be at most 2, or the target's main hand
        // to be empty.
        if (traits.contains(Trait.RAUBEIN) && (target.m_21230_() <= 2 || target.m_21205_().m_41619_())) {
            pct += 0.20f;
        }

        if (traits.contains(Trait.SPLITTER)) {
            pct += 0.15f;
            // On a melee blow with a ToolItem, Splitter also costs the weapon one point through
            // ToolItem.damage.
            if (meleeBlow && attacker != null && source.m_41720_() instanceof ToolItem) ToolItem.damage(source, 1, attacker);
        }

        // A 10% roll on the target's random source; when it succeeds it shows a bolt, applies
        // m_20254_(3) and adds 4 flat damage.
        if (traits.contains(Trait.BLITZSCHLAG) && target.m_217043_().m_188501_() < 0.10f) {
            strikeVisual(target);
            target.m_20254_(3);
            add += 4f;
        }

        if (traits.contains(Trait.GEWEIHT) && target.m_6336_() == MobType.f_21641_) {
            pct += 0.25f;
            target.m_20254_(3);
        }

        if (traits.contains(Trait.GLUEHEND)) {
            target.m_20254_(4);
            // Glühend always applies m_20254_(4); its +15% needs the attacker's m_6060_ to be true
            // or the attacker to be in the dimension Level.f_46429_.
            if (attacker != null && (attacker.m_6060_() || attacker.m_9236_().m_46472_() == Level.f_46429_)) pct += 0.15f;
        }

        if (traits.contains(Trait.FLAECHENBRAND) && target.m_6060_()) pct += 0.2f;

        // The Entrückt rift has a 15% chance; voidRift sets sparking, so its area damage cannot
        // trigger traits again.
        if (traits.contains(Trait.ENTRUECKT) && target.m_217043_().m_188501_() < 0.15f) voidRift(target, attacker);

        if (traits.contains(Trait.STACHELIG)) add += 1.5f;

        // Federnd adds 0.45 to the target's vertical velocity, but only when the target's m_6072_
        // is true.
        if (traits.contains(Trait.FEDERND) && target.m_6072_()) {
            target.m_20256_(target.m_20184_().m_82520_(0, 0.45d, 0));
            target.f_19864_ = true;
        }

        if (traits.contains(Trait.HEIMISCH) && target.m_9236_().m_46472_() == Level.f_46429_) {
            pct += 0.15f;
        }

        if (traits.contains(Trait.LEERENFEST) && target.m_9236_().m_46472_() == Level.f_46430_) {
            pct += 0.2f;
        }

        if (traits.contains(Trait.GEZEITEN) && attacker != null && attacker.m_20070_()) pct += 0.2f;

        // 60 ticks is three seconds, and amplifier 1 is the second level of the effect.
        if (traits.contains(Trait.FROSTIG)) target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));

        // Blutholz heals the attacker by 5% of the damage before any offense bonus: a 10-damage
        // hit heals 0.5.
        if (traits.contains(Trait.BLUTHOLZ) && attacker != null) attacker.m_5634_(dmg * 0.05f);

        // Wirrholz hits hoglins, zoglins and endermen harder.
        if (traits.contains(Trait.WIRRHOLZ) && (target instanceof Hoglin || target instanceof Zoglin
                || target instanceof EnderMan)) pct += 0.20f;

        // Dreiklang: every third hit deals 40% more.
        if (traits.contains(Trait.DREIKLANG) && attacker != null) {
            // The counter lives on the attacker, so every Dreiklang item the attacker uses shares
            // it; hits one and two store 1 and 2, and the third hit resets it to 0 and adds 40%.
            int n = attacker.getPersistentData().m_128451_("EmberTriHit") + 1;
            if (n >= 3) {
                n = 0;
                pct += 0.40f;
                if (target.m_9236_() instanceof ServerLevel tl) {
                    tl.m_8767_(ParticleTypes.f_123808_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6,
                            target.m_20189_(), 12, 0.3, 0.3, 0.3, 0.2);
                    tl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_12211_.m_203334_(),
                            SoundSource.PLAYERS, 0.7f, 1.5f);
                }
            }
            attacker.getPersistentData().m_128405_("EmberTriHit", n);
        }

        // Schallwelle: every fourth hit releases a sonic wave carrying half the damage to nearby hostiles.
        if (traits.contains(Trait.SCHALLWELLE) && attacker != null) {
            // The wave carries half of the damage summed so far, so Urgewalt and Widerhall,
            // applied later, are left out: with 10 damage, pct 1.2 and add 1.5, the wave deals (12
            // + 1.5) * 0.5 = 6.75.
            int n = attacker.getPersistentData().m_128451_("EmberSonicHit") + 1;
            if (n >= 4) {
                n = 0;
                sonicWave(target, attacker, (dmg * pct + add) * 0.5f);
            }
            attacker.getPersistentData().m_128405_("EmberSonicHit", n);
        }

        if (traits.contains(Trait.URGEWALT)) {
            pct += 0.10f;
            // Urgewalt always adds 10% and puts a 60-tick effect at amplifier 0 on the target.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0));
        }

        // Leitend: chance to arc half the damage to the nearest hostile
        if (traits.contains(Trait.LEITEND) && attacker != null && target.m_217043_().m_188501_() < 0.20f) {
            // Like the wave, the arc uses the damage summed up to this point.
            spark(target, attacker, (dmg * pct + add) * 0.5f);
        }

        // Unbeugsam: knock the target back, away from a melee attacker or along a projectile's path
        if (traits.contains(Trait.UNBEUGSAM)) {
            // The first branch covers melee and hits with no direct entity and pushes using the
            // attacker's position; direct is never null in the else branch, so reading its motion
            // is sound there.
            if (!(direct instanceof AbstractArrow) && (direct == null || direct == attacker)) {
                if (attacker != null) target.m_147240_(0.5d, attacker.m_20185_() - target.m_20185_(), attacker.m_20189_() - target.m_20189_());
            } else {
                Vec3 motion = direct.m_20184_();
                target.m_147240_(0.5d, -motion.f_82479_, -motion.f_82481_);
            }
        }

        float result = dmg * pct + add;
        // Widerhall: part of the damage ignores armor
        if (traits.contains(Trait.WIDERHALL)) {
            // armor is what m_19272_ gives for one point of damage, using the target's m_21230_
            // and its f_22285_ attribute.
            float armor = CombatRules.m_19272_(1f, target.m_21230_(),
                    (float) target.m_21133_(Attributes.f_22285_));
            // 85% of the result is kept and 15% is divided by armor, so at armor 0.5 a total of 10
            // becomes 8.5 + 3 = 11.5; values of 0.05 or less skip this, which avoids a huge
            // quotient.
            if (armor > 0.05f) result = result * 0.85f + (result * 0.15f / armor);
        }
        return result;
    }

    /**
     * Each worn piece lowers pct by a fixed step for its trait, and the result is dmg * max(0.2,
     * pct). For example, three Urgewalt and two Raubein pieces against an unarmed attacker give 1
     * - 0.15 - 0.16 = 0.69.
     */
    private static float applyDefense(Map<Trait, Integer> def, float dmg, LivingEntity target,
                                      LivingEntity attacker, Entity direct, DamageSource src) {
        float pct = 1f;

        if (def.getOrDefault(Trait.RAUBEIN, 0) > 0 && attacker != null
                && (attacker.m_21205_().m_41619_() || attacker.m_21230_() <= 2)) {
            // def.get is safe here because the getOrDefault test has already shown the key is
            // present, and the same holds for the later def.get calls.
            pct -= 0.08f * def.get(Trait.RAUBEIN);
        }

        int glimmer = def.getOrDefault(Trait.ENTRUECKT, 0);
        // Each Entrückt piece adds a 5% dodge chance, so two pieces give 10%; the early return of
        // 0 also skips the Dreiklang counter and every retaliation effect below.
        if (glimmer > 0 && target.m_217043_().m_188501_() < 0.05f * glimmer) {
            if (target.m_9236_() instanceof ServerLevel tl) {
                tl.m_8767_(ParticleTypes.f_123760_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                        target.m_20189_(), 24, 0.3, 0.5, 0.3, 0.4);
                tl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_11852_,
                        SoundSource.PLAYERS, 0.5f, 1.6f);
            }
            return 0f;
        }

        if (def.getOrDefault(Trait.GEWEIHT, 0) > 0 && attacker != null && attacker.m_6336_() == MobType.f_21641_) {
            pct -= 0.10f * def.get(Trait.GEWEIHT);
        }

        if (def.getOrDefault(Trait.GLUEHEND, 0) > 0 && src.m_269533_(DamageTypeTags.f_268745_)) {
            pct -= 0.10f * def.get(Trait.GLUEHEND);
        }

        // Leitend reduces damage from two specific damage types and from sources in one tag, by 8%
        // per piece.
        if (def.getOrDefault(Trait.LEITEND, 0) > 0
                && (src.m_276093_(DamageTypes.f_268515_) || src.m_276093_(DamageTypes.f_268530_) || src.m_269533_(DamageTypeTags.f_268731_))) {
            pct -= 0.08f * def.get(Trait.LEITEND);
        }

        if (def.getOrDefault(Trait.HEIMISCH, 0) > 0 && target.m_9236_().m_46472_() == Level.f_46429_) {
            pct -= 0.04f * def.get(Trait.HEIMISCH);
        }

        if (def.getOrDefault(Trait.GEZEITEN, 0) > 0 && target.m_20070_()) {
            pct -= 0.08f * def.get(Trait.GEZEITEN);
        }

        int feder = def.getOrDefault(Trait.FEDERND, 0);
        // feder is used here to reduce tagged damage and again below for the melee knockback.
        if (feder > 0 && src.m_269533_(DamageTypeTags.f_268549_)) pct -= 0.10f * feder;

        // Blutholz and Wirrholz pieces both reduce fire damage
        int darkwood = def.getOrDefault(Trait.BLUTHOLZ, 0) + def.getOrDefault(Trait.WIRRHOLZ, 0);
        // Blutholz and Wirrholz pieces add together: one of each reduces fire damage by 20%.
        if (darkwood > 0 && src.m_269533_(DamageTypeTags.f_268745_)) pct -= 0.10f * darkwood;

        // Dreiklang: every third hit taken is reduced
        int dreiklang = def.getOrDefault(Trait.DREIKLANG, 0);
        if (dreiklang > 0) {
            // This counter sits on the target and counts every hit that gets this far, ranged ones
            // included; it is separate from the offensive EmberTriHit counter.
            int n = target.getPersistentData().m_128451_("EmberTriGuard") + 1;
            if (n >= 3) {
                n = 0;
                pct -= 0.12f * dreiklang;
            }
            target.getPersistentData().m_128405_("EmberTriGuard", n);
        }

        // Urgewalt: flat reduction per piece
        int urgewalt = def.getOrDefault(Trait.URGEWALT, 0);
        if (urgewalt > 0) {
            // Urgewalt applies with no condition, at 5% per piece.
            pct -= 0.05f * urgewalt;
        }

        int geschmiedet = def.getOrDefault(Trait.GESCHMIEDET, 0);
        if (geschmiedet > 0 && src.m_269533_(DamageTypeTags.f_268524_)) pct -= 0.06f * geschmiedet;

        // Retaliation only answers direct melee hits
        boolean meleeBlow = attacker != null && direct == attacker && attacker != target;
        int stacheln = def.getOrDefault(Trait.STACHELIG, 0);
        if (stacheln > 0 && meleeBlow) {
            // Stachelig hits back for 1 damage per piece, using a source built from the target.
            attacker.m_6469_(target.m_9236_().m_269111_().m_269374_(target), 1f * stacheln);
        }
        if (feder > 0 && meleeBlow) {
            // Knockback strength is 0.3 plus 0.15 per piece, so two pieces push with 0.6.
            attacker.m_147240_(0.3d + 0.15d * feder, target.m_20185_() - attacker.m_20185_(), target.m_20189_() - attacker.m_20189_());
            attacker.f_19864_ = true;
        }
        // Schallwelle: chance to blast a melee attacker away
        int schall = def.getOrDefault(Trait.SCHALLWELLE, 0);
        // Each Schallwelle piece adds a 10% chance.
        if (schall > 0 && meleeBlow && target.m_217043_().m_188501_() < 0.10f * schall) {
            attacker.m_147240_(1.2d, target.m_20185_() - attacker.m_20185_(), target.m_20189_() - attacker.m_20189_());
            attacker.f_19864_ = true;
            if (target.m_9236_() instanceof ServerLevel tl) {
                tl.m_8767_(ParticleTypes.f_235902_, attacker.m_20185_(), attacker.m_20186_() + attacker.m_20206_() * 0.5,
                        attacker.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                tl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_215771_,
                        SoundSource.PLAYERS, 0.4f, 1.4f);
            }
        }
        if (def.getOrDefault(Trait.FROSTIG, 0) > 0 && meleeBlow) {
            // Slows the attacker for 40 ticks at amplifier 0.
            attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0));
        }
        // Wirrholz: chance to teleport away from an attacker
        int warped = def.getOrDefault(Trait.WIRRHOLZ, 0);
        // Unlike the melee-only retaliations, Wirrholz can trigger on any hit that has a living
        // attacker, with a 4% chance per piece.
        if (warped > 0 && attacker != null && target.m_217043_().m_188501_() < 0.04f * warped) {
            blinkAway(target);
        }
        // Splitter: thorns damage, wearing down one Splitter piece
        if (def.getOrDefault(Trait.SPLITTER, 0) > 0 && meleeBlow) {
            // Deals 1 damage per Splitter piece, and then only one of those pieces loses
            // durability.
            attacker.m_6469_(target.m_9236_().m_269111_().m_269374_(target), 1f * def.get(Trait.SPLITTER));
            wearOnePiece(target, Trait.SPLITTER);
        }
        // Glühend sets melee attackers on fire
        if (def.getOrDefault(Trait.GLUEHEND, 0) > 0 && meleeBlow) attacker.m_20254_(2 + def.get(Trait.GLUEHEND));
        // Blitzschlag: chance to strike a melee attacker with lightning
        int kupfer = def.getOrDefault(Trait.BLITZSCHLAG, 0);
        // The chance is 1 - 0.9^n, so each piece acts as its own 10% roll: one piece gives 10%,
        // two give 19% and four about 34.4%.
        if (kupfer > 0 && meleeBlow && target.m_217043_().m_188501_() < 1f - (float) Math.pow(0.9d, kupfer)) {
            strikeVisual(attacker);
            attacker.m_20254_(3);
            attacker.m_6469_(target.m_9236_().m_269111_().m_269548_(), 4f);
        }

        // The 0.2 floor means stacking defenses can never cut a hit below one fifth of its damage.
        return dmg * Math.max(0.2f, pct);
    }

    // ------------------------------------------------------------------ effect helpers

    private static void voidRift(LivingEntity target, LivingEntity attacker) {
        // voidRift runs only in a ServerLevel.
        if (!(target.m_9236_() instanceof ServerLevel sl)) return;
        Vec3 c = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        sl.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_, c.f_82481_, 40, 0.2, 0.2, 0.2, 0.6d);
        sl.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_, c.f_82481_, 8, 0.2, 0.2, 0.2, 0.02d);
        sl.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.7f, 0.5f);

        // hostile mobs around the target are pulled in and hurt
        var rim = sl.m_6443_(Mob.class, target.m_20191_().m_82400_(4.0),
                m -> m != target && m != attacker && m.m_6084_() && m instanceof Enemy);
        // Hostile mobs within 4 blocks are pulled with power min(1.1, 0.35 + 0.2 * dist), where
        // dist is at least 0.5: at 2 blocks the power is 0.75, and at 4 blocks it is capped at
        // 1.1.
        for (Mob m : rim) {
            if (m.m_6072_()) {
                Vec3 toward = target.m_20182_().m_82546_(m.m_20182_());
                double dist = Math.max(0.5d, toward.m_82553_());
                double power = Math.min(1.1d, 0.35d + dist * 0.2d);
                m.m_20334_(toward.f_82479_ / dist * power, 0.25d, toward.f_82481_ / dist * power);
                m.f_19864_ = true;
            }
            // try/finally clears the flag even if m_6469_ throws, so later hits are not skipped by
            // mistake.
            sparking = true;
            try {
                // The damage is credited to the attacker when there is one; otherwise the
                // m_269425_ source is used.
                m.m_6469_(attacker != null ? sl.m_269111_().m_269104_(attacker, attacker) : sl.m_269111_().m_269425_(), 2f);
            } finally {
                sparking = false;
            }
        }
    }

    /** Schallwelle: pushes the target and nearby hostiles away from the attacker and deals the given damage to
     *  the hostiles other than the target. */
    private static void sonicWave(LivingEntity target, LivingEntity attacker, float spoils) {
        if (!(target.m_9236_() instanceof ServerLevel sl)) return;
        Vec3 c = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        sl.m_8767_(ParticleTypes.f_235902_, c.f_82479_, c.f_82480_, c.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        sl.m_8767_(ParticleTypes.f_235898_, c.f_82479_, c.f_82480_, c.f_82481_, 24, 1.6, 0.4, 1.6, 0.05d);
        sl.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_215771_, SoundSource.PLAYERS, 0.6f, 1.3f);
        // The crowd includes the target even when it is not an Enemy; the target is pushed but
        // never damaged by its own wave.
        var crowd = sl.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(4.0),
                e -> e != attacker && e.m_6084_() && (e == target || e instanceof Enemy));
        for (LivingEntity m : crowd) {
            // horizontal push away from the attacker
            if (m.m_6072_()) {
                Vec3 away = m.m_20182_().m_82546_(attacker.m_20182_()).m_82542_(1, 0, 1);
                // An entity directly above or below the attacker has no horizontal direction, so
                // it only gets the 0.35 vertical push.
                away = away.m_82556_() > 1.0e-4d ? away.m_82541_().m_82490_(0.9d) : Vec3.f_82478_;
                m.m_20256_(m.m_20184_().m_82520_(away.f_82479_, 0.35d, away.f_82481_));
                m.f_19864_ = true;
            }
            if (m == target) continue;
            sparking = true;
            try {
                m.m_6469_(sl.m_269111_().m_269104_(attacker, attacker), spoils);
            } finally {
                sparking = false;
            }
        }
    }

    /** Leitend: arcs the given damage to the hostile mob nearest the target. */
    private static void spark(LivingEntity target, LivingEntity attacker, float spoils) {
        // A non-positive spoils value means there is nothing to arc.
        if (!(target.m_9236_() instanceof ServerLevel sl) || spoils <= 0f) return;
        LivingEntity best = null;
        double bestSq = Double.MAX_VALUE;
        var foes = sl.m_6443_(Mob.class, target.m_20191_().m_82400_(4.0),
                m -> m != target && m != attacker && m.m_6084_() && m instanceof Enemy);
        for (Mob m : foes) {
            // The nearest mob is chosen by squared distance, which is enough for comparing.
            double d = m.m_20280_(target);
            if (d < bestSq) {
                bestSq = d;
                best = m;
            }
        }
        if (best == null) return;
        // particle line from the target to the struck mob
        Vec3 from = target.m_20182_().m_82520_(0, target.m_20206_() * 0.6d, 0);
        Vec3 to = best.m_20182_().m_82520_(0, best.m_20206_() * 0.6d, 0);
        // Four particles per block, with at least 4 steps: a 3.2-block arc gives 12 steps, and the
        // inclusive loop draws 13 particles.
        int dots = Math.max(4, (int) (from.m_82554_(to) * 4));
        for (int i = 0; i <= dots; i++) {
            Vec3 p = from.m_165921_(to, (double) i / dots);
            sl.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.03, 0.03, 0.03, 0.0);
        }
        sl.m_6263_(null, best.m_20185_(), best.m_20186_(), best.m_20189_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.9f, 1.8f);
        sparking = true;
        try {
            best.m_6469_(sl.m_269111_().m_269104_(attacker, attacker), spoils);
        } finally {
            sparking = false;
        }
    }

    /** Teleports the entity to a random nearby spot, trying up to eight positions. */
    private static void blinkAway(LivingEntity target) {
        if (!(target.m_9236_() instanceof ServerLevel sl)) return;
        double ox = target.m_20185_(), oy = target.m_20186_(), oz = target.m_20189_();
        // x and z vary by up to 6 blocks from the start, and y is clamped between m_141937_() + 1
        // and m_151558_() - 2.
        for (int i = 0; i < 8; i++) {
            double x = ox + (target.m_217043_().m_188500_() - 0.5) * 12.0;
            double y = Math.max(sl.m_141937_() + 1, Math.min(sl.m_151558_() - 2,
                    oy + target.m_217043_().m_188503_(7) - 3.0));
            double z = oz + (target.m_217043_().m_188500_() - 0.5) * 12.0;
            // dismount first so the teleport can happen
            if (target.m_20159_()) target.m_8127_();
            // The first successful m_20984_ plays the effects at the old position and ends the
            // method; if all eight tries fail, the target stays where it was.
            if (target.m_20984_(x, y, z, true)) {
                sl.m_6263_(null, ox, oy, oz, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8f, 1.2f);
                sl.m_8767_(ParticleTypes.f_123789_, ox, oy + target.m_20206_() * 0.5, oz, 20, 0.3, 0.5, 0.3, 0.05d);
                return;
            }
        }
    }

    /**
     * This is a second LivingAttackEvent subscriber; it acts only on a ServerPlayer hit by damage
     * of type f_268724_ at or below m_141937_.
     */
    @SubscribeEvent
    public static void onVoidFall(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!event.getSource().m_276093_(DamageTypes.f_268724_)) return;
        if (player.m_20186_() > player.m_9236_().m_141937_()) return; // still above the bottom of the world
        CompoundTag tag = player.getPersistentData();
        // The saved position has to be from the player's current dimension, compared as a string
        // against what onPlayerTick wrote.
        if (!tag.m_128441_("EmberGroundY") || !tag.m_128461_("EmberGroundDim").equals(player.m_9236_().m_46472_().m_135782_().toString())) return;

        // a Leerenfest piece pays 40% of its durability to bring the player back to the last safe footing
        for (ItemStack piece : Traits.defensiveStacks(player)) {
            // A piece is skipped if it lacks Leerenfest or its damage is already at m_41776_ - 1;
            // the first piece that qualifies pays the cost.
            if (!Traits.has(piece, Trait.LEERENFEST) || piece.m_41773_() >= piece.m_41776_() - 1) continue;
            if (!ToolItem.isUnbreakable(piece)) {
                // The cost is 40% of maximum durability, rounded and capped at m_41776_ - 1 so the
                // piece never breaks: with a maximum of 500, damage 400 becomes 499 rather than
                // 600.
                piece.m_41721_(Math.min(piece.m_41776_() - 1, piece.m_41773_() + Math.round(piece.m_41776_() * 0.4f)));
            }
            event.setCanceled(true);
            player.m_20256_(Vec3.f_82478_);
            player.f_19789_ = 0f;
            player.m_6021_(tag.m_128459_("EmberGroundX"), tag.m_128459_("EmberGroundY"), tag.m_128459_("EmberGroundZ"));
            player.f_19789_ = 0f;
            if (player.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 40, 0.4, 0.8, 0.4, 0.05d);
                sl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11757_, SoundSource.PLAYERS, 1f, 0.7f);
            }
            player.m_5661_(Component.m_237113_("Void-Proof: the armor brought you back"), true);
            return;
        }
    }

    /** Spawns a visual-only lightning bolt at the entity's block. */
    private static void strikeVisual(Entity at) {
        if (!(at.m_9236_() instanceof ServerLevel sl)) return;
        // m_20615_ can return null, so the bolt is only added when it exists.
        LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
        if (bolt != null) {
            bolt.m_20219_(Vec3.m_82539_(BlockPos.m_274446_(at.m_20182_())));
            bolt.m_20874_(true);
            sl.m_7967_(bolt);
        }
    }

    /** Adds one point of damage to the first breakable defensive piece carrying the trait. */
    private static void wearOnePiece(LivingEntity entity, Trait trait) {
        // Only the first matching breakable piece, in Traits.defensiveStacks order, loses a point,
        // capped at m_41776_.
        for (ItemStack piece : Traits.defensiveStacks(entity)) {
            if (Traits.has(piece, trait) && !ToolItem.isUnbreakable(piece)) {
                piece.m_41721_(Math.min(piece.m_41776_(), piece.m_41773_() + 1));
                return;
            }
        }
    }

    // ------------------------------------------------------------------ Edel

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        DamageSource src = event.getSource();
        // Only kills by a Player count, and a player killing itself is excluded; the weapon is
        // found the same three ways as in onHurt, but without wear.
        if (!(src.m_7639_() instanceof Player killer) || killer.m_9236_().m_5776_()) return;
        if (event.getEntity() == killer) return;
        Entity direct = src.m_7640_();
        EnumSet<Trait> traits = EnumSet.noneOf(Trait.class);
        if (direct instanceof AbstractArrow a && a.getPersistentData().m_128441_(TAG_TRAITS)) {
            traits = Traits.decode(a.getPersistentData().m_128461_(TAG_TRAITS));
        } else if (direct instanceof ItemSupplier ts && !(direct instanceof LivingEntity)) {
            traits = Traits.of(ts.m_7846_());
        } else if (direct == killer) {
            ItemStack weapon = killer.m_21205_();
            boolean ranged = weapon.m_41720_() instanceof TorrarelBowItem
                    || weapon.m_41720_() instanceof TorrarelCrossbowItem
                    || weapon.m_41720_() instanceof TorrarelArrowItem;
            if (!ranged && !Traits.isArmorSide(weapon)) traits = Traits.of(weapon);
        }
        if (traits.contains(Trait.EDEL)) goldRush(killer);
    }

    // ------------------------------------------------------------------ block breaking

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // Gear.step runs on any block break with positive m_60800_, before the side and ore checks
        // below.
        if (player instanceof ServerPlayer sp && Gear.holds(sp) && event.getState().m_60800_(event.getLevel(), event.getPos()) > 0f) {
            Gear.step(sp);
        }
        if (player == null || player.m_9236_().m_5776_()) return;
        // Edel triggers only on blocks in the Forge ORES tag, and only with an unbroken ToolItem
        // in the main hand.
        if (!event.getState().m_204336_(Tags.Blocks.ORES)) return;
        ItemStack held = player.m_21205_();
        if (!(held.m_41720_() instanceof ToolItem) || ToolItem.isBroken(held)) return;
        if (Traits.has(held, Trait.EDEL)) goldRush(player);
    }

    /** Grants two short effects (100 ticks) without particles. */
    private static void goldRush(Player player) {
        // The flags false, false, true set the effect as not ambient, with no particles, but with
        // its icon shown.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 0, false, false, true));
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // The multipliers stack in order, and the gear bonus needs no ToolItem: with Geschmiedet
        // and Gezeiten under water and a bonus of 0, speed 4 becomes 4.4 and then 13.2.
        ItemStack held = event.getEntity().m_21205_();
        if (held.m_41720_() instanceof ToolItem && !ToolItem.isBroken(held) && Traits.has(held, Trait.GESCHMIEDET)) {
            event.setNewSpeed(event.getNewSpeed() * 1.10f);
        }
        // gear mining bonus
        float bonus = Gear.miningBonus(event.getEntity());
        if (bonus > 0f) {
            event.setNewSpeed(event.getNewSpeed() * (1f + bonus));
        }
        if (held.m_41720_() instanceof ToolItem && !ToolItem.isBroken(held)) {
            if (event.getEntity().m_9236_().m_46472_() == Level.f_46429_ && Traits.has(held, Trait.HEIMISCH)) {
                event.setNewSpeed(event.getNewSpeed() * 1.15f);
            }
            // Gezeiten mines much faster with the eyes under water
            if (event.getEntity().m_204029_(FluidTags.f_13131_) && Traits.has(held, Trait.GEZEITEN)) {
                event.setNewSpeed(event.getNewSpeed() * 3f);
            }
        }
    }

    // ------------------------------------------------------------------ continuous armor powers

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side is handled, so each server tick does this work
        // once.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;
        Player player = event.player;
        // only every fourth tick
        if (player.m_9236_().m_46467_() % 4 != 0) return;

        Map<Trait, Integer> def = Traits.defensiveCounts(player);
        ItemStack held = player.m_21205_();
        ItemStack off = player.m_21206_();

        // gear update once per second
        if (player.m_9236_().m_46467_() % 20 == 0 && player instanceof ServerPlayer sp) {
            // Gear.tick gets the number of worn Getriebe pieces, with 0 when there are none.
            Gear.tick(sp, def.getOrDefault(Trait.GETRIEBE, 0));
        }

        // Magnetisch: a held tool pulls from further away than armor
        boolean magnet = !Traits.isArmorSide(held) && Traits.has(held, Trait.MAGNETISCH);
        if (magnet || def.containsKey(Trait.MAGNETISCH)) {
            pullItems(player, magnet ? 5.0d : 4.0d);
        }

        // Unbeugsam armor keeps the player from burning
        boolean fireproof = def.containsKey(Trait.UNBEUGSAM);
        if (fireproof && player.m_6060_()) {
            player.m_20095_();
        }

        // Flächenbrand sets nearby entities on fire once per second
        if (player.m_9236_().m_46467_() % 20 == 0 && def.containsKey(Trait.FLAECHENBRAND) && !player.m_5833_()) {
            blazeAura(player, fireproof);
        }

        // Widerhall keeps its effect refreshed before it runs low
        if (def.containsKey(Trait.WIDERHALL)) {
            MobEffectInstance night = player.m_21124_(MobEffects.f_19611_);
            // Refreshing to 420 ticks whenever less than 240 remain means about one renewal every
            // 180 ticks.
            if (night == null || night.m_19557_() < 240) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 420, 0, true, false, false));
            }
        }

        // Leerenfest remembers the last safe footing so a void fall can be undone
        if (def.containsKey(Trait.LEERENFEST) && player.m_20096_() && !player.m_20077_()) {
            CompoundTag tag = player.getPersistentData();
            tag.m_128347_("EmberGroundX", player.m_20185_());
            tag.m_128347_("EmberGroundY", player.m_20186_());
            tag.m_128347_("EmberGroundZ", player.m_20189_());
            tag.m_128359_("EmberGroundDim", player.m_9236_().m_46472_().m_135782_().toString());
        }

        // Lebendig heals every 10 seconds, one point per item carrying it
        if (player.m_9236_().m_46467_() % 200 == 0) {
            int alive = 0;
            for (ItemStack s : new ItemStack[]{held, off}) if (Traits.has(s, Trait.LEBENDIG)) alive++;
            // Armor stacks that are the same objects as the held stacks are skipped, so no item is
            // counted twice: Lebendig in the main hand and on two armor pieces heals 3 every 200
            // ticks.
            for (ItemStack s : Traits.defensiveStacks(player)) if (s != held && s != off && Traits.has(s, Trait.LEBENDIG)) alive++;
            if (alive > 0 && player.m_21223_() < player.m_21233_()) player.m_5634_(1f * alive);

            // Frostig items slowly melt, faster in the Nether, but never break from it
            Inventory inv = player.m_150109_();
            for (List<ItemStack> section : List.of(inv.f_35974_, inv.f_35975_, inv.f_35976_)) {
                for (ItemStack s : section) {
                    // Only damageable stacks still below m_41776_ - 1 melt, by 5 in f_46429_ and 1
                    // elsewhere, and they stop at m_41776_ - 1.
                    if (!s.m_41619_() && s.m_41763_() && Traits.has(s, Trait.FROSTIG) && s.m_41773_() < s.m_41776_() - 1) {
                        int melt = player.m_9236_().m_46472_() == Level.f_46429_ ? 5 : 1;
                        s.m_41721_(Math.min(s.m_41776_() - 1, s.m_41773_() + melt));
                    }
                }
            }
        }

        // Nachwachsend: slow mend
        if (player.m_9236_().m_46467_() % 100 == 0) {
            Inventory inv = player.m_150109_();
            for (List<ItemStack> section : List.of(inv.f_35974_, inv.f_35975_, inv.f_35976_)) {
                for (ItemStack s : section) {
                    // Every Nachwachsend stack in the three inventory lists regains 1 point every
                    // 100 ticks.
                    if (!s.m_41619_() && s.m_41773_() > 0 && Traits.has(s, Trait.NACHWACHSEND)) repair(s, 1);
                }
            }
        }
    }

    private static void blazeAura(Player player, boolean fireproof) {
        // The wearer also catches fire unless it is fireproof or its m_7500_ or m_20071_ is true.
        if (!fireproof && !player.m_7500_() && !player.m_20071_()) player.m_20254_(3);
        // The 2-block radius leaves out players whose m_7500_ or m_5833_ is true, armor stands,
        // and ownable entities whose m_21805_ is not null.
        var around = player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(2.0),
                e -> e != player && e.m_6084_()
                        && !(e instanceof Player other && (other.m_7500_() || other.m_5833_()))
                        && !(e instanceof ArmorStand)
                        // tamed animals are spared
                        && !(e instanceof OwnableEntity pet && pet.m_21805_() != null));
        for (LivingEntity e : around) {
            // Entities whose m_5825_ or m_20071_ is true are not set alight.
            if (!e.m_5825_() && !e.m_20071_()) e.m_20254_(3);
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_(), 10, 1.2, 0.1, 1.2, 0.01d);
        }
    }

    private static void repair(ItemStack stack, int amount) {
        // Repair never takes the damage value below 0.
        if (stack.m_41773_() > 0) stack.m_41721_(Math.max(0, stack.m_41773_() - amount));
    }

    /** Draws nearby item entities without a pickup delay toward the player. */
    private static void pullItems(Player player, double radius) {
        Vec3 center = player.m_20182_().m_82520_(0, 0.5, 0);
        var items = player.m_9236_().m_45976_(ItemEntity.class, player.m_20191_().m_82400_(radius));
        for (ItemEntity item : items) {
            // Items with m_32063_ true and items that are no longer alive are left alone.
            if (item.m_32063_() || !item.m_6084_()) continue;
            Vec3 dir = center.m_82546_(item.m_20182_());
            // Items within 0.5 blocks of the center are left alone, so a tiny vector is never
            // normalized.
            if (dir.m_82556_() < 0.25d) continue;
            // The new velocity is half the old one plus 0.25 toward the player: an item at rest
            // gets 0.25, renewed every fourth tick.
            item.m_20256_(item.m_20184_().m_82490_(0.5d).m_82549_(dir.m_82541_().m_82490_(0.25d)));
        }
    }
}
