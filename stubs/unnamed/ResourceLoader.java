/*
 * Stand-in for the ad service's client library (not rebuilt). Every interval it hands each
 * listener a blank grey 240 by 40 banner; a click hands the banner's link to the MIDlet's
 * platformRequest; an exit request schedules an ExitTask.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ResourceLoader {

    /** The link of every stand-in banner. */
    static final String LINK = "http://localhost/";

    private static ResourceLoader instance = null;

    public ExitListener exitListener;

    private final MIDlet midlet;

    private final Vector listeners = new Vector();

    private final Timer timer = new Timer();

    private TimerTask bannerTask = null;

    private boolean exitRequested = false;

    private ResourceLoader(MIDlet midlet) {
        this.midlet = midlet;
    }

    public static synchronized ResourceLoader getInstance(MIDlet midlet) {
        if (instance == null || instance.midlet != midlet) {
            instance = new ResourceLoader(midlet);
        }
        return instance;
    }

    public void addListener(ResultListener listener) {
        listeners.addElement(listener);
    }

    /** Hands out a banner every interval milliseconds, the first after one interval. */
    public void setInterval(long interval) {
        if (bannerTask != null) {
            bannerTask.cancel();
        }
        bannerTask = new TimerTask() {
            public void run() {
                Image banner = Image.createImage(240, 40);
                Graphics g = banner.getGraphics();
                g.setColor(0xC0C0C0);
                g.fillRect(0, 0, 240, 40);
                Label label = new Label(banner, LINK);
                for (int i = 0; i < listeners.size(); i++) {
                    ((ResultListener) listeners.elementAt(i)).onResult(label);
                }
            }
        };
        timer.schedule(bannerTask, interval, interval);
    }

    public void requestExit(GameMidlet app) {
        exitRequested = true;
        timer.schedule(new ExitTask(this, app), 0);
    }

    public boolean isExitRequested() {
        return exitRequested;
    }

    /** Opens the banner's link; when the phone must close the MIDlet first, says so. */
    public static void open(Label label) {
        try {
            if (instance.midlet.platformRequest(label.link)) {
                instance.exitListener.exitApp();
            }
        } catch (ConnectionNotFoundException e) {
        }
    }
}
