/*
 * Checks the first launch on one emulated phone, in name order, with both tests sharing the canvas
 * started once. The scene is built once and survives a pause and resume. Continuing past the
 * first-launch notice stores a flag and shows instructions that disappear after about four
 * seconds. A newly built canvas then reads the stored flag and skips the notice.
 */
package com.obnerex.puppytalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** In order on one phone: the first show, then the first-launch notice. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    private static DogCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Phone.start();
    }

    @Test
    public void a_firstShowBuildsTheSceneOnce() throws Exception {
        // Samples a corner, the left edge and the centre, which differs from the edge colour while
        // the notice covers it.
        assertEquals(0xFFFFFF, Phone.pixel(235, 5));
        assertEquals(0xC8A064, Phone.pixel(9, 150));
        assertNotEquals(0xC8A064, Phone.pixel(120, 150));
        Phone.midlet.pauseApp();
        // Resuming after a pause must keep the same canvas on screen, not build a new one.
        Phone.midlet.startApp();
        assertSame(canvas, Phone.current());
    }

    @Test
    public void b_continueStoresTheFlagAndShowsTheInstructionsForFourSeconds() throws Exception {
        Phone.key(-5, 300); // record is disabled under the notice
        assertFalse(canvas.voiceRecorder.isRecording());
        assertNotEquals(0xC8A064, Phone.pixel(120, 150));

        Phone.tap(120, 210, 50);
        Phone.waitFor("the notice gone", 1000, () -> Phone.pixel(120, 150) == 0xC8A064);
        Phone.waitFor("instructions", 3000, () -> canvas.instructions != null && canvas.instructions.isVisible());
        RecordStore store = RecordStore.openRecordStore("GameState", false);
        assertEquals(1, store.getNumRecords());
        byte[] state = store.enumerateRecords(null, null, false).nextRecord();
        store.closeRecordStore();
        // The flag is the record's first value, read as a boolean, and is false once the notice is
        // accepted.
        assertFalse(new DataInputStream(new ByteArrayInputStream(state)).readBoolean());
        // After 3.5 s the instructions must still show, and the next wait allows 1.5 s more, which
        // brackets the four-second display.
        Thread.sleep(3500);
        assertTrue(canvas.instructions != null);
        Phone.waitFor("instructions hidden", 1500, () -> canvas.instructions == null);

        DogCanvas later = new DogCanvas(Phone.midlet); // a later launch reads the stored flag
        Display.getDisplay(Phone.midlet).setCurrent(later);
        Phone.waitFor("the later screen", 3000, () -> later.instructions != null && later.instructions.isVisible());
        Phone.canvas = later;
        assertEquals(0xC8A064, Phone.pixel(120, 150));
    }
}
