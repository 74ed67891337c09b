/*
 * Holds one RGB colour that widgets read as their background, and builds new images from an
 * existing one. Each helper reads the source's ARGB pixels into an array, fills a new array and
 * creates the copy with alpha on, so transparent pixels stay transparent.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A background colour for widgets, and helpers that make scaled, resized and rotated copies of
 * an image, keeping its transparency.
 */
public final class ImageUtil {

    private final int color;

    public ImageUtil(int rgb) {
        this.color = rgb;
    }

    public final int getColor() {
        return color;
    }

    /** Scales both sides by factor; the copy is at least 1 by 1. */
    public static Image scale(Image image, float factor) {
        // Truncation comes before the floor of 1, so a 3-pixel side at factor 0.2 gives 0 and
        // becomes 1.
        return resize(image, Math.max(1, (int) (image.getWidth() * factor)),
                Math.max(1, (int) (image.getHeight() * factor)));
    }

    /** Nearest-neighbour copy at the given size. */
    public static Image resize(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int[] source = pixels(image);
        int[] target = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Integer division picks the source row before the multiply; shrinking 10 rows to 4, y
            // = 3 reads source row 3 * 10 / 4 = 7.
            int row = y * image.getHeight() / height * sourceWidth;
            for (int x = 0; x < width; x++) {
                target[y * width + x] = source[row + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(target, width, height, true);
    }

    /** Rotates clockwise about the centre; the copy grows to hold the corners. */
    public static Image rotate(Image image, float degrees) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = pixels(image);
        double angle = Math.toRadians(degrees);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // The box that holds the turned rectangle; at 45 degrees a 10 by 10 image needs
        // ceil(14.14) = 15 each way.
        int width = (int) Math.ceil(Math.abs(sourceWidth * cos) + Math.abs(sourceHeight * sin));
        int height = (int) Math.ceil(Math.abs(sourceWidth * sin) + Math.abs(sourceHeight * cos));
        int[] target = new int[width * height];
        for (int y = 0; y < height; y++) {
            double dy = y + 0.5 - height / 2.0;
            for (int x = 0; x < width; x++) {
                double dx = x + 0.5 - width / 2.0;
                // Each target pixel centre is turned back by the angle to find its source pixel,
                // so no target pixel is left as a gap; those that land outside keep 0, fully
                // transparent.
                int sx = (int) Math.floor(dx * cos + dy * sin + sourceWidth / 2.0);
                int sy = (int) Math.floor(dy * cos - dx * sin + sourceHeight / 2.0);
                if (sx >= 0 && sx < sourceWidth && sy >= 0 && sy < sourceHeight) {
                    target[y * width + x] = source[sy * sourceWidth + sx];
                }
            }
        }
        return Image.createRGBImage(target, width, height, true);
    }

    private static int[] pixels(Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }
}
