/*
 * read parses a stream in one pass. readHeader checks the signature and reads the screen size and
 * the global colour table, then readContents walks the blocks until the trailer. Graphic control
 * fields are stored and apply only to the next image. readImage decodes that image's pixels with
 * decodeImageData, applies the previous frame's disposal to the shared screen buffer, draws the
 * image on it, and snapshots the whole screen as a Bitmap. A short read or a bad block sets
 * mStatus, which stops every loop; frames decoded before that stay available.
 */
package com.dorlebex.sdk.api.gif.decoder;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a or 89a) into whole-screen ARGB frames: global and local colour tables, LZW image data,
 * interlacing, and the graphic control extension's delay, transparent colour and disposal; the NETSCAPE2.0
 * extension gives the loop count (0: repeat until stopped).
 */
public class GifDecoder {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;

    private static final int MAX_CODES = 4096;
    private static final int DISPOSE_BACKGROUND = 2;
    private static final int DISPOSE_PREVIOUS = 3;

    private InputStream mIn;
    private int mStatus;
    private int mWidth, mHeight;
    private int[] mGlobalColors;
    /**
     * Stays 1 unless a NETSCAPE2.0 extension sets it.
     */
    private int mLoopCount = 1;

    /**
     * Holds one data sub-block: a size byte is at most 255, so 256 bytes always fit.
     */
    private final byte[] mBlock = new byte[256];
    private int mBlockSize;

    // graphic control extension of the next image
    private int mDispose;
    private boolean mTransparency;
    private int mTransIndex;
    private int mDelay;

    // the screen as frames are drawn on it, and what the last frame asked for before the next is drawn
    private int[] mScreen;
    private int[] mSavedScreen;
    private int mLastDispose;
    private int mLastX, mLastY, mLastW, mLastH;

    private final List<Bitmap> mFrames = new ArrayList<>();
    private final List<Integer> mDelays = new ArrayList<>();

    /**
     * Clears the earlier frames and status, and closes the stream whatever the outcome. Returns
     * STATUS_OK or STATUS_FORMAT_ERROR.
     */
    public int read(InputStream is) {
        mFrames.clear();
        mDelays.clear();
        mStatus = STATUS_OK;
        if (is == null) {
            return mStatus = STATUS_FORMAT_ERROR;
        }
        mIn = is;
        readHeader();
        if (mStatus == STATUS_OK) {
            readContents();
        }
        try {
            is.close();
        } catch (IOException ignore) {
        }
        return mStatus;
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    public int getLoopCount() {
        return mLoopCount;
    }

    public Bitmap getFrame(int n) {
        return mFrames.get(n);
    }

    /** The frame's delay in milliseconds. */
    public int getDelay(int n) {
        return mDelays.get(n);
    }

    /**
     * At the end of the stream or on an IOException, records STATUS_FORMAT_ERROR and returns 0.
     * Callers therefore keep running on zeros and check mStatus afterwards.
     */
    private int readByte() {
        try {
            int b = mIn.read();
            if (b < 0) {
                mStatus = STATUS_FORMAT_ERROR;
            }
            return Math.max(b, 0);
        } catch (IOException e) {
            mStatus = STATUS_FORMAT_ERROR;
            return 0;
        }
    }

    /**
     * Little-endian: bytes 0x40 then 0x01 give 0x0140, which is 320. Java evaluates the left
     * operand first, so the low byte is read first.
     */
    private int readShort() {
        return readByte() | (readByte() << 8);
    }

    /** Reads one data sub-block into mBlock; returns its size (0 ends a run of sub-blocks). */
    private int readBlock() {
        mBlockSize = readByte();
        for (int n = 0; n < mBlockSize && mStatus == STATUS_OK; n++) {
            mBlock[n] = (byte) readByte();
        }
        // A failed read returns 0, so loops that read until an empty sub-block also stop on error.
        return mStatus == STATUS_OK ? mBlockSize : 0;
    }

    /**
     * Reads and discards sub-blocks up to and including the zero-size terminator.
     */
    private void skipBlocks() {
        while (readBlock() > 0) {
        }
    }

    private int[] readColorTable(int size) {
        int[] colors = new int[size];
        for (int i = 0; i < size; i++) {
            // Each entry is three bytes, red, green and blue, packed as opaque ARGB: 0x12, 0x34,
            // 0x56 give 0xff123456.
            colors[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
        }
        return colors;
    }

    private void readHeader() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            id.append((char) readByte());
        }
        // Only the first three characters are compared; the version letters are read but not
        // checked.
        if (!id.toString().startsWith("GIF") || mStatus != STATUS_OK) {
            mStatus = STATUS_FORMAT_ERROR;
            return;
        }
        mWidth = readShort();
        mHeight = readShort();
        int packed = readByte();
        readByte(); // background colour index: disposed areas become transparent
        readByte(); // pixel aspect ratio
        // The top bit says whether a global table is present, and the low three bits n give its
        // size as 2 << n: n = 7 gives 256 entries, n = 0 gives 2.
        mGlobalColors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
        // The screen starts all zero, which is transparent, before the first frame is drawn.
        mScreen = new int[mWidth * mHeight];
    }

