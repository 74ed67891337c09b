package unnamed;

public abstract class LoopThread extends Thread {

    private volatile boolean running = true;

    private int delay = 50; // 50ms (20fps)

   /**
    * Create a thread that loops with tick interval of "interval" milliseconds
    * @param interval
    */
    public LoopThread(int interval) {
        this.delay = interval;
    }
    // abstract method called once per loop iteration
    public abstract void tick();

   /**
    * Gracefully stop the thread's loop. Called outside the Thread
    */
    public final void stopLoop() {
        this.running = false;
    }

   /**
    * Run thread. Never call this method directly
    */
    public void run() {
        // A stop request takes effect only after the current tick and sleep finish. An interrupt
        // also ends the loop.
        while (this.running) {
            tick();
            try {
                sleep(delay);
            } catch( InterruptedException e) {
                running = false;
            }
        }
    }
}
