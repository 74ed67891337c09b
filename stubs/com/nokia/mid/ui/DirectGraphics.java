/* Device stand-in for the Nokia UI API's DirectGraphics: the member the app calls. */
package com.nokia.mid.ui;

/**
 * The real DirectGraphics has many more members.
 */
public interface DirectGraphics {

    void setARGBColor(int argb);
}
