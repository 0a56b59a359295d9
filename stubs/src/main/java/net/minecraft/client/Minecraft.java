// Stand-in for Minecraft 1.20.1 net.minecraft.client.Minecraft: plain replacement so torrarel builds and runs here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.FileNotFoundException;
import java.io.InputStream;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * The client, one per JVM. There is no window or render loop: the level, player, screen and
 * aimed-at hit are plain fields that whoever drives the client sets.
 */
public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final Options f_91066_;
    public Screen f_91080_;
    public final Font f_91062_;
    public HitResult f_91077_;
    public final Gui f_91065_;
    public MultiPlayerGameMode f_91072_;
    public final GameRenderer f_91063_;

    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer;
    private final EntityRenderDispatcher entityRenderDispatcher;
    /** Reads the game's resources (the mod's assets) from the class path. */
    private final ResourceManager resourceManager = Minecraft::openFromClassPath;
    /** The partial tick of the frame being drawn. */
    public float partialTick;

    protected Minecraft() {
        instance = this;
        this.f_91066_ = new Options();
        this.f_91062_ = new Font();
        this.f_91063_ = new GameRenderer(this);
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(f_91062_, entityModels, () -> blockRenderer,
                this::m_91291_, this::m_91290_);
        this.itemRenderer = new ItemRenderer(this, modelManager, new ItemColors(),
                new net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer(blockEntityRenderDispatcher, entityModels));
        this.entityRenderDispatcher = new EntityRenderDispatcher(this, itemRenderer, blockRenderer, f_91062_,
                f_91066_, entityModels);
        this.f_91065_ = new ForgeGui(this);
        this.f_91072_ = new MultiPlayerGameMode(this);
    }

    public static synchronized Minecraft m_91087_() {
        if (instance == null) new Minecraft();
        return instance;
    }

    private static InputStream openFromClassPath(net.minecraft.resources.ResourceLocation location) throws FileNotFoundException {
        String path = "/assets/" + location.m_135827_() + "/" + location.m_135815_();
        InputStream in = Minecraft.class.getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(location.toString());
        return in;
    }

    /** Host: one client tick: ClientTickEvent START, the player's view synced, the open screen's tick, END. */
    public void tickHost() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ClientTickEvent(net.minecraftforge.event.TickEvent.Phase.START));
        if (f_91074_ != null) f_91074_.syncFromView();
        if (f_91080_ != null) f_91080_.m_86600_();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ClientTickEvent(net.minecraftforge.event.TickEvent.Phase.END));
    }

    /** Shows a screen (null closes the current one): the old screen is removed, the new one is initialised. */
    public void m_91152_(Screen screen) {
        Screen old = this.f_91080_;
        if (old != null && old != screen) old.m_7861_();
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public float m_91296_() {
        return partialTick;
    }

    public Window m_91268_() {
        return window;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }
}
