/*
 * All behaviour turns on mState. Each public call and MediaPlayer callback checks it first, and
 * each state move ends in onPlayStateChanged, which refreshes the play icon, restarts or stops the
 * progress loop and either shows the controller or arms its auto-hide. Both timed tasks run on one
 * main-looper Handler, so removing them there cancels any pending refresh or hide. A MediaPlayer
 * exists only between startPlay and releasePlayer, and startPlay opens one only once the
 * TextureView has supplied a Surface. The seek bar counts milliseconds, with its max set to the
 * file's duration.
 */
package com.evderix.jcoplus.bbplayer.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evderix.jcoplus.bbplayer.bean.IVideoInfo;
import com.evderix.jcoplus.bbplayer.listener.OnVideoControlListener;
import com.evderix.jcoplus.bbplayer.utils.StringUtils;
import com.yunantong.iosapp.R;

/**
 * Plays a local video file with MediaPlayer on a TextureView, with a controller over it:
 * play/pause, elapsed time, seek bar, length, save-to-album and full screen, plus a back button
 * and a screen lock in landscape. A tap on the picture shows or hides the controller, which also
 * hides itself after a few seconds of playback. While locked only the lock button reacts.
 * <p>
 * The host gets its events through OnVideoControlListener: autoPlay asks it (onStartPlay) and it
 * answers with startPlay; the end of the file gives onCompletion and a file that cannot be
 * played gives onError. onStop pauses, onResume continues where onStop paused, onDestroy frees
 * the player and may be called more than once.
 */
public class JsPlayer extends FrameLayout {

    /**
     * Playback states held in mState. In RELEASED, startPlay, autoPlay and onResume do nothing
     * until setPath sets IDLE again.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_COMPLETED = 4;
    private static final int STATE_ERROR = 5;
    private static final int STATE_RELEASED = 6;

    /**
     * The clocks and seek bar refresh every 500 ms while playing. The controller hides 4,000 ms
     * after the last show, seek end or switch into playback.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final long CONTROLLER_HIDE_MS = 4000;

    /**
     * Main-looper handler for the progress and hide tasks, so both touch the views on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private TextureView mTextureView;
    /**
     * Wraps the TextureView's texture. It is null while there is none, and startPlay then waits
     * for it.
     */
    private Surface mSurface;
    /**
     * Non-null only from startPlay until releasePlayer.
     */
    private MediaPlayer mMediaPlayer;

    private View mControllerBottom;
    private ImageView mPlayPause;
    private TextView mTvCurrent;
    private TextView mTvDuration;
    private SeekBar mSeekBar;
    private ImageView mSave;
    private ImageView mFullScreen;
    private ImageView mBack;
    private ImageView mLock;
    private ProgressBar mLoading;

    private IVideoInfo mVideoInfo;
    private OnVideoControlListener mOnVideoControlListener;

    private int mState = STATE_IDLE;
    /**
     * True when startPlay came before the surface existed; playback starts once it does.
     */
    private boolean mStartWhenSurfaceReady;
    /**
     * Set by onStop when it paused a running video, so onResume knows to continue.
     */
    private boolean mResumeAfterStop;
    /**
     * Milliseconds to jump to once the next player is prepared. onPrepared uses it once and resets
     * it to 0.
     */
    private int mResumePosition;
    /**
     * Set by the lock button. It blocks togglePlay and tap-to-toggle, and is dropped when the
     * screen is portrait.
     */
    private boolean mIsLock;
    private boolean mControllerShown = true;
    /**
     * True while a finger drags the seek bar, so updateProgress leaves the thumb and clock alone
     * and the controller does not hide.
     */
    private boolean mIsSeeking;

