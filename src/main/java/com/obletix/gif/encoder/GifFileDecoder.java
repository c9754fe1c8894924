/*
 * Decodes a GIF file from disk into full-canvas pixel arrays, one frame per call, and replays the
 * animation from disk as many times as its loop count asks. Call open() first: it reads the header
 * and global colour table, sizes the canvas and records where the block stream starts. Each
 * nextFrame() call then walks blocks in file order. Extensions set the delay, disposal,
 * transparency or loop count used afterwards, and an image descriptor runs readFrame, which
 * LZW-decodes into pixels and composites them onto the canvas. The arrays returned are internal
 * buffers that the next call overwrites, and colours are stored as 0xFF000000 | blue << 16 | green
 * << 8 | red, with 0 meaning "leave the canvas pixel as it is".
 */
package com.obletix.gif.encoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class GifFileDecoder {
    /**
     * Source file, reopened from the start both by open() and on each replay.
     */
    private final File file;

    public GifFileDecoder(File file) {
        this.file = file;
    }
    private InputStream input;
    /**
     * Byte offset of the first block after the header and global colour table; a replay skips this
     * many bytes of the reopened file.
     */
    private long position = 0;

    /**
     * Single preallocated instance thrown for every format error; because the class is an inner
     * class, it can only exist alongside a decoder.
     */
    public final IncorrecGifFormatException formatException = new IncorrecGifFormatException("Incorrect file format");
    private final IOException eofException = new IOException("Unexpected end of file");
    private boolean running = false;
    private int width;
    private int height;
    /**
     * Zero means repeat forever; open() sets it to 1 until a NETSCAPE2.0 extension overrides it.
     */
    private int loopCount;
    private int loopsDone = 0;
    private int framesRead = 0;
    private int delay;
    private int disposalMethod = 0;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;

    private boolean hasGlobalColorTable = false;

    private final int[] globalColorTable = new int[256];
    private final int[] localColorTable = new int[256];
    private int[] activeColorTable;
    private final byte[] colorBuffer = new byte[256 * 3];
    /**
     * Holds one data sub-block, which carries at most 255 bytes after its length byte.
     */
    private final byte[] blockBuffer = new byte[257];

    private int frameLeft;
    private int frameTop;
    private int frameWidth;
    private int frameHeight;
    private boolean hasLocalColorTable = false;
    private boolean interlaced = false;
    private boolean terminatorRead = false;

    /**
     * Persistent composite that frames with disposal 0 draw onto directly; its length is width *
     * height.
     */
    private int[] canvas;
    /**
     * Decoded colours of the current frame, row by row at frameWidth per row, reused and grown
     * only when a larger frame arrives.
     */
    private int[] pixels;
    /**
     * Scratch copy of the canvas for disposal 2 and 3 frames, so the canvas keeps its state from
     * before the frame.
     */
    private int[] previousCanvas;

    /**
     * LZW dictionary stored as spans of already decoded output: prefixTable[code] is where a
     * code's string starts in pixels and lengthTable[code] is its length, for up to 4096 codes.
     */
    private final int[] prefixTable = new int[4096 + 1];
    private final int[] lengthTable = new int[4096 + 1];
    private final int[] initialLengths = new int[4096 + 1];

    /**
     * Ends once running is false (trailer reached on the final pass) or once the loop count has
     * been used up.
     */
    public boolean hasMoreFrames() {
        return running && (loopCount == 0 || loopsDone < loopCount);
    }

    public int[] nextFrame() throws IOException {
        while (running) {
            int blockId = readByte();
            // A stray zero byte between blocks is skipped rather than treated as an error.
            if (blockId == 0) {
                continue;
            }

            switch (blockId) {
                case 0x2c:
                    return readFrame();
                case 0x3b:
                    running = false;
                    break;
                case 0x21:
                    readExtension();
                    break;
                default:
                    throw formatException;
            }
        }

        if (framesRead == 0) {
            throw new IOException("No GIF frames in file");
        }

        // A pass ends here. If another loop is due, the stream is reopened, the header bytes are
        // skipped and the state is reset, and null still marks the end of this pass.
        loopsDone++;
        if (loopCount == 0 || loopsDone < loopCount) {
            openStream();
            for (long i = 0; i < position; i++) {
                readByte();
            }
            restart();
        }
        return null;
    }

    public void open() throws IOException {
        openStream();

        // Only the "GIF" prefix is checked; the three version characters are read and ignored.
        String gifMagic = "";
        for (int i = 0; i < 6; i++) {
            gifMagic += (char) readByte();
        }
        if (!gifMagic.startsWith("GIF")) {
            throw formatException;
        }

        width = readShort();
        height = readShort();

        int packedFields = readByte();
        hasGlobalColorTable = (packedFields & 0x80) != 0;
        // The low three bits n give 2 << n entries; for example, n = 7 gives 256 and n = 0 gives
        // 2.
        int globalTableEntries = 2 << (packedFields & 0x07);

        // Skips the background colour index and the pixel aspect ratio byte.
        readByte();
        readByte();
        // 6 signature bytes + 4 bytes of dimensions + 3 bytes read above = 13.
        position = 13;

        if (hasGlobalColorTable) {
            readColorTable(globalColorTable, globalTableEntries);
            position += globalTableEntries * 3L;
        }

        if ((long) width * height > Integer.MAX_VALUE) {
            throw formatException;
        }
        canvas = new int[width * height];
        // Root codes each stand for one pixel, so decodeLzw copies these lengths of 1 into the
        // dictionary on every frame.
        for (int i = 0; i < initialLengths.length; i++) {
            initialLengths[i] = 1;
        }
        loopCount = 1;
        loopsDone = 0;
        restart();
    }

    public void close() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            // Ignore close failures.
        }
        input = null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDelay() {
        return delay;
    }

    private void openStream() throws IOException {
        if (input != null) {
            input.close();
        }
        // Closing any previous stream first keeps only one file handle open across replays.
        input = new BufferedInputStream(new FileInputStream(file), 32 * 1024);
    }

    private void restart() {
        running = true;
        framesRead = 0;
        // Clears disposal, transparency and delay so that the last frame of the previous pass does
        // not carry into the first frame of the next one.
        resetFrameState();
        Arrays.fill(canvas, 0);
    }

    private int[] readFrame() throws IOException {
        frameLeft = readShort();
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();

        int packedFields = readByte();
        hasLocalColorTable = (packedFields & 0x80) != 0;
        int localTableEntries = 2 << (packedFields & 0x07);
        // Bit 6 marks rows stored in the four-pass interlace order; drawFrameRegion reorders them.
        interlaced = (packedFields & 0x40) != 0;

        if (hasLocalColorTable) {
            readColorTable(localColorTable, localTableEntries);
            activeColorTable = localColorTable;
        } else {
            if (!hasGlobalColorTable) {
                throw formatException;
            }
            activeColorTable = globalColorTable;
        }

        // Zeroing the table entry makes transparent pixels decode to 0, which the compositing
        // skips. The real colour is restored afterwards because the table may be the global one
        // that later frames share.
        if (hasTransparency) {
            int savedColor = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
            decodeLzw();
            activeColorTable[transparentIndex] = savedColor;
        } else {
            decodeLzw();
        }

        // If decoding stopped before reaching the zero-length terminator (end code, pixel count
        // reached, or bad data), the remaining sub-blocks are discarded so the next read lands on
        // a block id.
        if (!terminatorRead) {
            skipBlocks();
        }

        int[] frame = buildFrame();
        framesRead++;
        return frame;
    }

    private void decodeLzw() throws IOException {
        long frameSize = (long) frameWidth * frameHeight;
        if (frameSize > Integer.MAX_VALUE) {
            throw formatException;
        }
        int pixelCount = (int) frameSize;

        if (pixels == null || pixels.length < pixelCount) {
            pixels = new int[pixelCount];
        }

        int currentCode;
        int previousCode = 0;
        int previousStart = 0;
        byte[] block = blockBuffer;
        int[] prefixes = prefixTable;
        int[] lengths = lengthTable;
        int[] output = pixels;
        int[] colorTable = activeColorTable;

        int minimumCodeSize = readByte();
        // A minimum code size above 8 cannot index a 256-entry colour table; the first code size
        // is this value plus 1, so codes grow to at most 12 bits.
        if (minimumCodeSize > 8) {
            throw formatException;
        }
        // For example, a minimum size of 2 gives clear code 4 and end code 5. Slot 5 then receives
        // the throwaway entry made by the first code after a clear, and real entries start at 6.
        int clearCode = 1 << minimumCodeSize;
        int endCode = clearCode + 1;
        int availableCodes = endCode;
        int codeSize = minimumCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int pixelWritePos = 0;
        terminatorRead = false;
        int blockSize = 0;
        int bitBuffer = 0;
        int bitCount = 0;
        int blockPos = 0;

        System.arraycopy(initialLengths, 0, lengths, 0, clearCode);

        mainLoop : while (pixelWritePos < pixelCount) {
            while (bitCount < codeSize) {
                if (blockSize == 0) {
                    blockSize = readBlock();
                    if (blockSize == 0) {
                        terminatorRead = true;
                        break mainLoop;
                    }
                    blockPos = 0;
                }

                // Codes are packed least-significant bit first, so each new byte is appended above
                // the bits still pending.
                bitBuffer |= (block[blockPos] & 0xff) << bitCount;
                bitCount += 8;
                blockPos++;
                blockSize--;
            }
            currentCode = bitBuffer & codeMask;
            bitBuffer >>= codeSize;
            bitCount -= codeSize;

            // A code equal to availableCodes is the one that is about to be added, and it decodes
            // as the previous string followed by that string's own first pixel.
            boolean knownCode = currentCode < availableCodes;
            // Output position where the string of the new table entry starts
            int entryStart;
            if (!knownCode) {
                // Code not in the table yet: previous string followed by its own first pixel
                entryStart = pixelWritePos;
                if (previousCode > clearCode) {
                    int sourcePos = prefixes[previousCode];
                    int length = lengths[previousCode];
                    // A span that reaches past what has been written so far can only come from
                    // corrupt data, so decoding stops and the rest of the frame is zero-filled.
                    if (sourcePos + length > pixelWritePos) {
                        break mainLoop;
                    }
                    length = Math.min(length, pixelCount - pixelWritePos);
                    for (int i = 0; i < length; i++) {
                        output[pixelWritePos] = output[sourcePos + i];
                        pixelWritePos++;
                    }
                } else if (previousCode < clearCode) {
                    output[pixelWritePos] = colorTable[previousCode];
                    pixelWritePos++;
                } else {
                    // An unknown code right after a clear code has no previous string to build
                    // from.
                    break mainLoop;
                }
                if (pixelWritePos < pixelCount) {
                    output[pixelWritePos] = output[entryStart];
                    pixelWritePos++;
                }
            } else {
                // For a known code, the new entry is the previous string plus this code's first
                // pixel. Output is contiguous, so that is the previous span extended by one.
                entryStart = previousStart;
            }

            if (availableCodes < 4096) {
                prefixes[availableCodes] = entryStart;
                // At a clear code, lengths[clearCode] is unset, but the resulting slot (endCode)
                // is never read as data.
                lengths[availableCodes] = lengths[previousCode] + 1;
            }

            availableCodes++;
            // For example, with codeSize 3 (mask 7), when availableCodes reaches 8 the size
            // becomes 4 and the mask becomes 7 | 8 = 15. Growth stops at 12 bits.
            if (availableCodes > codeMask && availableCodes < 4096) {
                codeSize++;
                codeMask |= availableCodes;
            }

            if (knownCode) {
                if (currentCode != clearCode) {
                    if (currentCode == endCode) {
                        break mainLoop;
                    }
                    if (currentCode > clearCode) {
                        int sourcePos = prefixes[currentCode];
                        int length = lengths[currentCode];
                        if (sourcePos + length > pixelWritePos) {
                            break mainLoop;
                        }
                        length = Math.min(length, pixelCount - pixelWritePos);
                        previousStart = pixelWritePos;
                        for (int i = 0; i < length; i++) {
                            output[pixelWritePos] = output[sourcePos + i];
                            pixelWritePos++;
                        }
                    } else {
                        output[pixelWritePos] = colorTable[currentCode];
                        previousStart = pixelWritePos;
                        pixelWritePos++;
                    }
                } else {
                    availableCodes = endCode;
                    codeSize = minimumCodeSize + 1;
                    codeMask = (1 << codeSize) - 1;
                }
            } else {
                previousStart = entryStart;
            }
            previousCode = currentCode;
        }

        // Pixels that the data never reached are set to 0, so they leave the canvas unchanged.
        while (pixelWritePos < pixelCount) {
            output[pixelWritePos] = 0;
            pixelWritePos++;
        }
    }
    private int[] buildFrame() {
        int[] frame;
        // Only disposal 0 draws onto the canvas itself; 2 and 3 draw on a copy, so the next frame
        // starts from the undrawn canvas.
        if (disposalMethod == 0) {
            frame = canvas;
        } else {
            if (previousCanvas == null) {
                previousCanvas = new int[width * height];
            }
            System.arraycopy(canvas, 0, previousCanvas, 0, canvas.length);
            frame = previousCanvas;
        }

        // A full-size, non-interlaced frame can be overlaid pixel by pixel
        if (interlaced || disposalMethod == 2 || frameLeft != 0 || frameTop != 0 || frameWidth != width || frameHeight != height) {
            drawFrameRegion(frame);
        } else {
            overlayFrame(frame);
        }
        return frame;
    }
    private void drawFrameRegion(int[] target) {
        int[] frame = pixels;
        int source = 0;
        // Interlace passes start at rows 0, 4, 2 and 1 with steps 8, 8, 4 and 2. For example, with
        // frameHeight 10 the stored rows land on rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
        int passIndex = 1;
        int increment = 8;
        int row = 0;
        while (source < frameHeight) {
            int sourceRow;
            if (interlaced) {
                while (row >= frameHeight) {
                    passIndex++;
                    switch (passIndex) {
                        case 2:
                            row = 4;
                            break;
                        case 3:
                            row = 2;
                            increment = 4;
                            break;
                        case 4:
                            row = 1;
                            increment = 2;
                            break;
                    }
                }
                sourceRow = row;
                row += increment;
            } else {
                sourceRow = source;
            }

            int targetY = frameTop + sourceRow;
            // Rows below the canvas, or frames starting right of it, are skipped, and each row is
            // clipped at the canvas's right edge.
            if (targetY < height && frameLeft < width) {
                int rowStart = targetY * width;
                int left = frameLeft + rowStart;
                int right = left + Math.min(frameWidth, width - frameLeft);

                // The source offset follows the stored row index (source), not the destination
                // row, because pixels are decoded in stored order.
                int sourceOffset = frameWidth * source;
                for (int i = left; i < right; i++) {
                    int color = frame[sourceOffset];
                    if (color != 0) {
                        target[i] = color;
                    }
                    if (disposalMethod == 2) {
                        // Clears the canvas, not the returned copy, so this frame is still shown
                        // but its area is empty for the next frame.
                        canvas[i] = 0;
                    }
                    sourceOffset++;
                }
            }
            source++;
        }
    }
    private void overlayFrame(int[] target) {
        int[] frame = pixels;
        // The frame matches the canvas size here, so pixel i lines up with canvas index i.
        for (int i = 0; i < target.length; i++) {
            int color = frame[i];
            if (color != 0) {
                target[i] = color;
            }
        }
    }

    private int readByte() throws IOException {
        int value = input.read();
        if (value == -1) {
            throw eofException;
        }
        return value;
    }

    private int readBlock() throws IOException {
        int blockSize = readByte();
        int totalRead = 0;
        while (totalRead < blockSize) {
            // A single read may return fewer bytes than asked for, so reading loops until the
            // whole sub-block is in blockBuffer.
            int count = input.read(blockBuffer, totalRead, blockSize - totalRead);
            if (count == -1) {
                throw eofException;
            }
            totalRead += count;
        }
        return blockSize;
    }

    private void readColorTable(int[] dest, int entries) throws IOException {
        int byteCount = entries * 3;
        // Each entry is three bytes, red, green and blue, with up to 768 bytes read in one call.
        if (input.read(colorBuffer, 0, byteCount) < byteCount) {
            throw formatException;
        }

        int source = 0;
        for (int i = 0; i < entries; i++) {
            int red = colorBuffer[source] & 0xff;
            source++;
            int green = colorBuffer[source] & 0xff;
            source++;
            int blue = colorBuffer[source] & 0xff;
            source++;
            dest[i] = 0xFF000000 | (blue << 16) | (green << 8) | red;
        }
    }

    private int readShort() throws IOException {
        int low = input.read();
        if (low == -1) {
            throw eofException;
        }

        int high = input.read();
        if (high == -1) {
            throw eofException;
        }

        // Little-endian: for example, bytes 0x40 then 0x01 give 0x140 = 320.
        return low | (high << 8);
    }

    private void skipBlocks() throws IOException {
        // Consumes sub-blocks up to and including the zero-length terminator.
        while (readBlock() > 0) {
        }
    }

    private void readExtension() throws IOException {
        int label = readByte();
        switch (label) {
            case 0xF9:
                readGraphicControl();
                break;
            case 0xFF:
                // The first block holds the 11-byte application identifier that is compared below.
                readBlock();
                String app = "";
                for (int i = 0; i < 11; i++) {
                    app += (char) blockBuffer[i];
                }
                if (app.equals("NETSCAPE2.0")) {
                    readNetscapeLoop();
                } else {
                    skipBlocks();
                }
                break;
            case 1:
            case 0xFE:
            default:
                skipBlocks();
                break;
        }
    }

    private void readGraphicControl() throws IOException {
        // Skips the block size byte.
        readByte();
        int packedFields = readByte();
        // Bits 2 to 4 hold the disposal method; any value other than 2 or 3 is treated as 0,
        // drawing onto the canvas.
        disposalMethod = (packedFields & 0x1c) >> 2;
        if (disposalMethod != 2 && disposalMethod != 3) {
            disposalMethod = 0;
        }
        hasTransparency = (packedFields & 1) != 0;

        // The delay is stored in hundredths of a second and is converted to milliseconds with a 10
        // ms floor; for example, 0 gives 10 and 5 gives 50.
        delay = 10 * readShort();
        if (delay < 10) {
            delay = 10;
        }

        transparentIndex = readByte();
        // Skips the block terminator.
        readByte();
    }


    private void readNetscapeLoop() throws IOException {
        while (readBlock() > 0) {
            // Sub-block id 1 carries a little-endian loop count, where 0 means loop forever in
            // hasMoreFrames.
            if (blockBuffer[0] == 1) {
                int low = blockBuffer[1] & 0xff;
                int high = blockBuffer[2] & 0xff;
                loopCount = (high << 8) | low;
            }
        }
    }

    private void resetFrameState() {
        disposalMethod = 0;
        hasTransparency = false;
        delay = 10;
        transparentIndex = 0;
    }

    public class IncorrecGifFormatException extends IOException {
        public IncorrecGifFormatException(String message) {
            super(message);
        }
    }
}
