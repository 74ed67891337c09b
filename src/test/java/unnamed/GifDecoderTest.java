/*
 * Builds tiny GIF streams byte by byte and decodes them. A 2 by 2 header with a two-colour global
 * table comes first. Each frame adds a graphic control extension and a square image whose codes
 * are packed by hand, and a trailer byte ends the stream. The tests check frame count, delays,
 * pixels, format errors, and how a frame disposed to background is clipped and cleared.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.obnerex.puppytalk.Phone;

/** An animated 2x2 GIF of two frames, red and blue, decodes to its frames and delays. */
public class GifDecoderTest {

    private static final int RED = 0xFFFF0000;

    private static final int BLUE = 0xFF0000FF;

    private static final int WHITE = 0xFFFFFFFF;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start(); // images need the phone
    }

    @Test
    public void decodesFramesAndDelays() {
        ByteArrayOutputStream gif = redAndBlue();
        frame(gif, 0x04, 5, 0, 0, 2, new int[] {0, 1, 1, 0});
        frame(gif, 0x04, 10, 0, 0, 2, new int[] {1, 1, 1, 1});
        write(gif, 0x3B);

        GifDecoder decoder = new GifDecoder();
        assertEquals(GifDecoder.STATUS_OK, decode(decoder, gif));
        assertEquals(2, decoder.getFrameCount());
        // Delays are stored in hundredths of a second, so 5 and 10 read back as 50 and 100 ms; an
        // index past the last frame gives -1.
        assertEquals(50, decoder.getDelay(0));
        assertEquals(100, decoder.getDelay(1));
        assertEquals(-1, decoder.getDelay(2));
        assertArrayEquals(new int[] {RED, BLUE, BLUE, RED}, pixels(decoder, 0));
        assertArrayEquals(new int[] {BLUE, BLUE, BLUE, BLUE}, pixels(decoder, 1));

        assertEquals(GifDecoder.STATUS_FORMAT_ERROR, decoder.decode(new DataInputStream(new ByteArrayInputStream("PNG89a".getBytes()))));
    }

    @Test
    public void missingOrShortColourTablesAreFormatErrors() {
        ByteArrayOutputStream shortTable = new ByteArrayOutputStream();
        // Packed byte 0x80 declares a two-entry global table of six bytes, but only two follow
        // before the stream ends.
        write(shortTable, 'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, 0x80, 0, 0, 255, 0);
        assertEquals(GifDecoder.STATUS_FORMAT_ERROR, decode(new GifDecoder(), shortTable));

        ByteArrayOutputStream noTable = new ByteArrayOutputStream();
        // There is no global table and the frame has no local one, so its indices have no colours.
        write(noTable, 'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, 0, 0, 0);
        frame(noTable, 0x05, 0, 0, 0, 2, new int[] {0, 1, 1, 0});
        write(noTable, 0x3B);
        assertEquals(GifDecoder.STATUS_FORMAT_ERROR, decode(new GifDecoder(), noTable));
    }

    @Test
    public void disposalToBackgroundIsClippedAndEndsWithItsDecode() {
        ByteArrayOutputStream gif = redAndBlue();
        // Flags 0x08 ask for disposal to background; placed at 1, 1, only its top-left pixel falls
        // on the 2 by 2 screen.
        frame(gif, 0x08, 0, 1, 1, 2, new int[] {1, 1, 1, 1}); // half off the screen, then cleared
        frame(gif, 0x04, 0, 0, 0, 1, new int[] {1});
        write(gif, 0x3B);
        GifDecoder decoder = new GifDecoder();
        assertEquals(GifDecoder.STATUS_OK, decode(decoder, gif));
        assertArrayEquals(new int[] {WHITE, WHITE, WHITE, BLUE}, pixels(decoder, 0));
        // The cleared pixel takes background index 0, red, while pixels never drawn stay white.
        assertArrayEquals(new int[] {BLUE, WHITE, WHITE, RED}, pixels(decoder, 1));

        ByteArrayOutputStream next = redAndBlue();
        frame(next, 0x04, 0, 0, 0, 1, new int[] {0});
        write(next, 0x3B);
        // The same decoder decoding a new stream starts from a white screen, so the earlier
        // frame's disposal does not carry over.
        assertEquals(GifDecoder.STATUS_OK, decode(decoder, next));
        assertArrayEquals(new int[] {RED, WHITE, WHITE, WHITE}, pixels(decoder, 0));
    }

    /** A 2x2 screen with a global table of red (0) and blue (1). */
    private static ByteArrayOutputStream redAndBlue() {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        write(gif, 'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, 0x80, 0, 0, 255, 0, 0, 0, 0, 255);
        return gif;
    }

    private static int decode(GifDecoder decoder, ByteArrayOutputStream gif) {
        return decoder.decode(new DataInputStream(new ByteArrayInputStream(gif.toByteArray())));
    }

    private static int[] pixels(GifDecoder decoder, int frame) {
        int[] rgb = new int[4];
        decoder.getFrame(frame).getRGB(rgb, 0, 2, 0, 0, 2, 2);
        return rgb;
    }

    /**
     * A graphic control extension (its flags, transparent index 1), then a square frame with a clear
     * code before each 3-bit pixel code.
     */
    private static void frame(ByteArrayOutputStream gif, int flags, int delay, int left, int top, int size, int[] indices) {
        write(gif, 0x21, 0xF9, 4, flags, delay, 0, 1, 0);
        // Image descriptor: position, width and height of size, packed 0 for no local table, then
        // LZW minimum code size 2.
        write(gif, 0x2C, left, 0, top, 0, size, 0, size, 0, 0, 2);
        long bits = 0;
        int count = 0;
        for (int index : indices) {
            // With minimum code size 2 the clear code is 4 and the end code 5, and codes start 3
            // bits wide; a clear before each pixel keeps them at 3 bits. Each pixel thus takes 6
            // bits from the low end: index 1 gives 4 | 8 = 12.
            bits |= (4L | (long) index << 3) << count;
            count += 6;
        }
        bits |= 5L << count;
        count += 3;
        // Rounds up to whole bytes: four pixels plus the end code take 27 bits, so one sub-block
        // of 4 bytes.
        int bytes = (count + 7) / 8;
        write(gif, bytes);
        for (int i = 0; i < bytes; i++) {
            write(gif, (int) (bits >> (8 * i)) & 0xFF);
        }
        write(gif, 0);
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }
}
