// Stand-in for Minecraft 1.20.1 net.minecraft.client.Minecraft: plain replacement so torrarel builds and runs here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

/**
 * The client, one per JVM. There is no window or render loop: the level, player, screen and
 * aimed-at hit are plain fields that whoever drives the client sets, and input and a frame are
 * host calls ({@link #keyHost}, {@link #mouseHost}, {@link #cursorHost} (a drag while a button
 * is held), {@link #scrollHost}, {@link GameRenderer#frameHost}).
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

    /**
     * Host: one client tick: ClientTickEvent START, the player's view synced, the open screen's tick,
     * the held keys ({@link #heldKeys}), END.
     */
    public void tickHost() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ClientTickEvent(net.minecraftforge.event.TickEvent.Phase.START));
        if (f_91074_ != null) f_91074_.syncFromView();
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91074_ != null && f_91074_.view() != null) heldKeys();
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

    /**
     * Host: a keyboard key goes down or up, as the game's keyboard handler feeds it. Down with a
     * screen open, the screen gets it after ScreenEvent.KeyPressed.Pre, unless that is cancelled;
     * otherwise the key mappings bound to it follow it, and going up with a screen open, the screen
     * gets it first after ScreenEvent.KeyReleased.Pre, unless that is cancelled. Then InputEvent.Key.
     */
    public void keyHost(int key, boolean down) {
        if (down) InputConstants.DOWN_KEYS.add(key);
        else InputConstants.DOWN_KEYS.remove(key);
        if (down && f_91080_ != null) {
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(f_91080_, key, 0, 0))) f_91080_.m_7933_(key, 0, 0);
        } else {
            if (f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyReleased.Pre(f_91080_, key, 0, 0))) f_91080_.m_7920_(key, 0, 0);
            mapped(InputConstants.Type.KEYSYM.m_84895_(key), down);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0));
    }

    /**
     * Host: a mouse button goes down or up, as the game's mouse handler feeds it: with a screen open
     * the screen gets it at the cursor ({@link #cursorHost}) after ScreenEvent.MouseButtonPressed.Pre
     * or MouseButtonReleased.Pre, unless that is cancelled; with none the key mappings bound to it
     * follow it. Then InputEvent.MouseButton.Post.
     */
    public void mouseHost(int button, boolean down) {
        heldButton = down ? button : -1;
        if (f_91080_ == null) mapped(InputConstants.Type.MOUSE.m_84895_(button), down);
        else if (down) {
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(f_91080_))) f_91080_.m_6375_(cursorX, cursorY, button);
        } else if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(f_91080_))) f_91080_.m_6348_(cursorX, cursorY, button);
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0));
    }

    /** The key mappings bound to the key follow it; a press of the attack or use mapping attacks or uses. */
    private void mapped(InputConstants.Key key, boolean down) {
        KeyMapping.m_90837_(key, down);
        if (!down) return;
        KeyMapping.m_90835_(key);
        if (f_91066_.f_92096_.m_90859_()) startAttack();
        if (f_91066_.f_92095_.m_90859_()) startUseItem();
    }

    /**
     * The attack key: InteractionKeyMappingTriggered; unless cancelled, the player attacks the
     * entity aimed at, starts breaking the block aimed at, or swings at the air. The hand swings
     * unless a listener said not to.
     */
    private void startAttack() {
        ServerPlayer player = (ServerPlayer) f_91074_.view();
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(0, f_91066_.f_92096_, InteractionHand.MAIN_HAND);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            if (f_91077_ instanceof EntityHitResult hit) player.m_5706_(hit.m_82443_());
            else if (f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK)
                f_91072_.startDestroyBlock(hit.m_82425_(), hit.m_82434_());
            else player.m_36334_();
        }
        if (event.shouldSwingHand()) player.m_6674_(InteractionHand.MAIN_HAND);
    }

    /**
     * The use key, main hand then off hand: InteractionKeyMappingTriggered (cancelled: that ends
     * it); the entity aimed at is interacted with, then the held item on it when it is living; the
     * block aimed at is used (not when sneaking with something in hand), then the held item on it;
     * then the held item itself, unless cooling down. The first hand whose use consumes the action
     * ends it; an entity or block use swings that hand unless a listener said not to.
     */
    private void startUseItem() {
        ServerPlayer player = (ServerPlayer) f_91074_.view();
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(1, f_91066_.f_92095_, hand);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                if (event.shouldSwingHand()) player.m_6674_(hand);
                return;
            }
            ItemStack stack = player.m_21120_(hand);
            if (f_91077_ instanceof EntityHitResult hit) {
                InteractionResult result = hit.m_82443_().m_6096_(player, hand);
                if (!result.m_19077_() && !stack.m_41619_() && hit.m_82443_() instanceof LivingEntity living)
                    result = stack.m_41720_().m_6880_(stack, player, living, hand);
                if (result.m_19077_()) {
                    if (event.shouldSwingHand()) player.m_6674_(hand);
                    return;
                }
            }
            if (f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) {
                InteractionResult result = InteractionResult.PASS;
                if (!player.m_6144_() || player.m_21205_().m_41619_() && player.m_21206_().m_41619_())
                    result = player.m_9236_().m_8055_(hit.m_82425_()).m_60664_(player.m_9236_(), player, hand, hit);
                if (!result.m_19077_() && !stack.m_41619_()) result = stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
                if (result.m_19077_()) {
                    if (event.shouldSwingHand()) player.m_6674_(hand);
                    return;
                }
            }
            if (!stack.m_41619_() && !player.m_36335_().m_41519_(stack.m_41720_())) {
                InteractionResultHolder<ItemStack> used = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
                if (used.m_19095_() != stack) player.m_21008_(hand, used.m_19095_());
                if (used.m_19089_().m_19077_()) return;
            }
        }
    }

    /**
     * The keys as they are held on a client tick: the item in use is released once the use key is
     * up; the attack key held on a block with no screen open keeps breaking it, else the breaking stops.
     */
    private void heldKeys() {
        Player player = f_91074_.view();
        if (player.m_6117_() && !f_91066_.f_92095_.m_90857_()) player.m_21253_();
        if (f_91080_ == null && f_91066_.f_92096_.m_90857_() && f_91077_ instanceof BlockHitResult hit
                && hit.m_6662_() == HitResult.Type.BLOCK && !player.m_9236_().m_8055_(hit.m_82425_()).m_60795_())
            f_91072_.continueDestroyBlock(hit.m_82425_(), hit.m_82434_());
        else f_91072_.stopDestroyBlock();
    }

    /** The cursor, in the GUI-scaled coordinates that the screens take. */
    private double cursorX, cursorY;
    /** The mouse button held down, or -1. */
    private int heldButton = -1;

    /**
     * Host: the cursor moves to (x, y), GUI-scaled. With a button held and a screen open, the screen
     * gets the drag by the move after ScreenEvent.MouseDragged.Pre, unless that is cancelled.
     */
    public void cursorHost(double x, double y) {
        if (heldButton >= 0 && f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(f_91080_)))
            f_91080_.m_7979_(x, y, heldButton, x - cursorX, y - cursorY);
        this.cursorX = x;
        this.cursorY = y;
    }

    /**
     * Host: the mouse wheel turns by delta (up positive): with a screen open the screen gets it at
     * the cursor after ScreenEvent.MouseScrolled.Pre, unless that is cancelled.
     */
    public void scrollHost(double delta) {
        if (f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(f_91080_)))
            f_91080_.m_6050_(cursorX, cursorY, delta);
    }
}
