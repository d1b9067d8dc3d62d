/*
 * A FrameLayout that inflates a media-controller layout around a video surface, drives a
 * DWMediaPlayer and keeps its own playback state in mCurrentState (what the player is doing) and
 * mTargetState (what was asked for). initOnlinePlay or initLocalPlay builds a player when the
 * surface already exists, and the caller must then call prepare(). If the surface does not exist
 * yet, surfaceCreated later opens the video through openVideo, which prepares by itself. The
 * player's events go first to the inner listeners, which update state, the loading spinner and the
 * bars, then to the listeners the caller set. One Handler runs the controller bar: SHOW_PROGRESS
 * redraws progress on each whole second while the bar shows, and FADE_OUT hides it after show's
 * timeout. Progress uses a 0 to 1000 seek bar scale, shared with an optional outside bar;
 * subtitles are polled once a second and online videos get a definition menu after preparing.
 */
package com.belsavex.media.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.media.download.MediaUtil;
import com.belsavex.ui.view.MarqueeTextView;
import com.belsavex.ui.view.NougatBoot;
import com.belsavex.util.LogUtils;

import java.io.IOException;
import java.util.Map;

public class NewVideoView extends FrameLayout implements MediaPlayer.OnPreparedListener,SurfaceHolder.Callback {

    public static String TAG = LogUtils.makeLogTag(NewVideoView.class);

    /**
     * Message codes for mHandler; PLAYER_ERROR below is the third code and carries the error text
     * in msg.obj.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Receives button clicks and, through updatePausePlay, the current play state on every
     * progress tick, not just on taps.
     */
    private MediaControllerCallback mMediaControllerCallback;
    private Context mContext;
    /**
     * When set, show(), hide(), updatePausePlay() and updateProgress() drive this bar instead of,
     * or besides, the built-in bars.
     */
    OutsideMediaControllerBarCallback mOutsideControllerBar;
    @Bind(R.id.vv_content)
    VideoView mVVContent;
    @Bind(R.id.pb_loading)
    ProgressBar mPBLoading;
    @Bind(R.id.rl_media_control_bar)
    RelativeLayout mRLMediaControlBar;
    @Bind(R.id.btn_play)
    ImageView mBTNPlay;
    @Bind(R.id.tv_current_time)
    TextView mTVCurrentTime;
    @Bind(R.id.tv_total_time)
    TextView mTVTotalTime;
    @Bind(R.id.sb_progress)
    SeekBar mSBProgress;
    @Bind(R.id.btn_full_screen)
    ImageView mBTNFullScreen;
    @Bind(R.id.btn_last)
    ImageView mBTNLast;
    @Bind(R.id.btn_next)
    ImageView mBTNNext;
    /**
     * Null until initPlayer or openVideo builds it, and null again after release(); most methods
     * check it or isInPlaybackState() first.
     */
    DWMediaPlayer mPlayer;
    @Bind(R.id.rl_title_bar)
    RelativeLayout mRLTitleBar;
    @Bind(R.id.btn_return)
    ImageView mBTNReturn;
    @Bind(R.id.tv_title)
    MarqueeTextView mTVTitle;
    @Bind(R.id.btn_ppt)
    TextView mBTNPPT;
    @Bind(R.id.btn_download)
    TextView mBTNDownload;

    @Bind(R.id.btn_media_controller_share)
    ImageView mBTNShare;

    // 播放暂停布局
    @Bind(R.id.fl_btn_video_player_play)
    FrameLayout flBtnVideoPlayerPlay;

    /**
     * Null before surfaceCreated and after surfaceDestroyed; initPlayer and openVideo refuse to
     * build a player while it is null.
     */
    private SurfaceHolder mSurfaceHolder;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * Holds a Configuration orientation constant and starts as portrait; setScreenOrientation
     * changes it and show() and initOperationBar() read it.
     */
    private int mCurrentScreenType;

    private AudioManager mAM;

    private Dialog mErrorDialog;
    private static final int PLAYER_ERROR = 3;

    /**
     * mCurrentState follows the player, while mTargetState records the request, so start() or
     * pause() made before preparation is honoured later by onPrepared or surfaceChanged.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private boolean mDragging;
    /**
     * Media length in milliseconds; -1 means unknown and forces getDuration() to ask the player,
     * and updateProgress() overwrites it on every tick.
     */
    private long mDuration;

    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    /**
     * Last percentage from the buffering callback, reset to 0 with each new player; updateProgress
     * multiplies it by 10 for the 0 to 1000 scale.
     */
    private int mCurrentBufferPercentage;
    // recording the seek position while preparing
    int mSeekWhenPrepared;
    private boolean mShowing;
    /**
     * Set true only in onPrepared and false when a new player is built, so updateProgress reads
     * position and duration only from a prepared player.
     */
    boolean mIsPrepare = false;
    /**
     * When true, the seek bar seeks while it is dragged and the music stream is muted during the
     * drag; when false, the seek happens once on release.
     */
    private boolean mInstantSeeking = true ;


