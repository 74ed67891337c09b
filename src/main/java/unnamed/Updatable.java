/*
 * Declares a single no-argument update method with no result.
 */
package unnamed;

public interface Updatable {

    void update();
}
