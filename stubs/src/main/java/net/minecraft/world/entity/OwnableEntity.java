// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.OwnableEntity: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;

public interface OwnableEntity {
    @Nullable
    UUID m_21805_();
}
