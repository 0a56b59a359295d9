// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayer: plain replacement so torrarel builds and runs here.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import java.util.OptionalInt;
import javax.annotation.Nullable;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode f_8941_;
    private final MinecraftServer server;
    private PlayerAdvancements advancements;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    @Nullable
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private boolean disconnected;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.server = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.advancements = new PlayerAdvancements(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override
    public MinecraftServer m_20194_() { return server; }

    public PlayerAdvancements m_8960_() { return advancements; }

    // ---- respawn point ------------------------------------------------------------------------

    public ResourceKey<Level> m_8963_() { return respawnDimension; }

    @Nullable
    public BlockPos m_8961_() { return respawnPosition; }

    public float m_8962_() { return respawnAngle; }

    public boolean m_8964_() { return respawnForced; }

    public void m_9158_(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos != null) {
            this.respawnDimension = dimension;
            this.respawnPosition = pos;
            this.respawnAngle = angle;
            this.respawnForced = forced;
        } else {
            this.respawnDimension = Level.f_46428_;
            this.respawnPosition = null;
            this.respawnAngle = 0.0F;
            this.respawnForced = false;
        }
    }

    /**
     * Host: this dead player respawns as the game does it: a new player with the same profile
     * takes its place, at the respawn point when a spot is free there, else at the world spawn.
     * The new one gets the kept data (Forge's persisted tag, the advancements, and with
     * keepInventory the inventory and experience); PlayerEvent.Clone (was death) is posted, the
     * new player joins its level, then PlayerRespawnEvent. The client view shows the new player
     * when it showed this one.
     */
    public ServerPlayer respawn() {
        ServerLevel level = server.m_129880_(respawnDimension);
        Optional<Vec3> spot = level != null && respawnPosition != null
                ? m_36130_(level, respawnPosition, respawnAngle, respawnForced, true) : Optional.empty();
        if (spot.isEmpty()) level = server.m_129783_();
        ServerPlayer fresh = new ServerPlayer(server, level, m_36316_());
        spot.ifPresent(at -> {
            fresh.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, respawnAngle, 0.0F);
            fresh.m_9158_(respawnDimension, respawnPosition, respawnAngle, respawnForced, false);
        });
        fresh.advancements = advancements;
        CompoundTag data = getPersistentData();
        if (data.m_128441_(PERSISTED_NBT_TAG)) fresh.getPersistentData().m_128365_(PERSISTED_NBT_TAG, data.m_128469_(PERSISTED_NBT_TAG));
        if (m_9236_().m_46469_().m_46207_(GameRules.f_46133_) || m_5833_()) {
            for (int i = 0; i < m_150109_().m_6643_(); i++) fresh.m_150109_().m_6836_(i, m_150109_().m_8020_(i));
            fresh.f_36078_ = f_36078_;
            fresh.f_36079_ = f_36079_;
            fresh.f_36080_ = f_36080_;
        }
        m_142687_(RemovalReason.DISCARDED);
        m_9236_().forgetEntity(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, this, true));
        level.m_7967_(fresh);
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        if (client != null && client.view() == this) client.mirror(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    /**
     * Host: the player leaves and joins again as the game does it: PlayerLoggedOutEvent, the player
     * is saved (m_20240_: position, Forge's persistent data, inventory, health, experience) and
     * leaves its level; a new player with the same profile is loaded from that, keeps the
     * advancements and respawn point, joins the level, then PlayerLoggedInEvent. The client view
     * shows the new player when it showed this one.
     */
    public ServerPlayer rejoin() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(this));
        CompoundTag saved = m_20240_(new CompoundTag());
        ServerLevel level = m_284548_();
        disconnect();
        m_142687_(RemovalReason.UNLOADED_WITH_PLAYER);
        level.forgetEntity(this);
        ServerPlayer fresh = new ServerPlayer(server, level, m_36316_());
        fresh.m_20258_(saved);
        fresh.advancements = advancements;
        fresh.m_9158_(respawnDimension, respawnPosition, respawnAngle, respawnForced, false);
        level.m_7967_(fresh);
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        if (client != null && client.view() == this) client.mirror(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(fresh));
        return fresh;
    }

    // ---- menus --------------------------------------------------------------------------------

    public int m_9217_() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Opens the provider's menu on this player (the client copy and screen are the host's part). */
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        int id = m_9217_();
        AbstractContainerMenu menu = provider.m_7208_(id, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        return OptionalInt.of(id);
    }

    /** Closes the open menu; the close reaches this player's client at once, which closes its screen. */
    @Override
    public void m_6915_() {
        super.m_6915_();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.view() == this) mc.m_91152_(null);
    }

    // ---- connection ---------------------------------------------------------------------------

    public boolean m_9232_() { return disconnected; }

    /** Host: marks the player as logged out. */
    public void disconnect() { this.disconnected = true; }

    // ---- moving between levels ------------------------------------------------------------------

    /** Moves the player to a spot, in another level when the target is another one. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        Level from = m_9236_();
        if (target != from) {
            from.forgetEntity(this);
            m_284535_(target);
            m_7678_(x, y, z, yRot, xRot);
            target.m_7967_(this);
        } else {
            m_7678_(x, y, z, yRot, xRot);
        }
    }

    @Override
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, m_146908_(), m_146909_());
    }
}
