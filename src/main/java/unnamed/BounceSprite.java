package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Class <b>BounceSprite</b> is an image sprite that moves up and down,
 * driven by a {@link BounceThread}, and asks its canvas to redraw.
 */

public final class BounceSprite extends Button {

	private Image image = null;

	private Thread animator;

	private boolean running = true;

	private volatile int rangeStart;

	private volatile int rangeEnd;

	private GameScreen canvas;

	/**
	 *Constructor for the Bounce class
	 * @param canvas
	 * @param image
	 * @param listener
	 */
	public BounceSprite(GameScreen canvas, Image image,
			ButtonListener listener) {
		super(listener);

		this.image = image;
		this.canvas = canvas;

	}

	/**
	 *
	 * @return the image of the Bounce
	 */
	public final Image getImage() {
		return image;
	}

	/**
	 *
	 * @param image
	 * Sets the new image of the Bounce object
	 */
	public final void setImage(Image image) {
		this.image = image;
		markDirty();
	}

	/**
	 *
	 * @param rangeEnd
	 * @param rangeStart
	 * Starts the animation; the start position is always 5 and the second
	 * argument is not used.
	 */
	public final void animate(int rangeEnd, int rangeStart) {
		// The start position is fixed at 5; only rangeEnd comes from the caller.
		this.rangeStart = 5;
		this.rangeEnd = rangeEnd;
		// Only the first call starts a thread. Later calls just change the range that thread
		// reads.
		if (animator == null) {
			animator = new BounceThread(this);
			animator.start();
		}
	}

	/**
	 * The function to paint the Image on the canvas
	 */
	public final void paint(Graphics g) {
		if (background != null) {
			g.setColor(background.getColor());
			g.fillRect(left, top, width, height);
		}
		if (image != null) {
			// The image is centred horizontally in the widget and hangs from its top edge.
			g.drawImage(image, left + width / 2, top, Graphics.HCENTER
					| Graphics.TOP);
		}
	}

	/**
	 * Accessors for BounceThread, which reads these fields from its own thread.
	 */
	static boolean isRunning(BounceSprite bouncesprite) {
		return bouncesprite.running;
	}

	static int getTop(BounceSprite bouncesprite) {
		return bouncesprite.top;
	}

	static int getRangeStart(BounceSprite bouncesprite) {
		return bouncesprite.rangeStart;
	}

	/**
	 * Returns the same value as getTop.
	 */
	static int getPosition(BounceSprite bouncesprite) {
		return bouncesprite.top;
	}

	static int getRangeEnd(BounceSprite bouncesprite) {
		return bouncesprite.rangeEnd;
	}

	static GameScreen getCanvas(BounceSprite bouncesprite) {
		return bouncesprite.canvas;
	}

}
