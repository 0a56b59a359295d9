package com.torrarel.client;

import com.torrarel.item.ToolItem;
import com.torrarel.network.CastSpellPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.spell.Spell;
import com.torrarel.spell.Spells;

import java.util.EnumMap;

import net.minecraft.Util;
import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the spell system.
 * <p>
 * Left click while holding a staff is intercepted at input time and cast as a
 * {@link CastSpellPacket}. Cooldowns are counted in game ticks: a local predicted deadline is
 * set on cast and corrected by the server through {@link #syncCooldown(int, int, int)}.
 */
public final class SpellClient {

    private SpellClient() {}

    /** Game-tick deadline per spell; absent = ready. */
    private static final EnumMap<Spell, Long> NEXT_CAST = new EnumMap<>(Spell.class);
    /**
     * This is the full cooldown length. cooldownFraction divides the remaining ticks by it.
     */
    private static final EnumMap<Spell, Integer> LAST_COOLDOWN = new EnumMap<>(Spell.class);

    /**
     * Game-tick time before which the "no spells" hint is not shown again.
     */
    private static long nextMessage = 0L;

    /** Authoritative cooldown synced from the server. */
    public static void syncCooldown(int spellOrdinal, int ticksRemaining, int fullCooldown) {
        Minecraft mc = Minecraft.m_91087_();
        Spell[] all = Spell.values();
        // An ordinal outside Spell.values(), or a missing level, leaves the local state unchanged.
        if (mc.f_91073_ == null || spellOrdinal < 0 || spellOrdinal >= all.length) return;
        Spell spell = all[spellOrdinal];
        if (ticksRemaining <= 0) { NEXT_CAST.remove(spell); return; }
        // The deadline is anchored to the client's current game time, not the server's.
        NEXT_CAST.put(spell, mc.f_91073_.m_46467_() + ticksRemaining);
        // Taking the larger value keeps the fraction within 1. With 30 ticks left and a full
        // cooldown of 20, it stores 30, so the sweep starts at 1.0.
        LAST_COOLDOWN.put(spell, Math.max(ticksRemaining, fullCooldown));
    }

    // ----- Input -----

    /** Set by the input-claim pass, consumed by the once-per-tick cast pass. */
    private static boolean pendingClick = false;

    /**
     * State for the cooldown overlay: last seen remaining-fraction and the instant a spell
     * became ready, so the HUD can flash the instant it is castable again.
     */
    private static final EnumMap<Spell, Float> LAST_COOLING = new EnumMap<>(Spell.class);
    private static final EnumMap<Spell, Long> READY_AT = new EnumMap<>(Spell.class);

    /**
     * 0..1 strength of the just-ready flash for {@code spell} (1 = the frame it became ready,
     * fading to 0 over ~0.4 s), or 0. Called from the HUD pass with the current remaining
     * fraction; {@link #cooldownFraction(Spell)} is read separately to draw the sweep.
     */
    private static float readyFlash(Spell spell, float cooling) {
        long now = Util.m_137550_();
        float last = LAST_COOLING.getOrDefault(spell, 0f);
        // Only a change from cooling above 0 to 0 or below starts a flash. A spell that is already
        // ready on its first HUD draw starts from the default of 0 and never flashes.
        if (last > 0f && cooling <= 0f) READY_AT.put(spell, now);
        LAST_COOLING.put(spell, cooling);
        Long at = READY_AT.get(spell);
        if (at == null) return 0f;
        // READY_AT is never removed. After the fade the clamp keeps this at 0; halfway through the
        // 400-unit fade it is 0.5.
        return Math.max(0f, 1f - (now - at) / 400f);
    }

    /** 0 when ready, up to 1 right after a cast. */
    public static float cooldownFraction(Spell spell) {
        Minecraft mc = Minecraft.m_91087_();
        Long next = NEXT_CAST.get(spell);
        if (next == null || mc.f_91073_ == null) return 0f;
        long left = next - mc.f_91073_.m_46467_();
        if (left <= 0) return 0f;
        // With 30 ticks left of 60 this gives 0.5. The max(1, ...) guards a stored cooldown of 0,
        // and the min caps the result at 1.
        return Math.min(1f, left / (float) Math.max(1, LAST_COOLDOWN.getOrDefault(spell, 1)));
    }

    @Mod.EventBusSubscriber(modid = "torrarel", value = Dist.CLIENT)
    public static final class SpellForgeEvents {
        private SpellForgeEvents() {}

        /** Claims the attack click while a staff is held; the cast itself happens in the tick handler. */
        @SubscribeEvent
        public static void onClickInput(InputEvent.InteractionKeyMappingTriggered event) {
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            // Only attack interactions are claimed; use and pick clicks go through untouched.
            if (!event.isAttack() || player == null || mc.f_91073_ == null) return;
            if (!Spells.isStaff(player.m_21205_())) return;
            // Claim the click so the vanilla attack does not happen, and cast once in the tick instead.
            event.setCanceled(true);
            // No swing here. tryCast swings only when a cast actually goes out.
            event.setSwingHand(false);
            pendingClick = true;
        }

        /** Casts at most once per client tick, on a pending click or while attack is held. */
        @SubscribeEvent
        public static void onSpellClientTick(TickEvent.ClientTickEvent event) {
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (event.phase != TickEvent.Phase.END) return;
            boolean clicked = pendingClick;
            // The click is consumed every END tick, even when the checks below bail, so it never
            // carries over to a later tick.
            pendingClick = false;
            if (player == null || mc.f_91073_ == null || mc.f_91080_ != null) return;
            // Holding attack keeps casting too.
            if (!clicked && !mc.f_91066_.f_92096_.m_90857_()) return;
            ItemStack staff = player.m_21205_();
            if (Spells.isStaff(staff)) tryCast(mc, player, staff);
        }
    }

    /** Game time of the last channeled-spell packet. */
    private static long lastChannelPing = Long.MIN_VALUE / 2;

    private static void tryCast(Minecraft mc, LocalPlayer player, ItemStack staff) {
        if (ToolItem.isBroken(staff) || player.m_5833_()) return;
        long now = mc.f_91073_.m_46467_();
        Spell spell = Spells.selected(staff);
        if (spell == null) {
            if (now >= nextMessage) {
                player.m_5661_(
                        Component.m_237113_("No spells on the staff - place a Spell Crystal in the purple slot of the Part Assembler"),
                        true);
                nextMessage = now + 20L; // one nudge per second at most
            }
            return;
        }
        // The local deadline gates channeled and normal spells alike.
        if (now < NEXT_CAST.getOrDefault(spell, 0L)) return;
        if (Spells.channeled(spell)) {
            // Send at most every 4 ticks while held; swing again only after a longer gap.
            if (now - lastChannelPing < 4) {
                if (now >= lastChannelPing) return; // already sent this beat
            }
            // While attack is held, packets go out every 4 ticks, which never passes the 8-tick
            // gap. So the arm swings only on a fresh start or after time goes backwards.
            if (now - lastChannelPing > 8 || now < lastChannelPing) {
                player.m_6674_(InteractionHand.MAIN_HAND); // raise the arm, also a predicted effect
            }
            lastChannelPing = now;
            ModNetwork.sendToServer(new CastSpellPacket());
            return;
        }
        // Only non-channeled spells set a local cooldown. Channeled ones are paced by the ping gap
        // alone.
        int cooldown = Spells.cooldown(staff, spell);
        // Storing the full length makes the sweep start at exactly 1.0 after the cast.
        LAST_COOLDOWN.put(spell, cooldown);
        NEXT_CAST.put(spell, now + cooldown); // predicted; the server corrects it

        player.m_6674_(InteractionHand.MAIN_HAND); // raise the arm — also a predicted effect
        ModNetwork.sendToServer(new CastSpellPacket());
    }

    // ----- Render -----

    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class SpellModEvents {
        private SpellModEvents() {}

        @SubscribeEvent
        public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
            event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "spell_selection", (gui, graphics, partialTick, screenWidth, screenHeight) -> {
                Minecraft mc = Minecraft.m_91087_();
                LocalPlayer player = mc.f_91074_;
                if (player == null || mc.f_91073_ == null || mc.f_91066_.f_92062_ || player.m_5833_()) return;
                ItemStack staff = player.m_21205_();
                if (!Spells.isStaff(staff)) return;

                Spell spell = Spells.selected(staff);
                // Right of the hotbar, shifted past the offhand slot and the attack indicator when shown there
                int x = screenWidth / 2 + 91 + 8;
                if (player.m_5737_() == HumanoidArm.LEFT && !player.m_21206_().m_41619_()) x += 29;
                if (mc.f_91066_.m_232120_().m_231551_() == AttackIndicatorStatus.HOTBAR) x += 24;
                int y = screenHeight - 22;

                // This is the centre of the 22-pixel slot whose top-left is (x, y).
                float cx = x + 11f, cy = y + 11f;
                EmberGui.disc(graphics, cx, cy, 11.5f, 0x90000000);

                if (spell == null) {
                    EmberGui.ring(graphics, cx, cy, 10f, 11.5f, 0, Math.PI * 2, 0x60FFFFFF);
                    graphics.m_280056_(mc.f_91062_, "-", x + 9, y + 7, 0xA0A0A0, true);
                    return;
                }
                int rgb = spell.getRgb() & 0xFFFFFF;
                float cooling = SpellClient.cooldownFraction(spell);

                // Element ring: faint track always, bright arc for the recharged part.
                EmberGui.ring(graphics, cx, cy, 9.5f, 11.5f, 0, Math.PI * 2, 0x50000000 | rgb);
                // The bright arc shrinks with the cooldown: at cooling 0.25 it covers three
                // quarters of the circle.
                EmberGui.ring(graphics, cx, cy, 9.5f, 11.5f, 0, Math.PI * 2 * (1f - cooling), 0xFF000000 | rgb);

                // A soft expanding flash the instant the spell is castable again.
                float flash = SpellClient.readyFlash(spell, cooling);
                if (flash > 0f) {
                    // At full strength the ring reaches 3 px past the disc with alpha 192, and
                    // both shrink as the flash fades.
                    EmberGui.ring(graphics, cx, cy, 11.5f, 11.5f + 3f * flash, 0, Math.PI * 2, ((int) (192f * flash)) << 24 | 0xFFFFFF);
                }

                SpellIcons.draw(graphics, spell, x + 3, y + 3);
                // Pie overlay: swallows the element as the cooldown drains
                if (cooling > 0f) {
                    graphics.m_280168_().m_85836_();
                    // The z offset of 200 puts the pie over the icon, and the 250 below puts the
                    // count text over the pie.
                    graphics.m_280168_().m_252880_(0, 0, 200);
                    EmberGui.ring(graphics, cx, cy, 0f, 9f, 0, Math.PI * 2 * cooling, 0x90000000);
                    graphics.m_280168_().m_85849_();
                }
                int count = Spells.list(staff).size();
                if (count > 1) {
                    // The index is shown 1-based: index 0 of 3 reads "1/3". The text is
                    // right-aligned to x + 21.
                    String n = (Spells.selectedIndex(staff) + 1) + "/" + count;
                    graphics.m_280168_().m_85836_();
                    graphics.m_280168_().m_252880_(0, 0, 250);
                    graphics.m_280056_(mc.f_91062_, n, x + 21 - mc.f_91062_.m_92895_(n), y + 13, 0xFFFFFF, true);
                    graphics.m_280168_().m_85849_();
                }
            });
        }
    }

    /** Opens the spell wheel; returns false without a staff in hand or while a screen is open. */
    public static boolean tryOpenWheel() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) return false;
        ItemStack staff = mc.f_91074_.m_21205_();
        if (!Spells.isStaff(staff)) return false;
        // Returns true with a hint, so the caller treats the key as handled even though no wheel
        // opens.
        if (Spells.list(staff).isEmpty()) {
            mc.f_91074_.m_5661_(Component.m_237113_("No spells on the staff"), true);
            return true;
        }
        mc.m_91152_(new SpellWheelScreen(staff));
        return true;
    }
}
