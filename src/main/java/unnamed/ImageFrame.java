package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One decoded GIF frame: its image and, in index, its delay in milliseconds.
 */
final class ImageFrame {

    final Image image;

    final int index;

    ImageFrame(Image image, int delay) {
        this.image = image;
        this.index = delay;
    }
}
