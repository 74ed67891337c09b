package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One decoded GIF frame: its image and its delay in milliseconds.
 */
final class ImageFrame {

    final Image image;

    /**
     * Milliseconds, not GIF hundredths: a stored delay of 5 gives 50.
     */
    final int delay;

    ImageFrame(Image image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
