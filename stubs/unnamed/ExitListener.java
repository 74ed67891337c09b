/* Stand-in for the ad service's client library (not rebuilt): told when the app must close. */
package unnamed;

public interface ExitListener {

    void exitApp();
}
