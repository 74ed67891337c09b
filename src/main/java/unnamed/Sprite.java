package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows an image centred in its bounds; it starts at 0,0 with the image's size.
 */
public class Sprite extends Widget {

    private Image image;

    public Sprite(Image image) {
        // Bounds take the first image's size; setImage keeps them, so a larger image paints past
        // them.
        super(0, 0, image.getWidth(), image.getHeight());
        this.image = image;
    }

    public final Image getImage() {
        return image;
    }

    public final void setImage(Image image) {
        this.image = image;
        markDirty();
    }

    public void paint(Graphics g) {
        // Centred on the bounds, so a rotated copy that grew stays on the same point.
        g.drawImage(image, left + width / 2, top + height / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
}
