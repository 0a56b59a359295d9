/*
 * Registers five ruin features in one DeferredRegister, each a RuinFeature built lazily inside its
 * supplier. Each constructor takes a ResourceLocation, a placement Mode, a palette from
 * RuinFeature.cobble() or blackstone(), an optional boss handle and two ints. Chained with* calls
 * then refine the layout and add mobs and guards. The boss, mob and guard types are ModEntities
 * handles passed as RegistryObjects, and each ResourceLocation repeats the name given to register,
 * so the two must change together.
 */
package com.torrarel.registry;

import com.torrarel.worldgen.RuinFeature;

import net.minecraftforge.registries.DeferredRegister;

/**
 * Ruin structure features.
 */
public class ModFeatures {

    public static final DeferredRegister<net.minecraft.world.level.levelgen.feature.Feature<?>> FEATURES =
            DeferredRegister.create(net.minecraftforge.registries.ForgeRegistries.FEATURES, "torrarel");

    /**
     * withMobs can be chained, with one entity type per call and an array of three-int entries.
     * Here it lists three SLAG_CRAWLER and three RUST_KNIGHT entries. Only this feature calls
     * withSink, and only this feature and ember_altar call withProbe.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.levelgen.feature.Feature<?>> RUINED_FORGE =
            FEATURES.register("ruined_forge", () -> new RuinFeature(
                    new net.minecraft.resources.ResourceLocation("torrarel", "ruined_forge"),
                    RuinFeature.Mode.SURFACE, RuinFeature.cobble(),
                    ModEntities.GUARDIAN_SMITH, 0, 1)
                    .withGrid(14, 6, 20241005)
                    .withProbe(6)
                    .withSink(7)
                    .withBossAt(12, 1, 6)
                    .withMobs(ModEntities.SLAG_CRAWLER, new int[][]{ {4, 1, 16}, {4, 1, 20}, {10, 1, 22}})
                    .withMobs(ModEntities.RUST_KNIGHT, new int[][]{ {20, 1, 16}, {20, 1, 20}, {14, 1, 22}}));

    /**
     * The only feature using CAVE_FLOOR and the blackstone() palette. It lists four RED_KNIGHT
     * entries and two MAGMA_HURLER entries.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.levelgen.feature.Feature<?>> EMBER_ALTAR =
            FEATURES.register("ember_altar", () -> new RuinFeature(
                    new net.minecraft.resources.ResourceLocation("torrarel", "ember_altar"),
                    RuinFeature.Mode.CAVE_FLOOR, RuinFeature.blackstone(),
                    ModEntities.GUARDIAN_WARDEN, 2, 1)
                    .withGrid(10, 6, 20241006)
                    .withProbe(5)
                    .withBossAt(14, 1, 14)
                    .withMobs(ModEntities.RED_KNIGHT, new int[][]{{3, 1, 3}, {21, 1, 21}, {10, 1, 21}, {14, 1, 21}})
                    .withMobs(ModEntities.MAGMA_HURLER, new int[][]{{21, 1, 3}, {3, 1, 21}}));

    /**
     * In each feature with a boss, the constructor's last int equals the middle withBossAt value
     * and the middle value of every withMobs entry. That value is 1 for ruined_forge and
     * ember_altar and 5 here.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.levelgen.feature.Feature<?>> STAR_SHRINE =
            FEATURES.register("star_shrine", () -> new RuinFeature(
                    new net.minecraft.resources.ResourceLocation("torrarel", "star_shrine"),
                    RuinFeature.Mode.FLOATING, RuinFeature.cobble(),
                    ModEntities.GUARDIAN_KNIGHT, 2, 5)
                    .withGrid(14, 6, 20241004)
                    .withBossAt(20, 5, 20)
                    .withMobs(ModEntities.STAR_SHARD, new int[][]{ {17, 5, 2}, {19, 5, 2}, {17, 5, 34}, {19, 5, 34}})
                    .withMobs(ModEntities.VOID_WALKER, new int[][]{ {2, 5, 18}, {34, 5, 18}, {13, 5, 13}}));

    // No boss; guarded by rust knights instead.
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.levelgen.feature.Feature<?>> RELIC_CHAMBER =
            FEATURES.register("relic_chamber", () -> new RuinFeature(
                    new net.minecraft.resources.ResourceLocation("torrarel", "relic_chamber"),
                    RuinFeature.Mode.BURIED, RuinFeature.cobble(),
                    null, 0, 0)
                    .withGuards(ModEntities.RUST_KNIGHT, 3)
                    .withGrid(10, 6, 20241007));

    /**
     * Unlike the mob lists, withGuardsAt takes two-int entries. These eight DEEP_SERVANT offsets
     * sit two on each side of the origin, at ±20 on one axis and ±2 on the other.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.levelgen.feature.Feature<?>> DEEP_HALL =
            FEATURES.register("deep_hall", () -> new RuinFeature(
                    new net.minecraft.resources.ResourceLocation("torrarel", "deep_hall"),
                    RuinFeature.Mode.BURIED, RuinFeature.cobble(),
                    ModEntities.DEEP_WARDEN, 0, 1)
                    .withGrid(24, 8, 20241003)
                    .withGuardsAt(ModEntities.DEEP_SERVANT, new int[][]{
                            {-2, -20}, {2, -20}, {-2, 20}, {2, 20}, {-20, -2}, {-20, 2}, {20, -2}, {20, 2}}));
}