    private void readContents() {
        while (mStatus == STATUS_OK) {
            // 0x2C starts an image, 0x21 an extension with a label, and 0x3B is the trailer. A
            // stray zero byte is skipped, and any other byte is a format error.
            int code = readByte();
            if (code == 0x2C) {
                readImage();
            } else if (code == 0x21) {
                int label = readByte();
                if (label == 0xF9) {
                    readGraphicControlExt();
                } else if (label == 0xFF) {
                    // The first sub-block holds the application identifier that is compared below.
                    readBlock();
                    if (new String(mBlock, 0, 11).equals("NETSCAPE2.0")) {
                        readNetscapeExt();
                    } else {
                        skipBlocks();
                    }
                } else {
                    skipBlocks();
                }
            } else if (code == 0x3B) {
                return;
            } else if (code != 0x00) {
                mStatus = STATUS_FORMAT_ERROR;
            }
        }
    }

    private void readGraphicControlExt() {
        readByte(); // block size
        int packed = readByte();
        // Bits 2 to 4 give the disposal method and bit 0 the transparency flag: packed 0x09 gives
        // disposal 2 with transparency on.
        mDispose = (packed & 0x1c) >> 2;
        mTransparency = (packed & 1) != 0;
        // Stored in hundredths of a second, so 10 becomes 100 ms.
        mDelay = readShort() * 10;
        mTransIndex = readByte();
        readByte(); // block terminator
    }

    private void readNetscapeExt() {
        while (readBlock() > 0) {
            // Sub-block id 1 carries the loop count as a little-endian short: bytes 0x00, 0x00
            // give 0.
            if (mBlock[0] == 1) {
                mLoopCount = (mBlock[1] & 0xff) | ((mBlock[2] & 0xff) << 8);
            }
        }
    }

    private void readImage() {
        int x = readShort(), y = readShort(), w = readShort(), h = readShort();
        int packed = readByte();
        boolean interlace = (packed & 0x40) != 0;
        // When the top bit is set, a local table replaces the global one for this image only. With
        // neither table the image cannot be coloured, and decoding stops.
        int[] colors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : mGlobalColors;
        if (colors == null) {
            mStatus = STATUS_FORMAT_ERROR;
            return;
        }
        // Decoded before any disposal, so an error here leaves the screen and the pending disposal
        // untouched.
        byte[] pixels = decodeImageData(w * h);
        if (mStatus != STATUS_OK) {
            return;
        }

        // what the last frame asked for is done before this one is drawn
        if (mLastDispose == DISPOSE_BACKGROUND) {
            // Clears the last frame's rectangle, clipped to the screen. A 100-wide rectangle at x
            // 250 on a 300-wide screen clears columns 250 to 299.
            for (int row = mLastY; row < Math.min(mLastY + mLastH, mHeight); row++) {
                for (int col = mLastX; col < Math.min(mLastX + mLastW, mWidth); col++) {
                    mScreen[row * mWidth + col] = 0;
                }
            }
        } else if (mLastDispose == DISPOSE_PREVIOUS && mSavedScreen != null) {
            // Returns to the snapshot taken just before the last frame was drawn.
            mScreen = mSavedScreen.clone();
        }
        if (mDispose == DISPOSE_PREVIOUS) {
            // Taken after the previous disposal but before this frame is drawn, so the next frame
            // can return to exactly this state.
            mSavedScreen = mScreen.clone();
        }

        // Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, then every 2nd from 1. For h = 10 the stored rows land on 0, 8, 4, 2, 6, 1, 3,
        // 5, 7, 9.
        int pass = 0, step = interlace ? 8 : 1, line = 0;
        for (int i = 0; i < h; i++) {
            int row = i;
            if (interlace) {
                // A loop rather than an if, because a short image can skip whole passes: with h =
                // 2, row 1 comes straight from the fourth pass.
                while (line >= h) {
                    pass++;
                    line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                    step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                }
                row = line;
                line += step;
            }
            int screenRow = y + row;
            // Rows and columns outside the logical screen are dropped, not wrapped.
            if (screenRow >= mHeight) {
                continue;
            }
            for (int col = 0; col < w && x + col < mWidth; col++) {
                int index = pixels[i * w + col] & 0xff;
                // A transparent pixel leaves what is already on the screen; an index beyond the
                // colour table is skipped as well.
                if (!(mTransparency && index == mTransIndex) && index < colors.length) {
                    mScreen[screenRow * mWidth + x + col] = colors[index];
                }
            }
        }

        // Each frame is a full-screen copy of the buffer, so later drawing does not change it.
        mFrames.add(Bitmap.createBitmap(mScreen, mWidth, mHeight, Bitmap.Config.ARGB_8888));
        mDelays.add(mDelay);
        mLastDispose = mDispose;
        mLastX = x;
        mLastY = y;
        mLastW = w;
        mLastH = h;
        // Graphic control values apply to one image only. An image without its own extension gets
        // disposal 0, no transparency and a 0 ms delay.
        mDispose = 0;
        mTransparency = false;
        mDelay = 0;
    }

