package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageButton extends Button {

    private Image image = null;

    private Image highlightImage = null;

    private int tag = 0;

    /**
     * Button constructor; the size is taken from the image.
     * @param image
     * @param highlightImage
     * @param buttonListener
     */
    public ImageButton( Image image, Image highlightImage, ButtonListener buttonListener) {
        super( buttonListener);
        // The size comes from image, so image must not be null. right and bottom are only
        // recomputed when the position is set afterwards.
        width = image.getWidth();
        height = image.getHeight();
        this.image = image;
        this.highlightImage = highlightImage;
    }

    /**
     * @return the normal image of the button
     */
    public final Image getImage() {
        return image;
    }

    /**
     * Draws the button, using the highlight image (or a dimmed normal image) while pressed.
     * @param g
     */
    public final void paint(Graphics g) {
        DirectGraphics dgBtn = DirectUtils.getDirectGraphics(g);
        if (state == 1) {
            if (highlightImage != null) {
                g.drawImage(highlightImage, left + width / 2, top + height / 2, Graphics.HCENTER
                        | Graphics.VCENTER);
                return;
            } else {
                // Fade the button
                g.drawImage(image, left + width / 2, top + height / 2, Graphics.HCENTER
                        | Graphics.VCENTER);
                // Black at alpha 0x10, about 6%, over the image gives the dimmed look.
                dgBtn.setARGBColor(0x10000000);
                g.fillRect(left, top, width, height);
                return;
            }
        }
        if (image != null) {
            g.drawImage(image, left + width / 2, top + height / 2, Graphics.HCENTER
                    | Graphics.VCENTER);
        }
    }
}
