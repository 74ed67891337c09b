package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 *
 *  GIFDecoder is a standalone class to read GIF files and animated GIF
 *  files.
 *
 */

final class GifDecoder {

	/** Image at current frame. */
	private static Image currentFrame;

	/** Number of frames. */
	private int frameCount;

    private static Image previousFrame;

	/** Image's width. */
	private int width;

	/** Image's height. */
	private int height;

	/** Array of indices into the color array. */
	private byte[] pixelIndices;

	/** Color table. */
	private int[] activeColorTable;

    /** Pixel table */
    private int[] pixels;

    /** Previous Pixel table */
    private int[] previousPixels;

	/** Frame delay. */
	private int frameDelay;

	/** Whether the current frame has a transparent color. */
	private boolean transparencyFlag;

	/** Transparent color index. */
	private int transparentIndex;

	/**
	 * Source for reading input data.
	 */
	private DataInputStream input;

	/** Left position of current frame. */
	private int frameLeft;

	/** Top position of current frame. */
	private int frameTop;

	/** Width of current frame. */
	private int frameWidth;

	/** Height of current frame. */
	private int frameHeight;

	/** Global Color table. */
	private int[] globalColorTable;

	/** Local Color table. */
	private int[] localColorTable;

	/** Local Color table size. */
	private int localColorCount;

	/** Table to build and emit pixel strings. */
	private short[] prefixTable;

	/** Table to build and emit pixel strings. */
	private byte[] suffixTable;

	/** Table to build and emit pixel strings. */
	private byte[] pixelStack;

	/** Interleaved image. */
	private boolean interlaced;

	/** Background color index. */
	private int bgColorIndex;

	/** Previous image dispose method. */
	private int prevDisposal;

	/** Previous image's left boundary. */
	private int prevLeft;

	/** Previous image's top boundary. */
	private int prevTop;

	/** Previous image's width. */
	private int prevWidth;

	/** Previous image's height. */
	private int prevHeight;

	private Vector frames;

	/**
	 * Current decoder status.
	 */
	private int status;

	/** Global color table usage flag. */
	private boolean hasGlobalColorTable;

	/** Local color table usage flag. */
	private boolean hasLocalColorTable;

	/** Global color table size. */
	private int globalColorCount;

	/** Logical screen background color. */
	private int bgColor;

	/** Previous frame disposal color. */
	private int disposeColor;

	/** Block size. */
	private int blockSize;

	/** Block buffer. */
	private byte[] blockBuffer;

	/** Disposal method. */
	private int disposalMethod;

	/**
	 * 256 bytes fits any sub-block, since its length byte is at most 255.
	 */
	GifDecoder() {
		blockBuffer = new byte[256];
		blockSize = 0;
		prevDisposal = 0;
		disposalMethod = 0;
		transparencyFlag = false;
		frameDelay = 0;
	}

	/** Returns the delay of the given frame, or -1 if there is no such frame. */
    public final int getDelay( int i)
    {
        frameDelay = -1;

        if( i >= 0 && i < frameCount) {
            frameDelay = ((ImageFrame)frames.elementAt( i)).delay;
        }

        return frameDelay;
    }

	/**
	 * @return frame count [0, getFrameCount ()]
	 */
	public final int getFrameCount() {
		return frameCount;
	}

	/**
	 *
	 * @return Returns the first image from an animated GIF.
	 */
	public final Image getFirstFrame() {
		return getFrame(0);
	}

