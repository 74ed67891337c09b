/*
 * Animates the speech bubble on a DogCanvas: it grows the bubble image from scale 0.1 in steps of
 * 0.1, holds it at full size, then shrinks and hides it. Each frame rescales the loaded bubble
 * asset, repaints the canvas and sleeps 50 ms; direction 1 grows, 0 holds and -1 shrinks.
 */
package com.obnerex.puppytalk;

import unnamed.ImageUtil;

final class BubbleAnimThread extends Thread {
    private float scale;

    private boolean running;
    private int direction;
    private int holdFrames;

    private final DogCanvas screen;

    BubbleAnimThread(DogCanvas screen) {
        this.screen = screen;
        this.scale = 0.1f;
        this.running = true;
        this.direction = 1;
        this.holdFrames = 0;
    }

    public final void run() {
        DogCanvas.getSpeechBubble(screen).setVisible(true);
        // The loop also ends once scale drops to zero or below, or after an interrupt clears
        // running.
        while ((scale > 0f) && (scale <= 1.2f) && running) {
            if (direction != 0) {
                DogCanvas.getSpeechBubble(screen).setImage(ImageUtil.scale(
                        DogCanvas.loadSpeechAsset(screen, "/speech_bubble.png"), scale));
                DogCanvas.paintCanvas(screen, DogCanvas.getAboutGraphics(screen));
                scale += 0.1 * direction;

                if (scale >= 1.1) {
                    direction = 0;
                }

                if (scale <= 0) {
                    DogCanvas.getSpeechBubble(screen).setVisible(false);
                }
            } else {
                holdFrames++;
                // 18 held frames of 50 ms keep the bubble at full size for about 0.9 s before
                // shrinking starts again from 1.1.
                if (holdFrames >= 18) {
                    direction = -1;
                    scale = 1.1f;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }
}
