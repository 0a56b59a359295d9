// Stand-in for Forge 47's mod loader (FML): plain replacement so torrarel builds and runs here.
package net.minecraftforge.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Does Forge's part for the one mod on the class path, as FML would for a client with its
 * integrated server: reads the mod from META-INF/mods.toml, constructs its @Mod class, subscribes
 * its @Mod.EventBusSubscriber classes, fires the registrations and the setup events, loads the
 * mod's data, starts a server with its levels and logs one player in. Once per JVM.
 */
public final class StandInLoader {
    private StandInLoader() {}

    /** Vanilla's registration order for the registries mods fill (Forge's own fluid types first). */
    private static final List<String> REGISTRY_ORDER = List.of(
            "forge:fluid_type", "minecraft:sound_event", "minecraft:fluid", "minecraft:mob_effect",
            "minecraft:block", "minecraft:enchantment", "minecraft:entity_type", "minecraft:item",
            "minecraft:potion", "minecraft:particle_type", "minecraft:block_entity_type", "minecraft:menu",
            "minecraft:recipe_serializer", "minecraft:attribute", "minecraft:worldgen/feature",
            "minecraft:creative_mode_tab");

    /** The optional mods installed with torrarel here (their parts live in stubs/). */
    private static final List<String> OTHER_MODS = List.of("create", "apotheosis", "patchouli");

    /** What the start joined, for the example main and the tests to read back. */
    public record Started(String modId, Object mod, FMLJavaModLoadingContext context, List<Class<?>> subscribers,
                          Map<EntityType<?>, SpawnPlacementRegisterEvent.Placement<?>> spawnPlacements,
                          RecipeManager recipes, Map<ResourceLocation, Feature<?>> overworldFeatures,
                          MinecraftServer server, ServerLevel overworld, ServerPlayer player,
                          mezz.jei.library.load.PluginLoader jei, snownee.jade.impl.WailaClientRegistration jade) {}

    private static Started started;

    public static synchronized Started start() {
        if (started == null) started = boot();
        return started;
    }

