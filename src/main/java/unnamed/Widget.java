package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for drawable elements. right and bottom are cached as left + width and top + height, and
 * every setter keeps them in step.
 */
public abstract class Widget {
   
    protected int left;
   
    private int right;
   
    protected int top;
   
    private int bottom;
   
    protected int width;
   
    protected int height;
   
    /**
     * Starts dirty so a new widget is painted on the first pass.
     */
    private volatile boolean dirty = true;
   
    private volatile boolean visible = true;
   
    protected ImageUtil background = null;

    /** Default constructor to allow derived classes to make their own
     *  initialization. */
    protected Widget() {
    }

    /** Widget constructor
     *
     *  @param left Left position in the scene.
     *  @param top  Top position in the scene.
     */
    protected Widget(int left, int top,
                     int width, int height) {
        this.left   = left;
        this.right  = left   + width;
        this.top    = top;
        this.bottom = top    + height;
        this.width  = width;
        this.height = height;
    }

    /** Set the position of the widget. */
    public final void setPosition(int left, int top) {
        setLeft(left);
        setTop(top);
    }

    /** Set the size of the widget. */
    public final void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /** Sets bounds of the widget. */
    public final void setBounds(int left, int top, int width, int height) {
        setLeft(left);
        setTop(top);
        setWidth(width);
        setHeight(height);
    }

    /** Sets the left position of the widget. */
    public final void setLeft(int left) {
        this.left  = left;
        this.right = left + width;
    }

    /** Sets the top position of the widget. */
    public final void setTop(int top) {
        this.top    = top;
        this.bottom = top + height;
    }

    /** Gets the top position of the widget. */
    public final int getTop() {
        return top;
    }

    /** Sets width of the widget. */
    private void setWidth(int width) {
        this.width = width;
        this.right = left + width;
    }

    /** Sets height of the widget. */
    private void setHeight(int height) {
        this.height = height;
        this.bottom = top + height;
    }

    /** Sets visibility of the widget. */
    public final void setVisible(boolean visible) {
        // Only an actual change of visibility requests a repaint.
        boolean oldVisible = this.visible;
        this.visible = visible;
        if (this.visible != oldVisible) {
            dirty = true;
        }
    }

    /** Returns visibility of the widget. */
    public final boolean isVisible() {
        return visible;
    }

    /** Sets the background of the widget. */
    public final void setBackground(ImageUtil background) {
        this.background = background;
        dirty = true;
    }

    /** Update the widget. */
    public void update() {
    }

    /** Render the widget. */
    public final void render(Graphics g) {
        // Cleared even when hidden, so an invisible widget stops reporting dirty after one render.
        dirty = false;
        if (visible) {
            paint(g);
        }
    }

    /** Paint the widget. */
    public abstract void paint(Graphics g);

    /** Returns true if the widget has changed. */
    public boolean isDirty() {
        return dirty;
    }

    /** Marks the widget as being changed. */
    public final void markDirty() {
        dirty = true;
    }

    /** Returns true if point is inside the widget. */
    protected final boolean containsPoint(int x, int y) {
        // Half-open bounds: with left 10 and width 20, x from 10 to 29 is inside and 30 is not.
        if (left <= x && x < right && top <= y && y < bottom) {
            return true;
        }
        return false;
    }
}
