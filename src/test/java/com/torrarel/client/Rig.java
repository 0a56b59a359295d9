package com.torrarel.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;

/** T8's client-side setup in x 8000-8999, y 100: a cleared site, the reset player, the client. */
final class Rig {
    static final StandInLoader.Started S = StandInLoader.start();
    static final ServerLevel LEVEL = S.overworld();
    static final ServerPlayer PLAYER = S.player();
    static final Minecraft MC = Minecraft.m_91087_();

    private Rig() {}

    /** Clears a 9x10x9 box on stone at (x, 100, z); the player stands at its centre, reset. */
    static BlockPos site(int x, int z) {
        MC.m_91152_(null);
        PLAYER.m_6915_();
        InputConstants.DOWN_KEYS.clear();
        MC.mouseHost(1, false);
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                LEVEL.m_7731_(new BlockPos(x + dx, 99, z + dz), Blocks.f_50069_.m_49966_(), 3);
                for (int dy = 0; dy < 10; dy++)
                    LEVEL.m_7731_(new BlockPos(x + dx, 100 + dy, z + dz), Blocks.f_50016_.m_49966_(), 3);
            }
        for (int i = 0; i < PLAYER.m_150109_().m_6643_(); i++) PLAYER.m_150109_().m_6836_(i, ItemStack.f_41583_);
        PLAYER.m_21153_(PLAYER.m_21233_());
        PLAYER.m_20260_(false);
        PLAYER.m_8999_(LEVEL, x + 0.5, 100, z + 0.5, 0, 0);
        tick(1);
        return new BlockPos(x, 100, z);
    }

    static void place(BlockPos pos, Block block) {
        LEVEL.m_7731_(pos, block.m_49966_(), 3);
    }

    static void place(BlockPos pos, BlockState state) {
        LEVEL.m_7731_(pos, state, 3);
    }

    /** Seared shell around an interior of (2r+1)^2 x h at c, west wall middle block given, controller south. */
    static BlockPos foundry(BlockPos c, int r, int h, Block westMiddle, Block controller) {
        for (int dx = -r - 1; dx <= r + 1; dx++)
            for (int dz = -r - 1; dz <= r + 1; dz++) {
                Rig.place(c.m_7918_(dx, -1, dz), com.torrarel.registry.ModBlocks.SEARED_BRICKS.get());
                boolean wall = Math.abs(dx) == r + 1 || Math.abs(dz) == r + 1;
                for (int y = 0; y < h && wall; y++) Rig.place(c.m_7918_(dx, y, dz), com.torrarel.registry.ModBlocks.SEARED_BRICKS.get());
            }
        Rig.place(c.m_7918_(-r - 1, 0, 0), westMiddle);
        BlockPos at = c.m_7918_(0, 0, r + 1);
        Rig.place(at, controller.m_49966_().m_61124_(com.torrarel.block.MoltenControllerBlock.FACING, Direction.SOUTH));
        Rig.tick(20);
        return at;
    }

    /** Right-click on the block's top, as the game's use path does. */
    static void use(BlockPos pos) {
        LEVEL.m_8055_(pos).m_60664_(LEVEL, PLAYER, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) S.server().tickHost();
    }

    /** The open screen, as the given type. */
    static <T extends Screen> T screen(Class<T> type) {
        return type.cast(MC.f_91080_);
    }

    /** The screen's image origin (left, top) for an image of w x h on the client's window. */
    static int left(int w) {
        return (MC.m_91268_().m_85445_() - w) / 2;
    }

    static int top(int h) {
        return (MC.m_91268_().m_85446_() - h) / 2;
    }

    /** How many lines the client player has been shown so far. */
    static int shown() {
        return MC.f_91074_.receivedMessages().size();
    }

    /** The newest action-bar or chat line the client player was shown, or "". */
    static String lastMessage() {
        var all = MC.f_91074_.receivedMessages();
        return all.isEmpty() ? "" : all.get(all.size() - 1).getString();
    }

    /** A private field of the mod's client code (its own state, read back). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Class<?> c = owner instanceof Class<?> k ? k : owner.getClass();
            while (c.getSuperclass() != null && !hasField(c, name)) c = c.getSuperclass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner instanceof Class<?> ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean hasField(Class<?> c, String name) {
        for (Field f : c.getDeclaredFields()) if (f.getName().equals(name)) return true;
        return false;
    }

    /** A component of one of the mod's private records. */
    static int rec(Object record, String component) {
        try {
            var m = record.getClass().getDeclaredMethod(component);
            m.setAccessible(true);
            return ((Number) m.invoke(record)).intValue();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A left click on a slot of the screen's menu, with Shift held when asked. */
    static void clickSlot(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, int slot, boolean shift) {
        var s = screen.m_6262_().f_38839_.get(slot);
        if (shift) InputConstants.DOWN_KEYS.add(340);
        try {
            click(screen.getGuiLeft() + s.f_40220_ + 8, screen.getGuiTop() + s.f_40221_ + 8);
        } finally {
            InputConstants.DOWN_KEYS.remove(340);
        }
    }

    // ---- input, through the host's keyboard and mouse ----

    /** A left click (down, up) at (x, y) on the open screen. */
    static void click(double x, double y) {
        MC.cursorHost(x, y);
        MC.mouseHost(0, true);
        MC.mouseHost(0, false);
    }

    /** The use button goes down aimed at nothing (a right-click in the air), or up: the next tick lets go of the item in use. */
    static void useButton(boolean down) {
        if (down) MC.f_91077_ = null;
        MC.mouseHost(1, down);
    }

    static void press(KeyMapping mapping) {
        MC.keyHost(mapping.getKey().m_84873_(), true);
    }

    static void release(KeyMapping mapping) {
        MC.keyHost(mapping.getKey().m_84873_(), false);
    }

    // ---- what was drawn ----

    /** A GUI frame that keeps what the mod drew into it: text, tooltips, blits with their colour. */
    static final class Frame extends GuiGraphics {
        final List<String> text = new ArrayList<>();
        final List<List<String>> tooltips = new ArrayList<>();
        final List<ItemStack> items = new ArrayList<>();
        /** Each blit: texture, x, y, and the shader colour (r, g, b as 0..255) at the time. */
        final List<String> blits = new ArrayList<>();
        private float[] colour = {1, 1, 1, 1};

        Frame() {
            super(MC, MC.m_91269_().m_110104_());
        }

        @Override public void m_280246_(float r, float g, float b, float a) { colour = new float[]{r, g, b, a}; super.m_280246_(r, g, b, a); }
        @Override public int m_280056_(Font f, String s, int x, int y, int c, boolean sh) { text.add(s); return super.m_280056_(f, s, x, y, c, sh); }
        @Override public int m_280614_(Font f, Component s, int x, int y, int c, boolean sh) { text.add(s.getString()); return super.m_280614_(f, s, x, y, c, sh); }
        @Override public void m_280137_(Font f, String s, int x, int y, int c) { text.add(s); }
        @Override public void m_280480_(ItemStack stack, int x, int y) { items.add(stack); }
        @Override public void m_280666_(Font f, List<Component> lines, int x, int y) { tooltips.add(lines.stream().map(Component::getString).toList()); }
        @Override public void m_280557_(Font f, Component line, int x, int y) { tooltips.add(List.of(line.getString())); }
        @Override public void m_280677_(Font f, List<Component> lines, Optional<TooltipComponent> img, int x, int y) { m_280666_(f, lines, x, y); }
        @Override public void m_280218_(ResourceLocation t, int x, int y, int u, int v, int w, int h) {
            blits.add(t + " " + x + "," + y + " " + Math.round(colour[0] * 255) + "," + Math.round(colour[1] * 255) + "," + Math.round(colour[2] * 255));
        }

        List<String> lastTooltip() {
            return tooltips.isEmpty() ? List.of() : tooltips.get(tooltips.size() - 1);
        }
    }

    /** Renders the screen once with the mouse at (x, y). */
    static Frame render(Screen screen, int x, int y) {
        Frame f = new Frame();
        screen.m_88315_(f, x, y, 0f);
        return f;
    }

    /** Vertices drawn per render type: each vertex as {x, y, z, r, g, b, a}. */
    static final class Drawn extends MultiBufferSource.BufferSource {
        final Map<RenderType, List<float[]>> vertices = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            List<float[]> out = vertices.computeIfAbsent(type, k -> new ArrayList<>());
            return new VertexConsumer() {
                float[] v;
                @Override public VertexConsumer m_5483_(double x, double y, double z) { v = new float[]{(float) x, (float) y, (float) z, 1, 1, 1, 1}; out.add(v); return this; }
                @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { v[3] = r / 255f; v[4] = g / 255f; v[5] = b / 255f; v[6] = a / 255f; return this; }
                @Override public VertexConsumer m_7421_(float u, float w) { return this; }
                @Override public VertexConsumer m_7122_(int u, int w) { return this; }
                @Override public VertexConsumer m_7120_(int u, int w) { return this; }
                @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
                @Override public void m_5752_() { }
                @Override public void m_7404_(int r, int g, int b, int a) { }
                @Override public void m_141991_() { }
            };
        }

        /** Every vertex under a render type of that name (and texture, when given). */
        List<float[]> of(String name, ResourceLocation texture) {
            List<float[]> all = new ArrayList<>();
            vertices.forEach((t, v) -> {
                if (t.name().equals(name) && (texture == null || t.texture().filter(texture::equals).isPresent())) all.addAll(v);
            });
            return all;
        }

        boolean asked(String name, ResourceLocation texture) {
            return vertices.keySet().stream().anyMatch(t -> t.name().equals(name)
                    && (texture == null || t.texture().filter(texture::equals).isPresent()));
        }
    }

    /** One host frame (mouse at the origin), with what it drew into the client's buffers recorded. */
    static Drawn frame() {
        return drawnByClient(() -> MC.f_91063_.frameHost(new Frame(), 0, 0));
    }

    /** Runs the body with the client's own buffers swapped for a recording one, then puts them back. */
    static Drawn drawnByClient(Runnable body) {
        Drawn drawn = new Drawn();
        try {
            Field f = RenderBuffers.class.getDeclaredField("bufferSource");
            f.setAccessible(true);
            Object before = f.get(MC.m_91269_());
            f.set(MC.m_91269_(), drawn);
            try {
                body.run();
            } finally {
                f.set(MC.m_91269_(), before);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return drawn;
    }
}
