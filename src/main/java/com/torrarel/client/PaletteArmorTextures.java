/*
 * Recolors a grayscale armor texture per material and caches the resulting texture id. get builds
 * a cache key from the base location and the material id, and on first use build reads the base
 * image and collects the red channel of each near-gray texel. From those values it takes shadow,
 * median and highlight percentiles, then rewrites each gray texel with a color sampled from the
 * material's five-stop ramp after a contrast stretch. Ramps and colors live in two static maps
 * filled once at class load. A material missing from either map, an image with no gray texels, or
 * any exception all yield the base location instead.
 */
package com.torrarel.client;

import com.torrarel.material.TorrarelMaterial;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Re-palettes the packaged base armor texture per material for the equipped armor render:
 * luminance-remap the gray texels of the base texture (keeps its shading/folds/rivets) into a
 * 5-stop ramp and register the result as a {@link DynamicTexture}.
 * Add a material id to {@link #RAMPS} and {@link #COLORS} and it is covered.
 * Anything without a ramp falls back to the base texture (graceful fallback, never a crash).
 */
public final class PaletteArmorTextures {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Default base for the one-argument get; build compares against it to keep generated ids
     * short.
     */
    public static final ResourceLocation BASE =
            new ResourceLocation("torrarel", "textures/models/armor/torrarel_armor.png");

    /** material id -> {contrast, stop0, stop1, stop2, stop3, stop4}, stops as positions 0..1. */
    private static final Map<String, float[]> RAMPS = new HashMap<>();
    /** material id -> five colors packed 0xRRGGBB, dark -> light, one per stop. */
    private static final Map<String, int[]> COLORS = new HashMap<>();

    /**
     * Values are either a generated id or the base itself, so unmapped materials and failed builds
     * are cached too and are not retried until clear is called.
     */
    private static final Map<String, ResourceLocation> TEXTURES = new ConcurrentHashMap<>();

    static {
        // A material must appear in both maps. Index 0 of a ramp is the contrast factor and
        // indices 1 to 5 are stop positions, which sample walks in order and expects to rise from
        // 0 to 1.
        RAMPS.put("wood", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("wood", new int[]{3279638, 6630174, 10185522, 13344614, 15254922});
        RAMPS.put("flint", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("flint", new int[]{1579035, 2763310, 4144964, 5592411, 7368822});
        RAMPS.put("bone", new float[]{0.8F, 0.0F, 0.2994F, 0.55F, 0.8F, 1.0F});
        COLORS.put("bone", new int[]{4535093, 9074797, 13945513, 16774873, 16776174});
        RAMPS.put("stone", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("stone", new int[]{2236715, 5000277, 8289923, 11250350, 13948120});
        RAMPS.put("copper", new float[]{1.1F, 0.0F, 0.2721F, 0.55F, 0.8F, 1.0F});
        COLORS.put("copper", new int[]{4064285, 8196627, 12538659, 16291682, 16765088});
        RAMPS.put("iron", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("iron", new int[]{3158593, 7107202, 12041415, 15792639, 16777215});
        RAMPS.put("diamond", new float[]{1.1F, 0.0F, 0.2721F, 0.55F, 0.8F, 1.0F});
        COLORS.put("diamond", new int[]{206917, 1208714, 2346452, 6488032, 15269887});
        RAMPS.put("obsidian", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("obsidian", new int[]{722708, 1380130, 2037808, 3351629, 6177424});
        RAMPS.put("netherite", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("netherite", new int[]{1512218, 2761512, 3879479, 4931909, 6444889});
        RAMPS.put("emerald", new float[]{1.1F, 0.0F, 0.2721F, 0.55F, 0.8F, 1.0F});
        COLORS.put("emerald", new int[]{15936, 32598, 508755, 4783475, 14221284});
        RAMPS.put("steel", new float[]{1.1F, 0.0F, 0.2721F, 0.55F, 0.8F, 1.0F});
        COLORS.put("steel", new int[]{2435123, 5265510, 8227740, 11519694, 15791871});
        RAMPS.put("rose_gold", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("rose_gold", new int[]{4725296, 9453125, 14516068, 16757912, 16770774});
        RAMPS.put("silver", new float[]{1.15F, 0.0F, 0.2685F, 0.55F, 0.8F, 1.0F});
        COLORS.put("silver", new int[]{3093572, 6713992, 10466512, 13890559, 16777215});
        RAMPS.put("ember_steel", new float[]{1.1F, 0.0F, 0.2721F, 0.55F, 0.8F, 1.0F});
        COLORS.put("ember_steel", new int[]{4390941, 8782598, 13518606, 16747343, 16769162});
        RAMPS.put("star_metal", new float[]{1.1F, 0.0F, 0.2721F, 0.55F, 0.8F, 1.0F});
        COLORS.put("star_metal", new int[]{2103110, 4733323, 7495125, 12752127, 15788287});
        RAMPS.put("electrum", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("electrum", new int[]{4594462, 9134912, 14010215, 16773534, 16776672});
        RAMPS.put("tri_steel", new float[]{1.1F, 0.0F, 0.2721F, 0.55F, 0.8F, 1.0F});
        COLORS.put("tri_steel", new int[]{1191225, 2978163, 4894878, 8644031, 15794168});
        RAMPS.put("primal_steel", new float[]{1.15F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("primal_steel", new int[]{920078, 2037017, 3351071, 6304546, 16751164});
        RAMPS.put("resonance_steel", new float[]{1.1F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("resonance_steel", new int[]{396820, 1057838, 1984084, 3051428, 10155758});
        RAMPS.put("blaze_steel", new float[]{1.1F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("blaze_steel", new int[]{3804672, 10107392, 15241232, 16763196, 16774848});
        RAMPS.put("brass", new float[]{1.1F, 0.0F, 0.2721F, 0.55F, 0.8F, 1.0F});
        COLORS.put("brass", new int[]{4260879, 8533523, 13145380, 16765028, 16773560});
        RAMPS.put("cactus", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("cactus", new int[]{536093, 1530905, 5017128, 8764504, 13166736});
        RAMPS.put("slime", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("slime", new int[]{998185, 2651696, 6337602, 10873725, 15007696});
        RAMPS.put("netherrack", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("netherrack", new int[]{2689053, 5445159, 8332838, 11163730, 14191232});
        RAMPS.put("end_stone", new float[]{0.9F, 0.0F, 0.289F, 0.55F, 0.8F, 1.0F});
        COLORS.put("end_stone", new int[]{4335655, 8680278, 13027975, 16646080, 16777184});
        RAMPS.put("prismarine", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("prismarine", new int[]{1256501, 2976360, 4825741, 8311982, 14221296});
        RAMPS.put("ice", new float[]{0.9F, 0.0F, 0.289F, 0.55F, 0.8F, 1.0F});
        COLORS.put("ice", new int[]{2436425, 5467026, 8630496, 11660543, 16777215});
        RAMPS.put("echo", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("echo", new int[]{134162, 533035, 933705, 1800064, 7333600});
        RAMPS.put("crimson", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("crimson", new int[]{2492963, 4987705, 7613514, 10245482, 14192804});
        RAMPS.put("warped", new float[]{1.0F, 0.0F, 0.28F, 0.55F, 0.8F, 1.0F});
        COLORS.put("warped", new int[]{334118, 1066060, 1865072, 4562565, 9494736});
    }

    private PaletteArmorTextures() {}

    /** Drop cached per-material textures so they are rebuilt on next use. */
    public static void clear() {
        TEXTURES.clear();
    }

    /** The tinted texture for a material, or the base if no ramp/asset is available. */
    public static ResourceLocation get(TorrarelMaterial material) {
        return get(material, BASE);
    }

    /** The tinted texture for a material re-paletting the given base (keeps its shapes/alpha), cached. */
    public static ResourceLocation get(TorrarelMaterial material, ResourceLocation base) {
        // The key is the base's namespace:path string plus a pipe and the material id.
        // computeIfAbsent runs build at most once per key, so each base and material pair produces
        // one texture.
        return TEXTURES.computeIfAbsent(base + "|" + material.getId(), k -> build(material, base));
    }

    private static ResourceLocation build(TorrarelMaterial material, ResourceLocation base) {
        float[] stops = RAMPS.get(material.getId());
        int[] colors = COLORS.get(material.getId());
        // Both arrays are required because sample indexes into each of them.
        if (stops == null || colors == null) {
            return base;                      // unmapped material: plain textured base
        }
        // The stream is closed by try-with-resources; a missing resource or an undecodable image
        // throws into the catch, which falls back to base.
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(base)) {
            NativeImage image = NativeImage.m_85058_(in);
            int w = image.m_84982_();
            int h = image.m_85084_();

            // Percentile luminance mapping: shadow..mid maps onto the darker half of the ramp,
            // mid..highlight onto the brighter half, so detail in a narrow luminance band survives.
            List<Integer> gray = new ArrayList<>();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = image.m_84985_(x, y);
                    // Only near-gray texels that are not fully transparent are recolored; colored
                    // texels are skipped in both passes, so any colored accents in the base keep
                    // their color.
                    if (isGray(p)) {
                        // The low byte is red in the ABGR layout that isGray assumes; for
                        // near-gray texels it serves as the luminance value.
                        gray.add(p & 255);
                    }
                }
            }
            // The image is closed here because it is not handed on to a texture.
            if (gray.isEmpty()) {
                image.close();
                return base;                    // nothing to remap -> base
            }
            gray.sort(null);
            int n = gray.size();
            // The 5% trim at each end keeps a few outlier texels from setting the range. For
            // example, n = 100 gives shadow = gray[5], median = gray[50] and highlight = gray[94];
            // for n under 20, n / 20 is 0, so shadow and highlight are the darkest and brightest
            // values.
            float shadow = gray.get(n / 20);
            float midRaw = gray.get(n / 2);
            float highlight = gray.get(n - n / 20 - 1);

            // Per-material contrast: stretch around 0.5 before sampling the ramp.
            float k = stops[0];

            // One shade per gray texel (alpha preserved), piecewise over the percentiles.
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = image.m_84985_(x, y);
                    if (!isGray(p)) {
                        continue;
                    }
                    float lum = p & 255;
                    // Shadow maps to 0.05, median to 0.55 and highlight to 0.97. Texels beyond
                    // shadow or highlight overshoot that range and are clamped later in sample.
                    // Math.max(1f, ...) avoids dividing by zero when two percentiles coincide.
                    float t = lum <= midRaw
                            ? 0.05f + 0.5f * (lum - shadow) / Math.max(1f, midRaw - shadow)
                            : 0.55f + 0.42f * (lum - midRaw) / Math.max(1f, highlight - midRaw);
                    // For example, with k = 1.1, t = 0.97 becomes 1.017 and t = 0.05 becomes
                    // 0.005; a k below 1 pulls values toward the middle of the ramp instead.
                    t = 0.5f + (t - 0.5f) * k;
                    int rgb = sample(stops, colors, t);
                    int a = p & 0xFF000000;
                    int rr = (rgb >> 16) & 255;
                    int gg = (rgb >> 8) & 255;
                    int bb = rgb & 255;
                    // sample returns 0xRRGGBB, so red and blue swap places when writing back, and
                    // alpha is copied from the source texel.
                    image.m_84988_(x, y, a | (bb << 16) | (gg << 8) | rr); // NativeImage is ABGR
                }
            }

            // Distinct id per base texture (the default base keeps the short name).
            ResourceLocation id = new ResourceLocation("torrarel", "dynamic/armor_palette_"
                    + (base.equals(BASE) ? "" : base.m_135815_().replaceAll("[^a-z0-9_]", "_") + "_")
                    + material.getId());
            // For a non-default base, every path character outside lowercase letters, digits and
            // underscore becomes an underscore. For example, "textures/models/armor/x.png" gives
            // the prefix "textures_models_armor_x_png_", keeping ids distinct per base. The image
            // is passed to the DynamicTexture rather than closed.
            Minecraft.m_91087_().m_91097_().m_118495_(id, new DynamicTexture(image));
            return id;
        } catch (Exception e) {
            // Only the exception's toString is logged. The base returned here is what the cache
            // stores for this key.
            LOGGER.warn("Palette armor texture for {} failed: {}", material.getId(), e.toString());
            return base;
        }
    }

    /**
     * Reads the int as ABGR, with alpha in the top byte and red in the low byte. A texel passes
     * when its channel spread is at most 12; for example, channels 100, 110 and 105 pass with
     * spread 10, while 100, 130 and 100 fail with spread 30.
     */
    private static boolean isGray(int abgr) {
        if ((abgr >>> 24) == 0) {
            return false;
        }
        int r = abgr & 255;
        int g = (abgr >> 8) & 255;
        int b = (abgr >> 16) & 255;
        return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) <= 12;
    }

    /**
     * Finds the first segment whose upper stop is at least x and blends its two colors linearly
     * per channel. With stops 0, 0.28, 0.55, 0.8 and 1, an x of 0.4 lies in the second segment, so
     * t = 0.12 / 0.27 ≈ 0.44 between colors[1] and colors[2]. A zero-length segment uses t = 0.
     */
    private static int sample(float[] stops, int[] colors, float x) {
        // Clamping makes overshoot from the percentile mapping or the contrast stretch land on the
        // end colors.
        x = Math.max(0f, Math.min(1f, x));
        for (int i = 0; i < 4; i++) {
            float a = stops[1 + i];
            float b = stops[2 + i];
            if (x <= b) {
                float t = b > a ? (x - a) / (b - a) : 0f;
                int c0 = colors[i];
                int c1 = colors[i + 1];
                int r = Math.round(((c0 >> 16) & 255) + (((c1 >> 16) & 255) - ((c0 >> 16) & 255)) * t);
                int g = Math.round(((c0 >> 8) & 255) + (((c1 >> 8) & 255) - ((c0 >> 8) & 255)) * t);
                int b2 = Math.round((c0 & 255) + ((c1 & 255) - (c0 & 255)) * t);
                return (r << 16) | (g << 8) | b2;
            }
        }
        // Reached only when x exceeds the last stop; every ramp here ends at 1.0, so after
        // clamping this happens for none of them.
        return colors[4];
    }
}
