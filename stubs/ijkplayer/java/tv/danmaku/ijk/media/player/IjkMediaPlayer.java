// Stands in for ijkplayer's IjkMediaPlayer, written for this app. It loads no native code and
// decodes and renders nothing: it checks that the stream answers over HTTP, then keeps a clock.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    public interface IjkLibLoader {
        void loadLibrary(String libName);
    }

    /**
     * Does nothing and never calls libLoader, whereas ijkplayer's version loads its native
     * libraries once through the loader.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /**
     * Empty, like native_profileEnd below; in ijkplayer, both are native methods.
     */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile int mGeneration;   // bumped by reset/release so stale results are dropped
    private volatile boolean mReleased;
    private String mPath;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mRenderingReported;
    private long mBasePosition;
    private long mStartedAt;
    private SurfaceHolder mSurfaceHolder;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    @Override
    public void setDataSource(String path) {
        mPath = path;
    }

    /**
     * The status of one GET decides the result. A 2xx status gives onPrepared. Any other status,
     * or a failed connection, gives onError with MEDIA_ERROR_UNKNOWN and, as the extra, the status
     * or MEDIA_ERROR_IO. ijkplayer instead opens and demuxes the stream.
     */
    @Override
    public void prepareAsync() {
        if (mReleased || mPath == null) {
            return;
        }
        final int generation = mGeneration;
        final String path = mPath;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    try {
                        code = conn.getResponseCode();
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    code = -1;
                }
                final int result = code;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mReleased || generation != mGeneration) {
                            return;
                        }
                        if (result >= 200 && result < 300) {
                            mPrepared = true;
                            if (mOnPreparedListener != null) {
                                mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                            }
                        } else if (mOnErrorListener != null) {
                            mOnErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN,
                                    result < 0 ? MEDIA_ERROR_IO : result);
                        }
                    }
                });
            }
        }, "IjkMediaPlayer-prepare");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void start() {
        if (mReleased || !mPrepared || mPlaying) {
            return;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        if (!mRenderingReported) {
            mRenderingReported = true;
            final int generation = mGeneration;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mReleased && generation == mGeneration && mOnInfoListener != null) {
                        mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        mBasePosition = getCurrentPosition();
        mPlaying = false;
    }

    @Override
    public void stop() {
        pause();
        mGeneration++;
        mPrepared = false;
    }

    @Override
    public void reset() {
        mGeneration++;
        mPath = null;
        mPrepared = false;
        mPlaying = false;
        mRenderingReported = false;
        mBasePosition = 0;
    }

    @Override
    public void release() {
        mReleased = true;
        reset();
        mSurfaceHolder = null;
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    @Override
    public void seekTo(long msec) {
        // Only moves the clock; unlike ijkplayer, the stub sends no seek-complete callback.
        mBasePosition = msec;
        mStartedAt = SystemClock.uptimeMillis();
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public long getCurrentPosition() {
        return mPlaying ? mBasePosition + SystemClock.uptimeMillis() - mStartedAt : mBasePosition;
    }

    @Override
    public long getDuration() {
        return 0; // treated as a live stream: it never completes
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