    /**
     * 重置视频后进入准备状态
     */
    private static final int STATE_PREPARING = 1;
    /**
     * 准备完毕进入可播放状态
     */
    private static final int STATE_PREPARED = 2;
    /**
     * 播放状态
     */
    private static final int STATE_PLAYING = 3;
    /**
     * 暂停状态
     */
    private static final int STATE_PAUSED = 4;
    /**
     * 播放结束状态
     */
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * 进入暂停后的挂起状态
     */
    private static final int STATE_SUSPEND = 6;
    /**
     * 挂起状态重新播放的状态
     */
    private static final int STATE_RESUME = 7;
    /**
     * 释放状态
     */
    private static final int STATE_SUSPEND_UNSUPPORTED = 8;
    /**
     * 错误状态
     */
    private static final int STATE_ERROR = -1;
    /**
     * 无效状态
     */
    private static final int STATE_IDLE = 0;
    @Bind(R.id.tv_subtitle)
    TextView mTvSubtitle;
    @Bind(R.id.right_btn_area)
    View mRightBtnArea;
    @Bind(R.id.btn_definitions)
    TextView mBtnDefinitions;
    /**
     * A Handler built with no Looper argument is tied to the thread that creates the view, so its
     * messages run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    // updateProgress returns 0 while dragging or without a player, and the loop
                    // stops whenever a drag is running or the bar is hidden.
                    long pos = updateProgress();
                    if (!mDragging && mShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The delay lands the next tick on the next whole second of playback: at
                        // position 12345 ms it waits 655 ms, so the next redraw happens at about
                        // 13000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;

                case FADE_OUT:
                    // Posted by show() with a non-zero timeout; show() replaces any earlier
                    // pending fade so only the latest timeout counts.
                    hide();
                    break;

                case PLAYER_ERROR:
                    String error = ((String) msg.obj);
                    // Runs the message built by mErrorListener on the handler's thread, not inside
                    // the player callback.
                    NewVideoView.this.onError(error);
                    break;

            }
        }
    };

    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public final void onVideoSizeChanged(MediaPlayer mp, int width,
                                             int height) {
            LogUtils.LOGD(TAG,String.format("onVideoSizeChanged: (%dx%d)", width, height));
            // Reads the size from the player rather than the callback arguments; surfaceChanged
            // compares these values with the surface size.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public final void onCompletion(MediaPlayer mp) {
            LogUtils.LOGD(TAG, "onCompletion");
            // Both states become completed, so isInPlaybackState() stays true and a later start()
            // or seekTo() still reaches the player.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            // show(0) keeps the bar up with no new fade; a FADE_OUT already queued by an earlier
            // show still fires.
            show(0);
            if (NewVideoView.this.mOnCompletionListener != null) {
                NewVideoView.this.mOnCompletionListener
                        .onCompletion(mPlayer);
            }
        }
    };


    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public final void onPrepared(MediaPlayer mp) {
            LogUtils.LOGD(TAG,"onPrepared");

            mCurrentState = STATE_PREPARED;
            // mTargetState is forced to playing here, so the show(0) branch below runs when the
            // caller's onPrepared listener has moved it, for example by calling pause().
            mTargetState = STATE_PLAYING;
            mIsPrepare = true ;

            if (NewVideoView.this.mOnPreparedListener != null) {
                NewVideoView.this.mOnPreparedListener.onPrepared(mPlayer);
            }
            // Re-enables the play button and seek bar through the override of setEnabled below.
            setEnabled(true);

            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            LogUtils.LOGD(TAG,String.format("onPrepared: (%dx%d)", mVideoWidth,
                    mVideoHeight));

            int seekToPosition = mSeekWhenPrepared; // mSeekWhenPrepared may be
            // changed after seekTo()
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            // A zero width or height means the size is not yet known; playback still starts, only
            // the three-second bar display is skipped.
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (mTargetState == STATE_PLAYING) {
                    start();
                    show(3000);
                } else if (!isPlaying()
                        && (seekToPosition != 0 || getCurrentPosition() > 0)) {
                    show(0);
                }
            } else {
                // We don't know the video size yet, but should start anyway.
                // The video size might be reported to us later.
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            }
            mPBLoading.setVisibility(View.GONE);
            // Local files have no definition list, so the menu is only built for online play.
            if (!mIsLocalPlay) {
                // The menu is rebuilt on every prepare, including after a definition change, from
                // the player's current list.
                mDefinitionMap = mPlayer.getDefinitions();
                updateDefinitionMenu();
                selectCurrentDefinition();
            }
            LogUtils.LOGD(TAG, "current definitionCode:" + mPlayer.getDefinitionCode());
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public final boolean onError(MediaPlayer mp, int framework_err,
                                     int impl_err) {
            LogUtils.LOGD(TAG,"Error:" + framework_err + "," + impl_err);

            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;

            // A caller listener returning true takes over the error completely; otherwise a
            // generic message is chosen from the framework error code.
            if ((NewVideoView.this.mOnErrorListener != null)
                    && NewVideoView.this.mOnErrorListener.onError(mPlayer,
                    framework_err, impl_err)) {
                return true;
            }

            String errorMessage;
            if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                errorMessage = "Sorry, this video is not valid for streaming to this device.";
                mHandler.sendMessage(mHandler.obtainMessage(PLAYER_ERROR,
                        errorMessage));
            } else {
                errorMessage = "Sorry, this video cannot be played.";
                mHandler.sendMessage(mHandler.obtainMessage(PLAYER_ERROR,
                        errorMessage));
            }

            // Returning true tells the MediaPlayer that the error was handled, so it does not go
            // on to call the completion listener.
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public final void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
            // The spinner hides only at exactly 100; lower values leave it as the info listener
            // set it.
            if (percent == 100) {
                mPBLoading.setVisibility(View.GONE);
            }
            if (NewVideoView.this.mOnBufferingUpdateListener != null) {
                NewVideoView.this.mOnBufferingUpdateListener.onBufferingUpdate(mp,
                        percent);
            }
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public final boolean onInfo(MediaPlayer mp, int what, int extra) {
            LogUtils.LOGD(TAG,String.format("onInfo: (%d, %d)", what, extra));
            // Buffering start and end drive the spinner only for online play, and the event is
            // forwarded to the caller either way.
            if (!mIsLocalPlay)
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // A buffering start before playback begins leaves the spinner alone, since
                        // initPlayer and openVideo already show it.
                        if (mp.isPlaying()) {
                            mPBLoading.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mPBLoading.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            if (NewVideoView.this.mOnInfoListener != null) {
                NewVideoView.this.mOnInfoListener.onInfo(mp, what, extra);
            }
            return true;
        }
    };
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public final void onSeekComplete(MediaPlayer mp) {
            LogUtils.LOGD(TAG,"onSeekComplete");

            if (NewVideoView.this.mOnSeekCompleteListener != null) {
                NewVideoView.this.mOnSeekCompleteListener
                        .onSeekComplete(mp);
            }
        }
    };

    private OnClickListener mPauseListener = new OnClickListener() {
        @Override
        public final void onClick(View v) {
            doPauseResume();
            show(3000);
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onStartTrackingTouch(SeekBar bar) {
            // The bar is kept for an hour and the progress loop stopped so that ticks do not move
            // the thumb under the user's finger.
            mDragging = true;
            show(3600000);
            mHandler.removeMessages(SHOW_PROGRESS);
            if (mInstantSeeking) mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }

        @Override
        public final void onProgressChanged(SeekBar bar, int progress,
                                            boolean fromuser) {
            // setProgress from updateProgress also triggers this callback, with fromuser false.
            if (!fromuser)
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;

            // Maps the 0 to 1000 bar back to milliseconds: with mDuration 180000 and progress 250,
            // newposition is 45000 and the label shows 00:45.
            long newposition = ( mDuration * progress ) / 1000;
            String time = generateTime(newposition);
            if (mInstantSeeking)
                mPlayer.seekTo((int) newposition);
            mTVCurrentTime.setText(time);
        }

        @Override
        public final void onStopTrackingTouch(SeekBar bar) {
            // Without instant seeking the single seek uses the final thumb position.
            if (! mInstantSeeking) {
                mPlayer.seekTo((int) ( mDuration * bar.getProgress() ) / 1000);
            }
            show(3000);

            mHandler.removeMessages(SHOW_PROGRESS);
            // Unmutes even when instant seeking was off and nothing was muted, then restarts the
            // progress loop one second later.
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    };

    private OnTouchListener mSurfaceTouchListener = new OnTouchListener() {
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Only the down event toggles the bar; returning false lets the surface and its
            // parents still handle the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mShowing) {
                    hide();
                } else {
                    show(3000);
                }
            }
            return false;
        }
    };

    /**
     * Order matters: the layout must be inflated into this view before ButterKnife.bind finds the
     * fields, and every later step uses those bound fields.
     */
    private void initView(Context pContext) {
        mContext = pContext;
        LayoutInflater.from(mContext).inflate(R.layout.layout_media_controller, this, true);

        ButterKnife.bind(this);
        flBtnVideoPlayerPlay.setOnClickListener(mPauseListener);

        mSBProgress.setOnSeekBarChangeListener(mSeekListener);
        mSBProgress.setThumbOffset(1);
        // The bar works on a fixed 0 to 1000 scale; updateProgress and the seek listener both
        // convert milliseconds to and from it.
        mSBProgress.setMax(1000);

        mBTNFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaControllerCallback != null) {
                    // Passes true when the view is currently landscape, so the callback learns
                    // which way to switch.
                    mMediaControllerCallback.onFullScreenBtnClick(mCurrentScreenType == Configuration.ORIENTATION_LANDSCAPE);
                }
            }
        });

        mBTNNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaControllerCallback != null) {
                    mMediaControllerCallback.onNextBtnClick();
                }
            }
        });

        mBTNLast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaControllerCallback != null) {
                    mMediaControllerCallback.onLastBtnClick();
                }
            }
        });

        mBTNReturn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaControllerCallback != null) {
                    mMediaControllerCallback.onBackBtnClick();
                }
            }
        });

        mBTNDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaControllerCallback != null) {
                    mMediaControllerCallback.onDownloadBtnClick();
                }
            }
        });

        mBTNPPT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaControllerCallback != null) {
                    mMediaControllerCallback.onPPTBtnClick();
                }
            }
        });

        mBTNShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaControllerCallback != null) {
                    mMediaControllerCallback.onShareBtnClick();
                }
            }
        });

        mVVContent.getHolder().setFormat( PixelFormat.RGBA_8888);
        // This view is the surface callback, so surfaceCreated, surfaceChanged and
        // surfaceDestroyed drive opening and releasing the player.
        mVVContent.getHolder().addCallback(this);

        // Set before show(0) so the first show keeps the title bar hidden; show(0) also schedules
        // no fade, leaving the bar up until touched.
        mCurrentScreenType = Configuration.ORIENTATION_PORTRAIT;
        show(0);
        mVVContent.setOnTouchListener(mSurfaceTouchListener);

        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        initOperationBar();

        // The subtitle loop starts here once subtitles finish loading; start() posts it again
        // later if it was already loaded.
        mSubtitle = new Subtitle(new Subtitle.OnSubtitleInitedListener() {
            @Override
            public void onInit(Subtitle subtitle) {
                mIsSubtitleReady = true ;
                mVVContent.post(mSubtitleRunnable);
            }
        });

        mPBLoading.setIndeterminateDrawable(new NougatBoot());

        // 清晰度设置
        mBtnDefinitions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDefinitionMenu exists only after updateDefinitionMenu built it; initPlayer
                // disables this button for online play and hides it for local play until then.
                mDefinitionMenu.showAsDropDown(v);
            }
        });
    }

    /**
     * Sets mIsSimpleMode first so setScreenOrientation skips initOperationBar, and the
     * match-parent layout set afterwards replaces the size setScreenOrientation may have applied.
     */
    public void simpleMode() {
        mIsSimpleMode = true ;
        setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        mRLMediaControlBar.setVisibility(View.GONE);
        mRLTitleBar.setVisibility(View.GONE);

        mVVContent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTvSubtitle.setVisibility(View.GONE);
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public SeekBar.OnSeekBarChangeListener getSeekListener() {
        return this.mSeekListener;
    }

    public NewVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public NewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewVideoView(Context context) {
        super(context);
        initView(context);

    }

    /**
     * A timeout of 0 shows the bar without scheduling a fade; any positive value replaces the
     * pending fade with a new one after that many milliseconds.
     */
    public void show(int timeout) {
        if (!mShowing) {
            mBTNPlay.requestFocus();
            // An outside bar takes over completely; in simple mode with no outside bar, mShowing
            // still flips but no view changes.
            if ( mOutsideControllerBar != null ) {
                mOutsideControllerBar.show();
            } else {
                if (!mIsSimpleMode) {
                    mRLMediaControlBar.setVisibility(View.VISIBLE);

                    // The title bar shows only in landscape, matching initOperationBar.
                    if ( mCurrentScreenType == Configuration.ORIENTATION_LANDSCAPE){
                        mRLTitleBar.setVisibility(View.VISIBLE);
                    }else{
                        mRLTitleBar.setVisibility(View.GONE);
                    }

                }
            }
            mShowing = true;
            if (mShownListener != null) {
                mShownListener.onShown();
            }
        }
        updatePausePlay();

        // cause the progress bar be updated even if mShowing was already true.
        // This happens, for example, if we're paused with the progress bar
        // showing the user hits play.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        // With timeout 0 the pending FADE_OUT is not removed, so a bar shown earlier with a
        // timeout still hides on schedule.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT),
                    timeout);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void hide() {
        if (mShowing) {
            try {
                // Stops the progress loop; show() restarts it with its own SHOW_PROGRESS message.
                mHandler.removeMessages(SHOW_PROGRESS);
                if ( mOutsideControllerBar != null ) {
                    mOutsideControllerBar.hide();
                } else {
                    if (! mIsSimpleMode ) {
                        mRLMediaControlBar.setVisibility(View.GONE);
                        mRLTitleBar.setVisibility(View.GONE);
                    }
                }
            } catch (IllegalArgumentException ex) {
                LogUtils.LOGD(TAG,"MediaController already removed");
            }
            mShowing = false;
            if (mHiddenListener != null) {
                mHiddenListener.onHidden();
            }
        }
    }

    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    /**
     * Every key reaching this view is consumed or answered here before onKeyDown; keys other than
     * play/pause, stop, back and menu also show the bar for three seconds.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // A repeat count of 0 means holding the key toggles only once, and only its press, not
        // its release, toggles; both are taken here.
        if (event.getRepeatCount() == 0
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                doPauseResume();
                show(3000);
                mBTNPlay.requestFocus();
            }
            // Both the press and the release are consumed, so the release never reaches the
            // parent.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            // Pauses the player directly, so mCurrentState and mTargetState stay unchanged.
            if (isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu only hide the bar and are consumed here, so they are not passed on by
            // this view.
            hide();
            return true;
        } else {
            show(3000);
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handle some keys when MediaController is hiding
        boolean uniqueDown = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;

        // Outside a playback state every key falls through to super; unmatched keys toggle the bar
        // and then also reach super.
        if (isInPlaybackState() && uniqueDown) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || keyCode == KeyEvent.KEYCODE_SPACE) {
                // Starting hides the bar and pausing shows it, so the picture is unobstructed
                // while playing.
                if (mPlayer.isPlaying()) {
                    pause();
                    show(3000);
                } else {
                    start();
                    hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!mPlayer.isPlaying()) {
                    start();
                    hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mPlayer.isPlaying()) {
                    pause();
                    show(3000);
                }
                return true;
            } else {
                if (isShowing()) {
                    hide();
                } else {
                    show(3000);
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called on every progress tick and every show(), so the callback's onPlayBtnClick reports the
     * current state repeatedly, not only after taps.
     */
    private void updatePausePlay() {
        int resId ;
        boolean isPlay = true;
        if (mPlayer != null && mPlayer.isPlaying()) {
            resId = R.drawable.icon_media_controller_pause_btn;
            isPlay = true;
        } else {
            resId = R.drawable.icon_media_controller_play_btn;
            isPlay = false;
        }

        // The pause icon appears only while the player is actually playing; a null player shows
        // the play icon.
        mBTNPlay.setImageResource(resId);
        if ( mOutsideControllerBar != null ) mOutsideControllerBar.setPlayBtn(resId);

        if (mMediaControllerCallback != null) {
            mMediaControllerCallback.onPlayBtnClick(isPlay);
        }
    }

    /**
     * Calls the player directly, so mCurrentState, mTargetState and mSeekWhenPrepared are left
     * unchanged. Before a player is built and prepared it does nothing: onPrepared starts playback.
     */
    public void doPauseResume() {

        LogUtils.LOGD(TAG,"doPauseResume");

        if (!isInPlaybackState()) return;
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    public void setTitle(String title) {
        mTVTitle.setText(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mBTNPlay.setEnabled(enabled);
        mSBProgress.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Chooses one of three paths: a pending resume from suspend, reattaching a paused player and
     * continuing from its saved position, or opening the video afresh.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        mSurfaceHolder = holder;

        if ( mPlayer != null &&
                mCurrentState == STATE_SUSPEND &&
                mTargetState == STATE_RESUME) {

            mPlayer.setDisplay(mSurfaceHolder);
            resume();

        } else {

            // pause() stored the position in mSeekWhenPrepared, so playback continues where it
            // stopped once the new surface is attached.
            if (mPlayer != null && mCurrentState == STATE_PAUSED) {
                mPlayer.setDisplay(mSurfaceHolder);
                int seekToPosition = mSeekWhenPrepared;
                if ( seekToPosition != 0 ) {
                    seekTo(seekToPosition);
                }
                start();

            } else {
                // openVideo releases any existing player first, and returns with the spinner shown
                // if no vid is set yet.
                openVideo();
            }
        }
        LogUtils.LOGD(TAG, "surface created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int w, int h) {
        mSurfaceWidth = w;
        mSurfaceHeight = h;

        // Restarts only when playback was requested and the surface matches the video size
        // exactly, for example a 1280x720 video on a 1280x720 surface.
        boolean isValidState = (mTargetState == STATE_PLAYING);
        boolean hasValidSize = (mVideoWidth == w && mVideoHeight == h);
        if (mPlayer != null && isValidState && hasValidSize) {
            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            start();

            // Hiding first makes show() run its full visibility path again and restarts the
            // three-second fade.
            if (isShowing()) {
                hide();
            }
            show(3000);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so that no player is built on a surface that is going away.
        mSurfaceHolder = null;
        hide();
        // A paused or suspended player is kept so surfaceCreated can reattach it; any other player
        // is released and its target state cleared.
        if (mCurrentState == STATE_PAUSED) {
        } else if (mCurrentState == STATE_SUSPEND) {
        } else {
            release(true);
        }
    }


    public void setSubtitleUrl(String url) {
        LogUtils.LOGD(TAG,"subtitle:" + url);
        // Stops the queued subtitle poll and marks subtitles not ready until the Subtitle's init
        // callback in initView sets it again.
        mHandler.removeCallbacks(mSubtitleRunnable);
        mIsSubtitleReady = false ;
        // An empty or null url counts as having no subtitle.
        mHasSubtitle = !TextUtils.isEmpty(url);
        mSubtitle.initSubtitleResource(url);
    }

    public void showSubtitle() {
        mTvSubtitle.setVisibility(View.VISIBLE);
    }

    public void hideSubtitle() {
        mTvSubtitle.setVisibility(View.GONE);
    }

    /**
     * An empty vid makes initPlayer and openVideo return without building a player.
     */
    private String mVid = "";
    private String mSource = "";

    /**
     * The mode must be stored before initPlayer, because it picks the data source and whether the
     * definition button is shown.
     */
    public void initOnlinePlay(String vid, String source) {
        mVid = vid ;
        mSource = source;
        mIsLocalPlay = false;
        LogUtils.LOGD(TAG, "play online video:" + vid);
        initPlayer();
    }
    public void initLocalPlay(String vid, String source) {

        mVid = vid ;
        mSource = source;
        mIsLocalPlay = true;
        LogUtils.LOGD(TAG, "play local video:" + vid);
        initPlayer();
    }

    // 播放的清晰度
    int mCurrentDefinition;
    // 播放的清晰度id
    int mCurrentDefinitionCode;
    Map<String, Integer> mDefinitionMap;
    PopMenu mDefinitionMenu;
    String[] mDefinitionArray;
    /**
     * Lets the first video with more than one definition start at index 1; later videos keep the
     * last chosen index.
     */
    boolean mIsFirstDefinition = true;

    /**
     * Builds a new player for mVid but does not prepare it, so the caller must call prepare().
     * Without a vid or surface it returns with the spinner shown. A seek left from the last video
     * is dropped: the new one starts at its start unless its caller seeks.
     */
    private void initPlayer() {
        mIsPrepare = false;
        mSeekWhenPrepared = 0;
        LogUtils.LOGD(TAG,"try open video");
        mPBLoading.setVisibility(View.VISIBLE);

        if ( TextUtils.isEmpty(mVid) || mSurfaceHolder == null ) {
            LogUtils.LOGD(TAG,"cannot open video");
            return;
        }

        // Broadcasts a pause command on the music service command action before a new video
        // starts.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);

        // Keeps mTargetState, so a playback request made earlier still applies to the new player.
        release(false);

        if ( mIsLocalPlay ) {
            mBtnDefinitions.setVisibility(View.GONE);
        }else {
            mBtnDefinitions.setVisibility(View.VISIBLE);
            mBtnDefinitions.setEnabled(false);
        }
        clearScreen();

        try {
            // A duration of -1 makes getDuration ask the new player.
            mDuration = -1;
            mCurrentBufferPercentage = 0;
            mPlayer = new DWMediaPlayer();
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mPlayer.setOnCompletionListener(mCompletionListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mPlayer.setOnInfoListener(mInfoListener);
            mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mPlayer.setDisplay(mSurfaceHolder);
            mPlayer.setScreenOnWhilePlaying(true);

            // May throw IOException or IllegalArgumentException, which the catches turn into the
            // error state and the standard error message.
            initPlayInfo();

            // Stays preparing, so isInPlaybackState() is false until onPrepared runs after
            // prepare().
            mCurrentState = STATE_PREPARING;

        } catch (IOException ex) {
            LogUtils.LOGE(TAG,
                    "Unable to open content: " + mVid + ex.getMessage());
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            LogUtils.LOGE(TAG,
                    "Unable to open content: " + mVid + ex.getMessage());
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }

    }

    /**
     * Local files are prepared synchronously on the calling thread with an IOException only
     * printed; online videos prepare asynchronously and finish in onPrepared.
     */
    public void prepare() {

        if (mPlayer == null)
            return;

        if (mIsLocalPlay) {
            try {
                mPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mPlayer.prepareAsync();
        }
    }

    /**
     * Same build as initPlayer but prepares asynchronously itself, keeps mSeekWhenPrepared so a
     * saved position survives, and leaves the definition button as it is.
     */
    private void openVideo() {
        mIsPrepare = false;
        mPBLoading.setVisibility(View.VISIBLE);
        LogUtils.LOGD(TAG,"try open video");
        if ( TextUtils.isEmpty(mVid) || mSurfaceHolder == null ) {
            LogUtils.LOGD(TAG,"cannot open video");
            return;
        }

        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);

        release(false);
        clearScreen();

        try {
            mDuration = -1;
            mCurrentBufferPercentage = 0;
            mPlayer = new DWMediaPlayer();
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mPlayer.setOnCompletionListener(mCompletionListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mPlayer.setOnInfoListener(mInfoListener);
            mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mPlayer.setDisplay(mSurfaceHolder);
            mPlayer.setScreenOnWhilePlaying(true);

            initPlayInfo();

            mPlayer.prepareAsync();

            mCurrentState = STATE_PREPARING;

        } catch (IOException ex) {
            LogUtils.LOGE(TAG,
                    "Unable to open content: " + mVid + ex.getMessage());
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            LogUtils.LOGE(TAG,
                    "Unable to open content: " + mVid + ex.getMessage());
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }

    }

    /**
     * Chooses the data source in initPlayInfo, synchronous preparing, and whether buffering and
     * definitions are handled.
     */
    private boolean mIsLocalPlay;

    /**
     * Four cases: local with source "1" uses the file path directly, other local files go through
     * the DRM server port, and online videos use the DRM port with a credential pair chosen by
     * source "1" or any other value.
     */
    private void initPlayInfo() throws IOException {
        if ( mIsLocalPlay ) {
            if ( "1".equals(mSource) ) {
                mPlayer.setDataSource(MediaUtil.getVideoPath(mVid, mSource));
            } else {
                mPlayer.setDRMServerPort(App.getDrmServerPort());
                mPlayer.setOfflineVideoPath(MediaUtil.getVideoPath(
                        mVid, mSource), mContext);
                // The DRM server is reset for local or online use after the player is configured,
                // each time a player is built.
                App.getDRMServer().resetLocalPlay();
            }
        } else {
            mPlayer.setDRMServerPort(App.getDrmServerPort());
            if ( "1".equals(mSource) ) {
                mPlayer.setVideoPlayInfo(mVid,
                        "YOUR_USER_ID_1",
                        "YOUR_API_KEY_1", null, mContext);
            } else {
                mPlayer.setVideoPlayInfo(mVid,
                        "YOUR_USER_ID_2",
                        "YOUR_API_KEY_2", null, mContext);
            }
            App.getDRMServer().reset();
        }
    }

    /**
     * Releasing keeps mTargetState, and the state set here makes resume() reopen the video through
     * openVideo.
     */
    public void suspend() {
        if (isInPlaybackState()) {
            release(false);
            mCurrentState = STATE_SUSPEND_UNSUPPORTED;
            LogUtils.LOGD(TAG,"Unable to suspend video. Release MediaPlayer.");
        }
    }

    public void resume() {
        // Without a surface the resume is only recorded; surfaceCreated acts on it once a surface
        // exists.
        if (mSurfaceHolder == null && mCurrentState == STATE_SUSPEND) {
            mTargetState = STATE_RESUME;
            return;
        } else if (mCurrentState == STATE_SUSPEND_UNSUPPORTED) {
            openVideo();
        }
    }

    private boolean mIsSimpleMode = false ;

    /**
     * mTargetState is set even when the player is not ready, so onPrepared or surfaceChanged will
     * start playback later.
     */
    public void start() {
        if (isInPlaybackState()) {
            mPlayer.start();
            mCurrentState = STATE_PLAYING;
            // Restarts the once-a-second subtitle loop, which release() stops.
            if ( mIsSubtitleReady ) {
                mVVContent.post(mSubtitleRunnable);
            }

        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState()) {
            if (mPlayer.isPlaying()) {
                // The position is saved so surfaceCreated can continue there after the surface is
                // recreated.
                mSeekWhenPrepared = mPlayer.getCurrentPosition();
                mPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * A positive cached value is returned as is; updateProgress stores 0 for an unknown duration,
     * which makes this ask the player again.
     */
    public long getDuration() {
        if (isInPlaybackState()) {
            if (mDuration > 0)
                return mDuration;
            mDuration = mPlayer.getDuration();
            return mDuration;
        }
        mDuration = -1;
        return mDuration;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            // Any exception from the player is reported as position 0.
            try {
                return mPlayer.getCurrentPosition();
            }catch (Exception e){
                return 0;
            }
        }
        return 0;
    }

    public void seekTo(int msec) {
        // Recorded even when the player cannot seek yet; onPrepared, surfaceCreated and
        // surfaceChanged apply it later.
        mSeekWhenPrepared = msec;
        if (isInPlaybackState()) {
            mPlayer.seekTo(msec);
            LogUtils.LOGD(TAG, "seek to " + msec);
        }
        LogUtils.LOGD(TAG, "seek to " + msec  + " prepared:" + mSeekWhenPrepared);
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        if (mPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * True for prepared, playing, paused, completed and suspend states with a player present;
     * false without a player, in error, idle or while preparing.
     */
    private boolean isInPlaybackState() {
        return (mPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    /**
     * Passing false keeps the requested target, so a player built afterwards still starts on its
     * own; true forgets it.
     */
    public void release(boolean cleartargetstate) {

        mHandler.removeCallbacks(mSubtitleRunnable);

        if (mPlayer != null) {

            // The player is stopped, reset and released before the reference is dropped, and
            // mCurrentState returns to idle.
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }

    }

    /**
     * Any orientation other than portrait, including undefined, is treated as landscape.
     */
    public void handleConfigurationChanged(Configuration conf) {
        setScreenOrientation(conf.orientation != Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
    }

    public void setScreenOrientation(int orientation) {

        // Repeating the current orientation does nothing, so layout and window flags are applied
        // only on a real change.
        if (orientation == mCurrentScreenType) {
            return;
        }

        mCurrentScreenType = orientation;
        if ( mCurrentScreenType == Configuration.ORIENTATION_LANDSCAPE ) {

            // Window flags and subtitle size change only when the context is an Activity; the bars
            // and video size change in any case.
            if (mContext instanceof Activity) {
                ((Activity) mContext).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mTvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            }

        } else {

            if (mContext instanceof Activity) {
                WindowManager.LayoutParams attrs;
                attrs = ((Activity) mContext).getWindow().getAttributes();

                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) mContext).getWindow().setAttributes(attrs);
                ((Activity) mContext).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                mTvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            }
        }

        // In simple mode the operation bar stays hidden as simpleMode left it.
        if ( !mIsSimpleMode ) {
            initOperationBar();
        }

        mVVContent.setLayoutParams(getScreenSizeParams());
    }

    /**
     * Landscape fills the parent; portrait fits a 200dp-high box to the screen.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams() {
        if (mCurrentScreenType == Configuration.ORIENTATION_LANDSCAPE) {
            return new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
        } else {

            DisplayMetrics dm = mContext.getResources()
                    .getDisplayMetrics();

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            LogUtils.LOGD(TAG,"getScreenSizeParams(0):" + screenWidth
                    + "," + screenHeight);

            if (mPlayer != null) {
                mPlayer.getVideoWidth();
                mPlayer.getVideoHeight();
            }

            LogUtils.LOGD(TAG,"getScreenSizeParams(1):0,0");

            // the video area is scaled against a fixed 200dp high box
            int fixedHeight = (int) (200 * dm.density);
            int displayWidth;
            int displayHeight;
            if (fixedHeight > screenHeight) {
                // widthRatio is always 1, so when the box is taller than the screen both sides
                // shrink by heightRatio: a 800x480 screen at density 3 gives a 600 px box, ratio
                // 1.25 and a 640x480 area.
                float widthRatio = (float) screenWidth / screenWidth;
                float heightRatio = (float) fixedHeight / screenHeight;
                float ratio = Math.max(widthRatio, heightRatio);
                displayWidth = (int) Math.ceil((float) screenWidth
                        / ratio);
                displayHeight = (int) Math.ceil((float) fixedHeight
                        / ratio);

                LogUtils.LOGD(TAG,"getScreenSizeParams(2):" + displayWidth
                        + "," + displayHeight);
            } else {
                // With a screen taller than the box, ratio is min(1, heightRatio), which is 1: a
                // 1080x1920 screen at density 3 gives a 1080x600 area.
                float widthRatio = (float) screenWidth / screenWidth;
                float heightRatio = (float) screenHeight / fixedHeight;
                float ratio = Math.min(widthRatio, heightRatio);
                displayWidth = (int) Math.ceil((float) screenWidth
                        * ratio);
                displayHeight = (int) Math.ceil((float) fixedHeight
                        * ratio);

                LogUtils.LOGD(TAG,"getScreenSizeParams(3):" + displayWidth
                        + "," + displayHeight);
            }

            LogUtils.LOGD(TAG,"getScreenSizeParams(Port):" + displayWidth
                    + "," + displayHeight);
            return new RelativeLayout.LayoutParams(displayWidth, displayHeight);
        }
    }

    /**
     * Landscape shows the play area, previous and next buttons and the title bar and hides the
     * full-screen button; portrait does the reverse.
     */
    private void initOperationBar() {

        if ( mCurrentScreenType == Configuration.ORIENTATION_LANDSCAPE ) {
            flBtnVideoPlayerPlay.setVisibility(View.VISIBLE);
            mBTNLast.setVisibility(View.VISIBLE);
            mBTNNext.setVisibility(View.VISIBLE);
            mBTNFullScreen.setVisibility(View.GONE);
            mRLTitleBar.setVisibility(View.VISIBLE);
        } else {
            flBtnVideoPlayerPlay.setVisibility(View.GONE);
            mBTNLast.setVisibility(View.GONE);
            mBTNNext.setVisibility(View.GONE);
            mBTNFullScreen.setVisibility(View.VISIBLE);
            mRLTitleBar.setVisibility(View.GONE);
        }
    }


    public int getScreenType() {
        return mCurrentScreenType;
    }

    /**
     * Receives the text sent through PLAYER_ERROR by mErrorListener.
     */
    public void onError(String message) {

    }


    public void setPPTBtnVisibility(int visibility) {
        mBTNPPT.setVisibility(visibility);
    }

    public DWMediaPlayer getPlayer() {
        return this.mPlayer ;
    }

    /**
     * Same value as getCurrentPosition(), in milliseconds, or 0 outside a playback state.
     */
    public int getPosition() {
        return getCurrentPosition();
    }

    /**
     * Holds the code last set by updateDefinitionMenu or a menu choice, not a fresh query of the
     * player.
     */
    public int getDefinitionCode() {
        return mCurrentDefinitionCode ;
    }

    public void setMediaControllerCallback ( MediaControllerCallback pCallback ) {
        this.mMediaControllerCallback = pCallback ;
    }

    public interface MediaControllerCallback {
        void onFullScreenBtnClick(boolean pIsFull);
        void onNextBtnClick();
        void onLastBtnClick();
        void onPlayBtnClick(boolean pIsPlay);
        void onBackBtnClick();
        void onPPTBtnClick();
        void onDownloadBtnClick();
        void onShareBtnClick();
    }


    public MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return mOnCompletionListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }


    public MediaPlayer.OnPreparedListener getOnPreparedListener() { return mOnPreparedListener; }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l){
        mOnPreparedListener = l;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    private Runnable mSubtitleRunnable = new Runnable() {

        @Override
        public void run() {
            // No player (not built yet, or released): the loop ends here and start() posts it again.
            if (mPlayer == null) return;
            if ( mPlayer.isPlaying() ) {
                // The subtitle is looked up by the current position in milliseconds.
                String subtitle = mSubtitle.getSubtitleByTime(getPosition());
                LogUtils.LOGD(TAG, getPosition() + " 读取字幕：" + subtitle);
                mTvSubtitle.setText(subtitle);
            }

            LogUtils.LOGD(TAG, " 读取字幕完毕");
            // Reposts itself every second while a player exists, also when paused, so the text
            // stays frozen rather than cleared.
            mHandler.postDelayed(mSubtitleRunnable, 1000);
        }
    };

    private Subtitle mSubtitle;

    boolean mHasSubtitle = false;
    boolean mIsSubtitleReady = false ;

    // 生成"01:09:10" ,"09:10"
    public static String generateTime(long time) {
        // Whole seconds only, and anything under one second gives 00:00; 3599999 ms gives "59:59",
        // and hours are shown only from 3600 s upward.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    public void clearScreen() {
        // Called before each new player so subtitles of the previous video do not remain.
        mTvSubtitle.setText("");
    }

    public void setOutSideMediaControllerBar ( OutsideMediaControllerBarCallback pOMCBarCallBack){
        this.mOutsideControllerBar = pOMCBarCallBack ;
        if ( this.mOutsideControllerBar != null ) {
            // The outside bar is given the same 0 to 1000 scale as the built-in seek bar.
            this.mOutsideControllerBar.setMaxProgress(1000);
        }
    }

    public interface OutsideMediaControllerBarCallback {
        void show() ;
        void hide() ;
        void setPlayBtn(int pResId);
        void setProgress(int progress, int secondProgress);
        void setCurrentTime(String pCurrentTime);
        void setTotalTime(String pTotalTime);
        void setMaxProgress( int progress );
    }

    public void playOrPause () {
        // Acts as a tap on the play area: toggles playback and shows the bar for three seconds.
        mPauseListener.onClick(this);
    }

    private long updateProgress() {
        // Returns 0 without touching the UI while a drag is running or no player exists.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = 0;

        if ( mIsPrepare ) {
            position = mPlayer.getCurrentPosition();
        }
        int duration = 0;
        if ( mIsPrepare ) {
            duration = mPlayer.getDuration();
        }
        // A position outside 0 to duration, including any position while duration is 0 before
        // preparation, is shown as 0.
        if (position < 0 || position > duration) {
            position = 0;
        }

        if (duration < 0) {
            duration = 0;
        }
        //设置传递的进度条为比值

        if ( duration > 0 ) {
            // Scales to 0 to 1000 with long arithmetic: position 45000 of 180000 gives 250, and
            // 40% buffered gives a secondary progress of 400.
            int progress = (int) (position * 1000L / duration);
            mSBProgress.setProgress(progress);

            LogUtils.LOGD(TAG, "BufferPercentage:" + getBufferPercentage());
            mSBProgress.setSecondaryProgress(getBufferPercentage()*10);

            if ( mOutsideControllerBar != null ) {
                mOutsideControllerBar.setProgress(progress, getBufferPercentage()*10 );
            }
        }

        // Overwrites mDuration even with 0, which getDuration treats as unknown.
        this.mDuration = duration;

        String duration_time = generateTime(this.mDuration);
        String position_time = generateTime(position);

        mTVTotalTime.setText(duration_time);//动态修改右边视频数据为播放器中取到得到时间
        LogUtils.LOGD(TAG, "POSITION:" + position + " DURATION:" + duration);

        mTVCurrentTime.setText(generateTime(position));

        if ( mOutsideControllerBar != null ) {
            mOutsideControllerBar.setCurrentTime(position_time);
            mOutsideControllerBar.setTotalTime(duration_time);
        }

        // The returned position sets the delay of the next SHOW_PROGRESS tick.
        return position;
    }

    /**
     * 更新清晰度
     */
    private void updateDefinitionMenu() {
        // An empty or missing list leaves the button disabled and no menu built; a single
        // definition builds the menu but does not enable the button.
        if (mDefinitionMap == null || mDefinitionMap.isEmpty()) {
            mBtnDefinitions.setEnabled(false);
            return;
        } else if (mDefinitionMap.size() > 1) {
            mBtnDefinitions.setEnabled(true);
            if (mIsFirstDefinition) {
                mCurrentDefinition = 1;
                mIsFirstDefinition = false;
            }
        }
        // The player's current code is read before the index is clamped, and
        // selectCurrentDefinition later aligns the index with it.
        mCurrentDefinitionCode = mPlayer.getDefinitionCode();
        // A video with fewer definitions than the last one keeps the index within its own list.
        mCurrentDefinition = Math.min(mCurrentDefinition, mDefinitionMap.size() - 1);

        mDefinitionMenu = new PopMenu(getContext(), R.drawable.popmenu_bg, mCurrentDefinition);
        mDefinitionArray = new String[0];
        // Labels keep the map's own key order, and indexes into this array are the menu positions.
        mDefinitionArray = mDefinitionMap.keySet().toArray(mDefinitionArray);
        mBtnDefinitions.setText(mDefinitionArray[mCurrentDefinition]);
        mDefinitionMenu.addItems(mDefinitionArray);
        mDefinitionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                mCurrentDefinition = position;
                String definition = mDefinitionArray[position];
                mBtnDefinitions.setText(definition);
                // The key always comes from the map's own key set, so the lookup finds a code; the
                // same code only updates the label.
                final int code = mDefinitionMap.get(definition);
                if (mCurrentDefinitionCode == code) {
                    return;
                }
                mCurrentDefinitionCode = code;
                // Saving the position lets the next onPrepared seek back to it after the
                // definition change.
                if (mIsPrepare) {
                    mSeekWhenPrepared = getPosition();
                }
                mPBLoading.setVisibility(View.VISIBLE);
                // The player is reset before the new definition is set, and the spinner stays
                // until the prepare and buffering callbacks hide it.
                mPlayer.reset();
                Toast.makeText(getContext(), "视频清晰度切换中", Toast.LENGTH_SHORT).show();
                try {
                    mPlayer.setDefaultDefinition(code);
                    mPlayer.setDefinition(getContext(), code);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取当前的清晰度并在UI上显示
     */
    private void selectCurrentDefinition() {
        // Matches the player's code against each label and syncs the button text, the index and
        // the menu's checked item; with no match the label set in updateDefinitionMenu stays.
        if (mDefinitionMap == null || mDefinitionMap.isEmpty()) {
            return;
        }

        int index = 0;
        for (String key : mDefinitionArray) {
            if (mDefinitionMap.get(key) == mCurrentDefinitionCode) {
                mBtnDefinitions.setText(key);
                mCurrentDefinition = index;
                mDefinitionMenu.setCheckedPosition(mCurrentDefinition);
                return;
            }
            index++;
        }
    }
}