    private static Started boot() {
        try {
            FMLEnvironment.dist = Dist.CLIENT;
            URL toml = StandInLoader.class.getResource("/META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("META-INF/mods.toml is not on the class path");
            // Only the first modId line of mods.toml is read, using a regex, whereas FML parses
            // the TOML and loads every [[mods]] entry, so a file that lists several mods yields
            // only the first id here.
            String modId = modId(read(toml.openStream()));
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            ModList.get().addLoaded(modId);
            // The optional mods the code reaches by reflection and item id, installed alongside.
            for (String other : OTHER_MODS) ModList.get().addLoaded(other);
            BuiltInRegistries.bootstrap();

            // Classes are loaded here so their annotations can be read, whereas FML reads the
            // class files with ASM and does not load them at this stage.
            List<Class<?>> classes = scan(root);
            Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)
                    && modId.equals(c.getAnnotation(Mod.class).value())).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
            IEventBus modBus = context.getModEventBus();
            Object mod = construct(modClass, context);
            List<Class<?>> subscribers = subscribe(classes, modId, modBus);

            ForgeMod.register(modBus);
            fireRegistrations(modBus);
            Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
            modBus.post(new EntityAttributeCreationEvent(attributes));
            attributes.forEach(DefaultAttributes::put);
            Map<EntityType<?>, SpawnPlacementRegisterEvent.Placement<?>> placements = new LinkedHashMap<>();
            modBus.post(new SpawnPlacementRegisterEvent(placements));
            setup(modBus, new FMLCommonSetupEvent());
            clientSetup(modBus, modId);
            // Jade registers its plug-ins' client parts once the client is set up.
            snownee.jade.impl.WailaClientRegistration jade = new snownee.jade.impl.WailaClientRegistration();
            // Only registerClient is called, so a plug-in's register method with its common parts
            // never runs here, unlike Jade, which calls both.
            for (Object plugin : instances(classes, snownee.jade.api.WailaPlugin.class)) {
                ((snownee.jade.api.IWailaPlugin) plugin).registerClient(jade);
            }

            MinecraftServer server = new MinecraftServer();
            RecipeManager recipes = new RecipeManager();
            Map<ResourceLocation, Feature<?>> features = new LinkedHashMap<>();
            loadData(root, server, recipes, features);
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
            ServerPlayer player = logIn(server);
            // JEI runs its plug-ins once the client has joined the world with its recipes and tags.
            mezz.jei.library.load.PluginLoader jei = new mezz.jei.library.load.PluginLoader();
            jei.load(instances(classes, mezz.jei.api.JeiPlugin.class).stream().map(p -> (mezz.jei.api.IModPlugin) p).toList());
            return new Started(modId, mod, context, subscribers, placements, recipes, features, server,
                    server.m_129783_(), player, jei, jade);
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("The stand-in loader could not start the mod", e);
        }
    }

    private static String modId(String toml) {
        Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
        return m.group(1);
    }

    /** Every class in the directory the mod was read from, loaded without running its static init. */
    private static List<Class<?>> scan(Path root) throws IOException {
        List<Class<?>> out = new ArrayList<>();
        ClassLoader loader = StandInLoader.class.getClassLoader();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                name = name.substring(0, name.length() - ".class".length());
                try {
                    out.add(Class.forName(name, false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    // not loadable on its own here: FML would skip it too
                }
            }
        }
        return out;
    }

    private static Object construct(Class<?> modClass, FMLJavaModLoadingContext context) throws ReflectiveOperationException {
        for (Constructor<?> c : modClass.getConstructors()) {
            if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == FMLJavaModLoadingContext.class) {
                return c.newInstance(context);
            }
        }
        return modClass.getConstructor().newInstance();
    }

    /** The @Mod.EventBusSubscriber classes of this mod, each on the bus and for the sides it names. */
    private static List<Class<?>> subscribe(List<Class<?>> classes, String modId, IEventBus modBus) {
        List<Class<?>> out = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            out.add(c);
        }
        return out;
    }

    /** A new instance of every scanned class carrying the plug-in annotation. */
    private static List<Object> instances(List<Class<?>> classes, Class<? extends java.lang.annotation.Annotation> marker)
            throws ReflectiveOperationException {
        List<Object> out = new ArrayList<>();
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(marker)) out.add(c.getConstructor().newInstance());
        }
        return out;
    }

    private static void fireRegistrations(IEventBus modBus) {
        Set<ResourceLocation> keys = new LinkedHashSet<>();
        for (String k : REGISTRY_ORDER) keys.add(new ResourceLocation(k));
        keys.addAll(BuiltInRegistries.all().keySet());
        for (ResourceLocation k : keys) {
            RegisterEvent event = new RegisterEvent(ResourceKey.m_135788_(k));
            modBus.post(event);
            // Patchouli gets each RegisterEvent through this direct call rather than on a bus of
            // its own, because only its id is marked loaded and no Patchouli mod class is
            // constructed.
            vazkii.patchouli.common.item.PatchouliItems.register(event);
        }
    }

    /**
     * Handlers run one after another on the calling thread, and the enqueued work runs straight
     * afterwards, whereas FML dispatches these events to mods in parallel and then runs the
     * enqueued work on the main thread.
     */
    private static void setup(IEventBus modBus, ParallelDispatchEvent event) {
        modBus.post(event);
        event.runEnqueuedWork();
    }

    /** The client's part: key mappings, colours, overlays, layers, renderers, setup and models. */
    private static void clientSetup(IEventBus modBus, String modId) {
        Minecraft mc = Minecraft.m_91087_();
        modBus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        modBus.post(new RegisterColorHandlersEvent.Item(mc.m_91291_().getItemColors()));
        Map<ResourceLocation, IGuiOverlay> overlays = new HashMap<>();
        List<ResourceLocation> order = new ArrayList<>();
        for (VanillaGuiOverlay o : VanillaGuiOverlay.values()) order.add(o.id());
        modBus.post(new RegisterGuiOverlaysEvent(overlays, order, modId));
        ((net.minecraftforge.client.gui.overlay.ForgeGui) mc.f_91065_).setOverlays(order, overlays);
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        layers.getLayerDefinitions().forEach((loc, def) -> mc.m_167973_().register(loc, def.get()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        setup(modBus, new FMLClientSetupEvent());
        modBus.post(new ModelEvent.RegisterAdditional(new LinkedHashSet<>()));
        modBus.post(new ModelEvent.ModifyBakingResult(mc.m_91304_().getBakedRegistry()));
        mc.m_91290_().m_6213_(mc.m_91098_());
        mc.m_167982_().m_6213_(mc.m_91098_());
    }

    /** The mod's data as the game reads it from data/<namespace>/...; then the levels. */
    private static void loadData(Path root, MinecraftServer server, RecipeManager recipes,
                                 Map<ResourceLocation, Feature<?>> features) throws IOException {
        Map<ResourceLocation, JsonObject> dimensionTypes = json(root, "dimension_type");
        // The three vanilla levels take fixed bounds and seed 0 rather than values from world
        // data, while a level from the mod's own data takes only min_y, height and bed_works from
        // its type.
        server.addLevel(new ServerLevel(server, Level.f_46428_, new DimensionType(true), 0L, -64, 320));
        server.addLevel(new ServerLevel(server, Level.f_46429_, new DimensionType(false), 0L, 0, 256));
        server.addLevel(new ServerLevel(server, Level.f_46430_, new DimensionType(false), 0L, 0, 256));
        for (Map.Entry<ResourceLocation, JsonObject> e : json(root, "dimension").entrySet()) {
            // A type that is not in the mod's data, such as a vanilla one, falls back to Y 0 to
            // 256 without beds, whereas the game would use that type's own values.
            JsonObject type = dimensionTypes.get(new ResourceLocation(e.getValue().get("type").getAsString()));
            int minY = type == null ? 0 : type.get("min_y").getAsInt();
            int height = type == null ? 256 : type.get("height").getAsInt();
            boolean beds = type != null && type.get("bed_works").getAsBoolean();
            server.addLevel(new ServerLevel(server, ResourceKey.m_135785_(Registries.f_256858_, e.getKey()),
                    new DimensionType(beds), 0L, minY, minY + height));
        }

        for (Map.Entry<ResourceLocation, JsonObject> e : json(root, "tags").entrySet()) {
            // tags/<registry folder>/<path>: block, item, fluid, entity_type, ... (plural folders too)
            String path = e.getKey().m_135815_();
            String folder = path.substring(0, path.indexOf('/'));
            String registry = folder.endsWith("s") && !folder.equals("worldgen") ? folder.substring(0, folder.length() - 1) : folder;
            ResourceLocation tagId = new ResourceLocation(e.getKey().m_135827_(), path.substring(folder.length() + 1));
            TagKey<Object> tag = TagKey.m_203882_(ResourceKey.m_135788_(new ResourceLocation(registry)), tagId);
            Registry<Object> reg = BuiltInRegistries.registry("minecraft:" + registry);
            // Each value is read as a plain id, and one the registry lacks is dropped, whereas
            // vanilla also accepts #tag references and optional entries and fails the tag on a
            // missing required one.
            for (JsonElement v : e.getValue().getAsJsonArray("values")) {
                Object value = reg.m_7745_(new ResourceLocation(v.getAsString()));
                if (value != null) TagKey.add(tag, value);
            }
        }
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(null, false, true));

        for (Map.Entry<ResourceLocation, JsonObject> e : json(root, "advancements").entrySet()) {
            Map<String, Criterion> criteria = new LinkedHashMap<>();
            e.getValue().getAsJsonObject("criteria").entrySet().forEach(c -> criteria.put(c.getKey(),
                    new Criterion(new ResourceLocation(c.getValue().getAsJsonObject().get("trigger").getAsString()))));
            // Each criterion becomes a requirement on its own, so all of them are needed; a
            // requirements array in the file is ignored, whereas the game honours it.
            String[][] requirements = criteria.keySet().stream().map(n -> new String[]{n}).toArray(String[][]::new);
            server.m_129889_().add(e.getKey(), new Advancement(e.getKey(), criteria, requirements));
        }

        json(root, "loot_tables").forEach(LootTable::load);

        for (Map.Entry<ResourceLocation, JsonObject> e : json(root, "recipes").entrySet()) {
            Object serializer = BuiltInRegistries.registry("recipe_serializer")
                    .m_7745_(new ResourceLocation(e.getValue().get("type").getAsString()));
            // Only recipes whose serializer is a SimpleCraftingRecipeSerializer are kept, all in
            // the MISC book category, whereas the game loads every recipe type and reads the
            // category from the file.
            if (serializer instanceof SimpleCraftingRecipeSerializer<?> simple) {
                recipes.add(simple.create(e.getKey(), CraftingBookCategory.MISC));
            }
        }

        // The placed features a biome modifier adds to the overworld, resolved to their feature
        // with their placement; the overworld places them in each chunk it generates.
        Map<ResourceLocation, JsonObject> configured = json(root, "worldgen/configured_feature");
        Map<ResourceLocation, JsonObject> placed = json(root, "worldgen/placed_feature");
        Registry<Feature<?>> featureRegistry = BuiltInRegistries.registry("worldgen/feature");
        List<ServerLevel.Placed> placedFeatures = new ArrayList<>();
        // The biomes a modifier names are ignored and its features go only to the overworld,
        // whereas Forge adds them to the listed biomes in whatever dimension they appear.
        for (JsonObject modifier : json(root, "forge/biome_modifier").values()) {
            if (!"forge:add_features".equals(modifier.get("type").getAsString())) continue;
            JsonElement list = modifier.get("features");
            for (JsonElement id : list.isJsonArray() ? list.getAsJsonArray() : List.of(list)) {
                ResourceLocation placedId = new ResourceLocation(id.getAsString());
                JsonObject placedFeature = placed.get(placedId);
                JsonObject config = configured.get(new ResourceLocation(placedFeature.get("feature").getAsString()));
                Feature<?> feature = featureRegistry.m_7745_(new ResourceLocation(config.get("type").getAsString()));
                features.put(placedId, feature);
                // The one kind of placement modifier the mod's data uses: minecraft:heightmap.
                List<Heightmap.Types> heightmaps = new ArrayList<>();
                for (JsonElement p : placedFeature.getAsJsonArray("placement")) {
                    JsonObject placement = p.getAsJsonObject();
                    if ("minecraft:heightmap".equals(placement.get("type").getAsString())) {
                        heightmaps.add(Heightmap.Types.valueOf(placement.get("heightmap").getAsString()));
                    }
                }
                placedFeatures.add(new ServerLevel.Placed(feature, heightmaps));
            }
        }
        server.m_129783_().setFeatures(placedFeatures);
    }

    /** Every data/<namespace>/<folder>/**.json under root, keyed namespace:path-within-folder. */
    private static Map<ResourceLocation, JsonObject> json(Path root, String folder) throws IOException {
        Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return out;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path dir = ns.resolve(folder);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                        String path = dir.relativize(f).toString().replace('\\', '/');
                        out.put(new ResourceLocation(ns.getFileName().toString(), path.substring(0, path.length() - 5)),
                                JsonParser.parseString(Files.readString(f)).getAsJsonObject());
                    }
                }
            }
        }
        return out;
    }

    /** One player in the overworld, seen by the client view as its own player. */
    private static ServerPlayer logIn(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        // The UUID hashes the bare name, unlike vanilla's offline UUID, which hashes
        // "OfflinePlayer:" followed by the name.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        overworld.m_7967_(player);
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel clientLevel = new ClientLevel(overworld);
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = new LocalPlayer(mc, clientLevel, profile);
        mc.f_91074_.mirror(player);
        server.onTick(mc::tickHost);
        SimpleChannel.setLocalPlayer(() -> (ServerPlayer) mc.f_91074_.view());
        // A menu the server opens gets its screen from the factory MenuScreens holds for its type.
        NetworkHooks.setScreenOpener(opened -> MenuScreens.getScreenFactory(opened.clientMenu().m_6772_(), mc, 0, opened.title())
                .ifPresent(f -> mc.m_91152_(open(f, opened.clientMenu(), mc.f_91074_, opened.title()))));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Screen open(MenuScreens.ScreenConstructor factory, AbstractContainerMenu menu, Player player,
                               Component title) {
        return (Screen) factory.m_96214_(menu, player.m_150109_(), title);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
            return sb.toString();
        }
    }
}
