// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageSources: plain replacement so torrarel builds and runs here.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

/** Makes the damage sources a level hands out; also knows vanilla's damage types and their tags. */
public class DamageSources {
    private static final Map<String, DamageType> TYPES = new HashMap<>();
    // Vanilla's damage type tags (data/minecraft/tags/damage_type), by tag path.
    private static final Map<String, Set<String>> VANILLA_TAGS = new HashMap<>();

    static {
        type("in_fire", "inFire", 0.1F);
        type("on_fire", "onFire", 0.0F);
        type("lightning_bolt", "lightningBolt", 0.1F);
        type("lava", "lava", 0.1F);
        type("hot_floor", "hotFloor", 0.1F);
        type("in_wall", "inWall", 0.0F);
        type("drown", "drown", 0.0F);
        type("starve", "starve", 0.0F);
        type("fall", "fall", 0.0F);
        type("fell_out_of_world", "outOfWorld", 0.0F);
        type("generic", "generic", 0.0F);
        type("generic_kill", "genericKill", 0.0F);
        type("magic", "magic", 0.0F);
        type("indirect_magic", "indirectMagic", 0.0F);
        type("wither", "wither", 0.0F);
        type("mob_attack", "mob", 0.1F);
        type("player_attack", "player", 0.1F);
        type("arrow", "arrow", 0.1F);
        type("trident", "trident", 0.1F);
        type("thrown", "thrown", 0.1F);
        type("thorns", "thorns", 0.1F);
        type("explosion", "explosion", 0.1F);
        type("player_explosion", "explosion.player", 0.1F);
        type("sonic_boom", "sonic_boom", 0.0F);
        VANILLA_TAGS.put("is_fire", Set.of("in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball"));
        VANILLA_TAGS.put("is_projectile", Set.of("arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown"));
        VANILLA_TAGS.put("is_explosion", Set.of("fireworks", "explosion", "player_explosion", "bad_respawn_point"));
        VANILLA_TAGS.put("is_fall", Set.of("fall", "stalagmite"));
        VANILLA_TAGS.put("is_lightning", Set.of("lightning_bolt"));
        VANILLA_TAGS.put("is_drowning", Set.of("drown"));
        VANILLA_TAGS.put("is_freezing", Set.of("freeze"));
        VANILLA_TAGS.put("bypasses_invulnerability", Set.of("fell_out_of_world", "generic_kill"));
        VANILLA_TAGS.put("bypasses_resistance", Set.of("fell_out_of_world", "generic_kill"));
        VANILLA_TAGS.put("bypasses_enchantments", Set.of("sonic_boom"));
        VANILLA_TAGS.put("bypasses_effects", Set.of("starve"));
        VANILLA_TAGS.put("witch_resistant_to", Set.of("magic", "indirect_magic", "sonic_boom", "thorns"));
        Set<String> armor = Set.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither",
                "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic",
                "fell_out_of_world", "generic_kill", "sonic_boom", "outside_border");
        VANILLA_TAGS.put("bypasses_armor", armor);
        java.util.Set<String> shield = new java.util.HashSet<>(armor);
        shield.add("falling_anvil");
        shield.add("falling_stalactite");
        VANILLA_TAGS.put("bypasses_shield", Set.copyOf(shield));
    }

    private static void type(String name, String msgId, float exhaustion) {
        TYPES.put(name, new DamageType(msgId, exhaustion));
    }

    /** Tag membership: vanilla tags from the table above, any other tag from its bound members. */
    static boolean inTag(TagKey<DamageType> tag, ResourceKey<DamageType> key, DamageType type) {
        // Minecraft reads every damage-type tag from loaded data, but tags of the minecraft
        // namespace that appear in VANILLA_TAGS are answered here from that fixed table. A listed
        // type counts even if the tag was never bound, and members bound through TagKey are added
        // on top.
        if ("minecraft".equals(tag.f_203868_().m_135827_())) {
            Set<String> names = VANILLA_TAGS.get(tag.f_203868_().m_135815_());
            if (names != null) {
                return "minecraft".equals(key.m_135782_().m_135827_()) && names.contains(key.m_135782_().m_135815_())
                        || tag.contains(type);
            }
        }
        return tag.contains(type);
    }

    /** Whether the source is in one of vanilla's damage type tags, by the tag's path (for tags the mod never names). */
    public static boolean vanillaTag(DamageSource source, String tagPath) {
        // Reads only the fixed table and ignores members bound through TagKey, so it can disagree
        // with m_269533_ for a tag that was bound.
        Set<String> names = VANILLA_TAGS.get(tagPath);
        ResourceKey<DamageType> key = source.typeKey();
        return names != null && "minecraft".equals(key.m_135782_().m_135827_()) && names.contains(key.m_135782_().m_135815_());
    }

    /**
     * Takes no registry access, unlike Minecraft's constructor; the types come from the static
     * table above.
     */
    public DamageSources() {
    }

    /**
     * Builds a new DamageSource on every call, whereas Minecraft hands out one cached instance per
     * type for entity-less sources, so identity comparisons between them do not hold here.
     */
    private static DamageSource source(String name, Entity direct, Entity causing) {
        DamageType type = TYPES.get(name);
        return new DamageSource(DamageTypes.key(name), type, direct, causing);
    }

    public DamageSource m_269549_() { return source("in_fire", null, null); }

    public DamageSource m_269548_() { return source("lightning_bolt", null, null); }

    public DamageSource m_269387_() { return source("on_fire", null, null); }

    public DamageSource lava() { return source("lava", null, null); }

    public DamageSource m_269325_() { return source("hot_floor", null, null); }

    public DamageSource m_268989_() { return source("fall", null, null); }

    public DamageSource fellOutOfWorld() { return source("fell_out_of_world", null, null); }

    public DamageSource starve() { return source("starve", null, null); }

    public DamageSource m_269425_() { return source("magic", null, null); }

    public DamageSource m_269333_(LivingEntity mob) { return source("mob_attack", mob, mob); }

    public DamageSource m_269075_(Player player) { return source("player_attack", player, player); }

    public DamageSource m_269418_(AbstractArrow arrow, Entity owner) { return source("arrow", arrow, owner); }

    public DamageSource m_269525_(Entity trident, Entity owner) { return source("trident", trident, owner); }

    public DamageSource m_269390_(Entity projectile, Entity owner) { return source("thrown", projectile, owner); }

    public DamageSource m_269104_(Entity direct, Entity causing) { return source("indirect_magic", direct, causing); }

    public DamageSource m_269374_(Entity attacker) { return source("thorns", attacker, attacker); }

    public DamageSource m_269036_(Entity direct, Entity causing) {
        return source(causing != null && direct != null ? "player_explosion" : "explosion", direct, causing);
    }

    public DamageSource m_269285_(Entity attacker) { return source("sonic_boom", attacker, attacker); }
}
