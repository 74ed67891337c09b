/*
 * Device stand-in for the Nokia UI API's DirectUtils. MicroEmulator's Graphics has no alpha, so
 * setARGBColor sets the colour without its alpha.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

    private DirectUtils() {
    }

    /**
     * The real DirectUtils also offers createImage.
     */
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void setARGBColor(int argb) {
                g.setColor(argb & 0xFFFFFF);
            }
        };
    }
}
