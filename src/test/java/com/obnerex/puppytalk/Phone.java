package com.obnerex.puppytalk;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Main in MicroEmulator's headless phone on the 240x320 device stand-in, and gives input
 * through the host as its window would.
 */
public final class Phone {

    /**
     * Set by start; tests use it to pause, resume and build further canvases.
     */
    static Main midlet;

    /**
     * The canvas that pixel reads; a test may point it at a newer one.
     */
    static DogCanvas canvas;

    private Phone() {
    }

    /** Starts the MIDlet once in this JVM and waits for its first screen to be built. */
    public static DogCanvas start() throws Exception {
        // The system class loader makes the MIDlet share the tests' classes, so the cast and field
        // reads work; records stay in memory.
        Headless.main(new String[] {"--quiet", "--device", "device/device.xml", "--rms", "memory",
            "--appclassloader", "system", Main.class.getName()});
        midlet = (Main) MIDletBridge.getCurrentMIDlet();
        // Waits for the instructions to exist, not just for the canvas to be current.
        waitFor("the dog on screen", 5000, () -> current() instanceof DogCanvas && ((DogCanvas) current()).instructions != null);
        return canvas = (DogCanvas) current();
    }

    static Object current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Pointer down, hold, then up at the same point.
     */
    static void tap(int x, int y, long holdMillis) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(holdMillis);
        display().pointerReleased(x, y);
    }

    static void key(int code, long holdMillis) throws InterruptedException {
        display().keyPressed(code);
        Thread.sleep(holdMillis);
        display().keyReleased(code);
    }

    /**
     * The colour shown at x, y: the canvas painted as the host paints it, taken once two paints
     * 20 ms apart agree, so a frame that another thread is halfway through rendering is not read.
     */
    static int pixel(int x, int y) throws InterruptedException {
        int[] rgb = new int[1];
        int last;
        do {
            last = rgb[0]; // 0 at first, which no opaque paint gives
            Thread.sleep(20);
            // 240 by 320 matches the device screen, so pixel coordinates match pointer ones.
            Image screen = Image.createImage(240, 320);
            canvas.paint(screen.getGraphics());
            screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        } while (rgb[0] != last);
        // Alpha dropped so results compare with 0xRRGGBB constants.
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Polls every 10 ms and fails with the description once time is up; an exception from the
     * condition ends the test.
     */
    public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("no " + what + " within " + millis + " ms");
            }
            Thread.sleep(10);
        }
    }
}
