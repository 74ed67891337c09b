/*
 * Checks the widget framework without a phone, through a listener that logs each event as the
 * button's name plus the event. Buttons are added to a Panel in order, so later ones lie on top.
 * The tests cover dispatch, hidden and disabled buttons, bounds, a loop's stop and a tick task's
 * wrap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** The framework's rules: Panel's dispatch, Button's states, Widget's bounds, the loops. */
public class FrameworkRulesTest {

    private final Vector events = new Vector();

    private final Hashtable names = new Hashtable();

    private final ButtonListener listener = new ButtonListener() {
        public void onButtonPressed(Button button) {
            events.addElement(names.get(button) + " pressed");
        }

        public void onButtonReleased(Button button) {
            events.addElement(names.get(button) + " released");
        }

        public void onButtonClicked(Button button) {
            events.addElement(names.get(button) + " clicked");
        }
    };

    private Button button(Panel panel, String name, int left, int top) {
        Button button = new Button(left, top, 20, 20, listener);
        names.put(button, name);
        panel.add(button);
        return button;
    }

    /**
     * Returns the events so far as one string and clears them, so each assertion sees only what
     * happened since the last call.
     */
    private String taken() {
        String s = events.toString();
        events.removeAllElements();
        return s;
    }

    @Test
    public void aPressStopsAtTheTopmostButtonWhileReleasesAndKeysReachAll() {
        Panel panel = new Panel(100, 100);
        Button under = button(panel, "under", 0, 0);
        button(panel, "over", 0, 0);
        Button apart = button(panel, "apart", 50, 50);

        panel.dispatchPointer(0, 5, 5);
        // Both buttons cover 5, 5, but only the one added later gets the press, and dispatch stops
        // there.
        assertEquals("[over pressed]", taken());
        panel.dispatchPointer(0, 55, 55);
        panel.dispatchPointer(2, 5, 5);
        // The release goes to every button, but only pressed ones report it; apart gives no click
        // because 5, 5 lies outside it, while over also clicks.
        assertEquals("[apart pressed, apart released, over released, over clicked]", taken());

        under.setKeyCode(-5);
        apart.setKeyCode(-5);
        panel.dispatchKey(0, -5);
        panel.dispatchKey(1, -5);
        panel.dispatchKey(2, -6);
        // A key press reaches every button with that code, not just the first; the drag type and
        // the other code give nothing.
        assertEquals("[under pressed, apart pressed]", taken());
        panel.dispatchKey(2, -5);
        assertEquals("[under released, under clicked, apart released, apart clicked]", taken());
    }

    @Test
    public void hiddenAndDisabledButtonsTakeNoInputButAPressedOneStillReleases() {
        Panel panel = new Panel(100, 100);
        button(panel, "under", 0, 0);
        Button over = button(panel, "over", 0, 0);
        over.setKeyCode(-1);

        over.setVisible(false);
        panel.dispatchPointer(0, 5, 5);
        panel.dispatchKey(0, -1);
        // The hidden button lets the press through to the one below and ignores its own key code.
        assertEquals("[under pressed]", taken());
        panel.dispatchPointer(2, 5, 5);
        taken();

        over.setVisible(true);
        over.setEnabled(false);
        panel.dispatchKey(0, -1);
        panel.dispatchPointer(0, 5, 5);
        assertEquals("[under pressed]", taken());
        panel.dispatchPointer(2, 5, 5);
        taken();

        over.setEnabled(true);
        panel.dispatchPointer(0, 5, 5);
        over.setEnabled(false);
        // Disabling after the press does not block the release, which checks only the pressed
        // state.
        panel.dispatchPointer(2, 90, 90); // released outside: no click
        assertEquals("[over pressed, over released]", taken());
    }

    @Test
    public void boundsAreHalfOpen() {
        Button button = new Button(10, 10, 20, 20, listener);
        // Right and bottom edges are excluded: a 20-wide button at 10, 10 takes 10 to 29 on each
        // axis, so 30 and 9 miss.
        assertFalse(button.handlePointer(0, 30, 10));
        assertFalse(button.handlePointer(0, 10, 30));
        assertFalse(button.handlePointer(0, 9, 29));
        assertEquals(true, button.handlePointer(0, 29, 29));
        assertEquals(true, button.handlePointer(0, 10, 10));
    }

    @Test
    public void aStoppedLoopEndsAndTheTickTaskWrapsAfterSize() throws Exception {
        final int[] ticks = {0};
        LoopThread loop = new LoopThread(5) {
            public void tick() {
                ticks[0]++;
            }
        };
        loop.start();
        Thread.sleep(50);
        loop.stopLoop();
        loop.join(1000);
        assertFalse(loop.isAlive());
        assertEquals(true, ticks[0] > 0);

        Board board = new Board();
        board.size = 2;
        FrameTickTask task = new FrameTickTask(board);
        int[] levels = new int[4];
        for (int i = 0; i < levels.length; i++) {
            task.run();
            levels[i] = board.level;
        }
        // With size 2, each run raises the level by one until it passes size, then wraps to 0: 1,
        // 2, 0, 1.
        assertEquals("[1, 2, 0, 1]", java.util.Arrays.toString(levels));
    }
}