    /**
     * Builds the full-size image for the frame just decoded. It starts from the current image,
     * applies the previous frame's disposal, then draws this frame's pixels on top.
     */
    private void renderFrame() {

        // Read current pixels using image directly
        try {
            pixels = new int[ width * height];
            currentFrame.getRGB( pixels, 0, width, 0, 0, width, height);
        }
        catch( Exception e ) {}

        // Store previous pixels
        if( prevDisposal > 0 ) {

            // 3: restore to the frame before the previous one
            if( prevDisposal == 3 ){
                // frameCount already includes the current frame; with frameCount 5, restoreIndex is
                // 3 and frame 2 is restored.
                int restoreIndex = frameCount - 2;

                previousFrame = restoreIndex > 0 ? getFrame(restoreIndex - 1)
                                      : null;
            }

            int fill = 0;
            if( previousFrame != null ){

                try {
                    previousPixels = new int[ width * height];
                    previousFrame.getRGB( previousPixels, 0, width, 0, 0, width, height);
                }
                catch( Exception e ) {}

                // Disposal starts from the previous frame's full picture.
                System.arraycopy( previousPixels, 0, pixels, 0, width * height);

                // 2: clear the previous frame's area to the background
                if( prevDisposal == 2 ){

                    // With a transparent colour the area is cleared to 0 instead of the saved
                    // background colour.
                    if( !transparencyFlag ) {
                        fill = disposeColor;
                    }

                    for( int row = 0; row < prevHeight && prevTop + row < height; row++){

                        // Offsets are in canvas pixels: canvas row prevTop + row times its width,
                        // plus prevLeft. Like the frame's rows, the area is clipped to the canvas.
                        int start = (prevTop + row) * width + prevLeft;
                        int end = start + prevWidth;
                        if( (prevTop + row + 1) * width < end ) {
                            end = (prevTop + row + 1) * width;
                        }

                        for( int index = start; index < end; index++)
                            pixels[index] = fill;
                    }

                }
            }

        }

        // Interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th from
        // 2, every 2nd from 1. A frame height of 10 gives 0,8,4,2,6,1,3,5,7,9.
        int pass = 1;
        int rowStep = 8;
        int nextRow = 0;

        for(int row = 0; row < frameHeight; row++)
        {

            int line = row;
            if( interlaced )
            {
                if( nextRow >= frameHeight )
                {
                    pass++;
                    switch( pass )
                    {
                        case 2:
                            nextRow = 4;
                            break;

                        case 3:
                            nextRow = 2;
                            rowStep = 4;
                            break;

                        case 4:
                            nextRow = 1;
                            rowStep = 2;
                            break;
                    }
                }
                line = nextRow;
                nextRow += rowStep;
            }

            int canvasRow = line + frameTop;
            // Rows below the logical screen are skipped.
            if( canvasRow < height )
            {

                int rowStart = canvasRow * width;
                int target = rowStart + frameLeft;
                int rowEnd = target + frameWidth;
                // Clips the row at the canvas's right edge.
                if( rowStart + width < rowEnd )
                {
                    rowEnd = rowStart + width;
                }

                int source = row * frameWidth;

                for( ; target < rowEnd; target++)
                {
                    int colorIndex = pixelIndices[source++] & 0xff;

                    int color;
                    // 0 marks the transparent index and unused table entries, so those pixels keep
                    // what is underneath.
                    if( (color = activeColorTable[colorIndex]) != 0)
                    {
                        pixels[target] = color;
                    }
                }
            }
        }
        // processAlpha is false, so the pixels are drawn as fully opaque.
        currentFrame = Image.createRGBImage( pixels, width, height, false);
    }

	/**
	 * @param frameIndex
	 *            frame index to return the image of
	 * @return Return the Image for frameIndex frame
	 */
	public final Image getFrame(int frameIndex) {
		Image tmpFrame = null;

		if (frameIndex >= 0 && frameIndex < frameCount) {
			tmpFrame = ((ImageFrame) frames.elementAt(frameIndex)).image;
		}

		return tmpFrame;
	}

	/**
	 * Reads and decodes all frames from the given stream, then closes it.
	 *
	 * @param in
	 * @return the decoder status
	 */
	public final int decode(DataInputStream in) {

		// Every call starts over; frames from an earlier decode are dropped.
		status = GifDecoder.STATUS_OK;
		frameCount = 0;
		frames = new Vector();

		globalColorTable = null;
		localColorTable = null;
		prevDisposal = 0;
		previousFrame = null;

		if (in != null) {
			input = in;
			readHeader();
			if( !hasError() ) {
				readFrames();

				if( frameCount < 0 ) {
					status = STATUS_FORMAT_ERROR;
				}
			}
		} else {
			status = STATUS_OPEN_ERROR;
		}

		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}

