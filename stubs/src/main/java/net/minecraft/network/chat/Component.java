// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Component: plain replacement so torrarel builds and runs here.
package net.minecraft.network.chat;

import java.util.List;

/** A piece of text: its own contents plus appended siblings, with a style. */
public interface Component {
    /** The plain text (translatable parts show their key, or the host's translation). */
    String getString();

    Style m_7383_();

    List<Component> m_7360_();

    /** A mutable copy of this component (siblings copied too). */
    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(MutableComponent.Kind.LITERAL, text, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(MutableComponent.Kind.TRANSLATABLE, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(MutableComponent.Kind.TRANSLATABLE, key, args);
    }

    static MutableComponent m_237117_(String keyName) {
        return new MutableComponent(MutableComponent.Kind.KEYBIND, keyName, new Object[0]);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent(MutableComponent.Kind.LITERAL, "", new Object[0]);
    }
}
