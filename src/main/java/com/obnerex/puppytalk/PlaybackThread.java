/*
 * Ends a running capture and plays back what was recorded. It finalises the RecordControl, copies
 * the buffer into recordedData, stops and releases the capture player and buffer, and clears their
 * fields and the recording flag. It then builds an AMR player from the bytes, with the recorder as
 * its listener. Playback starts under the recorder's lock, so playerUpdate cannot handle end of
 * media before playing is set.
 */
package com.obnerex.puppytalk;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

final class PlaybackThread extends Thread {
    private final VoiceRecorder recorder;

    PlaybackThread(VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    public final void run() {
        // set playback source as byte buffer

        ByteArrayInputStream is;

        // prepare recording completion
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            // commit finalises the recorded data into the buffer, so toByteArray must come after
            // it; on IOException the thread still goes on with whatever the buffer holds.
            VoiceRecorder.getRecordControl(recorder).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // get recorded bytes
        VoiceRecorder.setRecordedData(recorder, VoiceRecorder.getRecordBuffer(recorder).toByteArray());

        VoiceRecorder.getRecordControl(recorder).stopRecord();

        // stop recording
        try {
            VoiceRecorder.getCapturePlayer(recorder).stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }

        // cleanup
        VoiceRecorder.getCapturePlayer(recorder).deallocate();
        VoiceRecorder.getCapturePlayer(recorder).close();

        try {
            VoiceRecorder.getRecordBuffer(recorder).close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Clearing these fields lets RecordThread build a fresh capture player, control and buffer
        // for the next recording.
        VoiceRecorder.setRecordControl(recorder, null);
        VoiceRecorder.setRecordBuffer(recorder, null);
        VoiceRecorder.setCapturePlayer(recorder, null);

        // update records recording flag
        VoiceRecorder.setRecording(recorder, false);

        System.out.println("play");

        is = new ByteArrayInputStream(VoiceRecorder.getRecordedData(recorder));

        try {
            // If creating the player fails, there is nothing to play.
            VoiceRecorder.setPlaybackPlayer(recorder, Manager.createPlayer(is, "audio/amr"));
            // The listener is added before start so the recorder's playerUpdate receives
            // END_OF_MEDIA.
            VoiceRecorder.getPlaybackPlayer(recorder).addPlayerListener(recorder);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (MediaException e) {
            e.printStackTrace();
            return;
        }

        try {
            // realize and prefetch run outside the lock; a MediaException from any of the three
            // calls leaves playing unset.
            VoiceRecorder.getPlaybackPlayer(recorder).realize();
            VoiceRecorder.getPlaybackPlayer(recorder).prefetch();
            // Held so the END_OF_MEDIA of a very short recording is handled after playing is set.
            synchronized (recorder) {
                VoiceRecorder.getPlaybackPlayer(recorder).start();

                // set recorder playing
                VoiceRecorder.setPlaying(recorder, true);
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
