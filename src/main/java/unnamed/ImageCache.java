/*
 * Keeps one shared table from resource path to loaded Image, so every later request for a path
 * returns the same object. Both methods are synchronized, so two threads asking for a new path
 * load it once.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads each resource image once and hands out the same Image afterwards.
 */
public final class ImageCache {

    private static ImageCache instance = null;

    private final Hashtable images = new Hashtable();

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public final synchronized Image getImage(String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
            } catch (IOException e) {
                // A missing or unreadable resource surfaces as an unchecked exception naming the
                // path, never as a null image.
                throw new RuntimeException("cannot load " + path);
            }
            images.put(path, image);
        }
        return image;
    }
}
