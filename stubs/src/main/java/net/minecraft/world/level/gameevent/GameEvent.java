// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.gameevent.GameEvent: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.gameevent;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/** A vibration kind (sculk sensors hear them). */
public class GameEvent {
    public static final GameEvent f_157778_ = new GameEvent("projectile_shoot", 16);

    private final String name;
    private final int notificationRadius;

    public GameEvent(String name, int notificationRadius) {
        this.name = name;
        this.notificationRadius = notificationRadius;
    }

    @Override
    public String toString() {
        return "GameEvent{" + name + "}";
    }

    /** Who caused the event and which block state it touched. */
    public record Context(@Nullable Entity f_223711_, @Nullable BlockState f_223712_) {
        public static Context m_223717_(@Nullable Entity source) {
            return new Context(source, null);
        }
    }
}
