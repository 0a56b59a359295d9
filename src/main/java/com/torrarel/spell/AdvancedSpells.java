/*
 * Resolves a spell to one of twelve server-side handlers and reports whether the cast took effect.
 * Targeted handlers first find an aim point or a living target from the caster's view. They then
 * deal damage, push entities, place blocks, apply effects, spawn an entity or hand a timed effect
 * to SpellWorldEffects. They return false, mostly after a short message to the caster, when there
 * is no target or no room. Every handler written here plays a sound once it succeeds. The helpers
 * aimed, line and center are shared between handlers and are package-visible for other spell
 * classes.
 */
package com.torrarel.spell;

import com.torrarel.entity.SpellProjectileEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Twelve vanilla-only spell effects. */
public final class AdvancedSpells {
  private AdvancedSpells() {
  }

  /**
   * Passes through the chosen handler's result; any spell not listed falls to default and yields
   * false, and RUECKRUF's result comes from SpellWorldEffects.startRecall.
   */
  static boolean cast(ServerPlayer p, ItemStack staff, Spell spell) {
    return switch (spell) {
      case KETTENBLITZ -> chainLightning(p, staff);
      case METEOR -> meteor(p, staff);
      case GIFTWOLKE -> poisonCloud(p, staff);
      case WINDSTOSS -> gust(p);
      case FESSEL -> bind(p);
      case RUECKRUF -> SpellWorldEffects.startRecall(p);
      case PHANTOMBRUECKE -> bridge(p);
      case ERZSICHT -> oreSight(p);
      case TARNUNG -> cloak(p);
      case WASSERATEM -> waterBreath(p);
      case GEISTERWOLF -> spiritWolf(p, staff);
      case ZEITBLASE -> timeBubble(p);
      default -> false;
    };
  }

  private static void say(ServerPlayer p, String s) {
    p.m_5661_(Component.m_237113_(s), true);
  }

