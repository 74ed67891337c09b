package unnamed;

/**
 * A Thread that handles the positioning of the BounceSprite.
 * It moves the sprite by 2 pixels per step and pauses at each turning point.
 */

final class BounceThread extends Thread {

    private int direction;

    private int speed;

    private int pauseTicks;

    private final BounceSprite sprite;

    BounceThread(BounceSprite bouncesprite) {
        this.sprite = bouncesprite;

        direction = -1;
        speed = 2;
        pauseTicks = 0;
    }

    /**
     *  Positioning of the BounceSprite
     */
    public final void run() {
        while (BounceSprite.isRunning(sprite)) {
            if (pauseTicks > 0) {
                pauseTicks--;
                try {
                    sleep(100L);
                } catch (InterruptedException i) {
                }
                continue;
            }
            // At or past the start (5), the sprite turns upward and pauses 100 ticks of 100 ms, 10
            // s. Reaching rangeEnd turns it down with a 20 s pause.
            if (BounceSprite.getTop(sprite) >= BounceSprite.getRangeStart(sprite)) {
                direction = -1;
                pauseTicks = 100;

            } else if (BounceSprite.getPosition(sprite) <= BounceSprite.getRangeEnd(sprite)) {
                direction = 1;
                pauseTicks = 200;
            }
            // Each step moves 2 pixels, one step every 50 ms.
            sprite.setTop(sprite.getTop() + direction * speed);

            sprite.markDirty();
            // Repaints from this thread, not the UI thread.
            BounceSprite.getCanvas(sprite).redraw();
            try {
                sleep(50L);
            } catch (InterruptedException i) {
            }
        }
    }

}
