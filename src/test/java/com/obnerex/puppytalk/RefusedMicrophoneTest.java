/*
 * Starts the phone with a system property that refuses microphone access, continues past the
 * notice, and checks that the record key then brings the notice back instead of recording.
 */
package com.obnerex.puppytalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Microphone access refused: record shows the notice again. */
public class RefusedMicrophoneTest {

    @Test
    public void recordShowsTheNoticeAgain() throws Exception {
        System.setProperty("microphone.refuse", "true");
        DogCanvas canvas = Phone.start();
        Phone.tap(120, 210, 50); // continue
        Phone.waitFor("the refusal", 2000, () -> !canvas.voiceRecorder.isPermitted());
        // This centre colour means no notice covers the scene.
        assertEquals(0xC8A064, Phone.pixel(120, 150));
        Phone.key(-5, 100);
        Phone.waitFor("the notice", 1000, () -> Phone.pixel(120, 150) != 0xC8A064);
        assertFalse(canvas.voiceRecorder.isRecording());
        assertNotEquals(0xC8A064, Phone.pixel(120, 150));
    }
}
