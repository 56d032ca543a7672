/*
 * A FrameLayout that holds at most one IjkMediaPlayer and exposes it through MediaPlayerControl.
 * setVideoPath drops any old player and builds a new one with its listeners, then starts async
 * preparation. The SurfaceView callbacks attach or detach the display as the surface comes and
 * goes. Two flags carry state between callers and player callbacks. mPrepared gates every control
 * call. mStartWhenPrepared remembers a requested start, so playback begins once preparation ends.
 * Errors are logged, hide the controller and go to the ErrListener.
 */
package com.open.zblj.ui.widget.ijkVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.open.zblj.contract.ErrListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one path through IjkMediaPlayer on a full-size SurfaceView child. The player is prepared
 * as soon as a path is set and never waits for the surface; the surface is handed over whenever
 * it exists.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private static final String TAG = "IjkVideoView";

    private String mPath;
    private IMediaPlayer mMediaPlayer;
    /**
     * True only from onPrepared until the next release or stopPlayback; isInPlaybackState needs
     * both this and a player.
     */
    private boolean mPrepared;
    /**
     * The wish to play, kept apart from the player. start sets it even before preparation ends,
     * while pause, completion, errors and stopPlayback clear it.
     */
    private boolean mStartWhenPrepared;
    private SurfaceHolder mSurfaceHolder;
    private IMediaController mMediaController;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private ErrListener mErrListener;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Stored even when there is no player yet, so openVideo can attach it later.
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the display is detached here; the player itself is not stopped or released.
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // release(false) frees the previous player but keeps mStartWhenPrepared, so a start
        // requested before switching paths carries over to the new source.
        release(false);
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                if (mMediaController != null) {
                    mMediaController.setEnabled(true);
                }
                // Example: start() called during preparation only set the flag; this is where that
                // deferred start happens.
                if (mStartWhenPrepared) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mStartWhenPrepared = false;
                if (mMediaController != null) {
                    mMediaController.hide();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.d(TAG, "Error: " + what + "," + extra);
                mStartWhenPrepared = false;
                if (mMediaController != null) {
                    mMediaController.hide();
                }
                // The player is neither released nor retried here; onPerformData is the only
                // signal callers get of the failure.
                if (mErrListener != null) {
                    mErrListener.onPerformData();
                }
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(mp, what, extra);
                }
                // Every info event is reported as handled, whether or not a listener is set.
                return true;
            }
        });
        // If the surface does not exist yet, surfaceCreated attaches it later, so either order
        // ends with the display set.
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        mMediaPlayer.setDataSource(mPath);
        mMediaPlayer.prepareAsync();
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void SetErrListener(ErrListener l) {
        mErrListener = l;
    }

    /**
     * The old controller is hidden before it is replaced. The new one anchors to the parent view
     * if there is one, else to this view. It is enabled only if the player is already prepared;
     * otherwise onPrepared enables it.
     */
    public void setMediaController(IMediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
            controller.setEnabled(isInPlaybackState());
        }
    }

    public void removeMediaController() {
        if (mMediaController != null) {
            mMediaController.hide();
            mMediaController = null;
        }
    }

    /**
     * Unlike release, this stops the player first and always drops the pending start. mPath is
     * kept, but only a new setVideoPath call builds a player again.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
            mStartWhenPrepared = false;
        }
    }

    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
            if (clearTargetState) {
                mStartWhenPrepared = false;
            }
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mPrepared;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
        }
        // Set even when not prepared, so a start that comes before preparation ends is carried out
        // by onPrepared.
        mStartWhenPrepared = true;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mStartWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        // Before preparation the controller sees -1 here and 0 for the position. The player's
        // millisecond values are narrowed to int, which holds up to about 24.8 days.
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Buffering is not reported, so the controller's secondary progress stays at 0.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
