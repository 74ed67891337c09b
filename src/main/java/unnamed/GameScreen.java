/*
 * Full-screen canvas that owns a root Panel, builds the scene once on first show, and copies it to
 * the display only when some widget is dirty. Pointer and key events go to the root panel as type
 * codes 0 (press), 1 (drag or repeat) and 2 (release), and each event is followed by a repaint
 * attempt. Subclasses fill the scene by overriding buildScene, which runs right after the root
 * panel exists.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas {

    protected GameMidlet app;

    protected Panel root = null;

    public GameScreen(GameMidlet app) {
        super(false);
        setFullScreenMode(true);

        this.app = app;
    }

    protected void showNotify() {

        // The root is created only on the first showNotify; later shows keep the existing scene
        // and its state.
        if (root == null) {
            final int width  = getWidth();
            final int height = getHeight();

            root = new Panel(width, height);

            buildScene();
            root.markDirty();
            redraw();
        }
    }

    protected void hideNotify() {
    }

    protected void sizeChanged(int w, int h) {
    }

    protected final void paintRoot( Graphics g) {
        // Render clears the dirty flags as it paints, so the buffer is flushed only when something
        // changed since the last paint.
        if (root.isDirty()) {
            root.render(g);

            flushGraphics();
        }

        // Update runs on every call, whether or not anything was drawn.
        root.update();
    }

    public final void redraw() {
        paintRoot(getGraphics());
    }

    protected void buildScene() {
    }

    protected final boolean isPortrait() {
        if (getWidth() < getHeight()) {
            return true;
        }
        return false;
    }

    // event types: 0 = press, 1 = drag/repeat, 2 = release
    protected void pointerPressed(int x, int y) {
        root.dispatchPointer(0, x, y);
        paintRoot(getGraphics());
    }

    protected void pointerDragged(int x, int y) {
        root.dispatchPointer(1, x, y);
        paintRoot(getGraphics());
    }

    protected void pointerReleased(int x, int y) {
        root.dispatchPointer(2, x, y);
        paintRoot(getGraphics());
    }

    protected void keyPressed(int keyCode) {
        root.dispatchKey(0, keyCode);
        paintRoot(getGraphics());
    }

    protected void keyRepeated(int keyCode) {
        root.dispatchKey(1, keyCode);
        paintRoot(getGraphics());
    }

    /**
     * Handles a keyReleased event.
     * @param key The key that was released.
     */
    protected void keyReleased(int key) {
        root.dispatchKey(2, key);
        paintRoot(getGraphics());
    }

}