    /** LZW: variable-length codes, least significant bit first, in data sub-blocks. */
    private byte[] decodeImageData(int count) {
        byte[] pixels = new byte[count];
        int dataSize = readByte();
        // The minimum code size sets the special codes: dataSize 8 gives clear 256, end 257, first
        // free code 258 and 9-bit codes.
        int clear = 1 << dataSize;
        int endOfInfo = clear + 1;
        int available = clear + 2;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int oldCode = -1;
        int first = 0;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        // Each code below clear stands for that single pixel value.
        for (int code = 0; code < clear && code < MAX_CODES; code++) {
            suffix[code] = (byte) code;
        }

        int datum = 0, bits = 0, left = 0, bi = 0, top = 0, pi = 0;
        boolean ended = false;
        while (pi < count) {
            // top counts the values waiting on the stack. A new code is read only when the stack
            // is empty, and each pass of the loop outputs one pixel.
            if (top == 0) {
                if (bits < codeSize) {
                    if (left == 0) {
                        left = readBlock();
                        // The terminator has already been read, so nothing is left to skip; the
                        // pixels not yet filled stay at index 0.
                        if (left <= 0) {
                            ended = true;
                            break;
                        }
                        bi = 0;
                    }
                    // Each byte goes above the bits already held, so codes are taken least
                    // significant bit first.
                    datum |= (mBlock[bi++] & 0xff) << bits;
                    bits += 8;
                    left--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A code beyond the next free one cannot be valid, and the end code finishes the
                // image. Both stop decoding and leave the remaining pixels at 0.
                if (code > available || code == endOfInfo) {
                    break;
                }
                // Resets the table and code size, so the next code starts a fresh run.
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is output as is and has no previous string to
                // extend the table with.
                if (oldCode == -1) {
                    stack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // A code not yet in the table stands for the previous string plus that string's
                // first value.
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                // Walks the prefix chain and pushes values from last to first, so popping yields
                // them in order.
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[top++] = (byte) first;
                // Each new entry is the previous string plus this string's first value. Once 4096
                // entries exist the table stops growing and codes stay 12 bits wide.
                if (available < MAX_CODES) {
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    // Codes widen when the next free code needs one more bit: with 9-bit codes,
                    // available reaching 512 gives 10-bit codes and codeMask goes from 511 to
                    // 1023.
                    if ((available & codeMask) == 0 && available < MAX_CODES) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                oldCode = inCode;
            }
            pixels[pi++] = stack[--top];
        }
        // When decoding stops before the terminator, the remaining sub-blocks are skipped so that
        // the stream sits at the next block.
        if (!ended) {
            skipBlocks();
        }
        return pixels;
    }
}
