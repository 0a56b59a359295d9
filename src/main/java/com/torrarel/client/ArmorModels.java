package com.torrarel.client;

import com.torrarel.item.ArmorPieceItem;
import com.torrarel.material.TorrarelMaterial;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

/**
 * Owns the modeled armor look: one cached {@link TorrarelArmorModel} per slot, the
 * model layers, the {@code RegisterLayerDefinitions} hookup, and the
 * {@link IClientItemExtensions#getHumanoidArmorModel} override that makes each piece
 * wear the model for its slot with that piece's material tint and finish.
 */
public final class ArmorModels {

    private ArmorModels() {
    }

    /** Registers the armor model layers, including the spiked chestplate. */
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The chest slot never bakes this plain CHESTPLATE layer, because get() sends CHEST to the
        // spiked layer. The layer is still registered because other slots fall back to it.
        event.registerLayerDefinition(HELMET, () -> TorrarelArmorModel.create(ArmorGeometry.HELMET));
        event.registerLayerDefinition(CHESTPLATE, () -> TorrarelArmorModel.create(ArmorGeometry.CHESTPLATE));
        event.registerLayerDefinition(LEGGINGS, () -> TorrarelArmorModel.create(ArmorGeometry.LEGGINGS));
        event.registerLayerDefinition(BOOTS, () -> TorrarelArmorModel.create(ArmorGeometry.BOOTS));
        // Only the spiked layer passes the extra 128, 384, 128 arguments to create().
        event.registerLayerDefinition(SPIKED_CHESTPLATE,
                () -> TorrarelArmorModel.create(ArmorGeometrySpiked.CHESTPLATE, 128, 384, 128));
    }

    public static final ModelLayerLocation HELMET = layer("armor_helmet");
    public static final ModelLayerLocation CHESTPLATE = layer("armor_chestplate");
    public static final ModelLayerLocation LEGGINGS = layer("armor_leggings");
    public static final ModelLayerLocation BOOTS = layer("armor_boots");

    private static ModelLayerLocation layer(String name) {
        return new ModelLayerLocation(new ResourceLocation("torrarel", name), "main");
    }

    // -- model cache ---------------------------------------------------------

    private static final Map<EquipmentSlot, TorrarelArmorModel> CACHE = new EnumMap<>(EquipmentSlot.class);

    /** @return the layered model for an armor slot, bound to that slot's box set */
    public static TorrarelArmorModel get(EquipmentSlot slot) {
        // CHEST skips CACHE and always gets the single spiked model.
        if (slot == EquipmentSlot.CHEST) {
            return spiked();
        }
        // Nothing here clears CACHE, so each slot keeps the model baked on its first request.
        return CACHE.computeIfAbsent(slot, s -> {
            EntityModelSet models = Minecraft.m_91087_().m_167973_();
            ModelLayerLocation layer = switch (s) {
                case HEAD -> HELMET;
                case LEGS -> LEGGINGS;
                case FEET -> BOOTS;
                // Only slots other than HEAD, LEGS and FEET reach this branch, such as the hand
                // slots, because CHEST has already returned.
                default -> CHESTPLATE;
            };
            return new TorrarelArmorModel(models.m_171103_(layer));
        });
    }

    // -- tint ----------------------------------------------------------------

    /**
     * Armor settles to a brighter, more saturated version of the material's
     * tint color; near-grey colors keep their saturation.
     */
    public static int armorTint(TorrarelMaterial material) {
        // With no material the tint is plain white.
        if (material == null) {
            return 0xFFFFFF;
        }
        if (material == TorrarelMaterial.NETHERITE) {
            // Netherite keeps its tint color unchanged.
            return material.getTintColor();
        }
        int color = material.getTintColor();
        // The three color bytes are unpacked to 0..1, and any bits above 0xFFFFFF are ignored.
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;

        float max = Math.max(red, Math.max(green, blue));
        float min = Math.min(red, Math.min(green, blue));
        float chroma = max - min;
        float hue = 0.0F;
        // This converts RGB to hue. A grey with zero chroma keeps hue 0, which also avoids
        // dividing by zero.
        if (chroma > 0.0F) {
            if (max == red) {
                hue = ((green - blue) / chroma) / 6.0F;
            } else if (max == green) {
                hue = ((blue - red) / chroma + 2.0F) / 6.0F;
            } else {
                hue = ((red - green) / chroma + 4.0F) / 6.0F;
            }
            // The red branch goes negative when blue exceeds green, so the hue is wrapped back
            // into 0..1.
            if (hue < 0.0F) {
                hue += 1.0F;
            }
        }
        // Black (max 0) gets saturation 0 instead of dividing by zero.
        float saturation = max > 0.0F ? (chroma / max) : 0.0F;
        // Below 0.06 saturation is kept as is, otherwise it becomes s*1.30+0.04 capped at 1. For
        // example 0.5 becomes 0.69, and 0.06 jumps to 0.118.
        saturation = saturation < 0.06F ? saturation : Math.min(1.0F, saturation * 1.30F + 0.04F);
        // Brightness becomes max*1.10+0.02 capped at 1. For example 0.8 becomes 0.90, and any max
        // of about 0.891 or more reaches 1. For 0xFF8000: hue 0.084, saturation 1, value 1.
        float value = Math.min(1.0F, max * 1.10F + 0.02F);
        // The mask keeps the result within 0xFFFFFF.
        return Mth.m_14169_(hue, saturation, value) & 0xFFFFFF;
    }

    /** Maps each material onto the model's palette finish (0, 1 or 2; 1 when there is no material). */
    public static int finish(TorrarelMaterial material) {
        // Finish 1 is the fallback when there is no material.
        if (material == null) {
            return 1;
        }
        return switch (material) {
            case WOOD, FLINT, BONE, STONE, CACTUS, NETHERRACK, END_STONE, CRIMSON, WARPED -> 0;
            case COPPER, STEEL, EMBER_STEEL, BLAZE_STEEL, SLIME -> 1;
            // Every constant not listed above, including NETHERITE, gets finish 2.
            default -> 2;
        };
    }

    // -- client extensions ---------------------------------------------------

    /** The render-side hook that swaps in the modeled armor look. */
    public static final IClientItemExtensions CLIENT_EXTENSIONS = new IClientItemExtensions() {
        @Override
        public @NotNull HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                                                               EquipmentSlot slot, HumanoidModel<?> original) {
            // One model per slot is shared by every wearer. The look must therefore be reapplied
            // on each call, or the previous stack's look would show.
            TorrarelArmorModel model = get(slot);
            applyLook(model, stack);
            return model;
        }
    };

    /**
     * Dresses the model for this stack: the core, plates and trim each take
     * their own tint and finish from the stack's materials.
     */
    public static void applyLook(TorrarelArmorModel model, ItemStack stack) {
        TorrarelMaterial core = ArmorPieceItem.getCoreMaterial(stack);
        TorrarelMaterial plates = ArmorPieceItem.getPlatesMaterial(stack);
        TorrarelMaterial trim = ArmorPieceItem.getTrimMaterial(stack);
        // The tints come first and the finishes second, each in core, plates, trim order.
        model.setLook(
                armorTint(core), armorTint(plates), armorTint(trim),
                finish(core), finish(plates), finish(trim));
        model.setMaterials(core, plates, trim);
    }

    // -- Spiked Chestplate ---------------------------------------------------
    //   The chest slot uses the spiked chestplate layer with its own texture.

    public static final ModelLayerLocation SPIKED_CHESTPLATE = layer("armor_spiked_chestplate");
    public static final ResourceLocation SPIKED_TEXTURE = new ResourceLocation(
            "torrarel", "textures/models/armor/torrarel_armor_spiked.png");

    /**
     * The spiked model is built on the first CHEST request and reused afterwards.
     */
    private static TorrarelArmorModel spiked;

    private static TorrarelArmorModel spiked() {
        if (spiked == null) {
            spiked = new TorrarelArmorModel(
                    Minecraft.m_91087_().m_167973_().m_171103_(SPIKED_CHESTPLATE),
                    SPIKED_TEXTURE);
        }
        return spiked;
    }

}
