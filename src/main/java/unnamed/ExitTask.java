/*
 * Timer task that calls exit on the midlet given at construction.
 */
package unnamed;

import java.util.TimerTask;

final class ExitTask extends TimerTask {

    private final GameMidlet app;

    ExitTask(ResourceLoader resourceloader, GameMidlet app) {
        this.app = app;

    }

    public final void run() {
        app.exit();
    }

}
