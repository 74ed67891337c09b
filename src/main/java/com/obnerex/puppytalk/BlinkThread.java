/*
 * Runs a one-shot mouth animation on the canvas face sprite, started by IdleTask right after it
 * plays the bark sound. Each 20 ms sleep advances frame by 2. The half-open face therefore shows
 * about 40 ms in (frame 4) and the fully open face at frame 8. The closed face returns at frame
 * 20, about 200 ms in, and the loop then ends.
 */
package com.obnerex.puppytalk;

import unnamed.ImageCache;

final class BlinkThread extends Thread {
    private boolean running;
    private int frame;
    private final IdleTask owner;

    BlinkThread(IdleTask owner) {
        this.owner = owner;
        this.running = true;
        this.frame = 0;
    }

    public final void run() {
        while (this.running) {
            if (this.frame == 4) {
                this.owner.canvas.faceSprite.setImage(ImageCache.getInstance().getImage(this.owner.canvas.frameImagePaths[1]));
                this.owner.canvas.redraw();
            } else if (this.frame == 8) {
                this.owner.canvas.faceSprite.setImage(ImageCache.getInstance().getImage(this.owner.canvas.frameImagePaths[2]));
                this.owner.canvas.redraw();
            } else if (this.frame == 20) {
                this.owner.canvas.faceSprite.setImage(ImageCache.getInstance().getImage(this.owner.canvas.frameImagePaths[0]));
                this.owner.canvas.redraw();
                this.running = false;
            }

            try {
                Thread.sleep(20L);
                // Frame advances only after an uninterrupted sleep, so an interrupt ends the loop
                // without reaching frame 20's closed face.
                this.frame += 2;
            } catch (InterruptedException e) {
                this.running = false;
            }
        }
    }
}
