/*
 * Closes the dog's mouth: it clears the talking flag, then steps the mouth phase down by 2.0 per
 * 50 ms frame, rotating the normal face image by the current phase and redrawing. This goes on
 * until the phase is no longer positive or fading out is cleared. Afterwards the phase is reset to
 * 0, and if the recorder is still playing, the talk task is started again after a short pause.
 */
package com.obnerex.puppytalk;

import unnamed.ImageUtil;

final class FadeOutThread extends Thread {
    private final DogCanvas screen;

    FadeOutThread(DogCanvas screen) {
        this.screen = screen;
    }

    public final void run() {
        // stop talking
        DogCanvas.setTalking(screen, false);

        // mark the fade out as running
        DogCanvas.setFadingOut(screen, true);

        // animate closing the mouth
        while ((DogCanvas.getMouthPhase(screen) > 0) && DogCanvas.isFadingOut(screen)) {
            DogCanvas.retreatMouthPhase(screen, 2.0F);
            DogCanvas.getFaceSprite(screen).setImage(ImageUtil.rotate(DogCanvas.getNormalFaceImage(screen), DogCanvas.getMouthPhase(screen)));
            screen.redraw();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
                // To abort animation in case recording stops before this thread

                DogCanvas.setFadingOut(screen, false);
            }
        }

        // turn looping off
        DogCanvas.setFadingOut(screen, false);
        // Resetting here leaves the phase at exactly 0 even if the last step went below zero or
        // the loop was interrupted.
        DogCanvas.resetMouthPhase(screen, 0.0F);

        if (DogCanvas.getVoiceRecorder(screen).isPlaying()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DogCanvas.startTalkTask(screen);
        }
    }
}
