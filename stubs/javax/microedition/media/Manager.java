/*
 * Device stand-in for the MMAPI Manager (it comes before MicroEmulator's on the class path).
 * "capture://audio" gives a microphone that records AMR silence, one 20 ms frame per 20 ms; the
 * system property microphone.refuse=true makes it refuse access, as a phone's user can.
 * "audio/amr" and "audio/mp3" data play silently for the length their frames give, then send
 * END_OF_MEDIA; data whose length cannot be read ends at once.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.RecordControl;

import org.microemu.midp.media.BasicPlayer;

public final class Manager {

    static final byte[] AMR_HEADER = "#!AMR\n".getBytes();

    /** AMR-NB frame type 15, NO_DATA: a one-byte frame of silence. */
    static final int AMR_SILENCE = 0x7C;

    /** Payload bytes after the header byte for each AMR-NB frame type. */
    private static final int[] AMR_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    private static final int[] MP3_BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    private static final int[] MP3_BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private static final int[] MP3_RATES = {44100, 48000, 32000};

    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator.startsWith("capture://audio")) {
            return new CapturePlayer();
        }
        throw new MediaException("no player for " + locator);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = stream.read(chunk)) > 0;) {
            buffer.write(chunk, 0, n);
        }
        byte[] data = buffer.toByteArray();
        // With a null type this stub throws MediaException, whereas MMAPI tries to work out the
        // type itself.
        if ("audio/amr".equals(type)) {
            return new SilentPlayer(type, amrMillis(data));
        }
        if ("audio/mp3".equals(type)) {
            return new SilentPlayer(type, mp3Millis(data));
        }
        throw new MediaException("unsupported type " + type);
    }

    /** 20 ms for each whole frame after the header; 0 without the header. */
    static long amrMillis(byte[] data) {
        for (int i = 0; i < AMR_HEADER.length; i++) {
            if (data.length <= i || data[i] != AMR_HEADER[i]) {
                return 0;
            }
        }
        long frames = 0;
        for (int i = AMR_HEADER.length; i < data.length; i += 1 + AMR_SIZES[(data[i] >> 3) & 0x0F]) {
            frames++;
        }
        return frames * 20;
    }

    /** Sums the MPEG audio Layer III frames after any ID3v2 tag; 0 when none is found. */
    static long mp3Millis(byte[] data) {
        int i = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            i = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
        }
        double millis = 0;
        while (i + 4 <= data.length && (data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xE6) == 0xE2) {
            int version = (data[i + 1] >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
            int bitrateIndex = (data[i + 2] >> 4) & 0x0F;
            int rateIndex = (data[i + 2] >> 2) & 3;
            if (version == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                break;
            }
            int rate = MP3_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int bitrate = 1000 * (version == 3 ? MP3_BITRATES_V1 : MP3_BITRATES_V2)[bitrateIndex];
            int samples = version == 3 ? 1152 : 576;
            i += samples / 8 * bitrate / rate + ((data[i + 2] >> 1) & 1);
            millis += samples * 1000.0 / rate;
        }
        return (long) millis;
    }

    /** Plays nothing for the given time from the start, then tells its listeners END_OF_MEDIA. */
    static final class SilentPlayer extends BasicPlayer {
        private final String type;
        private final long millis;
        private Timer timer = null;

        SilentPlayer(String type, long millis) {
            this.type = type;
            this.millis = millis;
        }

        public synchronized void start() throws MediaException {
            if (getState() == STARTED) {
                return;
            }
            super.start();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    end();
                }
            }, millis);
        }

        public synchronized void stop() throws MediaException {
            if (getState() == STARTED) {
                timer.cancel();
                super.stop();
            }
        }

        private void end() {
            synchronized (this) {
                if (getState() != STARTED) {
                    return;
                }
                timer.cancel();
                setState(PREFETCHED);
            }
            Vector listeners = (Vector) getListenersVector().clone();
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, new Long(millis * 1000));
            }
        }

        public void close() {
            if (timer != null) {
                timer.cancel();
            }
            setState(CLOSED);
        }

        public String getContentType() {
            return type;
        }

        public Control[] getControls() {
            return new Control[0];
        }

        /**
         * Returns null in any state, whereas MMAPI throws IllegalStateException while the player
         * is unrealized or closed.
         */
        public Control getControl(String name) {
            return null;
        }
    }

    /** A microphone that records silence; its RecordControl writes AMR to the app's stream. */
    static final class CapturePlayer extends BasicPlayer implements RecordControl {
        private OutputStream stream = null;
        private long recordingSince = -1;
        private boolean headerWritten = false;

        public void setRecordStream(OutputStream stream) {
            if (Boolean.getBoolean("microphone.refuse")) {
                throw new SecurityException("microphone access refused");
            }
            this.stream = stream;
            headerWritten = false;
        }

        /**
         * Starts the clock whatever the player's state and posts no RECORD_STARTED event, whereas
         * MMAPI records only while the player is started.
         */
        public synchronized void startRecord() {
            if (recordingSince < 0) {
                recordingSince = System.currentTimeMillis();
            }
        }

        public synchronized void stopRecord() {
            try {
                // MMAPI reports a failed write as a RECORD_ERROR event, but here it is dropped.
                flush();
            } catch (IOException e) {
            }
            recordingSince = -1;
        }

        public synchronized void commit() throws IOException {
            flush();
            recordingSince = -1;
            stream.flush();
        }

        /** Writes one frame of silence for every whole 20 ms recorded since the last write. */
        private void flush() throws IOException {
            if (recordingSince < 0 || stream == null) {
                return;
            }
            if (!headerWritten) {
                stream.write(AMR_HEADER);
                headerWritten = true;
            }
            long frames = (System.currentTimeMillis() - recordingSince) / 20;
            for (long i = 0; i < frames; i++) {
                stream.write(AMR_SILENCE);
            }
            recordingSince += frames * 20;
        }

        public void close() {
            setState(CLOSED);
        }

        public String getContentType() {
            return "audio/amr";
        }

        public Control[] getControls() {
            return new Control[] {this};
        }

        public Control getControl(String name) {
            return name.endsWith("RecordControl") ? this : null;
        }
    }
}
