/*
 * Looping task that, on each tick, shows a randomly chosen frame image on the face sprite and
 * redraws the canvas.
 */
package com.obnerex.puppytalk;

import java.util.Random;

import unnamed.LoopThread;

final class RandomBubbleTask extends LoopThread {
    private Random random;

    private final DogCanvas screen;

    RandomBubbleTask(DogCanvas screen, int interval) {
        super(100);
        this.screen = screen;
        random = new Random();
    }

    public final void tick() {
        // nextInt(3) yields 0, 1 or 2, so the frame path array needs at least three entries.
        int r = random.nextInt(3);

        // show a randomly chosen frame on the face sprite
        DogCanvas.getFaceSprite(screen).setImage(DogCanvas.loadAnimationFrame(screen, DogCanvas.getFrameImagePaths(screen)[r]));
        screen.redraw();
    }
}
