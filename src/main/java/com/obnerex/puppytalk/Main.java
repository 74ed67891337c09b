/*
 * MIDlet entry point that creates a single DogCanvas on first start, shows it, and returns itself
 * through the GameMidlet interface.
 */
package com.obnerex.puppytalk;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameMidlet;

public class Main extends MIDlet implements GameMidlet {

    private DogCanvas canvas = null;

    public void startApp() {
        // startApp can run again after a pause; the null check keeps the existing canvas instead
        // of building a new one.
        if (canvas == null) {
            canvas = new DogCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    public void pauseApp() {

    }

    public void destroyApp(boolean unconditional) {

    }

    public MIDlet getInstance()
    {
        return this;
    }

    /**
     * Exit path used through GameMidlet; it runs destroyApp before notifyDestroyed.
     */
    public void exit()
    {
        destroyApp(true);
        notifyDestroyed();
    }
}
