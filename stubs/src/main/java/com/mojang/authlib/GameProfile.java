// Stand-in for Mojang authlib com.mojang.authlib.GameProfile: plain replacement so torrarel builds and runs here.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account: id and name. */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }

    public String getName() { return name; }

    @Override
    public String toString() { return "GameProfile{id=" + id + ", name=" + name + "}"; }
}
