package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Root container. It counts as dirty when any child is, so one changed child repaints the whole
 * panel.
 */
public final class Panel extends Widget {

    /** List of child widgets, painted and updated in insertion order. */
    private Vector children = new Vector();

    /** List of child widgets that handle pointer and key events. */
    private Vector sprites = new Vector();

    /** Panel constructor
     *  @param width  Width of the panel.
     *  @param height Height of the panel.
     */
    public Panel(int width, int height) {
        super(0, 0, width, height);
    }

    /** Adds given widget as a child widget. */
    public final void addChild(Widget child) {
        children.addElement(child);
    }

    /** Adds a button with addSprite and any other widget with addChild. */
    public final void add(Widget widget) {
        if (widget instanceof Button) {
            addSprite((Button) widget);
        } else {
            addChild(widget);
        }
    }

    /** Adds given button as a child widget that also receives pointer and key events. */
    public final void addSprite(Button sprite) {
        // Buttons go in both lists: children for painting and updates, sprites for input.
        children.addElement(sprite);
        sprites.addElement(sprite);
    }

    /** Invoke the update method of all child widgets. */
    public final void update() {
        Enumeration enumeration = children.elements();
        while (enumeration.hasMoreElements()) {
            Widget widget = (Widget) enumeration.nextElement();
            widget.update();
        }
    }

    /** Renders the background (if any) and then every child widget.
     *
     *  @param g    Graphics buffer to be modified during rendering.
     */
    public final void paint( Graphics g)  {
        // Without a background nothing clears the area, so children paint over the previous frame.
        if (background != null) {
            g.setColor(background.getColor());
            g.fillRect(left, top, width, height);
        }

        // Later children are drawn over earlier ones. render also clears each child's dirty flag.
        for (Enumeration enumeration = children.elements(); enumeration.hasMoreElements();) {
            Widget node = (Widget) enumeration.nextElement();
            node.render(g);
        }

    }

    public final boolean isDirty() {
        // True if this panel or any child is dirty.
        if (super.isDirty()) {
            return true;
        }
        boolean flag = false;
        Enumeration enumeration = children.elements();
        do {
            if (!enumeration.hasMoreElements()) {
                break;
            }
            Widget node = (Widget) enumeration.nextElement();
            if (node.isDirty()) {
                flag = true;
                break;
            }
        } while (true);
        if (flag) {
            return true;
        }
        return false;
    }

    public final void dispatchPointer(int type, int x, int y) {
        // Walks from the last-added sprite, so the topmost gets the pointer first. A press (type
        // 0) stops at the first sprite that handles it; drags and releases reach every sprite.
        for (int i = sprites.size() - 1; i >= 0 &&
                                        (!((Button) sprites.elementAt(i)).
                                          handlePointer(type, x, y) ||
                                          type != 0); i--) {
        }
    }

    public final void dispatchKey(int type, int key) {
        // Every sprite sees every key event, in insertion order, whatever its position.
        Enumeration enumeration = sprites.elements();
        while (enumeration.hasMoreElements()) {
            Button sprite = (Button) enumeration.nextElement();
            sprite.handleKey(type, key);
        }
    }
}