		return status;
	}

	private boolean hasError() {
		if( status != STATUS_OK ) {
			return true;
		}

		return false;
	}

	private int readByte() {
		int i = 0;

		try {
			i = input.read();
		} catch( IOException e ) {
			status = STATUS_FORMAT_ERROR;
		}

		return i;
	}

    private int readBlock() {
        // The length byte comes first; 0 ends a sub-block sequence.
        blockSize = readByte();

        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = input.read(blockBuffer, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (IOException e) {
            }
            // A short block marks the whole decode as a format error.
            if( n < blockSize ) {
                status = STATUS_FORMAT_ERROR;
            }
        }

        return n;
    }



    private int[] readColorTable( int i)
	{
		int byteCount = 3 * i;
		int colorTable[] = null;
		byte rgb[] = new byte[byteCount];

		int count = 0;

		try
		{
			for( count = 0; count < rgb.length; count++)
				rgb[count] = input.readByte();
		}
		catch( IOException e)
		{
		}

		// 3 bytes per colour
		if( count < byteCount)
		{
			status = STATUS_FORMAT_ERROR;

		}
		else
		{
			// always allocate the largest possible table
			colorTable = new int[ 256];

			int k1 = 0;
			int r, g, b;

			// Entries past i stay 0, so any index byte is in range and draws nothing.
			for( int i1 = 0; i1 < i; i1++)
			{
				r = rgb[k1++] & 0xff;
				g = rgb[k1++] & 0xff;
				b = rgb[k1++] & 0xff;

				// set the colour fully opaque
				colorTable[i1] = 0xff000000 | r << 16 | g << 8 | b;
			}
		}
		return colorTable;
	}

	private void readFrames() {

		boolean decode = false;
		while( !decode && !hasError() ) {
			switch (readByte()) {

			// 0x2C image descriptor: position, size, then a packed flags byte.
			case 44:
				frameLeft = readShort();
				frameTop = readShort();
				frameWidth = readShort();
				frameHeight = readShort();

				int j = readByte();
				hasLocalColorTable = (j & 0x80) != 0;
				interlaced = (j & 0x40) != 0;

				// The low three bits give the table size as a power of two: 0 gives 2 entries, 7
				// gives 256.
				localColorCount = 2 << (j & 7);
				if( hasLocalColorTable ) {
					localColorTable = readColorTable(localColorCount);
					activeColorTable = localColorTable;
				} else {
					activeColorTable = globalColorTable;
					// When the background index is also the transparent one, disposal to
					// background clears to 0.
					if( bgColorIndex == transparentIndex) {
						bgColor = 0;
					}
				}

				int i1 = 0;
				// The transparent entry is zeroed for this frame so renderFrame skips it. The
				// saved colour is put back after rendering.
				if( transparencyFlag && activeColorTable != null ) {
					i1 = activeColorTable[transparentIndex];
					activeColorTable[transparentIndex] = 0;
				}

				if( activeColorTable == null ) {
					status = STATUS_FORMAT_ERROR;
				}

				if( hasError() ) {
					continue;
				}

				int k1 = frameWidth * frameHeight;
				// The index buffer only grows and is reused across frames.
				if( pixelIndices == null || pixelIndices.length < k1) {
					pixelIndices = new byte[k1];
				}

				if( prefixTable == null ) {
					prefixTable = new short[4096];
				}

				if( suffixTable == null ) {
					suffixTable = new byte[4096];
				}

				if( pixelStack == null ) {
					pixelStack = new byte[4097];
				}

				// LZW setup. A minimum code size of 2 gives clear code 4, end code 5, first free
				// code 6, and a 3-bit initial code size with mask 7.
				int l1 = readByte();
				int i2 = 1 << l1;
				int j2 = i2 + 1;
				int k2 = i2 + 2;

				int l2 = -1;
				int i3 = l1 + 1;
				int j3 = (1 << i3) - 1;
				for( int i = 0; i < i2; i++) {
					prefixTable[i] = 0;
					suffixTable[i] = (byte) i;
				}

				int k3 = 0;
				int l3 = 0;
				int i4 = 0;
				int j4 = 0;
				int k4 = 0;
				int l4 = 0;

				int i5 = 0;
				for( ; i5 < k1;) {
					if( l3 == 0 ) {

						// Refills the bit accumulator one byte at a time, pulling a new sub-block
						// when the current one is used up.
						if( i4 < i3) {
							if( k4 == 0) {
								k4 = readBlock();

								// Data ending early stops the frame; the remaining pixels are
								// zeroed below.
								if( k4 <= 0) {
									break;
								}
								k3 = 0;
							}
							l4 += (blockBuffer[k3] & 0xff) << i4;
							i4 += 8;
							k3++;
							k4--;
							continue;
						} else {

							int j5 = l4 & j3;
							l4 >>= i3;
							i4 -= i3;

							// A code beyond the next free one, or the end code, ends the frame.
							if( j5 > k2 || j5 == j2) {
								break;
							}

							// Clear code: back to the initial code size and an empty table.
							if( j5 == i2) {
								i3 = l1 + 1;
								j3 = (1 << i3) - 1;
								k2 = i2 + 2;
								l2 = -1;
								continue;
							} else if( l2 == -1) {
								// The first code after a clear is output as is and becomes the
								// previous code.
								pixelStack[l3++] = suffixTable[j5];
								l2 = j5;
								j4 = j5;
								continue;
							} else {

								int j1 = j5;
								// For a code not yet in the table, the string is the previous
								// string plus its first pixel.
								if( j5 == k2) {
									pixelStack[l3++] = (byte) j4;
									j5 = l2;
								}

								// Pixels are pushed in reverse and popped in order below.
								while( j5 > i2) {
									pixelStack[l3++] = suffixTable[j5];
									j5 = prefixTable[j5];
								}

								j4 = suffixTable[j5] & 0xff;
								// Table full at 4096 entries: decoding of this frame stops.
								if( k2 >= 4096) {
									break;
								}

								pixelStack[l3++] = (byte) j4;
								prefixTable[k2] = (short) l2;
								suffixTable[k2] = (byte) j4;
								k2++;

								// Code size grows when the next free code fills the mask, up to 12
								// bits. When k2 reaches 8 at 3 bits, the size becomes 4 and the
								// mask 15.
								if( (k2 & j3) == 0 && k2 < 4096) {
									i3++;
									j3 += k2;
								}
								l2 = j1;
							}

						}
					}
					// pop the next pixel index from the stack
					l3--;
					pixelIndices[i5++] = pixelStack[l3];

				}

				// Pixels the data did not supply are set to index 0.
				for( int l5 = i5; l5 < k1; l5++)
					pixelIndices[l5] = 0;

				// Skips leftover sub-blocks up to the terminator.
				skipExtension();
				if( hasError() ) {
					continue;
				}

				frameCount++;

				// Store current Image on the frames vector
				currentFrame = Image.createImage(width, height);
				renderFrame();
				frames.addElement(new ImageFrame(currentFrame, frameDelay));

                // Restore the transparent entry of the color table
                if( transparencyFlag ) {
                    activeColorTable[transparentIndex] = i1;
                }
                // A graphic control extension applies to the one frame that follows it.
                transparencyFlag = false;

				// Kept so the next frame can undo this one according to its disposal method.
				prevDisposal = disposalMethod;
				prevLeft = frameLeft;
				prevTop = frameTop;
				prevWidth = frameWidth;
				prevHeight = frameHeight;
				previousFrame = currentFrame;
				disposeColor = bgColor;
				// The next frame without its own table falls back to the global one.
				localColorTable = null;

				// Leaves the switch only; the loop goes on to the next block.
				break;

			// 0x21 extension introducer, followed by a label byte.
			case 33:
				int l = readByte();
				switch( l) {
                    // 0xF9 graphic control extension: disposal, transparency flag, delay and
                    // transparent index.
                    case 249:
                        readByte();
                        int j1 = readByte();
                        // Disposal is bits 2 to 4; an unspecified method (0) is treated as 1.
                        disposalMethod = (j1 & 0x1c) >> 2;
                        if( disposalMethod == 0 ) {
                            disposalMethod = 1;
                        }
                        transparencyFlag = (j1 & 1) != 0;
                        // The delay is in hundredths of a second, so 5 becomes 50 ms.
                        frameDelay = readShort() * 10;
                        transparentIndex = readByte();
                        readByte();
                        break;

                    case 255:
                        readBlock();

                        String app13 = "";

                        // The first 11 bytes of the block hold the application identifier and
                        // authentication code.
                        for( int n = 0; n < 11; n++) {
                            app13 += (char) blockBuffer[n];
                        }

                        if( app13.equals("NETSCAPE2.0")) {
                            skipAppExtension();
                        } else {
                            skipExtension();
                        }
                        break;

                    default:
                        skipExtension();
                        break;
                    }
				break;

			// 0x3B trailer ends the file.
			case 59:
				decode = true;
				break;

			case 0:
				break;

			default:
				status = STATUS_FORMAT_ERROR;
                break;

			}
		}

	}

	private void readHeader() {

		String header = "";
		// Signature and version; only the "GIF" prefix is checked.
		for( int i = 0; i < 6; i++) {
			header += (char) readByte();
		}

		if( !header.startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}

		width = readShort();
		height = readShort();
		int packed = readByte();

		hasGlobalColorTable = (packed & 0x80) != 0;
		globalColorCount = 2 << (packed & 7);
		bgColorIndex = readByte();
		readByte();

		if( hasGlobalColorTable && !hasError() ) {

			globalColorTable = readColorTable( globalColorCount);
			if( globalColorTable != null ) {
				bgColor = globalColorTable[bgColorIndex];
			}
		}
	}

	private void skipAppExtension()
	{
		do
		{
			readBlock();
		}
        while( blockSize > 0 && !hasError());
	}

	private int readShort() {
		// Little-endian: bytes 0x34 then 0x12 give 0x1234.
		return readByte() | readByte() << 8;
	}

	private void skipExtension() {
		do {
			readBlock();
		}
        while( blockSize > 0 && !hasError());
	}

	// File read status: No errors.
	public static final int STATUS_OK = 0;

	// File read status: Error decoding file (may be partially decoded)
	public static final int STATUS_FORMAT_ERROR = 1;

	// File read status: Unable to open source.
	public static final int STATUS_OPEN_ERROR = 2;

}
