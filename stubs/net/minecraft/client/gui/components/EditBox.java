// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.EditBox: a one-line text field that takes typing while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int frame;
    private boolean canLoseFocus = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange();
        }
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange();
    }

    public String m_94155_() {
        return value;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94120_() {
        frame++;
    }

    public void m_94194_(boolean visible) {
        this.visible = visible;
    }

    public void m_94186_(boolean canLoseFocus) {
        this.canLoseFocus = canLoseFocus;
    }

    public void m_94208_(int pos) {
        cursorPos = Math.max(0, Math.min(pos, value.length()));
    }

    @Override
    public void m_93692_(boolean focused) {
        if (canLoseFocus || focused) {
            super.m_93692_(focused);
        }
    }

    private boolean canConsumeInput() {
        // Minecraft also requires the box to be editable; this stub has no such flag.
        return visible && m_93696_();
    }

    private void onValueChange() {
        cursorPos = Math.min(cursorPos, value.length());
        if (responder != null) {
            responder.accept(value);
        }
    }

    /** Backspace deletes before the cursor; other keys are not taken. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled; Minecraft's EditBox also takes delete, arrows, home, end and
        // clipboard shortcuts.
        if (!canConsumeInput() || keyCode != 259) {
            return false;
        }
        if (cursorPos > 0) {
            value = value.substring(0, cursorPos - 1) + value.substring(cursorPos);
            cursorPos--;
            onValueChange();
        }
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') {
            return false;
        }
        if (value.length() < maxLength) {
            value = value.substring(0, cursorPos) + codePoint + value.substring(cursorPos);
            cursorPos++;
            onValueChange();
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        int end = graphics.m_280488_(font, value, x + 4, y + (height - 8) / 2, 0xE0E0E0);
        if (m_93696_() && frame / 6 % 2 == 0) {
            // The cursor is drawn after the whole text whatever cursorPos is, with no selection or
            // scrolling as Minecraft has.
            graphics.m_280488_(font, "_", end, y + (height - 8) / 2, 0xE0E0E0);
        }
    }
}