  /** The living target under the crosshair within range, or null. */
  static LivingEntity aimed(ServerPlayer p, double range) {
    Vec3 eye = p.m_146892_();
    Vec3 look = p.m_20252_(1.0F);
    // The ray's end point lies range blocks ahead of the eye, so range 24 reaches 24 blocks along
    // the look vector.
    Vec3 end = eye.m_82549_(look.m_82490_(range));
    // Never through walls: the block the player looks at caps the reach.
    net.minecraft.world.phys.HitResult wall = p.m_19907_(range, 1.0F, false);
    // Kept squared to match the squared-distance test of the entity search: a MISS allows range
    // squared, 24 gives 576, while a block hit caps it at the eye-to-hit distance squared, so
    // entities behind that block are never picked.
    double dist2 = wall.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS
        ? range * range : wall.m_82450_().m_82557_(eye);
    // The search box is the caster's box stretched by the look ray and grown by 1 on every side;
    // only LivingEntity candidates that pass both other checks count.
    EntityHitResult hit = ProjectileUtil.m_37287_(p, eye, end,
        p.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0),
        e -> !e.m_5833_() && e.m_6087_() && e instanceof LivingEntity, dist2);
    return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
  }

  /** Particle trail between two points. */
  static void line(ServerLevel sl, net.minecraft.core.particles.ParticleOptions part,
                   Vec3 from, Vec3 to, double step) {
    Vec3 d = to.m_82546_(from);
    // Segment count is at least 1, so short or zero-length lines still draw and the division below
    // never uses zero; 3 blocks at step 0.3 gives n 10, or 11 particles counting both ends.
    int n = Math.max(1, (int) (d.m_82553_() / step));
    for (int i = 0; i <= n; i++) {
      Vec3 q = from.m_82549_(d.m_82490_(i / (double) n));
      sl.m_8767_(part, q.f_82479_, q.f_82480_, q.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
    }
  }

  static Vec3 center(LivingEntity e) {
    return e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
  }

  // ---- lightning ----

  private static boolean chainLightning(ServerPlayer p, ItemStack staff) {
    ServerLevel sl = p.m_284548_();
    LivingEntity first = aimed(p, 24.0);
    if (first == null) {
      say(p, "No target in sight");
      return false;
    }
    // Starting damage for the first target; each later bounce scales it down.
    float dmg = Spells.damage(staff, Spell.KETTENBLITZ);
    List<LivingEntity> hit = new ArrayList<>();
    Vec3 from = SpellCasting.crystal(p);
    LivingEntity current = first;
    // At most 7 hits; the chain stops early once no next target is found.
    for (int bounce = 0; bounce < 7 && current != null; bounce++) {
      line(sl, net.minecraft.core.particles.ParticleTypes.f_175830_, from, center(current), 0.3);
      current.m_6469_(sl.m_269111_().m_269104_(p, p), SpellCombos.lightning(current, dmg));
      sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_, current.m_20185_(),
          current.m_20186_() + current.m_20206_() * 0.5, current.m_20189_(),
          12, 0.3, 0.4, 0.3, 0.1);
      hit.add(current);
      from = center(current);
      // Falloff of 15 percent per bounce: 10 becomes 8.5, then 7.225, and the seventh hit gets
      // about 3.77.
      dmg *= 0.85F;
      // The lambda below needs an effectively final copy, because current is reassigned in this
      // step.
      LivingEntity last = current;
      // Picks the nearest living entity within 6 of the last target, excluding the caster and
      // everything in hit, so no entity is struck twice.
      current = sl.m_6443_(LivingEntity.class, last.m_20191_().m_82400_(6.0),
              e -> e.m_6084_() && e != p && !hit.contains(e) && !e.m_5833_())
          .stream().min((a, b) -> Double.compare(a.m_20280_(last), b.m_20280_(last))).orElse(null);
    }
    // One sound at the first target, played after the whole chain rather than once per bounce.
    sl.m_6263_(null, first.m_20185_(), first.m_20186_(), first.m_20189_(),
        SoundEvents.f_12089_, SoundSource.PLAYERS, 1.0F, 1.4F);
    return true;
  }

  // ---- magma ----

  private static boolean meteor(ServerPlayer p, ItemStack staff) {
    ServerLevel sl = p.m_284548_();
    var hit = p.m_19907_(48.0, 1.0F, false);
    if (hit.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK) {
      say(p, "No target in sight");
      return false;
    }
    Vec3 target = hit.m_82450_();
    // Flattens the look vector to its horizontal part for the approach direction.
    Vec3 side = p.m_20252_(1.0F).m_82542_(1, 0, 1);
    // Looking nearly straight up or down leaves almost no horizontal part; below a squared length
    // of 1.0E-4 the offset becomes zero and the rock falls straight down.
    side = side.m_82556_() > 1.0E-4 ? side.m_82541_() : Vec3.f_82478_;
    // Starts 6 blocks behind the target along the horizontal look and 24 up; looking east at (100,
    // 64, 0) gives a start of (94, 88, 0).
    Vec3 start = target.m_82549_(side.m_82490_(-6.0)).m_82520_(0, 24, 0);
    SpellProjectileEntity rock = new SpellProjectileEntity(sl, p, Spell.METEOR,
        Spells.damage(staff, Spell.METEOR));
    rock.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
    // A unit vector from start to target, so the 1.6 passed next alone sets how fast the rock
    // flies.
    Vec3 dir = target.m_82546_(start).m_82541_();
    rock.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.6F, 0.0F);
    sl.m_7967_(rock);
    sl.m_6263_(null, target.f_82479_, target.f_82480_, target.f_82481_,
        SoundEvents.f_11705_, SoundSource.PLAYERS, 1.5F, 0.5F);
    return true;
  }

  // ---- venom ----

  private static boolean poisonCloud(ServerPlayer p, ItemStack staff) {
    var hit = p.m_19907_(24.0, 1.0F, false);
    // Both the BlockHitResult type and a BLOCK result type are required before bh is used.
    if (!(hit instanceof net.minecraft.world.phys.BlockHitResult bh)
        || hit.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK) {
      say(p, "No target in sight");
      return false;
    }
    // The cloud position is the hit block offset by the hit result's direction, centred by
    // Vec3.m_82539_.
    Vec3 at = Vec3.m_82539_(bh.m_82425_().m_121945_(bh.m_82434_()));
    // Staff power of 1.3 or more widens the cloud radius from 1 to 2.
    int radius = Spells.power(staff) >= 1.3F ? 2 : 1;
    SpellWorldEffects.addCloud(p, at, radius);
    p.m_284548_().m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
        SoundEvents.f_12436_, SoundSource.PLAYERS, 1.0F, 0.8F);
    return true;
  }

  // ---- wind ----

  private static boolean gust(ServerPlayer p) {
    ServerLevel sl = p.m_284548_();
    Vec3 look = p.m_20252_(1.0F);
    Vec3 eye = p.m_146892_();
    int pushed = 0;
    for (LivingEntity e : sl.m_6443_(LivingEntity.class, p.m_20191_().m_82400_(8.0),
        other -> other != p && other.m_6084_() && !other.m_5833_())) {
      Vec3 to = center(e).m_82546_(eye);
      // The search box is a cube, so true distance is rechecked; a dot product of at least 0.5
      // with look keeps a cone of about 60 degrees each side when look has unit length.
      if (to.m_82553_() > 8.0 || to.m_82541_().m_82526_(look) < 0.5) continue;  // the cone
      // A horizontal push of length 1.9 away from the caster's eye plus a fixed 0.55 lift.
      Vec3 push = new Vec3(to.f_82479_, 0, to.f_82481_).m_82541_().m_82490_(1.9).m_82520_(0, 0.55, 0);
      // The push is added to the entity's current motion instead of replacing it.
      e.m_20256_(e.m_20184_().m_82549_(push));
      e.f_19864_ = true;  // sync the new motion to clients
      if (e instanceof net.minecraft.world.entity.Mob mob) mob.m_21573_().m_26573_();  // drop the current path
      ++pushed;
    }
    // Puffs from 1 to 7 blocks ahead grow in count and spread with distance, 0.3 below the eye
    // line.
    for (int i = 1; i <= 7; ++i) {  // the wind, drawn
      Vec3 q = eye.m_82549_(look.m_82490_(i));
      sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123796_, q.f_82479_, q.f_82480_ - 0.3, q.f_82481_,
          4 + i, 0.15 * i, 0.12 * i, 0.15 * i, 0.05);
    }
    sl.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_11893_, SoundSource.PLAYERS, 1.0F, 1.3F);
    sl.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0F, 0.7F);
    return true;
  }

  // ---- ice ----

  private static boolean bind(ServerPlayer p) {
    // Shorter reach than the chain lightning's 24.
    LivingEntity target = aimed(p, 16.0);
    if (target == null) {
      say(p, "No target in sight");
      return false;
    }
    SpellWorldEffects.hold(target, 60);
    p.m_284548_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
        SoundEvents.f_11745_, SoundSource.PLAYERS, 1.5F, 0.7F);
    return true;
  }

  // ---- void ----

  private static boolean bridge(ServerPlayer p) {
    net.minecraft.server.level.ServerLevel sl = p.m_284548_();
    net.minecraft.core.Direction dir = p.m_6350_();
    net.minecraft.core.Direction side = dir.m_122427_();
    // The block position half a block below the caster's position is the row the bridge extends
    // from.
    net.minecraft.core.BlockPos base = net.minecraft.core.BlockPos.m_274561_(
        p.m_20185_(), p.m_20186_() - 0.5, p.m_20189_());
    net.minecraft.world.level.block.state.BlockState phantomState =
        com.torrarel.registry.ModBlocks.PHANTOM_BRUECKE.get().m_49966_();
    int placed = 0;
    // 16 rows ahead of base, each 3 wide across side, so at most 48 placements.
    for (int i = 1; i <= 16; ++i) {
      net.minecraft.core.BlockPos center = base.m_5484_(dir, i);
      for (int s = -1; s <= 1; ++s) {
        net.minecraft.core.BlockPos c = center.m_5484_(side, s);
        net.minecraft.world.level.block.state.BlockState old = sl.m_8055_(c);
        // A position is filled only if its old state passes the first check, or passes the second
        // with an empty fluid state, and the level's check for this player at that position also
        // passes.
        if ((old.m_60795_() || old.m_247087_() && old.m_60819_().m_76178_())
            && sl.m_7966_(p, c)) {
          sl.m_7731_(c, phantomState, 3);
          ++placed;
        }
      }
    }
    // Fails only when every one of the up to 48 positions was skipped.
    if (placed == 0) {
      say(p, "No room for a bridge");
      return false;
    }
    sl.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
        SoundEvents.f_144053_, SoundSource.PLAYERS, 1.0F, 1.2F);
    return true;
  }

  // ---- crystal ----

  private static boolean oreSight(ServerPlayer p) {
    // Only the caster receives the packet with 400; the server sends nothing else for this spell.
    com.torrarel.network.ModNetwork.sendToPlayer(p, new com.torrarel.network.OreSightPacket(400));
    p.m_284548_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
        SoundEvents.f_144231_, SoundSource.PLAYERS, 1.0F, 0.8F);
    return true;
  }

  // ---- stealth ----

  private static boolean cloak(ServerPlayer p) {
    p.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
        net.minecraft.world.effect.MobEffects.f_19609_, 200, 0, false, false, true));
    // The same 200 as the effect above; change both together or the two timers drift apart.
    SpellWorldEffects.startCloak(p, 200);
    p.m_284548_().m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_,
        p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 20, 0.4, 0.6, 0.4, 0.02);
    p.m_284548_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
        SoundEvents.f_12052_, SoundSource.PLAYERS, 1.0F, 1.0F);
    return true;
  }

  // ---- water ----

  private static boolean waterBreath(ServerPlayer p) {
    // Both effects share the duration 1200 and the same flags.
    p.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
        net.minecraft.world.effect.MobEffects.f_19608_, 1200, 0, false, false, true));
    p.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
        net.minecraft.world.effect.MobEffects.f_19611_, 1200, 0, false, false, true));
    p.m_284548_().m_8767_(net.minecraft.core.particles.ParticleTypes.f_123772_,
        p.m_20185_(), p.m_20186_() + 1.2, p.m_20189_(), 20, 0.4, 0.5, 0.4, 0.02);
    p.m_284548_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
        SoundEvents.f_11767_, SoundSource.PLAYERS, 0.8F, 1.4F);
    return true;
  }

  // ---- wolf ----

  private static boolean spiritWolf(ServerPlayer p, ItemStack staff) {
    net.minecraft.server.level.ServerLevel sl = p.m_284548_();
    com.torrarel.entity.SpiritWolfEntity wolf =
        com.torrarel.registry.ModEntities.SPIRIT_WOLF.get().m_20615_(sl);
    // Creation can yield null; this is the only failure here that sends the caster no message.
    if (wolf == null) {
      return false;
    }
    Vec3 at = SummonSpells.aim(p);
    wolf.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, p.m_146908_(), 0.0F);
    wolf.m_21828_(p);  // tamed to the caster
    wolf.m_21839_(false);
    // The attribute may be absent, so its base value is set only when present, from the staff's
    // damage for this spell.
    if (wolf.m_21051_(Attributes.f_22281_) != null) {
      wolf.m_21051_(Attributes.f_22281_).m_22100_(Spells.damage(staff, Spell.GEISTERWOLF));
    }
    // Added to the level only after position, owner and attribute are set.
    sl.m_7967_(wolf);
    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_, at.f_82479_, at.f_82480_ + 0.5,
        at.f_82481_, 25, 0.4, 0.4, 0.4, 0.05);
    sl.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12620_,
        SoundSource.PLAYERS, 1.0F, 1.3F);
    return true;
  }

  // ---- chrono ----

  private static boolean timeBubble(ServerPlayer p) {
    var hit = p.m_19907_(24.0, 1.0F, false);
    if (hit.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK) {
      say(p, "No target in sight");
      return false;
    }
    // The bubble is centred on the exact hit point rather than a block centre, with radius 4.0 and
    // 160 passed as its duration.
    SpellWorldEffects.addTimeBubble(p, hit.m_82450_(), 4.0F, 160);
    p.m_284548_().m_6263_(null, hit.m_82450_().f_82479_, hit.m_82450_().f_82480_, hit.m_82450_().f_82481_,
        SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0F, 0.6F);
    return true;
  }
}
