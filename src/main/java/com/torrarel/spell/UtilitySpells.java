/*
 * Carries out eight staff spells on the server, dispatched from cast by the Spell constant. Most
 * handlers aim with a block ray cast from the player, change the world, the player's motion or
 * nearby entities, and end with particles and a sound. Each returns true when the spell took
 * effect and false otherwise, usually after a short message through say. Staff strength comes from
 * Spells.amount for heal and bubble and from Spells.miningLevel for remote mining, while blink and
 * leap hand the player to SpellEvents.protectFall after moving them.
 */
package com.torrarel.spell;

import com.torrarel.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.level.BlockEvent;

/** The utility spells: blink, leap, heal, light, bubble, mine, pull, grow. */
public final class UtilitySpells {

    private UtilitySpells() {}

    /**
     * The result tells the caller whether the spell worked; any Spell constant not named in this
     * switch returns false with no effect.
     */
    static boolean cast(ServerPlayer player, ItemStack staff, Spell spell) {
        return switch (spell) {
            case BLINZELN -> blink(player);
            case SPRUNG -> leap(player);
            case HEILUNG -> heal(player, staff);
            case LICHT -> light(player);
            case SCHUTZBLASE -> bubble(player, staff);
            case FERNABBAU -> mine(player, staff);
            case HERANZIEHEN -> pull(player);
            case WACHSTUM -> grow(player);
            default -> false;
        };
    }

    /**
     * Sends the text to the caster alone, with true as the display flag; nearby players get
     * nothing.
     */
    private static void say(ServerPlayer player, String text) {
        player.m_5661_(Component.m_237113_(text), true);
    }

    // ---- blink ---------------------------------------------------------------

