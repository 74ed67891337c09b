package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An area that takes presses by pointer or by its key code and reports them to its listener.
 * A plain Button paints nothing.
 */
public class Button extends Widget {

    /** 1 while pressed, 0 otherwise. */
    protected int state = 0;

    /**
     * Must be set for any button that can be pressed, since press and release call it directly.
     */
    private final ButtonListener listener;

    /**
     * Until set, only key events with code 0 reach this button.
     */
    private int keyCode = 0;

    private boolean enabled = true;

    public Button(ButtonListener listener) {
        this.listener = listener;
    }

    public Button(int left, int top, int width, int height, ButtonListener listener) {
        super(left, top, width, height);
        this.listener = listener;
    }

    public final void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Event types as Panel passes them: 0 press, 1 drag, 2 release. Returns true when this
     * button takes the press.
     */
    public boolean handlePointer(int type, int x, int y) {
        if (type == 0) {
            return press(containsPoint(x, y));
        }
        // Releases are never claimed, so Panel keeps offering them to every button; drags (1) do
        // nothing here.
        if (type == 2) {
            release(containsPoint(x, y));
        }
        return false;
    }

    /** Key events, typed as for the pointer; only this button's key code acts. */
    public void handleKey(int type, int key) {
        if (key != keyCode) {
            return;
        }
        if (type == 0) {
            press(true);
        } else if (type == 2) {
            release(true);
        }
    }

    private boolean press(boolean inside) {
        // Hidden or disabled buttons refuse new presses, but one already pressed still gets its
        // release.
        if (!inside || !enabled || !isVisible()) {
            return false;
        }
        state = 1;
        markDirty();
        listener.onButtonPressed(this);
        return true;
    }

    private void release(boolean inside) {
        // Only a pressed button reports a release, so a stray or second release does nothing.
        if (state != 1) {
            return;
        }
        state = 0;
        markDirty();
        listener.onButtonReleased(this);
        if (inside) {
            listener.onButtonClicked(this);
        }
    }

    public void paint(Graphics g) {
    }
}
