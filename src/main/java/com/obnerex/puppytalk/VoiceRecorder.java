/*
 * Records a voice clip and plays it back, reporting to a RecorderListener. startRecording hands
 * capture to a RecordThread. stopRecording, called directly or by the timeout task, cancels the
 * timer and hands over to a PlaybackThread, which stores the bytes and starts playback. Those
 * threads reach the players, control, buffer and flags through the static accessors below.
 * stopRecording and playerUpdate share this object's lock with the start block in PlaybackThread.
 */
package com.obnerex.puppytalk;

import java.io.ByteArrayOutputStream;
import java.util.Timer;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

public final class VoiceRecorder implements PlayerListener {
    private Player playbackPlayer;
    private Player capturePlayer;

    private RecordControl recordControl;
    private ByteArrayOutputStream recordBuffer;
    /**
     * Bytes of the last finished recording, kept after the capture buffer is released; null until
     * a recording completes.
     */
    private byte[] recordedData;

    private boolean recording;
    private boolean playing;
    /**
     * True until a SecurityException from setRecordStream clears it through revokePermission; no
     * method here sets it back to true.
     */
    private boolean permitted;

    /**
     * Non-null only between a started capture and the stop that cancels it; stopRecording uses it
     * to tell whether a capture is running.
     */
    private Timer timer;
    private final RecorderListener listener;

    /**
     * Delay in ms before the timeout task stops a recording; it is 0 if setDuration was never
     * called, which schedules the stop at once.
     */
    private int duration;

    public VoiceRecorder(final RecorderListener listener) {
        this.playbackPlayer = null;
        this.capturePlayer = null;
        this.recordedData = null;
        this.recording = false;
        this.playing = false;
        this.permitted = true;
        this.listener = listener;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final boolean isRecording() {
        return recording;
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final boolean isPermitted() {
        return permitted;
    }

    /**
     * Returns at once; recording turns true only after the RecordThread has started the capture.
     */
    public final void startRecording() {
        (new RecordThread(this)).start();
    }

    /**
     * Stops a capture once and returns whether this call stopped it: timer is null before a
     * recording has started and after it was stopped.
     */
    public final synchronized boolean stopRecording() {
        if (timer == null) {
            return false;
        }
        try {
            timer.cancel();
            // Clearing timer inside the lock makes a second call, such as the timeout task after a
            // manual stop, return false.
            timer = null;
            (new PlaybackThread(this)).start();
        } catch (IllegalStateException ignored) {
            // ignored
        }
        return true;
    }

    public final synchronized void playerUpdate(Player player, String event, Object eventData) {
        // On end of media, playing is cleared before the listener is told, so isPlaying is already
        // false inside onPlaybackEnded.
        if (event == PlayerListener.END_OF_MEDIA) {
            playing = false;
            listener.onPlaybackEnded();
        }
    }

    /**
     * Static accessors let the recording and playback threads and the timeout task read and
     * replace this recorder's state; the set methods return the value they stored.
     */
    static Player setPlaybackPlayer(VoiceRecorder recorder, Player playbackPlayer) {
        return recorder.playbackPlayer = playbackPlayer;
    }

    static Player getPlaybackPlayer(VoiceRecorder recorder) {
        return recorder.playbackPlayer;
    }

    static Player setCapturePlayer(VoiceRecorder recorder, Player capturePlayer) {
        return recorder.capturePlayer = capturePlayer;
    }

    static Player getCapturePlayer(VoiceRecorder recorder) {
        return recorder.capturePlayer;
    }

    static RecordControl setRecordControl(VoiceRecorder recorder, final RecordControl recordControl) {
        return recorder.recordControl = recordControl;
    }

    static RecordControl getRecordControl(VoiceRecorder recorder) {
        return recorder.recordControl;
    }

    static ByteArrayOutputStream setRecordBuffer(VoiceRecorder recorder, ByteArrayOutputStream recordBuffer) {
        return recorder.recordBuffer = recordBuffer;
    }

    static ByteArrayOutputStream getRecordBuffer(VoiceRecorder recorder) {
        return recorder.recordBuffer;
    }

    static boolean revokePermission(VoiceRecorder recorder, boolean permitted) {
        recorder.permitted = false;
        return false;
    }

    static boolean setRecording(VoiceRecorder recorder, boolean recording) {
        return recorder.recording = recording;
    }

    static boolean getRecording(VoiceRecorder recorder) {
        return recorder.recording;
    }

    static RecorderListener getListener(VoiceRecorder recorder) {
        return recorder.listener;
    }

    static Timer setTimer(VoiceRecorder recorder, Timer timer) {
        return recorder.timer = timer;
    }

    static int getDuration(VoiceRecorder recorder) {
        return recorder.duration;
    }

    static Timer getTimer(VoiceRecorder recorder) {
        return recorder.timer;
    }

    static byte[] setRecordedData(VoiceRecorder recorder, final byte recordedData[]) {
        return recorder.recordedData = recordedData;
    }

    static byte[] getRecordedData(VoiceRecorder recorder) {
        return recorder.recordedData;
    }

    static boolean setPlaying(VoiceRecorder recorder, boolean playing) {
        return recorder.playing = true;
    }
}
