// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.MutableComponent: plain replacement so torrarel builds and runs here.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.ChatFormatting;

/** The one component kind: literal text, a translation key with args, or a key-binding name. */
public class MutableComponent implements Component {
    enum Kind { LITERAL, TRANSLATABLE, KEYBIND }

    /** Host: translations (key -> format with %s / %1$s), filled from lang files if any. */
    public static final Map<String, String> TRANSLATIONS = new ConcurrentHashMap<>();

    private final Kind kind;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(Kind kind, String text, Object[] args) {
        this.kind = kind;
        this.text = text;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_130948_(Style s) {
        this.style = s;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting f) {
        this.style = style.m_131157_(f);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) this.style = style.m_131157_(f);
        return this;
    }

    @Override public Style m_7383_() { return style; }

    @Override public List<Component> m_7360_() { return siblings; }

    /**
     * Siblings are deep-copied here, each through its own m_6881_. In Minecraft the copy puts the
     * same sibling objects into a new list.
     */
    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(kind, text, args.clone());
        c.style = style;
        for (Component s : siblings) c.siblings.add(s.m_6881_());
        return c;
    }

    /** Host: the text of this component alone, without siblings. */
    public String contentsString() {
        switch (kind) {
            case LITERAL: return text;
            case KEYBIND: return text;
            default: {
                String format = TRANSLATIONS.get(text);
                if (format == null) return text;
                Object[] shown = new Object[args.length];
                for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
                try {
                    return String.format(format, shown);
                } catch (RuntimeException e) {
                    return format;
                }
            }
        }
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(contentsString());
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent c && kind == c.kind && text.equals(c.text)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings));
    }

    @Override public int hashCode() { return java.util.Objects.hash(kind, text, Arrays.hashCode(args), style, siblings); }

    @Override public String toString() { return getString(); }
}
