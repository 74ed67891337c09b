/*
 * Fills its bounds with the background's colour on each paint, and paints nothing while no
 * background is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle filled with its background colour.
 */
public final class FilledRect extends Widget {

    public FilledRect(int left, int top, int width, int height) {
        super(left, top, width, height);
    }

    public final void paint(Graphics g) {
        if (background != null) {
            g.setColor(background.getColor());
            g.fillRect(left, top, width, height);
        }
    }
}
