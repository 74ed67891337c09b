package unnamed;

/**
 * The counter that FrameTickTask advances: level runs from 0 to size.
 */
final class Board {

    /**
     * Advanced by one per run and wrapped to 0 after size: with size 2, runs give 1, 2, 0.
     */
    int level;

    int size;
}
