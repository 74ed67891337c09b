/* Device stand-in for the MMAPI RecordControl, which MicroEmulator 2.0.3 lacks: the members the app calls. */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

/**
 * The real interface also declares setRecordLocation and reset.
 */
public interface RecordControl extends Control {

    void setRecordStream(OutputStream stream);

    void startRecord();

    void stopRecord();

    void commit() throws IOException;
}
