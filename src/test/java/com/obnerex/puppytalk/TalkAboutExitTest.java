/*
 * Runs three steps in name order on one emulated phone, sharing the canvas. Pressing the face
 * opens the mouth and tilts the face image. One key grows, holds and shrinks a speech bubble,
 * ignoring presses while it runs. Another key ends the MIDlet, which is why exit runs last.
 */
package com.obnerex.puppytalk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Talk, about and exit on one phone, exit last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TalkAboutExitTest {

    private static DogCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Phone.start();
    }

    @Test
    public void a_pressingTheFaceOpensTheMouthAndReleasingClosesIt() throws Exception {
        Phone.display().pointerPressed(100, 150);
        Phone.waitFor("an open mouth", 1000, () -> canvas.mouthPhase == 12);
        // A rotated copy grows to hold its corners, so any tilt makes it wider than the upright
        // 170 pixels.
        assertTrue(canvas.faceSprite.getImage().getWidth() > 170); // rotated by 12 degrees
        Phone.display().pointerReleased(100, 150);
        Phone.waitFor("a closed mouth", 1000, () -> canvas.mouthPhase == 0 && !canvas.fadingOutFlag);
        assertTrue(canvas.faceSprite.getImage().getWidth() == 170);
    }

    @Test
    public void b_aboutGrowsHoldsAndShrinksTheBubbleIgnoringClicksWhileItRuns() throws Exception {
        Phone.key(-6, 50);
        Phone.waitFor("a grown bubble", 1000, () -> canvas.speechBubble.isVisible() && canvas.speechBubble.getImage().getWidth() >= 145);
        Image grown = canvas.speechBubble.getImage();
        Thread.sleep(600);
        // The same Image object 600 ms later shows the bubble is held, not still animating.
        assertSame("held", grown, canvas.speechBubble.getImage());
        Phone.key(-6, 50);
        Phone.waitFor("the bubble gone", 2000, () -> !canvas.speechBubble.isVisible());
        Image last = canvas.speechBubble.getImage();
        assertTrue(last.getWidth() < 20);
        Thread.sleep(300);
        // The press made during the shrink started nothing, so the last shrunk image stays.
        assertSame("no second animation", last, canvas.speechBubble.getImage());
        Phone.key(-6, 50);
        // Once the animation has ended, the same key shows the bubble again.
        Phone.waitFor("the bubble again", 500, () -> canvas.speechBubble.isVisible());
    }

    @Test
    public void c_exitEndsTheMidlet() throws Exception {
        Phone.key(-7, 50);
        Phone.waitFor("the MIDlet ended", 2000, () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        assertFalse(canvas.voiceRecorder.isRecording());
    }
}
