/*
 * Runs the recording flow on the emulated phone, then checks the record timeout on its own. The
 * first test continues past the start notice, makes a quick tap and then a long hold of the same
 * key, and checks that recording starts, idle breathing stops while the mouth is open, playback
 * follows the release with random mouth frames, and idle resumes with exactly one idle thread. The
 * second builds a recorder directly and shows the timeout stops a capture only while one is
 * running.
 */
package com.obnerex.puppytalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.ImageCache;

/** Hold record, capture, play back with mouth frames, then idle again. */
public class RecordTest {

    @Test
    public void holdingRecordCapturesThenPlaysItBackWhileTheMouthMoves() throws Exception {
        DogCanvas canvas = Phone.start();
        Phone.tap(120, 210, 50); // continue
        Phone.waitFor("the end of the first recording", 3000, () -> canvas.instructions.isVisible());
        Thread.sleep(800);
        Phone.waitFor("one idle loop after the intro's playback", 1000, () -> alive(IdleTask.class) == 1);

        Phone.display().keyPressed(-5); // a quick tap: released before the mouth opens
        Phone.waitFor("a recording", 1000, () -> VoiceRecorder.getTimer(canvas.voiceRecorder) != null);
        Phone.display().keyReleased(-5);
        Phone.waitFor("the quick tap's playback", 1000, () -> canvas.voiceRecorder.isPlaying());
        Phone.waitFor("the end of its playback", 2000, () -> !canvas.voiceRecorder.isPlaying());
        Image still = canvas.upperBodySprite.getImage();
        Phone.waitFor("breathing after the quick tap", 1000, () -> canvas.upperBodySprite.getImage() != still);
        Phone.waitFor("one idle loop", 1000, () -> alive(IdleTask.class) == 1);

        Phone.display().keyPressed(-5);
        Phone.waitFor("a recording", 1000, () -> canvas.voiceRecorder.isRecording());
        Phone.waitFor("an open mouth", 1000, () -> canvas.mouthPhase == 12);
        Image held = canvas.upperBodySprite.getImage();
        // A whole second with the same body image shows idle is halted while the key stays held.
        Thread.sleep(1000);
        assertSame("idle stopped", held, canvas.upperBodySprite.getImage());
        Phone.display().keyReleased(-5);
        long released = System.currentTimeMillis();

        Phone.waitFor("the playback", 1000, () -> canvas.voiceRecorder.isPlaying());
        Phone.tap(100, 150, 50); // talk while it plays
        Image open = ImageCache.getInstance().getImage("/dog_fullopen.png");
        Phone.waitFor("random mouth frames", 2000, () -> canvas.faceSprite.getImage() == open);
        Phone.waitFor("the end of the playback", 3000, () -> !canvas.voiceRecorder.isPlaying());
        long played = System.currentTimeMillis() - released;
        assertTrue("played " + played + " ms", played > 1000 && played < 2500);

        // Gives the talk tasks time to finish, since they must all have ended along with the
        // playback.
        Thread.sleep(200);
        assertEquals("talk tasks left", 0, alive(RandomBubbleTask.class));
        assertSame(ImageCache.getInstance().getImage("/dog_normal.png"), canvas.faceSprite.getImage());
        Image breath = canvas.upperBodySprite.getImage();
        Phone.waitFor("breathing again", 1000, () -> canvas.upperBodySprite.getImage() != breath);
    }

    /**
     * Counts live threads of the given class across the whole JVM, so idle or talk threads left
     * over from earlier steps show as a count above the expected one.
     */
    private static long alive(Class<? extends Thread> type) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> type.isInstance(t) && t.isAlive()).count();
    }

    @Test
    public void theTimeoutStopsOnlyACaptureStillRunning() throws Exception {
        final int[] stops = {0};
        VoiceRecorder recorder = new VoiceRecorder(new RecorderListener() {
            public void onRecordingStopped() {
                stops[0]++;
            }

            public void onPlaybackEnded() {
            }
        });
        recorder.setDuration(10000);
        // Runs the task on the test thread against a recorder that never started, which must
        // report no stop.
        new RecordTimeoutTask(new RecordThread(recorder)).run();
        assertEquals(0, stops[0]);

        recorder.startRecording();
        Phone.waitFor("a recording", 1000, recorder::isRecording);
        Thread.sleep(300);
        new RecordTimeoutTask(new RecordThread(recorder)).run();
        assertEquals(1, stops[0]);
        Phone.waitFor("the playback", 1000, recorder::isPlaying);
        byte[] amr = VoiceRecorder.getRecordedData(recorder);
        assertEquals("#!AMR\n", new String(amr, 0, 6));
        assertTrue(amr.length - 6 >= 25); // 20 ms a frame
        // A third run once playback has begun leaves the count at one, so the timeout does nothing
        // after the capture has ended.
        new RecordTimeoutTask(new RecordThread(recorder)).run();
        assertEquals(1, stops[0]);
    }
}
