/*
 * Callbacks from VoiceRecorder: a timed-out recording has stopped, or playback has reached its
 * end.
 */
package com.obnerex.puppytalk;

public interface RecorderListener {
    void onRecordingStopped();

    void onPlaybackEnded();
}
