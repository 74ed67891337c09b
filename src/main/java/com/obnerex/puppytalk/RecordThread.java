/*
 * Starts an AMR voice capture for a VoiceRecorder. It first releases any earlier playback player,
 * then creates, realizes and prefetches a capture player, attaches its RecordControl to a fresh
 * byte buffer and starts recording. Only after capture has started does it set the recording flag
 * and schedule a RecordTimeoutTask on a new Timer for the recorder's duration. Each failure path
 * returns early, before the recording flag is set.
 */
package com.obnerex.puppytalk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.RecordControl;

final class RecordThread extends Thread {

    private final VoiceRecorder recorder;

    RecordThread(VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    public final void run() {
        // prepare capture playback
        try {
            // Playback of the previous recording is stopped and released before the microphone is
            // opened again.
            if (VoiceRecorder.getPlaybackPlayer(recorder) != null) {
                VoiceRecorder.getPlaybackPlayer(recorder).stop();
                VoiceRecorder.getPlaybackPlayer(recorder).deallocate();
                VoiceRecorder.getPlaybackPlayer(recorder).close();
                VoiceRecorder.setPlaybackPlayer(recorder, null);
            }

            VoiceRecorder.setCapturePlayer(recorder, Manager.createPlayer("capture://audio?audio_enc=amr"));
            VoiceRecorder.getCapturePlayer(recorder).realize();

            // prefetch
            VoiceRecorder.getCapturePlayer(recorder).prefetch();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (MediaException e) {
            // Without a prefetched capture player nothing is recorded.
            closeCapturePlayer();
            return;
        }

        // acquire record control
        VoiceRecorder.setRecordControl(recorder,
            (RecordControl) VoiceRecorder.getCapturePlayer(recorder)
                .getControl("RecordControl"));

        // set byte buffer for recording
        VoiceRecorder.setRecordBuffer(recorder, new ByteArrayOutputStream());

        try {
            // A SecurityException here means microphone access was refused; permitted is cleared
            // so isPermitted reports it.
            VoiceRecorder.getRecordControl(recorder).setRecordStream(VoiceRecorder.getRecordBuffer(recorder));
        } catch (SecurityException e) {
            System.out.println("no permission");
            VoiceRecorder.revokePermission(recorder, false);
            closeCapturePlayer();
            return;
        }

        // start recording
        VoiceRecorder.getRecordControl(recorder).startRecord();

        try {
            // recording becomes true only if start succeeds.
            VoiceRecorder.getCapturePlayer(recorder).start();

            // set recorder to being record
            VoiceRecorder.setRecording(recorder, true);

        } catch (MediaException e) {
            // No capture runs, so no timeout is scheduled.
            closeCapturePlayer();
            return;
        }

        RecordTimeoutTask timeoutTask = new RecordTimeoutTask(this);

        VoiceRecorder.setTimer(recorder, new Timer());
        // Timer.schedule takes its delay in milliseconds, so duration is a length in ms. When the
        // timer fires, the task stops recording unless stopRecording has already run and cancelled
        // this timer.
        VoiceRecorder.getTimer(recorder).schedule(timeoutTask, VoiceRecorder.getDuration(recorder));
    }

    /** Releases a capture player that will not record, so the next RecordThread starts afresh. */
    private void closeCapturePlayer() {
        if (VoiceRecorder.getCapturePlayer(recorder) != null) {
            VoiceRecorder.getCapturePlayer(recorder).close();
            VoiceRecorder.setCapturePlayer(recorder, null);
        }
    }

    /**
     * Gives RecordTimeoutTask access to the recorder this thread was started for.
     */
    static VoiceRecorder getRecorder(final RecordThread thread) {
        return thread.recorder;
    }

}
