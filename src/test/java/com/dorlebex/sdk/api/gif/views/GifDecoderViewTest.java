/*
 * Checks GifDecoder and GifDecoderView against a GIF built byte by byte in the test, so every
 * expected pixel follows from the bytes written here. threeFrameGif lays out the header, the
 * colour table and the looping extension. frame encodes each image as LZW data with a fixed 3-bit
 * code width, and pixels reads a decoded 2x5 bitmap back row by row for comparison. The view test
 * runs under Robolectric: it polls with waitFor and drives the main looper by hand while the
 * animation runs on its own thread.
 */
package com.dorlebex.sdk.api.gif.views;

import static com.dorlebex.TestSupport.field;
import static com.dorlebex.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.dorlebex.sdk.api.gif.decoder.GifDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderViewTest {
    private static final int R = 0xffff0000, G = 0xff00ff00, B = 0xff0000ff, NONE = 0;

    /**
     * A 2x5 GIF89a, looping forever, with a 4-colour table (red, green, blue, white) and three frames: the whole
     * screen; a 1x2 patch at (1,0) with colour 3 transparent, disposed to background; an interlaced 1x5 column.
     */
    private static byte[] threeFrameGif() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("GIF89a".getBytes());
        // Logical screen: width 2 and height 5 as little-endian shorts, then 0x81, which sets the
        // global colour table flag with size bits 1, giving 2^(1+1) = 4 entries; background index
        // and aspect are 0.
        out.writeBytes(new byte[]{2, 0, 5, 0, (byte) 0x81, 0, 0});
        out.writeBytes(new byte[]{(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255});
        out.writeBytes(new byte[]{0x21, (byte) 0xFF, 11});
        out.writeBytes("NETSCAPE2.0".getBytes());
        // Sub-block of 3 bytes: id 1, then a loop count of 0 as a little-endian short, which
        // getLoopCount reports as 0, then the terminator.
        out.writeBytes(new byte[]{3, 1, 0, 0, 0});
        frame(out, 2, 0, false, 0, 0, 0, 2, 5, false, 0, 1, 1, 2, 2, 0, 0, 0, 1, 1);
        // Delay 3, disposal 2, index 3 transparent: the patch's first pixel leaves frame 0's green
        // at (1,0), and its second paints red over (1,1).
        frame(out, 3, 2, true, 3, 1, 0, 1, 2, false, 3, 0);
        frame(out, 0, 0, false, 0, 0, 0, 1, 5, true, 2, 1, 1, 2, 0);
        out.write(0x3B);
        return out.toByteArray();
    }

    /** A graphic control block and an image whose data is 3-bit codes: a clear code before every two pixels. */
    private static void frame(ByteArrayOutputStream out, int delayCs, int dispose, boolean transparent, int transIndex,
                              int x, int y, int w, int h, boolean interlaced, int... pixels) {
        // Disposal goes in bits 2 to 4 and transparency in bit 0. The delay is a little-endian
        // short with only its low byte set, so delayCs must stay within 0 to 255.
        out.writeBytes(new byte[]{0x21, (byte) 0xF9, 4, (byte) ((dispose << 2) | (transparent ? 1 : 0)),
                (byte) delayCs, 0, (byte) transIndex, 0});
        out.writeBytes(new byte[]{0x2C, (byte) x, 0, (byte) y, 0, (byte) w, 0, (byte) h, 0, (byte) (interlaced ? 0x40 : 0)});
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int bits = 0, used = 0;
        for (int i = 0; i <= pixels.length; i++) {
            // With minimum code size 2, code 4 is clear and 5 is end. A clear before every even
            // index keeps the table at entry 6 at most, so codes never outgrow 3 bits. The extra
            // pass at i == pixels.length sends the end code. Example: indices 3, 0 give codes 4,
            // 3, 0, 5, packed lowest bit first into the bytes 28 and 10.
            int[] codes = i == pixels.length ? new int[]{5} : i % 2 == 0 ? new int[]{4, pixels[i]} : new int[]{pixels[i]};
            for (int code : codes) {
                bits |= code << used;
                used += 3;
                while (used >= 8) {
                    data.write(bits & 0xff);
                    bits >>= 8;
                    used -= 8;
                }
            }
        }
        if (used > 0) {
            data.write(bits);
        }
        out.write(2);
        // All the data goes in one sub-block whose length must fit a byte; the largest frame here,
        // ten indices, takes 16 codes, which is 48 bits or 6 bytes.
        out.write(data.size());
        out.writeBytes(data.toByteArray());
        out.write(0);
    }

    private static int[] pixels(Bitmap frame) {
        int[] pixels = new int[10];
        for (int i = 0; i < 10; i++) {
            // Index i is column i % 2 and row i / 2, the order the frames are written in; for
            // example, i = 5 is (1, 2).
            pixels[i] = frame.getPixel(i % 2, i / 2);
        }
        return pixels;
    }

    @Test
    public void decodesEveryFramePixelForPixelWithItsDelay() {
        GifDecoder decoder = new GifDecoder();
        assertEquals(GifDecoder.STATUS_OK, decoder.read(new ByteArrayInputStream(threeFrameGif())));
        assertEquals(3, decoder.getFrameCount());
        assertEquals(0, decoder.getLoopCount());
        assertEquals(20, decoder.getDelay(0));
        assertEquals(30, decoder.getDelay(1));
        assertEquals(0, decoder.getDelay(2));
        assertArrayEquals(new int[]{R, G, G, B, B, R, R, R, G, G}, pixels(decoder.getFrame(0)));
        // the transparent pixel keeps what was under it
        assertArrayEquals(new int[]{R, G, G, R, B, R, R, R, G, G}, pixels(decoder.getFrame(1)));
        // the patch went back to background; the interlaced rows come in the order 0, 4, 2, 1, 3
        assertArrayEquals(new int[]{B, NONE, B, NONE, G, R, R, R, G, G}, pixels(decoder.getFrame(2)));
    }

    @Test
    public void aStreamThatIsNoGifIsAFormatError() {
        assertEquals(GifDecoder.STATUS_FORMAT_ERROR, new GifDecoder().read(new ByteArrayInputStream("PNG....".getBytes())));
        // Header, screen descriptor and colour table take 25 bytes, so a 40-byte cut ends inside
        // the NETSCAPE extension, before any frame.
        byte[] cut = java.util.Arrays.copyOf(threeFrameGif(), 40);
        assertEquals(GifDecoder.STATUS_FORMAT_ERROR, new GifDecoder().read(new ByteArrayInputStream(cut)));
    }

    @Test
    public void viewAnimatesTheFramesUntilStopped() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ready = {false};
        GifDecoderView view = new GifDecoderView(activity, new ByteArrayInputStream(threeFrameGif()), () -> ready[0] = true);
        waitFor(() -> ready[0]);
        view.start();
        assertTrue(view.isPlaying());
        Set<Bitmap> shown = new HashSet<>();
        waitFor(() -> {
            if (view.getDrawable() != null) {
                shown.add(((BitmapDrawable) view.getDrawable()).getBitmap());
            }
            return shown.size() >= 2;
        });
        // held long enough for the paused loop to be compiled, the pause must not hide resume() and stop()
        view.pause();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        view.resume();
        Drawable paused = view.getDrawable();
        waitFor(() -> view.getDrawable() != paused);
        // The animation thread is read by reflection before stop, so the test can check afterwards
        // that stop ended it within a second.
        Thread animation = field(view, "mLastAnimationThread");
        view.stop();
        assertFalse(view.isPlaying());
        animation.join(1000);
        assertFalse(animation.isAlive());
        view.clean();
    }
}
