// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.EditBox: plain replacement so torrarel builds and runs here.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** A one-line text field: a real value, a cursor and selection, typing and editing keys. */
public class EditBox extends AbstractWidget {
    /**
     * Edits text much as the game's EditBox does but draws nothing: the hint and the counter that
     * m_94120_ advances are stored yet never read. There is no horizontal scroll offset.
     */
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int frame;
    private boolean isEditable = true;
    private int cursorPos;
    private int highlightPos;
    private Consumer<String> responder;
    private Predicate<String> filter = s -> true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94120_() {
        ++frame;
    }

    public void m_94144_(String text) {
        if (filter.test(text)) {
            this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            moveCursorTo(this.value.length());
            this.highlightPos = this.cursorPos;
            onValueChange(text);
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            this.value = value.substring(0, length);
            onValueChange(this.value);
        }
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    private void onValueChange(String newText) {
        if (responder != null) responder.accept(newText);
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && isEditable;
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != 167 && c >= ' ' && c != 127;
    }

    private static String filterText(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) if (isAllowedChatCharacter(c)) sb.append(c);
        return sb.toString();
    }

    /** Replaces the selection (or inserts at the cursor) with the text, as much as fits. */
    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() - (start - end);
        String insert = filterText(text);
        if (room < insert.length()) insert = insert.substring(0, Math.max(0, room));
        String newValue = new StringBuilder(value).replace(start, end, insert).toString();
        if (filter.test(newValue)) {
            this.value = newValue;
            moveCursorTo(start + insert.length());
            this.highlightPos = this.cursorPos;
            onValueChange(this.value);
        }
    }

    private void deleteChars(int count) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) {
            m_94164_("");
            return;
        }
        int target = Mth.m_14045_(cursorPos + count, 0, value.length());
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start != end) {
            String newValue = new StringBuilder(value).delete(start, end).toString();
            if (filter.test(newValue)) {
                this.value = newValue;
                moveCursorTo(start);
                this.highlightPos = this.cursorPos;
                onValueChange(this.value);
            }
        }
    }

    private void moveCursorTo(int pos) {
        this.cursorPos = Mth.m_14045_(pos, 0, value.length());
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        boolean shift = (modifiers & 1) != 0;
        boolean control = (modifiers & 2) != 0;
        // Unlike the game, Control gives no copy, cut or paste, and with Control the arrows and
        // backspace move or delete one character rather than a word.
        switch (keyCode) {
            case 65: // A
                if (!control) return false;
                moveCursorTo(value.length());
                this.highlightPos = 0;
                return true;
            case 259: // backspace
                deleteChars(-1);
                return true;
            case 261: // delete
                deleteChars(1);
                return true;
            case 262: // right
                moveCursorTo(cursorPos + 1);
                if (!shift) highlightPos = cursorPos;
                return true;
            case 263: // left
                moveCursorTo(cursorPos - 1);
                if (!shift) highlightPos = cursorPos;
                return true;
            case 268: // home
                moveCursorTo(0);
                if (!shift) highlightPos = cursorPos;
                return true;
            case 269: // end
                moveCursorTo(value.length());
                if (!shift) highlightPos = cursorPos;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput()) return false;
        if (isAllowedChatCharacter(codePoint)) {
            m_94164_(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    /** A click puts the cursor at the clicked character. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // Always takes off the 4-pixel border and ignores any scroll offset. The game takes off
        // the border only when the box is bordered and adds the scrolled-past characters back.
        int offset = Mth.m_14107_(mouseX) - m_252754_() - 4;
        moveCursorTo(font.m_92834_(value, offset).length());
        this.highlightPos = this.cursorPos;
    }
}
