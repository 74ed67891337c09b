/*
 * Button drawn as a white outline, inset 2 px when state is 1, with its text centred.
 */
package com.obnerex.puppytalk;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Button;
import unnamed.ButtonListener;

public final class TextBubble extends Button {
    private String text = "";

    public TextBubble(int x, int y, int width, int height, ButtonListener listener, String text) {
        super(x, y, 100, 35, listener);
        this.text = text;
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);

        if (state == 1) {
            g.drawRect(left+2, top+2, width-4, height-4);
        } else {
            g.drawRect(left, top, width, height);
        }

        // set font
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        Font font = g.getFont();

        // write text
        g.drawString(text, left + width/2, top + height/2 - font.getHeight()/2, Graphics.HCENTER|Graphics.TOP);
    }
}
