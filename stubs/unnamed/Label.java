/* Stand-in for the ad service's client library (not rebuilt): one banner, its image and link. */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Label {

    private final Image image;

    final String link;

    Label(Image image, String link) {
        this.image = image;
        this.link = link;
    }

    public Image getImage() {
        return image;
    }
}
