/*
 * Plays an animated GIF inside an ImageView. A GifDecoder parses the whole stream, either on the
 * constructing thread or on a worker thread that reports back through IGifDecoderViewCallback on
 * the main thread. start() launches an AnimationThread that walks the decoded frames and stores
 * each one in mTmpBitmap. It then posts mUpdateResults to mHandler so the view shows that frame on
 * the handler's thread, and sleeps for the frame's delay. The pause and stop flags are read only
 * between full passes over the frames, so pause() and stop() take effect after the current pass
 * ends.
 */
package com.dorlebex.sdk.api.gif.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.gif.decoder.GifDecoder;

import java.io.InputStream;

public class GifDecoderView extends ImageView {
    private static final int BACKGROUND_COLOR = Color.TRANSPARENT;
    private GifDecoder mGifDecoder;
    /**
     * Latest decoded frame, written by the animation thread and read on the handler's thread;
     * clean() recycles it.
     */
    private Bitmap mTmpBitmap;
    private Handler mHandler;
    private Runnable mUpdateResults;
    private AnimationThread mLastAnimationThread;
    /**
     * Volatile because the animation thread reads it while other threads set it.
     */
    private volatile boolean mIsPaused = false;
    private Context mContext;

    /**
     * Decodes on the calling thread, and the Handler made in initUiUpdateMechanism binds to this
     * thread's Looper, so frames are shown on the thread that built the view.
     */
    public GifDecoderView(Context context, InputStream is) {
        super(context);
        setBackgroundColor(BACKGROUND_COLOR);
        initGifDecoder(is);
        initUiUpdateMechanism();
    }

    public GifDecoderView(Context context, InputStream is, final IGifDecoderViewCallback iGifDecoderViewCallback){
        super(context);
        mContext = context;
        setBackgroundColor(BACKGROUND_COLOR);
        // Until the callback fires, mGifDecoder or mHandler may still be null, so start() either
        // does nothing or runs a thread whose frames are never posted.
        new Thread(new InitGifDecoderRunnable(iGifDecoderViewCallback, is)).start();
    }

    private void initUiUpdateMechanism() {
        mHandler = new Handler();

        mUpdateResults = new Runnable() {
            public void run() {
                // The animation thread can post again after clean() has recycled the bitmap, so a
                // recycled frame is skipped here.
                if (mTmpBitmap != null && !mTmpBitmap.isRecycled()) {
                    GifDecoderView.this.setImageBitmap(mTmpBitmap);
                }
            }
        };
    }

    private void initGifDecoder(InputStream is) {
        mGifDecoder = new GifDecoder();
        mGifDecoder.read(is);
    }

    public synchronized void start() {
        if (mGifDecoder != null) {
            // The old thread is only asked to stop, not joined, so it may finish its current pass
            // while the new one runs.
            if (mLastAnimationThread != null) {
                mLastAnimationThread.requestStop();
            }

            mLastAnimationThread = new AnimationThread();
            mLastAnimationThread.start();
        }
    }

    public synchronized void stop() {
        if (mLastAnimationThread != null) {
            mLastAnimationThread.requestStop();
        }
    }

    public synchronized void pause(){
        Log.d("", "GifDecoderView | pause");
        mIsPaused = true;
    }

    public synchronized void resume(){
        Log.d("", "GifDecoderView | resume");
        mIsPaused = false;
    }

    public synchronized void clean(){
        Log.d("", "GifDecoderView | clean");
        if(mLastAnimationThread != null) {
            mLastAnimationThread.requestStop();
        }
        if(mHandler != null) {
            mHandler.removeCallbacks(mUpdateResults);
        }
        if(mTmpBitmap != null){
            mTmpBitmap.recycle();
        }
    }

    public synchronized boolean isPlaying(){
        // Reflects only whether a stop was requested; a thread that ran out its loop count still
        // reports playing.
        return mLastAnimationThread != null && mLastAnimationThread.mRequestStop == false;
    }

    public synchronized boolean isVisible(){
        return this.getVisibility() == VISIBLE;
    }

    class AnimationThread extends Thread {

        private volatile boolean mRequestStop = false;

        public AnimationThread() {
            // The Runnable is built inside the super call, where this AnimationThread cannot be
            // referenced yet, so the loop reaches its own stop flag through
            // Thread.currentThread().
            super(new Runnable() {
                public void run() {
                    int n = mGifDecoder.getFrameCount();
                    int ntimes = mGifDecoder.getLoopCount();
                    int repetitionCounter = 0;

                    do {
                        if(!mIsPaused) {
                            for (int i = 0; i < n; i++) {
                                try {
                                    mTmpBitmap = mGifDecoder.getFrame(i);
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    Log.d("", "GifDecoderView | exception " + e.getLocalizedMessage());
                                    SDKLogger.printErrorLog(e.getLocalizedMessage());
                                }
                                int t = mGifDecoder.getDelay(i);
                                if (mHandler != null && mUpdateResults != null) {
                                    mHandler.post(mUpdateResults);
                                }

                                try {
                                    Thread.sleep(t);
                                } catch (InterruptedException e) {
                                    Log.d("", "GifDecoderView | exception " + e.getLocalizedMessage());
                                    SDKLogger.printErrorLog(e.getLocalizedMessage());
                                }
                            }
                            // a loop count of 0 means repeat until stopped
                            if (ntimes != 0) {
                                // Example: a loop count of 2 runs passes with the counter at 0, 1
                                // and 2, then 3 ends the loop, so the frames play three times.
                                repetitionCounter++;
                            }
                        }
                    } while (!((AnimationThread) Thread.currentThread()).mRequestStop &&
                            repetitionCounter <= ntimes);
                }
            });
        }

        public void requestStop() {
            mRequestStop = true;
        }
    }

    public interface IGifDecoderViewCallback {
        public void gifDecoderViewReady();
    }

    class InitGifDecoderRunnable implements Runnable {
        private IGifDecoderViewCallback mIGifDecoderViewCallback;
        private InputStream mInputStream;

        public InitGifDecoderRunnable(final IGifDecoderViewCallback iGifDecoderViewCallback, InputStream is) {
            mIGifDecoderViewCallback = iGifDecoderViewCallback;
            mInputStream = is;
        }

        @Override
        public void run() {
            // Runs on the worker thread; the Handler setup and the ready notice are posted to the
            // main Looper so mHandler binds to the UI thread.
            initGifDecoder(mInputStream);
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    initUiUpdateMechanism();
                    mIGifDecoderViewCallback.gifDecoderViewReady();
                }
            });
        }
    }
}
