/*
 * Drives the dog's idle behavior as a LoopThread, with 200 passed to its base class. Each tick
 * does at most one thing, checked in order: toggle breathing every 400 ms, or blink once the blink
 * interval has passed and no mouth animation or talk is running. Failing those, it reopens the
 * eyes on the next tick, or barks when no button press has come within the bark interval.
 */
package com.obnerex.puppytalk;

import java.util.Date;

import unnamed.ImageCache;
import unnamed.ImageUtil;
import unnamed.LoopThread;

final class IdleTask extends LoopThread {
    private boolean blinking;
    private boolean breathingUp;
    private int blinkInterval;
    private int barkInterval;
    private Date lastBlink;
    private Date lastBreath;
    final DogCanvas canvas;

    IdleTask(DogCanvas canvas, int interval) {
        super(200);
        this.canvas = canvas;
        this.blinking = false;
        this.breathingUp = false;
        this.blinkInterval = 8000;
        this.barkInterval = 12000;
        this.lastBlink = new Date();
        this.lastBreath = new Date();
    }

    public final void tick() {
        Date now;
        // Breathing alternates the upper body between the original image and a copy resized 1
        // pixel taller; the resize reads the sprite's current size, which is the original's when
        // breathingUp is false.
        if ((now = new Date()).getTime() - this.lastBreath.getTime() >= 400L) {
            if (this.breathingUp) {
                this.canvas.upperBodySprite.setImage(ImageCache.getInstance().getImage("/dog_body_upper.png"));
                this.breathingUp = false;
            } else {
                this.canvas.upperBodySprite.setImage(ImageUtil.resize(ImageCache.getInstance().getImage("/dog_body_upper.png"), this.canvas.upperBodySprite.getImage().getWidth(), this.canvas.upperBodySprite.getImage().getHeight() + 1));
                this.breathingUp = true;
            }

            this.canvas.renderNow();
            this.lastBreath = now;
        } else if (now.getTime() - this.lastBlink.getTime() >= (long)this.blinkInterval) {
            
            if (!this.canvas.fadeOutThread.isAlive() && !this.canvas.fadeInThread.isAlive() && !this.canvas.barkThread.isAlive() && !this.canvas.talkingFlag) {
                this.canvas.faceSprite.setImage(ImageCache.getInstance().getImage("/dog_blink.png"));
                this.canvas.renderNow();
                this.blinking = true;
            }

            // nextInt(5) gives 0 to 4, so the next blink comes 6000 to 10000 ms later.
            this.blinkInterval = (6 + this.canvas.random.nextInt(5)) * 1000;
            this.lastBlink = now;
        } else if (this.blinking) {
            this.canvas.faceSprite.setImage(this.canvas.dogNormalImage);
            this.canvas.renderNow();
            this.blinking = false;
            
        } else if (now.getTime() - this.canvas.lastTouch.getTime() >= (long)this.barkInterval) {
            this.canvas.soundPlayer.play("/bark.mp3");
            // nextInt(8) gives 0 to 7, so the next bark waits 8000 to 15000 ms from now, counted
            // from the reset lastTouch.
            this.barkInterval = (8 + this.canvas.random.nextInt(8)) * 1000;
            this.canvas.lastTouch = now;
            this.canvas.barkThread = new BlinkThread(this);
            this.canvas.barkThread.start();
        }

    }
}
