package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet as the framework sees it: the instance itself, and the way to end it.
 */
public interface GameMidlet {

    /**
     * The MIDlet object itself, for calls that need a real MIDlet.
     */
    MIDlet getInstance();

    void exit();
}
