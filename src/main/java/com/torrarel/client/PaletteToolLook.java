package com.torrarel.client;

import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelLongbowItem;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.PartItem;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.ranged.ArrowSpecial;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Material-palette rendering for Torrarel items, assigned per item in {@link #LOOKS}.
 * Baked quads whose sprite is one of the plate sheets in {@link #FOLDERS} are remapped onto
 * a per-material sprite; the material is picked by the quad's tint index from the stack's
 * materials. {@link #TOGGLE_KEY} (default J) switches back to the simple tint look.
 *
 * <p><strong>Convention:</strong> the sprite for a material lives at
 * {@code <folder><materialId>}, e.g. {@code item/pal/<materialId>}; likewise under
 * {@code item/pal_ranged/}, {@code item/pal_shield/} and {@code item/pal_armor/}.
 */
public final class PaletteToolLook {

    /** Toggles between the palette look and the simple-tint look. */
    public static final KeyMapping TOGGLE_KEY = new KeyMapping("key.torrarel.palette_toggle",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_J, "key.categories.torrarel");
    /**
     * Written by the tick handler and read while rendering, hence volatile; when false every entry
     * point returns the model unchanged.
     */
    public static volatile boolean enabled = true;

    /** Plate-sheet texture -> folder where its per-material sprites live. */
    private static final ResourceLocation TOOL_TEXTURE = rl("item/tool_dreizack_3d");
    private static final Map<ResourceLocation, String> FOLDERS = Map.of(
        TOOL_TEXTURE, "item/pal/",
        rl("item/ranged_3d"), "item/pal_ranged/",
        rl("item/shield"), "item/pal_shield/",
        rl("item/armor_worn"), "item/pal_armor/");

    /** Assignment hook: the material assigned to each tint index of a stack (null = unchanged). */
    @FunctionalInterface
    public interface MaterialsByTint {
        /**
         * Array index is the quad's tint index. A null array, or one with only null entries,
         * leaves the model unchanged.
         */
        @Nullable TorrarelMaterial[] get(ItemStack stack);
    }

    /**
     * Item ids with a material-per-tint-index assignment. Ranged weapons append the
     * nocked arrow's materials via {@link #withNockedArrow}.
     */
    private static final Map<ResourceLocation, MaterialsByTint> LOOKS = new HashMap<>();
    static {
        LOOKS.put(rl("tool"),
            stack -> {
                TorrarelMaterial head = ToolItem.getHeadMaterial(stack);
                // Without a head material the whole tool keeps its original look.
                if (head == null) return null;
                // The binding has no fallback, so a null binding leaves tint index 2 unchanged.
                TorrarelMaterial rod = ToolItem.getRodMaterial(stack);
                TorrarelMaterial plate = ToolItem.getPlateMaterial(stack);
                // missing rod or plate falls back to the head material
                return new TorrarelMaterial[]{
                    head, rod != null ? rod : head, ToolItem.getBindingMaterial(stack),
                    plate != null ? plate : head, head};
            });
        // Part items: tint index 0 is the part's material.
        LOOKS.put(rl("part"),
            stack -> new TorrarelMaterial[]{ PartItem.getMaterial(stack) });
        // Bows: upper and lower limb; the nocked arrow fills the ammo slots.
        LOOKS.put(rl("bow"),
            stack -> withNockedArrow(new TorrarelMaterial[]{
                TorrarelBowItem.getUpperLimbMaterial(stack),
                TorrarelBowItem.getLowerLimbMaterial(stack), null, null }));
        // The longbow additionally has its headpiece at tint index 3.
        LOOKS.put(rl("longbow"),
            stack -> withNockedArrow(new TorrarelMaterial[]{
                TorrarelBowItem.getUpperLimbMaterial(stack),
                TorrarelBowItem.getLowerLimbMaterial(stack), null,
                TorrarelLongbowItem.getHeadpieceMaterial(stack) }));
        // Crossbow: prod, stock, mechanism.
        LOOKS.put(rl("crossbow"),
            stack -> withNockedArrow(new TorrarelMaterial[]{
                TorrarelCrossbowItem.getProdMaterial(stack),
                TorrarelCrossbowItem.getStockMaterial(stack),
                TorrarelCrossbowItem.getMechanismMaterial(stack), null }));
        // Arrows: head and shaft; special heads and shafts keep their own texture.
        LOOKS.put(rl("arrow"),
            stack -> new TorrarelMaterial[]{
                ArrowSpecial.head(stack) != null ? null : TorrarelArrowItem.getHeadMaterial(stack),
                ArrowSpecial.shaft(stack) != null ? null : TorrarelArrowItem.getShaftMaterial(stack) });
        // Shields and bucklers: core, plates, rim. Armor: core, plates, trim.
        MaterialsByTint shield = stack -> new TorrarelMaterial[]{
            TorrarelShieldItem.getCoreMaterial(stack), TorrarelShieldItem.getPlatesMaterial(stack),
            TorrarelShieldItem.getRimMaterial(stack) };
        // Shields and bucklers share one assignment and therefore one slot layout.
        LOOKS.put(rl("shield"), shield);
        LOOKS.put(rl("buckler"), shield);
        MaterialsByTint armor = stack -> new TorrarelMaterial[]{
            ArmorPieceItem.getCoreMaterial(stack), ArmorPieceItem.getPlatesMaterial(stack),
            ArmorPieceItem.getTrimMaterial(stack) };
        // All four armor pieces share the core, plates, trim layout.
        for (String id : new String[]{ "helmet", "chestplate", "leggings", "boots" })
            LOOKS.put(rl(id), armor);
    }

    private PaletteToolLook() {}

    // ---------- ranged: splice the nocked ammunition into the ammo slots ----------

    /**
     * Extends the weapon's slots to 7 and fills slots 4 and 5 with the head and shaft
     * material of the currently nocked Torrarel arrow; special heads or shafts stay null.
     */
    private static TorrarelMaterial[] withNockedArrow(TorrarelMaterial[] weapon) {
        // Copying pads with nulls up to 7 slots; a 4-slot bow becomes slots 0-1 limbs, 2, 3 and 6
        // null, 4-5 ammo. The arrow is read when this runs, so its materials become part of the
        // cache key.
        TorrarelMaterial[] out = Arrays.copyOf(weapon, 7);
        ItemStack ammo = NockedArrowLook.currentAmmo();
        // Ammo that is not an Torrarel arrow leaves slots 4 and 5 null, so those quads keep
        // their texture.
        if (ammo.m_41720_() instanceof TorrarelArrowItem) {
            out[4] = ArrowSpecial.head(ammo) != null ? null
                : TorrarelArrowItem.getHeadMaterial(ammo);
            out[5] = ArrowSpecial.shaft(ammo) != null ? null
                : TorrarelArrowItem.getShaftMaterial(ammo);
        }
        return out;
    }

    /** The registered material whose RGB matches {@code color}, or null. */
    @Nullable
    public static TorrarelMaterial byTintColor(int color) {
        // Only the RGB bits are compared, alpha is ignored; if two materials share a color, the
        // first in values() order wins.
        for (TorrarelMaterial m : TorrarelMaterial.values())
            if ((m.getTintColor() & 0xFFFFFF) == (color & 0xFFFFFF)) return m;
        return null;
    }

    private static boolean isGlowing(TorrarelMaterial material) {
        return material == TorrarelMaterial.DIAMOND || material == TorrarelMaterial.EMERALD
            || material == TorrarelMaterial.STAR_METAL;
    }

    private static final Map<Key, BakedModel> CACHE = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, TextureAtlasSprite> SPRITES = new ConcurrentHashMap<>();

    /** Interleaved vertex layout: x,y,z, color, u, v, light, normal → u/v at 4, light at 6. */
    private static final int STRIDE = 8, UV_OFFSET = 4, LIGHT_OFFSET = 6;

    /**
     * Sprites are cached by name and cleared on every bake, since they belong to the current
     * atlas.
     */
    private static TextureAtlasSprite sprite(String folder, TorrarelMaterial material) {
        ResourceLocation name = rl(folder + material.getId());
        return SPRITES.computeIfAbsent(name, n ->
            Minecraft.m_91087_().m_91304_()
                .m_119428_(InventoryMenu.f_39692_).m_118316_(n));
    }

    private static boolean anyMaterial(@Nullable TorrarelMaterial[] mats) {
        if (mats != null) for (TorrarelMaterial m : mats)
            if (m != null) return true;
        return false;
    }

    /** Wraps the item's model for rendering; passes through when toggled off, empty, or unregistered. */
    public static BakedModel forStack(BakedModel model, ItemStack stack) {
        // Items without an entry in LOOKS pass through unchanged.
        if (!enabled || model == null || stack.m_41619_()) return model;
        ResourceLocation item = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        MaterialsByTint look = LOOKS.get(item);
        return look == null ? model : forMaterials(model, look.get(stack));
    }

    /** Wraps a model for a known material assignment. */
    public static BakedModel forMaterials(BakedModel model, @Nullable TorrarelMaterial[] byTint) {
        // byTint is non-null past this line, since anyMaterial returned true.
        if (!enabled || model == null || !anyMaterial(byTint)) return model;
        // When the bound is passed the whole cache is dropped, and entries are rebuilt on demand.
        if (CACHE.size() > 8192) CACHE.clear(); // crude bound on the number of cached combinations
        // Defensive copy: the key must keep its elements even if the caller
        // recycles the array, and the StackModel shares it for convert().
        TorrarelMaterial[] mats = byTint.clone();
        // The key combines the model with the material list, so each model and assignment pair is
        // converted only once.
        return CACHE.computeIfAbsent(new Key(model, Arrays.asList(mats)),
            k -> new StackModel(model, mats));
    }

    /** Wrapped model whose quads are converted once onto the material sprites. */
    private static final class StackModel extends BakedModelWrapper<BakedModel> {
        private final List<BakedQuad> general;
        private final Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);

        /**
         * Quads are fetched once with a fixed seed and a null block state; the rand passed to
         * getQuads later is ignored, so a model with random quad variants always shows the same
         * pick.
         */
        StackModel(BakedModel model, TorrarelMaterial[] mats) {
            super(model);
            this.mats = mats;
            RandomSource random = RandomSource.m_216335_(42L);
            for (Direction dir : Direction.values())
                faces.put(dir, convert(model.m_213637_(null, dir, random), mats));
            general = convert(model.m_213637_(null, null, random), mats);
        }

        @Override
        public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
            // Every direction was filled in the constructor, so this never returns null.
            return side == null ? general : faces.get(side);
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                RandomSource rand, ModelData data, @Nullable RenderType renderType) {
            // Model data and render type are ignored; the quads were fixed at construction.
            return m_213637_(state, side, rand);
        }

        // The quads are already resolved for one material set.
        @Override
        public ItemOverrides getOverrides() { return ItemOverrides.EMPTY; }

        // Transformed models are re-wrapped with the same materials.
        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack,
                boolean applyLeftHandTransform) {
            // If the transform returns the original model this wrapper is reused; otherwise the
            // transformed model is wrapped with the same materials.
            BakedModel result = originalModel.applyTransform(context, poseStack, applyLeftHandTransform);
            return result == originalModel ? this : forMaterials(result, this.mats);
        }

        // Render passes of the wrapped model are wrapped the same way.
        @Override
        public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
            List<BakedModel> passes = originalModel.getRenderPasses(stack, fabulous);
            // A single pass that is the original model needs no new list.
            if (passes.size() == 1 && passes.get(0) == originalModel) return List.of(this);
            List<BakedModel> out = new ArrayList<>(passes.size());
            for (BakedModel pass : passes)
                out.add(pass == originalModel ? this : forMaterials(pass, this.mats));
            return out;
        }

        /**
         * This array is also the backing array of the cache key's list, so it must never be
         * written to after construction, or the key's hash and equality would change under the
         * cache.
         */
        private final TorrarelMaterial[] mats;
    }

    private static List<BakedQuad> convert(List<BakedQuad> quads, TorrarelMaterial[] mats) {
        List<BakedQuad> out = new ArrayList<>(quads.size());
        for (BakedQuad quad : quads) {
            ResourceLocation base = quad.getSprite().contents().name();
            String folder = FOLDERS.get(base);
            // The quad's tint index selects the material; quads on other sprites or
            // without a material pass through unchanged.
            int tint = quad.m_111305_();
            // Tint -1 (untinted) or an index past the end of the array leaves the quad unchanged,
            // as does any sprite not listed in FOLDERS.
            TorrarelMaterial material = folder != null && tint >= 0 && tint < mats.length
                ? mats[tint] : null;
            if (material == null) { out.add(quad); continue; }
            // Glow applies only to quads on the tool plate sheet, not ranged, shield or armor
            // sheets.
            boolean glow = base.equals(TOOL_TEXTURE) && isGlowing(material);
            out.add(remap(quad, sprite(folder, material), glow));
        }
        return out;
    }

    /** Re-samples the quad's uv from the source plate onto the target material sprite. */
    private static BakedQuad remap(BakedQuad quad, TextureAtlasSprite to, boolean glow) {
        TextureAtlasSprite from = quad.getSprite();
        // The vertex data is cloned so the source quad, which the unwrapped model still uses,
        // keeps its uv.
        int[] data = quad.getVertices().clone();
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * STRIDE;
            float uCoord = Float.intBitsToFloat(data[offset + UV_OFFSET]);
            float vCoord = Float.intBitsToFloat(data[offset + UV_OFFSET + 1]);
            // The uv keeps its relative position: a point a quarter across the source plate lands
            // a quarter across the material sprite.
            data[offset + UV_OFFSET] = Float.floatToRawIntBits(
                to.m_118367_(from.getUOffset(uCoord)));
            data[offset + UV_OFFSET + 1] = Float.floatToRawIntBits(
                to.m_118393_(from.getVOffset(vCoord)));
            // glowing materials get full block and sky light
            if (glow) data[offset + LIGHT_OFFSET] = 15 << 20 | 15 << 4;
        }
        // Tint index -1: the material sprite carries its own colors.
        return new BakedQuad(data, -1, quad.getDirection(), to, !glow && quad.isShade());
    }

    /**
     * Equality compares the model and the material list element by element.
     */
    private record Key(BakedModel model, List<TorrarelMaterial> materials) {}

    // ---------- client registration ----------

    private static ResourceLocation rl(String path) {
        return new ResourceLocation("torrarel", path);
    }

    /**
     * Root item model: resolves the stack through the original overrides and wraps the
     * resolved model with the stack's materials.
     */
    private static final class RootModel extends BakedModelWrapper<BakedModel> {
        RootModel(BakedModel original, MaterialsByTint look) {
            super(original);
            this.overrides = new PaletteOverrides(original, look);
        }

        @Override
        public ItemOverrides getOverrides() { return overrides; }

        private final ItemOverrides overrides;
    }

    private static final class PaletteOverrides extends ItemOverrides {
        private final BakedModel original;
        private final MaterialsByTint look;

        PaletteOverrides(BakedModel original, MaterialsByTint look) {
            // The base overrides are built empty; resolve below handles every stack itself.
            super((ModelBaker) null, (UnbakedModel) null, List.of(), null);
            this.original = original;
            this.look = look;
        }

        @Override
        @Nullable
        public BakedModel resolve(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
                @Nullable LivingEntity entity, int seed) {
            // The stack is first resolved through the original overrides so per-state models are
            // picked before the materials are applied.
            BakedModel resolved = original.getOverrides()
                .resolve(original, stack, level, entity, seed);
            // Models that are 3D in the GUI pass through unchanged; the others are re-wrapped.
            if (resolved == null || !enabled || resolved.isGui3d()) return resolved;
            return forMaterials(resolved, look.get(stack));
        }
    }

    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class PaletteModEvents {
        private PaletteModEvents() {}

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(TOGGLE_KEY);
        }

        // A new bake invalidates the cached models and sprites.
        @SubscribeEvent
        public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
            // Caches are emptied before the models are replaced, because cached wrappers and
            // sprites belong to the previous bake.
            CACHE.clear();
            SPRITES.clear();
            PaletteArmorTextures.clear();
            Map<ResourceLocation, BakedModel> models = event.getModels();
            for (var look : LOOKS.entrySet()) {
                // Only the inventory variant is wrapped; items with no baked model under that key
                // are skipped.
                ModelResourceLocation key = new ModelResourceLocation(look.getKey(), "inventory");
                BakedModel original = models.get(key);
                if (original != null)
                    models.put(key, new RootModel(original, look.getValue()));
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class PaletteForgeEvents {
        private PaletteForgeEvents() {}

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the end phase is handled, so keys are polled once per tick.
            if (event.phase != TickEvent.Phase.END) return;
            // Each queued press toggles once; two presses within one tick cancel out.
            while (TOGGLE_KEY.m_90859_()) {
                enabled = !enabled;
                Minecraft mc = Minecraft.m_91087_();
                // The true flag shows the message in the action bar rather than the chat.
                if (mc.f_91074_ != null) mc.f_91074_.m_5661_(Component.m_237113_(
                    enabled ? "Torrarel textures: NEW (material palettes)"
                            : "Torrarel textures: OLD (simple tint)"), true);
            }
        }
    }
}
