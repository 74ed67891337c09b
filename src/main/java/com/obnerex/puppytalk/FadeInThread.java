package com.obnerex.puppytalk;

import unnamed.ImageUtil;

/**
 * Animates opening the mouth by repeatedly rotating the face image and
 * repainting the canvas.
 */
final class FadeInThread extends Thread {
    /**
     * From 0, steps of 2 keep going while the phase is at most 10, so the mouth opens to 12 in six
     * frames.
     */
    private final DogCanvas screen;

    FadeInThread(DogCanvas screen) {
        this.screen = screen;
    }

    public final void run() {
        // make doggie talk
        DogCanvas.setTalking(screen, true);

        // mark the fade in as running
        DogCanvas.setFadingIn(screen, true);

        // animate opening the mouth
        while ((DogCanvas.getMouthPhase(screen) <= 10) && DogCanvas.isFadingIn(screen)) {
            DogCanvas.advanceMouthPhase(screen, 2.0F);
            DogCanvas.getFaceSprite(screen).setImage(ImageUtil.rotate(DogCanvas.getNormalFaceImage(screen), DogCanvas.getMouthPhase(screen)));
            screen.redraw();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
                // to abort animation
                DogCanvas.setFadingIn(screen, false);
            }
        }

        // turn looping off
        DogCanvas.setFadingIn(screen, false);
    }
}
