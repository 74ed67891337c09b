/* Stand-in for the ad service's client library (not rebuilt): the listener that gets banners. */
package unnamed;

public interface ResultListener {

    void onResult(Label label);
}
