// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Structure templates by id: ones the host registered, else data/&lt;ns&gt;/structures/&lt;path&gt;.nbt
 * read from the classpath (gzipped NBT: size, palette, blocks; block entity data and entities are not read).
 */
public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> templates = new HashMap<>();

    /**
     * The game also reads structures saved under the world and those in data packs; this stub
     * finds only registered templates and classpath resources.
     */
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return templates.computeIfAbsent(id, StructureTemplateManager::load);
    }

    /** Host: makes a template known under an id. */
    public void register(ResourceLocation id, StructureTemplate template) {
        templates.put(id, Optional.of(template));
    }

    private static Optional<StructureTemplate> load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        ClassLoader cl = StructureTemplateManager.class.getClassLoader();
        try (InputStream raw = cl.getResourceAsStream(path)) {
            if (raw == null) return Optional.empty();
            Object root = readNbt(raw);
            if (!(root instanceof Map<?, ?> tag)) return Optional.empty();
            return Optional.of(fromTag(tag));
        } catch (IOException | RuntimeException e) {
            return Optional.empty();
        }
    }

    private static StructureTemplate fromTag(Map<?, ?> tag) {
        List<?> size = (List<?>) tag.get("size");
        StructureTemplate template = new StructureTemplate(size == null ? new Vec3i(0, 0, 0)
                : new Vec3i(((Number) size.get(0)).intValue(), ((Number) size.get(1)).intValue(), ((Number) size.get(2)).intValue()));
        List<?> palette = (List<?>) tag.get("palette");
        if (palette == null && tag.get("palettes") instanceof List<?> palettes && !palettes.isEmpty()) {
            // Given several palettes, the game chooses one at random per placement; this stub
            // always keeps the first.
            palette = (List<?>) palettes.get(0);
        }
        List<?> blocks = (List<?>) tag.get("blocks");
        if (palette == null || blocks == null) return template;
        List<BlockState> states = new ArrayList<>();
        for (Object entry : palette) states.add(stateOf((Map<?, ?>) entry));
        for (Object entry : blocks) {
            Map<?, ?> b = (Map<?, ?>) entry;
            List<?> pos = (List<?>) b.get("pos");
            BlockState state = states.get(((Number) b.get("state")).intValue());
            if (state == null) continue; // structure void
            template.addBlock(new BlockPos(((Number) pos.get(0)).intValue(), ((Number) pos.get(1)).intValue(), ((Number) pos.get(2)).intValue()), state);
        }
        return template;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState stateOf(Map<?, ?> entry) {
        String name = String.valueOf(entry.get("Name"));
        if (name.equals("minecraft:structure_void")) return null;
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name));
        // Where the block lookup gives null, the block is left out; the game reads an unknown name
        // as air.
        if (block == null) return null;
        BlockState state = block.m_49966_();
        if (entry.get("Properties") instanceof Map<?, ?> props) {
            for (Property<?> p : state.m_61148_().keySet()) {
                Object value = props.get(p.m_61708_());
                if (value == null) continue;
                Optional<?> parsed = p.m_6215_(String.valueOf(value));
                if (parsed.isPresent()) state = (BlockState) state.m_61124_((Property) p, (Comparable) parsed.get());
            }
        }
        return state;
    }

    // ---- a minimal NBT reader: compounds become maps, lists and arrays become lists --------

    static Object readNbt(InputStream raw) throws IOException {
        BufferedInputStream in = new BufferedInputStream(raw);
        in.mark(2);
        int b0 = in.read(), b1 = in.read();
        in.reset();
        // Uncompressed data is accepted too, whereas the game reads structure files only as gzip.
        InputStream src = (b0 == 0x1f && b1 == 0x8b) ? new GZIPInputStream(in) : in;
        DataInputStream data = new DataInputStream(src);
        int type = data.readByte();
        if (type == 0) return null;
        data.readUTF();
        return readPayload(data, type, 0);
    }

    private static Object readPayload(DataInputStream in, int type, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT too deep");
        switch (type) {
            case 1: return in.readByte();
            case 2: return in.readShort();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 7: {
                int n = in.readInt();
                List<Object> out = new ArrayList<>(n);
                for (int i = 0; i < n; i++) out.add(in.readByte());
                return out;
            }
            case 8: return in.readUTF();
            case 9: {
                int elem = in.readByte();
                int n = in.readInt();
                List<Object> out = new ArrayList<>(Math.max(0, n));
                for (int i = 0; i < n; i++) out.add(readPayload(in, elem, depth + 1));
                return out;
            }
            case 10: {
                Map<String, Object> out = new LinkedHashMap<>();
                while (true) {
                    int t = in.readByte();
                    if (t == 0) return out;
                    String key = in.readUTF();
                    out.put(key, readPayload(in, t, depth + 1));
                }
            }
            case 11: {
                int n = in.readInt();
                List<Object> out = new ArrayList<>(n);
                for (int i = 0; i < n; i++) out.add(in.readInt());
                return out;
            }
            case 12: {
                int n = in.readInt();
                List<Object> out = new ArrayList<>(n);
                for (int i = 0; i < n; i++) out.add(in.readLong());
                return out;
            }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
