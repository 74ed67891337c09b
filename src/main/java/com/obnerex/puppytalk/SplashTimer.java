/*
 * Sleeps four seconds on its own thread, then hides and redraws the instructions sprite and clears
 * the canvas's reference to it.
 */
package com.obnerex.puppytalk;

final class SplashTimer extends Thread {
    private final DogCanvas canvas;

    SplashTimer(DogCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            sleep(4000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.canvas.instructions.setVisible(false);
        this.canvas.redraw();
        this.canvas.instructions = null;
    }
}
