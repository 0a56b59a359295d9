// Stand-in for Forge 47 net.minecraftforge.network.PacketDistributor: plain replacement so torrarel builds and runs here.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Who a server-to-client packet goes to. A target decides, per player, whether that player receives it. */
public class PacketDistributor<T> {
    /** Horizontal reach of entity tracking: the default view distance of 10 chunks. */
    private static final double TRACKING_RANGE = 10 * 16;

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((player, to) -> player == to);

    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>((entity, to) -> entity == to || tracks(to, entity));

    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>((point, to) -> to != point.excluded
            && to.m_9236_().m_46472_() == point.dim
            && to.m_20275_(point.x, point.y, point.z) < point.r2);

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input.get());
    }

    private static boolean tracks(ServerPlayer player, Entity entity) {
        if (player.m_9236_() != entity.m_9236_()) return false;
        double dx = player.m_20185_() - entity.m_20185_();
        double dz = player.m_20189_() - entity.m_20189_();
        return dx * dx + dz * dz <= TRACKING_RANGE * TRACKING_RANGE;
    }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object input;

        <T> PacketTarget(PacketDistributor<T> distributor, T input) {
            this.distributor = distributor;
            this.input = input;
        }

        /** Host: whether this player receives the packet. */
        @SuppressWarnings("unchecked")
        public boolean reaches(ServerPlayer player) {
            return ((PacketDistributor<Object>) distributor).reaches.test(input, player);
        }

        @Override
        public String toString() {
            return "PacketTarget[" + input + "]";
        }
    }

    /** A sphere of squared radius r2 around x/y/z in a dimension, optionally leaving one player out. */
    public static final class TargetPoint {
        public final ServerPlayer excluded;
        public final double x;
        public final double y;
        public final double z;
        public final double r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(@Nullable ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this(null, x, y, z, r2, dim);
        }
    }
}
