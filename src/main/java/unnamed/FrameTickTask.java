package unnamed;

import java.util.TimerTask;

/**
 * Frame Tick Task: advances the board's counter, wrapping after its size.
 */
final class FrameTickTask extends TimerTask {

    private final Board animation;

    FrameTickTask(Board animation) {
        this.animation = animation;
    }

    public final void run() {
        Board board = animation;
        // Cycles through 0 to size inclusive: with size 3 it goes 0,1,2,3,0.
        board.level = (board.level + 1) % (board.size + 1);
    }
}