    private static boolean blink(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20252_(1.0F);
        // Block ray cast of at most 12 blocks; its result picks where the player lands.
        HitResult hit = player.m_19907_(12.0D, 1.0F, false);
        Vec3 target;
        if (hit instanceof BlockHitResult bh && hit.m_6662_() == HitResult.Type.BLOCK) {
            // On a top face the target is the block above the hit one. On any other face it steps
            // back 0.6 along the look from the hit point and down by half the player's height, so
            // the body centres on the hit point: a horizontal look, a hit at y 70 and a height of
            // 1.8 give about y 69.1.
            target = bh.m_82434_() == Direction.UP
                    ? Vec3.m_82539_(bh.m_82425_().m_7494_())
                    : bh.m_82450_().m_82546_(look.m_82490_(0.6))
                            .m_82492_(0.0D, player.m_20206_() * 0.5D, 0.0D);
        } else {
            // With no block hit, the target is a full 12 blocks along the look, measured from the
            // feet.
            target = player.m_20182_().m_82549_(look.m_82490_(12.0D));
        }
        Vec3 from = player.m_20182_();
        // Tries five heights from 0 to 2 blocks above the target in 0.5 steps. The first where the
        // player's box, moved by at minus from, collides with nothing wins, so k = 3 lands 1.5
        // blocks higher.
        for (int k = 0; k <= 4; k++) {
            Vec3 at = target.m_82520_(0.0D, k * 0.5D, 0.0D);
            if (level.m_45756_(player, player.m_20191_().m_82383_(at.m_82546_(from)))) {
                level.m_8767_(ParticleTypes.f_123760_, from.f_82479_, from.f_82480_ + 1.0D, from.f_82481_, 30, 0.3D, 0.6D, 0.3D, 0.4D);
                level.m_6263_(null, from.f_82479_, from.f_82480_, from.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8F, 1.2F);
                player.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
                // Called only after the teleport, on the new position.
                SpellEvents.protectFall(player);
                level.m_8767_(ParticleTypes.f_123789_, at.f_82479_, at.f_82480_ + 1.0D, at.f_82481_, 30, 0.3D, 0.6D, 0.3D, 0.1D);
                level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8F, 1.4F);
                return true;
            }
        }
        say(player, "No room to blink");
        return false;
    }

    // ---- leap ------------------------------------------------------------------

    private static boolean leap(ServerPlayer player) {
        Vec3 look = player.m_20252_(1.0F);
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Horizontal look scaled to length 1.1. When looking almost straight up or down its
        // squared length is at most 1e-4, and no sideways push is given, so a near-zero vector is
        // never normalized.
        Vec3 push = flat.m_82556_() > 1.0E-4D ? flat.m_82541_().m_82490_(1.1D) : Vec3.f_82478_;
        // Keeps 30% of the current velocity and adds the push plus an upward 0.85, raised by half
        // of any upward look: a look with y 0.6 gives 0.85 + 0.3 = 1.15, while a downward look
        // stays at 0.85.
        player.m_20256_(player.m_20184_().m_82490_(0.3D)
                .m_82520_(push.f_82479_, 0.85D + Math.max(0.0D, look.f_82480_) * 0.5D, push.f_82481_));
        // Marks the motion so the new velocity reaches the client.
        player.f_19864_ = true;
        SpellEvents.protectFall(player);
        ServerLevel level = player.m_284548_();
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.1D, player.m_20189_(),
                16, 0.4D, 0.05D, 0.4D, 0.05D);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12230_, SoundSource.PLAYERS, 1.0F, 1.2F);
        return true;
    }

    // ---- heal --------------------------------------------------------------------

    private static boolean heal(ServerPlayer player, ItemStack staff) {
        ServerLevel level = player.m_284548_();
        // Aimed living entity within 16 blocks, or the caster when nothing is aimed at.
        LivingEntity target = aimedLiving(player, 16.0D);
        if (target == null) target = player;
        // A target already at or above full health is not healed, and the cast fails.
        if (target.m_21223_() >= target.m_21233_()) {
            say(player, target == player ? "You are already at full health" : "The target is already at full health");
            return false;
        }
        target.m_5634_(Spells.amount(staff, Spell.HEILUNG));
        level.m_8767_(ParticleTypes.f_123750_, target.m_20185_(),
                target.m_20186_() + target.m_20206_() + 0.3D, target.m_20189_(), 6, 0.4D, 0.2D, 0.4D, 0.0D);
        level.m_8767_(ParticleTypes.f_123748_, target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), 12, 0.4D, 0.5D, 0.4D, 0.0D);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.4F);
        return true;
    }

    // ---- light — a removable phantom torch ----------------------------------------

    private static boolean light(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        HitResult hit = player.m_19907_(32.0D, 1.0F, false);
        if (!(hit instanceof BlockHitResult bh) || hit.m_6662_() != HitResult.Type.BLOCK) {
            say(player, "No block in sight");
            return false;
        }
        // The block next to the hit face, where a torch would stand; removal mode searches around
        // it.
        BlockPos pos = bh.m_82425_().m_121945_(bh.m_82434_());

        // Sneaking turns the spell into removal over the 5×5×5 cube around that position; the
        // count decides success.
        if (player.m_6144_()) {
            int removed = 0;
            for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-2, -2, -2), pos.m_7918_(2, 2, 2))) {
                BlockState state = level.m_8055_(p);
                if (state.m_60713_(ModBlocks.PHANTOM_FACKEL.get()) || state.m_60713_(ModBlocks.PHANTOM_WANDFACKEL.get())) {
                    level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                    removed++;
                } else if (state.m_60713_(Blocks.f_152480_)) {
                    boolean water = state.m_61143_(BlockStateProperties.f_61362_);
                    level.m_7731_(p, water ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_(), 3);
                    removed++;
                }
            }
            if (removed == 0) {
                say(player, "There is no Phantom Torch to remove here");
                return false;
            }
            level.m_5594_(null, pos, SoundEvents.f_144242_, SoundSource.PLAYERS, 0.8F, 1.6F);
            return true;
        }

        BlockPos hitPos = bh.m_82425_();
        Direction face = bh.m_82434_();
        List<BlockState> options = new ArrayList<>();
        // When the hit block itself can be replaced, the torch takes its place. A standing torch
        // is tried first, then the four wall facings.
        if (clearable(level.m_8055_(hitPos))) {
            pos = hitPos;
            options.add(standing());
            for (Direction d : Direction.Plane.HORIZONTAL) options.add(wall(d));
        } else if (face == Direction.UP) {
            options.add(standing());
        } else if (face == Direction.DOWN) {
            say(player, "Torches cannot be placed on the ceiling");
            return false;
        } else {
            // A side face gives a wall torch facing away from the wall it was cast at.
            options.add(wall(face));
        }

        BlockState there = level.m_8055_(pos);
        // The spot must be empty or replaceable, and the player must be allowed to change it
        // there.
        if ((!there.m_60795_() && !clearable(there)) || !level.m_7966_(player, pos)) {
            say(player, "A torch does not fit there");
            return false;
        }
        BlockState torch = null;
        // Takes the first state that can survive at pos, so a standing torch wins over wall
        // torches when both fit.
        for (BlockState option : options) {
            if (option.m_60710_(level, pos)) {
                torch = option;
                break;
            }
        }
        if (torch == null) {
            say(player, "A torch does not fit there");
            return false;
        }
        if (!there.m_60795_()) {
            // A replaceable block in the way is destroyed without drops before the torch is set.
            level.m_46953_(pos, false, player);
        }
        level.m_7731_(pos, torch, 3);
        level.m_8767_(ParticleTypes.f_123745_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.6D, pos.m_123343_() + 0.5D,
                8, 0.1D, 0.15D, 0.1D, 0.01D);
        level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.8F);
        return true;
    }

    /**
     * True for non-air, replaceable, fluid-free blocks, phantom torches excluded, so placing never
     * overwrites an existing phantom torch.
     */
    private static boolean clearable(BlockState state) {
        return !state.m_60795_() && state.m_247087_()
                && state.m_60819_().m_76178_()
                && !state.m_60713_(ModBlocks.PHANTOM_FACKEL.get())
                && !state.m_60713_(ModBlocks.PHANTOM_WANDFACKEL.get());
    }

    private static BlockState standing() {
        return ModBlocks.PHANTOM_FACKEL.get().m_49966_();
    }

    private static BlockState wall(Direction facing) {
        return ModBlocks.PHANTOM_WANDFACKEL.get().m_49966_().m_61124_(WallTorchBlock.f_58119_, facing);
    }

    // ---- bubble --------------------------------------------------------------------

    private static boolean bubble(ServerPlayer player, ItemStack staff) {
        // The strength from the staff goes to SpellEvents.startBubble; the spell never fails here.
        SpellEvents.startBubble(player, Spells.amount(staff, Spell.SCHUTZBLASE));
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS, 0.8F, 1.6F);
        return true;
    }

    // ---- mine — FERNABBAU ----------------------------------------------------------

    private static boolean mine(ServerPlayer player, ItemStack staff) {
        ServerLevel level = player.m_284548_();
        HitResult hit = player.m_19907_(16.0D, 1.0F, false);
        if (!(hit instanceof BlockHitResult bh) || hit.m_6662_() != HitResult.Type.BLOCK) return false;
        BlockPos pos = bh.m_82425_();
        BlockState state = level.m_8055_(pos);
        // Air and blocks with negative destroy speed, which cannot be broken, are refused.
        if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F) {
            say(player, "That cannot be mined");
            return false;
        }
        // The focus counts as a pickaxe of that tier.
        int need = state.m_204336_(Tags.Blocks.NEEDS_NETHERITE_TOOL) ? 4
                : state.m_204336_(BlockTags.f_144284_) ? 3
                : state.m_204336_(BlockTags.f_144285_) ? 2
                : state.m_204336_(BlockTags.f_144286_) ? 1 : 0;
        // The tag tiers run from 4 down to 0. A block in the tier-3 tag and a staff of level 2
        // fail with "mining level 2, needs 3".
        int have = Spells.miningLevel(staff);
        if (have < need) {
            say(player, "Focus too weak (mining level " + have + ", needs " + need + ")");
            return false;
        }
        if (!level.m_7966_(player, pos)) return false;
        var event = new BlockEvent.BreakEvent(level, pos, state, player);
        // Posts a break event first; when a listener cancels it, the block stays and nothing
        // drops.
        if (MinecraftForge.EVENT_BUS.post(event)) return false;

        BlockEntity blockEntity = level.m_7702_(pos);
        // Drops are computed with the staff as the tool before the block is removed, while its
        // state and block entity still exist.
        List<ItemStack> drops = Block.m_49874_(state, level, pos, blockEntity, player, staff);
        // Experience comes from the event, so listeners can change it before the orbs spawn.
        int xp = event.getExpToDrop();
        // Destroyed without drops, since the drops collected above are handed out below.
        level.m_46953_(pos, false, player);
        for (ItemStack drop : drops) {
            // Each drop goes into the inventory when it fits, and is otherwise dropped at the
            // player.
            if (!player.m_150109_().m_36054_(drop)) player.m_36176_(drop, false);
        }
        if (xp > 0) ExperienceOrb.m_147082_(level, player.m_20182_(), xp);
        level.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D,
                6, 0.3D, 0.3D, 0.3D, 0.02D);
        return true;
    }

    // ---- pull ------------------------------------------------------------------------

    private static boolean pull(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Search box is the player's box grown by 12 blocks on every side.
        AABB area = player.m_20191_().m_82400_(12.0D);
        int moved = 0;
        for (ItemEntity item : level.m_6443_(ItemEntity.class, area, Entity::m_6084_)) {
            level.m_8767_(ParticleTypes.f_123789_, item.m_20185_(), item.m_20186_() + 0.2D, item.m_20189_(),
                    4, 0.1D, 0.1D, 0.1D, 0.02D);
            // Items and orbs land just above the player's feet with motion zeroed, so they stay
            // where they are put.
            item.m_6034_(player.m_20185_(), player.m_20186_() + 0.3D, player.m_20189_());
            item.m_20256_(Vec3.f_82478_);
            item.m_32061_();
            moved++;
        }
        for (ExperienceOrb orb : level.m_6443_(ExperienceOrb.class, area, Entity::m_6084_)) {
            orb.m_6034_(player.m_20185_(), player.m_20186_() + 0.3D, player.m_20189_());
            orb.m_20256_(Vec3.f_82478_);
            // Orbs count toward moved too, so orbs alone are enough for success.
            moved++;
        }
        if (moved == 0) {
            say(player, "Nothing nearby");
            return false;
        }
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11757_, SoundSource.PLAYERS, 0.8F, 1.3F);
        return true;
    }

    // ---- grow ------------------------------------------------------------------------

    private static boolean grow(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        HitResult hit = player.m_19907_(32.0D, 1.0F, false);
        if (!(hit instanceof BlockHitResult bh) || hit.m_6662_() != HitResult.Type.BLOCK) {
            say(player, "No block in sight");
            return false;
        }
        BlockPos center = bh.m_82425_();
        int grown = 0;
        // Checks a 5×3×5 box centred on the hit block.
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-2, -1, -2), center.m_7918_(2, 1, 2))) {
            BlockState state = level.m_8055_(p);
            // Only blocks that accept bonemeal now count, and one block type is excluded.
            if (state.m_60734_() instanceof BonemealableBlock plant && plant.m_7370_(level, p, state, false)
                    && !state.m_60713_(Blocks.f_50440_)) {
                // Growth runs only when the random success check passes, yet grown still counts
                // the block, so the spell succeeds whenever a valid plant is in range.
                if (plant.m_214167_(level, level.f_46441_, p, state)) {
                    plant.m_214148_(level, level.f_46441_, p.m_7949_(), state);
                }
                // Sends a level event at each counted position, whether or not growth ran.
                level.m_46796_(1505, p, 0);
                grown++;
            }
        }
        if (grown == 0) {
            say(player, "No plants nearby");
            return false;
        }
        return true;
    }

    // ---- helpers -----------------------------------------------------------------------

    /** The living entity under the cursor, or null; a block in the way counts. */
    private static LivingEntity aimedLiving(ServerPlayer player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        HitResult blockHit = player.m_19907_(range, 1.0F, false);
        // Squared distance limit: the block hit's squared distance from the eyes, or range squared
        // on a miss. With range 16 and a wall 5 blocks away the limit is 25, so an entity 7 blocks
        // away is not picked.
        double maxDist = blockHit.m_6662_() == HitResult.Type.MISS ? range * range
                : blockHit.m_82450_().m_82557_(eye);
        // Searches the player's box swept along the look by range and grown by 1, keeping only
        // entities that are living, pickable and not spectators.
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end,
                player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0D),
                e -> !e.m_5833_() && e.m_6087_() && e instanceof LivingEntity, maxDist);
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }
}
