// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.Font: plain replacement so torrarel builds and runs here.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Text metrics with a plain fixed width per character; nothing is drawn. */
public class Font {
    /** Width of every character, spacing included. */
    public static final int CHAR_WIDTH = 6;

    public final int f_92713_ = 9;

    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** The longest start of the text that fits in the width. */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    /** Word-wraps the text into lines no wider than the width (a word longer than a line is cut). */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) out.add(new Line(line));
        return out;
    }

    List<String> wrap(String text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder cur = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                while (word.length() > perLine) {
                    if (cur.length() > 0) {
                        lines.add(cur.toString());
                        cur.setLength(0);
                    }
                    lines.add(word.substring(0, perLine));
                    word = word.substring(perLine);
                }
                int needed = cur.length() == 0 ? word.length() : cur.length() + 1 + word.length();
                if (needed > perLine) {
                    lines.add(cur.toString());
                    cur.setLength(0);
                }
                if (cur.length() > 0) cur.append(' ');
                cur.append(word);
            }
            lines.add(cur.toString());
        }
        return lines;
    }

    /** The width of a wrapped line. */
    public int m_92724_(FormattedCharSequence text) {
        return text instanceof Line l ? m_92895_(l.text) : 0;
    }

    /** One wrapped line of text. */
    static final class Line implements FormattedCharSequence {
        final String text;

        Line(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
