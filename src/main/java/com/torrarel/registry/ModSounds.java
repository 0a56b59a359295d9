/*
 * Registers every custom sound event under the torrarel namespace through one helper, so each
 * field's registry name and its sound id are the same string. The smeltery events use flat
 * underscore names. The boss and elite events use dotted paths: each boss gets ambient, hurt,
 * death and roar, two of them also get phase, and each elite gets ambient, hurt and death. Each
 * RegistryObject resolves only after SOUNDS has been attached to the mod event bus and the sound
 * event registry has fired.
 */
package com.torrarel.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Custom sound events.
 */
public class ModSounds {
    /**
     * As with the other registers, the first access to this field initializes the class, which
     * queues every register call below before the register is attached to a bus.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "torrarel");

    /**
     * These three ids have no dot grouping, so their sounds.json keys are the bare names, such as
     * smeltery_pour.
     */
    public static final RegistryObject<SoundEvent> SMELTERY_POUR  = register("smeltery_pour");
    public static final RegistryObject<SoundEvent> SMELTERY_FILL_DONE = register("smeltery_fill_done");
    public static final RegistryObject<SoundEvent> SMELTERY_STRUCTURE_FORMED = register("smeltery_structure_formed");

    // Boss sounds: .ambient, .hurt, .death, .roar; primal smith and deep warden also .phase

    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_SMITH_AMBIENT = register("boss.guardian_smith.ambient");
    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_SMITH_HURT    = register("boss.guardian_smith.hurt");
    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_SMITH_DEATH   = register("boss.guardian_smith.death");
    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_SMITH_ROAR    = register("boss.guardian_smith.roar");

    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_WARDEN_AMBIENT = register("boss.guardian_warden.ambient");
    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_WARDEN_HURT    = register("boss.guardian_warden.hurt");
    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_WARDEN_DEATH   = register("boss.guardian_warden.death");
    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_WARDEN_ROAR    = register("boss.guardian_warden.roar");

    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_KNIGHT_AMBIENT = register("boss.guardian_knight.ambient");
    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_KNIGHT_HURT    = register("boss.guardian_knight.hurt");
    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_KNIGHT_DEATH   = register("boss.guardian_knight.death");
    public static final RegistryObject<SoundEvent> BOSS_GUARDIAN_KNIGHT_ROAR    = register("boss.guardian_knight.roar");

    /**
     * The primal smith has a fifth event, phase, which the guardian bosses above lack.
     */
    public static final RegistryObject<SoundEvent> BOSS_PRIMAL_SMITH_AMBIENT = register("boss.primal_smith.ambient");
    public static final RegistryObject<SoundEvent> BOSS_PRIMAL_SMITH_HURT    = register("boss.primal_smith.hurt");
    public static final RegistryObject<SoundEvent> BOSS_PRIMAL_SMITH_DEATH   = register("boss.primal_smith.death");
    public static final RegistryObject<SoundEvent> BOSS_PRIMAL_SMITH_ROAR    = register("boss.primal_smith.roar");
    public static final RegistryObject<SoundEvent> BOSS_PRIMAL_SMITH_PHASE   = register("boss.primal_smith.phase");

    /**
     * Like the primal smith, the deep warden adds a phase event to the usual four.
     */
    public static final RegistryObject<SoundEvent> BOSS_DEEP_WARDEN_AMBIENT = register("boss.deep_warden.ambient");
    public static final RegistryObject<SoundEvent> BOSS_DEEP_WARDEN_HURT    = register("boss.deep_warden.hurt");
    public static final RegistryObject<SoundEvent> BOSS_DEEP_WARDEN_DEATH   = register("boss.deep_warden.death");
    public static final RegistryObject<SoundEvent> BOSS_DEEP_WARDEN_ROAR    = register("boss.deep_warden.roar");
    public static final RegistryObject<SoundEvent> BOSS_DEEP_WARDEN_PHASE   = register("boss.deep_warden.phase");

    // Elite sounds: .ambient, .hurt, .death

    public static final RegistryObject<SoundEvent> ELITE_SHIELD_AMBIENT = register("elite.shield.ambient");
    /**
     * The elites have no roar variant, so code that plays a roar must only use the boss fields.
     */
    public static final RegistryObject<SoundEvent> ELITE_SHIELD_HURT    = register("elite.shield.hurt");
    public static final RegistryObject<SoundEvent> ELITE_SHIELD_DEATH   = register("elite.shield.death");

    public static final RegistryObject<SoundEvent> ELITE_EMBER_AMBIENT = register("elite.ember.ambient");
    public static final RegistryObject<SoundEvent> ELITE_EMBER_HURT    = register("elite.ember.hurt");
    public static final RegistryObject<SoundEvent> ELITE_EMBER_DEATH   = register("elite.ember.death");

    public static final RegistryObject<SoundEvent> ELITE_WEAVER_AMBIENT = register("elite.weaver.ambient");
    public static final RegistryObject<SoundEvent> ELITE_WEAVER_HURT    = register("elite.weaver.hurt");
    public static final RegistryObject<SoundEvent> ELITE_WEAVER_DEATH   = register("elite.weaver.death");

    /**
     * The registry name and the event's own id are the same string under the same namespace, so
     * "boss.deep_warden.phase" becomes torrarel:boss.deep_warden.phase. Dots are legal in a path
     * and keep each boss's sounds grouped. Every name needs a matching key in the mod's
     * sounds.json, or the event plays nothing.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        // The id is built once per call and captured by the supplier below. A name with characters
        // that are not valid in a resource path throws here, during class initialization, which
        // stops every later field from registering.
        ResourceLocation id = new ResourceLocation("torrarel", name);
        // The supplier passes the captured id to SoundEvent.m_262824_ only when the registry event
        // runs. The first argument to SOUNDS.register is the same name, so the registry key and
        // the event id cannot drift apart.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(id));
    }
}
