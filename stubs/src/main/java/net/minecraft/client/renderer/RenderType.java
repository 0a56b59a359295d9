// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.RenderType: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** A named way of drawing, optionally bound to a texture; one instance per name and texture. */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(texture == null ? name : name + "[" + texture + "]", k -> new RenderType(name, texture));
    }

    public static RenderType m_110466_() {
        return of("translucent", null);
    }

    public static RenderType m_110504_() {
        return of("lines", null);
    }

    public static RenderType m_285907_() {
        return of("gui", null);
    }

    public static RenderType m_110431_(ResourceLocation texture) {
        return of("armor_cutout_no_cull", texture);
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return of("entity_translucent", texture);
    }

    public static RenderType m_234338_(ResourceLocation texture) {
        return of("entity_translucent_emissive", texture);
    }

    public String name() {
        return name;
    }

    public Optional<ResourceLocation> texture() {
        return Optional.ofNullable(texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
