package unnamed;

/**
 * Notifications about a Button; each callback receives the Button concerned.
 */
public interface ButtonListener {

    public abstract void spriteAdded( Button sprite);

    public abstract void spriteRemoved( Button sprite);

    public abstract void spriteChanged( Button sprite);
}
