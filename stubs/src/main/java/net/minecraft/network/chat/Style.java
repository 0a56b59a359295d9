// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Style: plain replacement so torrarel builds and runs here.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/** Immutable text style: colour and the bold/italic/underlined/strikethrough/obfuscated flags (null = unset). */
public class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    /**
     * Only the colour and the five flags are kept. Minecraft's Style also carries click and hover
     * events, insertion text and a font, which this stub lacks, so equality, hashing and applied
     * formats involve just these six values.
     */
    private final TextColor color;
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public TextColor m_131135_() { return color; }
    public boolean m_131154_() { return bold == Boolean.TRUE; }
    public boolean m_131161_() { return italic == Boolean.TRUE; }

    public Style m_131148_(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated); }
    public Style m_131155_(Boolean i) { return new Style(color, bold, i, underlined, strikethrough, obfuscated); }

    /** Applies a colour or a format; RESET clears everything. */
    public Style m_131157_(ChatFormatting f) {
        TextColor c = color;
        Boolean b = bold, i = italic, u = underlined, s = strikethrough, o = obfuscated;
        switch (f) {
            case OBFUSCATED -> o = true;
            case BOLD -> b = true;
            case STRIKETHROUGH -> s = true;
            case UNDERLINE -> u = true;
            case ITALIC -> i = true;
            case RESET -> { return f_131099_; }
            default -> c = TextColor.m_131266_(f.m_126665_());
        }
        return new Style(c, b, i, u, s, o);
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

    @Override public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
