/*
 * Drives one emulated phone through two tests run in name order, sharing the canvas started once
 * for the class. The first watches the idle dog: the body image changes height as it breathes, and
 * the face switches to the blink, open-mouth and normal images before breathing resumes. The
 * second waits for a banner colour near the top of the screen, then presses a key and waits for
 * the emulator to report the opened link.
 */
package com.obnerex.puppytalk;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import unnamed.ImageCache;
import unnamed.ResourceLoader;

/** On one phone: idle breathing, blinking and barking; the ad banner and its click. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IdleAndBannerTest {

    private static DogCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Phone.start();
        ResourceLoader.getInstance(Phone.midlet).setInterval(500); // the ad service's banners come sooner
    }

    @Test
    public void a_idleBreathesBlinksAndBarks() throws Exception {
        Phone.waitFor("a breath in", 1000, () -> canvas.upperBodySprite.getImage().getHeight() == 71);
        Phone.waitFor("a breath out", 1000, () -> canvas.upperBodySprite.getImage().getHeight() == 70);
        Image blink = ImageCache.getInstance().getImage("/dog_blink.png");
        Phone.waitFor("a blink", 9000, () -> canvas.faceSprite.getImage() == blink);
        Image open = ImageCache.getInstance().getImage("/dog_fullopen.png");
        Phone.waitFor("a bark", 6000, () -> canvas.faceSprite.getImage() == open);
        assertTrue(canvas.barkThread instanceof BlinkThread);
        Image normal = ImageCache.getInstance().getImage("/dog_normal.png");
        Phone.waitFor("the mouth closed", 1000, () -> canvas.faceSprite.getImage() == normal);
        // Holding the current body image makes the wait pass only once a new breath replaces it
        // after the bark.
        Image breath = canvas.upperBodySprite.getImage();
        Phone.waitFor("breathing after the bark", 1000, () -> canvas.upperBodySprite.getImage() != breath);
    }

    @Test
    public void b_theBannerSlidesInAndItsClickOpensItsLink() throws Exception {
        Phone.waitFor("the banner", 30000, () -> Phone.pixel(120, 20) == 0xC0C0C0);
        final Vector messages = new Vector();
        // Collects the text of every message the emulator reports, which is where the opened link
        // appears.
        Message.addListener((level, title, text, error) -> messages.addElement(text));
        Phone.key(-1, 50);
        Phone.waitFor("the link opened", 2000, () -> messages.toString().contains("http://localhost/"));
    }
}
