/*
 * Sprite that paints its image and then four white lines of text asking for microphone access,
 * placed below the sprite's top by an offset the caller gives.
 */
package com.obnerex.puppytalk;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Sprite;

public final class PermissionPrompt extends Sprite {
    private Font font;
    private int yOffset = 92;

    public PermissionPrompt(final Image image, int offset) {
        super(image);
        this.yOffset = offset;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    public final void paint(Graphics g) {
        super.paint(g);
        g.setFont(font);



        g.setColor(255, 255, 255);
        // Baseline for the text block; for example, top 0 and offset 92 put the tops of the lines
        // at 112, 132, 152 and 172.
        int l = top + yOffset;

        // The lines are centred on half the widget width, 20 px apart.
        g.drawString("This application requires", width >> 1, l + 20, Graphics.HCENTER | Graphics.TOP);
        g.drawString("access to the microphone", width >> 1, l + 40, Graphics.HCENTER | Graphics.TOP);
        g.drawString("Please select \"Always\"", width >> 1, l + 60, Graphics.HCENTER | Graphics.TOP);
        g.drawString("in the next dialog", width >> 1, l + 80, Graphics.HCENTER | Graphics.TOP);
    }
}
