/*
 * Callbacks for press, release and click events, each receiving the Button involved.
 */
package unnamed;

public interface ButtonListener {

    public abstract void onButtonPressed( Button sprite);

    public abstract void onButtonReleased( Button sprite);

    public abstract void onButtonClicked( Button sprite);
}
