/*
 * Timer task that ends a recording once its time is up and tells the listener.
 */
package com.obnerex.puppytalk;

import java.util.TimerTask;

final class RecordTimeoutTask extends TimerTask {
    private final RecordThread recordThread;

    RecordTimeoutTask(final RecordThread recordThread) {
        this.recordThread = recordThread;
    }

    public final void run() {
        // stop recording, if currently recording
        if (VoiceRecorder.getRecording(RecordThread.getRecorder(recordThread)) && RecordThread.getRecorder(recordThread).stopRecording()) {
            VoiceRecorder.getListener(RecordThread.getRecorder(recordThread)).onRecordingStopped();
        }
    }
}
