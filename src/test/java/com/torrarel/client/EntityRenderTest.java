/*
 * Spawns one entity of each type the mod registers into the test level, asks the entity render
 * dispatcher for its renderer, and draws it into a recording buffer. Types with no renderer are
 * collected and reported together in one failure at the end. A renderer whose texture lies outside
 * the atlas folder must draw at least one non-empty vertex list under exactly that texture.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrarel.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** J64: every Torrarel entity has its renderer, which draws it with its texture. */
class EntityRenderTest {

    @Test
    void everyEntityTypeRendersWithItsTexture() {
        BlockPos c = Rig.site(8170, 10);
        List<String> missing = new ArrayList<>();
        for (RegistryObject<EntityType<?>> o : ModEntities.ENTITIES.getEntries()) {
            EntityType<?> type = o.get();
            Entity e = type.m_20615_(Rig.LEVEL);
            // A type that cannot be created here returns null; it is skipped and not counted as
            // missing.
            if (e == null) continue;
            e.m_6021_(c.m_123341_() + 2.5, c.m_123342_(), c.m_123343_() + 2.5);
            var renderer = Rig.MC.m_91290_().m_114382_(e);
            if (renderer == null) {
                missing.add(o.getId().toString());
                continue;
            }
            Rig.Drawn drawn = new Rig.Drawn();
            // 0xF000F0 is packed full block and sky light, so the draw does not depend on the
            // lighting in the level.
            Rig.MC.m_91290_().m_114384_(e, 0, 0, 0, 0f, 0.5f, new PoseStack(), drawn, 0xF000F0);
            var texture = renderer.m_5478_(e);
            assertNotNull(texture, o.getId().toString());
            // Model-drawn creatures put their vertices under their own texture; the item-drawn
            // projectiles use the block atlas and draw the (unbaked here) item models.
            if (!texture.m_135815_().startsWith("textures/atlas")) {
                boolean own = drawn.vertices.entrySet().stream().anyMatch(t -> t.getKey().texture().filter(texture::equals).isPresent()
                        && !t.getValue().isEmpty());
                assertTrue(own, o.getId() + " drew " + drawn.vertices.keySet());
            }
        }
        // Comparing against an empty list prints every missing id in a single failure.
        assertEquals(List.of(), missing);
    }
}
