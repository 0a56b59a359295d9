/*
 * Builds the row of station tabs shown above a station screen, draws it, and turns clicks on it
 * into switch requests. The constructor searches outward from the open station through the six
 * neighbours of each station block it finds, keeps up to nine stations and sorts them. render,
 * renderTooltip and mouseClicked all use the same tabX/tabY geometry, so a tab is hit-tested
 * exactly where it is drawn, provided the screen passes the same left and top to all three.
 */
package com.torrarel.client;

import com.torrarel.block.PartAssemblerBlock;
import com.torrarel.block.PartBuilderBlock;
import com.torrarel.block.StencilTableBlock;
import com.torrarel.network.ModNetwork;
import com.torrarel.network.SwitchStationPacket;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Tab strip above a station screen: one tab for every station block reachable
 * by adjacency from the open station. Clicking a tab switches to that station.
 */
public final class StationTabs {

    /**
     * Tabs are 24 pixels square with 1-pixel gaps, and OVERLAP pushes them 3 pixels down into the
     * panel below.
     */
    private static final int WIDTH = 24, HEIGHT = 24, GAP = 1, OVERLAP = 3;
    /**
     * The search stops once this many tabs exist, so a larger cluster shows only the first nine
     * stations reached breadth-first.
     */
    private static final int MAX = 9;
    private static final int BODY = -6653880;

    private record Tab(BlockPos pos, ItemStack icon, Component name, int order) {}

    private final List<Tab> tabs = new ArrayList<>();
    private final BlockPos current;

    public StationTabs(BlockPos current) {
        this.current = current;
        Level level = Minecraft.m_91087_().f_91073_;
        // With no client level loaded, tabs stays empty, so nothing renders and every click
        // misses.
        if (level == null) return;
        // Breadth-first search through adjacent station blocks.
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(current);
        seen.add(current);
        // The start position is checked like any other, and a non-station position adds no tab and
        // enqueues no neighbours, which keeps the search inside the connected group of stations.
        while (!queue.isEmpty() && tabs.size() < MAX) {
            BlockPos p = queue.poll();
            Block block = level.m_8055_(p).m_60734_();
            if (!SwitchStationPacket.isStation(block)) continue;
            // Stencil table ranks 0, part builder 1, assembler 2 and any other station 3; this
            // rank is the first sort key.
            int order = block instanceof StencilTableBlock ? 0
                    : block instanceof PartBuilderBlock ? 1
                    : block instanceof PartAssemblerBlock ? 2 : 3;
            tabs.add(new Tab(p, new ItemStack(block), block.m_49954_(), order));
            for (Direction dir : Direction.values()) {
                BlockPos next = p.m_121945_(dir);
                // seen.add returns false for a position already visited, so each position is
                // queued at most once.
                if (seen.add(next)) queue.add(next);
            }
        }
        // Sort by station kind, then by position.
        tabs.sort(Comparator.comparingInt(Tab::order)
                .thenComparingInt(t -> t.pos().m_123341_())
                .thenComparingInt(t -> t.pos().m_123343_())
                .thenComparingInt(t -> t.pos().m_123342_()));
        // A lone station gets no strip.
        if (tabs.size() < 2) tabs.clear();
    }

    private static int tabX(int left, int i) {
        return left + 4 + i * (WIDTH + GAP);
    }

    private static int tabY(int top) {
        // Example: with top 100 the tab spans y 79 to 102, overlapping the panel by 3 pixels.
        return top - HEIGHT + OVERLAP;
    }

    public void render(GuiGraphics gg, int left, int top) {
        for (int i = 0; i < tabs.size(); i++) {
            Tab t = tabs.get(i);
            int x = tabX(left, i), y = tabY(top);
            boolean selected = t.pos().equals(current);
            EmberGui.tab(gg, EmberGui.Theme.WERKSTATT, x, y, WIDTH, HEIGHT,
                    selected, BODY);
            // The selected tab's icon sits one pixel higher.
            gg.m_280480_(t.icon(), x + 4, y + (selected ? 4 : 5));
        }
    }

    private int hoveredIndex(int left, int top, double mouseX, double mouseY) {
        int y = tabY(top);
        // Only the part above the panel top counts as a hit, so the 3 overlapped pixels are
        // ignored; with top 100, mouseY 79 to 99 is accepted.
        if (mouseY < y || mouseY >= top) return -1;
        for (int i = 0; i < tabs.size(); i++) {
            int x = tabX(left, i);
            if (mouseX >= x && mouseX < x + WIDTH) return i;
        }
        return -1;
    }

    /** Station name tooltip for the hovered tab. */
    public void renderTooltip(GuiGraphics gg, Font font, int left, int top,
                              int mouseX, int mouseY) {
        int i = hoveredIndex(left, top, mouseX, mouseY);
        if (i >= 0) gg.m_280557_(font, tabs.get(i).name(), mouseX, mouseY);
    }

    /** Click-to-travel; returns true when the click landed on the strip. */
    public boolean mouseClicked(int left, int top, double mouseX, double mouseY) {
        int i = hoveredIndex(left, top, mouseX, mouseY);
        if (i < 0) return false;
        Tab t = tabs.get(i);
        // A click on the already open station's tab sends nothing but still returns true, so the
        // screen treats it as handled.
        if (!t.pos().equals(current)) {
            // Ask the server to switch to the clicked station.
            ModNetwork.sendToServer(new SwitchStationPacket(t.pos()));
            GuiSounds.click(EmberGui.Theme.WERKSTATT);
        }
        return true;
    }
}
