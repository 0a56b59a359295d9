// Stand-in for Minecraft 1.20.1 net.minecraft.client.player.LocalPlayer: plain replacement so torrarel builds and runs here.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player this client plays as. In the one integrated world it is the client view of the
 * server's own player: inventory, abilities and item use are that player's, and position, rotation,
 * motion, sneaking and health are copied from it on every client tick.
 */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;
    private Player view;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.f_108619_ = minecraft;
    }

    /** Host: the server player this client player shows. */
    public void mirror(Player player) {
        this.view = player;
        syncFromView();
    }

    /** Host: the server player this client player shows (null before one is mirrored). */
    public Player view() {
        return view;
    }

    /** Host: copies what the client sees of its player from the server player. */
    public void syncFromView() {
        if (view == null) return;
        m_7678_(view.m_20185_(), view.m_20186_(), view.m_20189_(), view.m_146908_(), view.m_146909_());
        m_20256_(view.m_20184_());
        m_20260_(view.m_6144_());
        m_21153_(view.m_21223_());
    }

    /** Closing the menu sends the close to the server, which closes its open menu (and this screen). */
    @Override
    public void m_6915_() {
        if (view != null) view.m_6915_();
    }

    @Override
    public Inventory m_150109_() { return view != null ? view.m_150109_() : super.m_150109_(); }

    @Override
    public Abilities m_150110_() { return view != null ? view.m_150110_() : super.m_150110_(); }

    @Override
    public boolean m_6117_() { return view != null ? view.m_6117_() : super.m_6117_(); }

    @Override
    public InteractionHand m_7655_() { return view != null ? view.m_7655_() : super.m_7655_(); }

    @Override
    public ItemStack m_21211_() { return view != null ? view.m_21211_() : super.m_21211_(); }

    @Override
    public int m_21212_() { return view != null ? view.m_21212_() : super.m_21212_(); }

    /** The armour value the server sends its client for this player. */
    @Override
    public int m_21230_() { return view != null ? view.m_21230_() : super.m_21230_(); }

    /** Standing on the ground, as the server player is (the client view does not move itself). */
    @Override
    public boolean m_20096_() { return view != null ? view.m_20096_() : super.m_20096_(); }

    /** In water, as the server player is. */
    @Override
    public boolean m_20069_() { return view != null ? view.m_20069_() : super.m_20069_(); }
}