    /**
     * Reposts itself only while playing, so a pause, end or error stops the loop without removal.
     * onPlayStateChanged removes it before posting again, so only one loop runs.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mState == STATE_PLAYING) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /**
     * Checks the state again when the delay ends, so it never hides the controller during a pause
     * or a drag.
     */
    private final Runnable mHideControllerTask = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_PLAYING && !mIsSeeking) {
                showController(false);
            }
        }
    };

    /**
     * Every constructor builds the same view tree through init.
     */
    public JsPlayer(Context context) {
        super(context);
        init();
    }

    public JsPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the view in code. Children stack in add order (texture, loading spinner, bottom bar,
     * back, lock), so later ones draw on top of the picture.
     */
    private void init() {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        setBackgroundColor(0xFF000000);

        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A new texture can also arrive after the view comes back from being detached. An
                // existing player is pointed at it, and a start deferred by startPlay runs now.
                mSurface = new Surface(surface);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurface);
                }
                if (mStartWhenSurfaceReady) {
                    // Cleared before the call, so a later texture does not start playback a second
                    // time.
                    mStartWhenSurfaceReady = false;
                    startPlay();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is detached before the Surface is released, so it never draws into a
                // released surface. Returning true lets the TextureView release the texture
                // itself.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mTextureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // showController alone would hide the lock too when toggling, so while locked a
                // tap only brings the lock button back.
                if (!mIsLock) {
                    showController(!mControllerShown);
                } else {
                    // Locked: a tap only brings the lock button back.
                    mLock.setVisibility(VISIBLE);
                }
            }
        });

        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Icon buttons are 36 dp square with 6 dp padding. At density 3 that is 108 px with 18 px
        // of padding.
        int iconSize = (int) (36 * density);
        int pad = (int) (6 * density);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        mControllerBottom = bottom;

        mPlayPause = newIcon(R.drawable.ico_video_play, pad);
        bottom.addView(mPlayPause, new LinearLayout.LayoutParams(iconSize, iconSize));
        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });

        mTvCurrent = newTime();
        bottom.addView(mTvCurrent);

        mSeekBar = new SeekBar(context);
        // Width 0 with weight 1 makes the seek bar take whatever the icons and clocks leave of the
        // row.
        LinearLayout.LayoutParams seekLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        bottom.addView(mSeekBar, seekLp);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a drag updates the clock here. updateProgress sets the text itself when it
                // moves the bar.
                if (fromUser) {
                    mTvCurrent.setText(StringUtils.stringForTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops updateProgress from pulling the thumb back, and cancels any pending hide
                // while the finger is down.
                mIsSeeking = true;
                mHandler.removeCallbacks(mHideControllerTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsSeeking = false;
                // The player seeks only when the finger lifts, to the thumb's position in
                // milliseconds.
                seekTo(seekBar.getProgress());
                scheduleHideController();
            }
        });

        mTvDuration = newTime();
        bottom.addView(mTvDuration);

        mSave = newIcon(R.drawable.ico_video_save, pad);
        bottom.addView(mSave, new LinearLayout.LayoutParams(iconSize, iconSize));
        // Save and full screen only forward to the host. The player changes nothing itself.
        mSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoControlListener != null) {
                    mOnVideoControlListener.onSaveVideoToAlbum();
                }
            }
        });

        mFullScreen = newIcon(R.drawable.ico_video_full_screen, pad);
        bottom.addView(mFullScreen, new LinearLayout.LayoutParams(iconSize, iconSize));
        mFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoControlListener != null) {
                    mOnVideoControlListener.onFullScreen();
                }
            }
        });

        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mBack = newIcon(R.drawable.ico_video_back, pad);
        // Back sits top-left and lock centre-left. showController makes them visible only in
        // landscape.
        LayoutParams backLp = new LayoutParams(iconSize, iconSize, Gravity.TOP | Gravity.START);
        backLp.topMargin = pad;
        backLp.leftMargin = pad;
        addView(mBack, backLp);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoControlListener != null) {
                    mOnVideoControlListener.onBack();
                }
            }
        });

        mLock = newIcon(R.drawable.ico_video_unlock, pad);
        LayoutParams lockLp = new LayoutParams(iconSize, iconSize, Gravity.CENTER_VERTICAL | Gravity.START);
        lockLp.leftMargin = pad;
        addView(mLock, lockLp);
        mLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLock(!mIsLock);
            }
        });

        // Sets the starting visibility for the current orientation and shows 00:00 on both clocks.
        // No hide is armed, since nothing is playing.
        updateOrientationViews();
        updateProgress();
    }

    private ImageView newIcon(int res, int pad) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(res);
        icon.setPadding(pad, pad, pad, pad);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return icon;
    }

    /**
     * Clock label: white, 12 sp, with 4 dp side padding, starting at 00:00.
     */
    private TextView newTime() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        tv.setText(StringUtils.stringForTime(0));
        return tv;
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        this.mOnVideoControlListener = listener;
    }

    /**
     * Sets the file to play. A player already running is stopped; nothing starts until
     * autoPlay or startPlay.
     */
    public void setPath(IVideoInfo videoInfo) {
        releasePlayer();
        mVideoInfo = videoInfo;
        mState = STATE_IDLE;
        // Drops any resume request left by onStop, so the new file starts only when asked.
        mResumeAfterStop = false;
        mResumePosition = 0;
        mSeekBar.setProgress(0);
        updateProgress();
        updatePlayIcon();
    }

    /**
     * Asks the host to start (onStartPlay). Without a listener it starts directly.
     */
    public void autoPlay() {
        if (mState == STATE_RELEASED || mVideoInfo == null) {
            return;
        }
        // The host is expected to answer with startPlay. Without a listener there is no one to
        // ask.
        if (mOnVideoControlListener != null) {
            mOnVideoControlListener.onStartPlay();
        } else {
            startPlay();
        }
    }

    /**
     * Opens the file and plays it from the start, or from where onStop paused it. Waits for the
     * surface when it does not exist yet.
     */
    public void startPlay() {
        if (mState == STATE_RELEASED || mVideoInfo == null) {
            return;
        }
        // A repeat call while the file is opening or running is ignored, so no second player is
        // made.
        if (mState == STATE_PLAYING || mState == STATE_PREPARING) {
            return;
        }
        // A paused player is continued in place rather than reopened.
        if (mState == STATE_PAUSED && mMediaPlayer != null) {
            resumePlay();
            return;
        }
        // Without a surface the start is deferred. onSurfaceTextureAvailable calls startPlay
        // again.
        if (mSurface == null) {
            mStartWhenSurfaceReady = true;
            return;
        }
        // Drops any leftover player, for example one kept after completion, before the new one is
        // made.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores a prepare that arrives after onStop or an error has moved the state on.
                if (mState != STATE_PREPARING) {
                    return;
                }
                mLoading.setVisibility(GONE);
                // MediaPlayer reports -1 when the length is unknown, so the max is kept at 0 or
                // more.
                mSeekBar.setMax(Math.max(0, mp.getDuration()));
                // Seeks before starting, so a seek to 30,000 ms made after the end plays from
                // there instead of from 0.
                if (mResumePosition > 0) {
                    mp.seekTo(mResumePosition);
                    mResumePosition = 0;
                }
                mp.start();
                mState = STATE_PLAYING;
                onPlayStateChanged();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // An end reported after a failure or onDestroy is ignored.
                if (mState == STATE_ERROR || mState == STATE_RELEASED) {
                    return;
                }
                mState = STATE_COMPLETED;
                // Fills the bar. updateProgress then shows the length on both clocks.
                mSeekBar.setProgress(mSeekBar.getMax());
                onPlayStateChanged();
                if (mOnVideoControlListener != null) {
                    mOnVideoControlListener.onCompletion();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with onCompletion.
                failed();
                return true;
            }
        });
        try {
            // A missing or unreadable path throws here and ends in failed, not in a crash.
            mMediaPlayer.setDataSource(mVideoInfo.getVideoPath());
            mMediaPlayer.setSurface(mSurface);
            // PREPARING is set before prepareAsync so that onPrepared's state check passes.
            mState = STATE_PREPARING;
            mLoading.setVisibility(VISIBLE);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            failed();
        }
    }

    /**
     * Leaves the view in ERROR with no player and the controller shown. The play button then
     * reopens the file from 0 through togglePlay.
     */
    private void failed() {
        mState = STATE_ERROR;
        mLoading.setVisibility(GONE);
        releasePlayer();
        mState = STATE_ERROR;
        onPlayStateChanged();
        if (mOnVideoControlListener != null) {
            mOnVideoControlListener.onError();
        }
    }

    private void togglePlay() {
        // While locked, the play button does nothing.
        if (mIsLock) {
            return;
        }
        if (mState == STATE_PLAYING) {
            pausePlay();
        } else if (mState == STATE_PAUSED) {
            resumePlay();
        } else if (mState == STATE_COMPLETED || mState == STATE_IDLE || mState == STATE_ERROR) {
            mResumePosition = 0;
            releasePlayer();
            mState = STATE_IDLE;
            startPlay();
        }
    }

    private void pausePlay() {
        if (mState == STATE_PLAYING && mMediaPlayer != null) {
            mMediaPlayer.pause();
            mState = STATE_PAUSED;
            onPlayStateChanged();
        }
    }

    private void resumePlay() {
        if (mState == STATE_PAUSED && mMediaPlayer != null) {
            mMediaPlayer.start();
            mState = STATE_PLAYING;
            onPlayStateChanged();
        }
    }

    private void seekTo(int positionMs) {
        // A live player jumps straight to the position. After completion the file is reopened, and
        // onPrepared seeks to the spot. In other states the drag leaves playback as it is.
        if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            mMediaPlayer.seekTo(positionMs);
        } else if (mState == STATE_COMPLETED) {
            mResumePosition = positionMs;
            releasePlayer();
            mState = STATE_IDLE;
            startPlay();
        }
    }

    /**
     * Pauses a running video and remembers to continue it in onResume. A video still opening is
     * dropped and reopened at onResume.
     */
    public void onStop() {
        // Each branch records what onResume must redo: a running video is paused, one still
        // opening is dropped so that onResume reopens it from IDLE, and a start still waiting for
        // a surface becomes an IDLE start.
        if (mState == STATE_PLAYING) {
            pausePlay();
            mResumeAfterStop = true;
        } else if (mState == STATE_PREPARING) {
            releasePlayer();
            mState = STATE_IDLE;
            mResumeAfterStop = true;
        } else if (mStartWhenSurfaceReady) {
            mState = STATE_IDLE;
            mResumeAfterStop = true;
        } else {
            mResumeAfterStop = false;
        }
        // Cleared so a surface that appears while stopped cannot start playback. onResume's
        // startPlay sets it again if the surface is still missing.
        mStartWhenSurfaceReady = false;
    }

    public void onResume() {
        // Nothing is redone unless onStop asked for it, and nothing resumes after onDestroy.
        if (!mResumeAfterStop || mState == STATE_RELEASED) {
            return;
        }
        mResumeAfterStop = false;
        // PAUSED continues the same player at its position, and IDLE opens the file again.
        if (mState == STATE_PAUSED) {
            resumePlay();
        } else if (mState == STATE_IDLE) {
            startPlay();
        }
    }

    /**
     * Frees the player for good. Safe to call more than once.
     */
    public void onDestroy() {
        // A null token clears every task posted on this handler, both progress and hide.
        mHandler.removeCallbacksAndMessages(null);
        releasePlayer();
        mState = STATE_RELEASED;
        mStartWhenSurfaceReady = false;
        mResumeAfterStop = false;
    }

    public boolean isLock() {
        return mIsLock;
    }

    /**
     * Locking hides the controller, but showController keeps the lock button up in landscape.
     * Unlocking shows the controller again.
     */
    private void setLock(boolean lock) {
        mIsLock = lock;
        mLock.setImageResource(lock ? R.drawable.ico_video_locked : R.drawable.ico_video_unlock);
        showController(!lock);
    }

    private void releasePlayer() {
        // The progress loop stops first, so it never reads from a released player.
        mHandler.removeCallbacks(mProgressTask);
        if (mMediaPlayer != null) {
            try {
                // Listeners are cleared before stop and release, so no late callback from the old
                // player reaches this view.
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.setOnErrorListener(null);
                // stop throws IllegalStateException in states where it is not allowed, such as
                // before prepare finishes. release runs either way.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * While playing, it starts the refresh loop at once and arms the auto-hide. Otherwise it draws
     * the final position once and brings the controller back, unless the screen is locked.
     */
    private void onPlayStateChanged() {
        updatePlayIcon();
        mHandler.removeCallbacks(mProgressTask);
        if (mState == STATE_PLAYING) {
            mHandler.post(mProgressTask);
            scheduleHideController();
        } else {
            updateProgress();
            if (!mIsLock) {
                showController(true);
            }
        }
    }

    /**
     * Pause is shown only while playing, and play in every other state.
     */
    private void updatePlayIcon() {
        mPlayPause.setImageResource(mState == STATE_PLAYING ? R.drawable.ico_video_pause : R.drawable.ico_video_play);
    }

    private void updateProgress() {
        int position = 0;
        int duration = 0;
        // Positions are read only from a player that is playing or paused. An
        // IllegalStateException falls back to position 0.
        if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            try {
                position = mMediaPlayer.getCurrentPosition();
                duration = mMediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                position = 0;
            }
        } else if (mState == STATE_COMPLETED) {
            position = mSeekBar.getMax();
            duration = mSeekBar.getMax();
        }
        // A duration of 0 keeps the old max, so the bar keeps its scale while no player is open.
        if (duration > 0) {
            mSeekBar.setMax(duration);
        }
        if (!mIsSeeking) {
            mSeekBar.setProgress(position);
            mTvCurrent.setText(StringUtils.stringForTime(position));
        }
        // With no known length the duration clock reads 00:00.
        mTvDuration.setText(StringUtils.stringForTime(Math.max(duration, 0)));
    }

    private void showController(boolean show) {
        mControllerShown = show;
        int visibility = show ? VISIBLE : GONE;
        mControllerBottom.setVisibility(visibility);
        boolean landscape = isLandscape();
        // Back appears only with the controller and in landscape. The lock stays up in landscape
        // while locked, even when the controller hides.
        mBack.setVisibility(show && landscape ? VISIBLE : GONE);
        mLock.setVisibility((show || mIsLock) && landscape ? VISIBLE : GONE);
        // Each show restarts the 4,000 ms auto-hide, which is armed only while playing.
        if (show) {
            scheduleHideController();
        }
    }

    private void scheduleHideController() {
        // Removing first means the hide always counts from the latest call.
        mHandler.removeCallbacks(mHideControllerTask);
        if (mState == STATE_PLAYING) {
            mHandler.postDelayed(mHideControllerTask, CONTROLLER_HIDE_MS);
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void updateOrientationViews() {
        // Leaving landscape drops the lock directly, without going through setLock.
        if (!isLandscape() && mIsLock) {
            // The lock only applies to full screen.
            mIsLock = false;
            mLock.setImageResource(R.drawable.ico_video_unlock);
        }
        // Portrait always shows the controller. Landscape keeps whatever it had.
        showController(mControllerShown || !isLandscape());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the orientation rules after a rotation that keeps this view.
        updateOrientationViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps a pending auto-hide from firing while the view is off screen.
        mHandler.removeCallbacks(mHideControllerTask);
        super.onDetachedFromWindow();
    }
}
