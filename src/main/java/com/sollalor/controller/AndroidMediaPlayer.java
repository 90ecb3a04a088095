/*
 * Wraps an Android MediaPlayer behind IPlay. open() creates the player if there is none and maps
 * the URI scheme to a protocol. For network sources it checks that the host is a dotted IPv4
 * address, then resets the player and sets the data source. prepare() prepares synchronously for
 * files and asynchronously otherwise. The prepared listener sets the prepared flag and calls
 * play(), which starts playback only once a surface holder is set. stop() and close() release the
 * player, so a later open() builds a new one, and player errors reach the registered
 * IEventListener as an unexpected-halt event.
 */
package com.sollalor.controller;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.sollalor.interfaces.IEventListener;
import com.sollalor.interfaces.IPlay;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;
import java.util.regex.Pattern;

class AndroidMediaPlayer implements IPlay {

    private static final String TAG = "AndroidMediaPlayer";

    /**
     * Event code the error listener posts to the registered IEventListener.
     */
    static final int AVM_EVENT_UNEXPECTED_HALT = 8001;
    static final int MEDIAPLAYER_ON_BUFFERING_UPDATE = 0x00040004;
    static final int MEDIAPLAYER_ON_VIDEO_SIZE_CHANGED = 7634096;

    /**
     * Null after stop() or close() until open() recreates it, so every method checks it before
     * use.
     */
    private MediaPlayer mMediaPlayer = null;
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * Receives events through postEventFromMediaPlayer; setEventCallback keeps the previous
     * listener when passed null.
     */
    private IEventListener mAVMMediaPlayerCallback = null;

    // Protocol
    private enum Protocol {
        UDP, HTTP, HLS, RTSP, FILE, UNKNOWN
    }

    /**
     * Set by open(). It decides between blocking and asynchronous preparation, and it decides
     * whether seeking is allowed.
     */
    private Protocol mProtocol = Protocol.UNKNOWN;
    /**
     * Set true only by the prepared listener. Resetting in open(), stop(), close() and completion
     * clears it, and play() starts nothing while it is false.
     */
    private boolean mIsPlayerPrepared = false;

    /**
     * Assigned only when open() gets through all its checks. A failed open() keeps the earlier
     * path, and prepare() throws only if no open() ever succeeded.
     */
    private String mStrDataSourcePath;
    private MediaCtrl m_MediaCtrl;

    /**
     * Field initializers run before this body, so the listener fields are already non-null when
     * createMediaPlayer registers them.
     */
    AndroidMediaPlayer() {
        createMediaPlayer();
    }
    void SetMediaCtrl(MediaCtrl MediaCtrl) {
        m_MediaCtrl = MediaCtrl;
    }

    /**
     * sh is dereferenced here, so it must not be null; its callback re-attaches the surface to the
     * player whenever the surface changes.
     */
    public void setDisplay(SurfaceHolder sh) {
        this.mSurfaceHolder = sh;
        this.mSurfaceHolder.addCallback(mSurfaceHolderCallback);
    }

    public void prepare() throws IllegalStateException, IOException {

        if (null == mStrDataSourcePath) {
            throw new IOException("Not set data source.");
        }

        // A failed open() with an unsupported scheme leaves the protocol UNKNOWN; preparing is
        // then skipped without an exception.
        if (Protocol.UNKNOWN == mProtocol) {
            KRSLog.getInstance().w(TAG, "Can't prepare player, unkown dataSource");
            return;
        }

        try {
            switch (mProtocol) {
                // Local files are prepared on the calling thread and can play as soon as this
                // returns.
                case FILE:
                    mMediaPlayer.prepare();
                    break;
                default:
                    // Network sources are prepared in the background; when preparation completes,
                    // onPrepared sets the flag and calls play().
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.prepareAsync();
                    break;
            }
        } catch (IOException e) {
            KRSLog.getInstance().w(TAG, "prepare () IOException");
            // On failure the player is released through stop(), so open() must run again before
            // another prepare(); the exception still reaches the caller.
            stop();
            throw e;
        } catch (IllegalStateException e) {
            KRSLog.getInstance().w(TAG, "prepare () IllegalStateException");
            stop();
            throw e;
        }
        // Attaches whatever holder setDisplay last stored, which is null if setDisplay was never
        // called.
        mMediaPlayer.setDisplay(mSurfaceHolder);
    }

    /**
     * Releases the player rather than only stopping it, so afterwards isExistent() is false and
     * the getters return -1 or false.
     */
    public void stop() throws IllegalStateException {
        KRSLog.getInstance().w(TAG, "[stop]Entry");
        if (mMediaPlayer != null) {
            // The null check is repeated inside the lock because another thread may have released
            // the player between the outer check and taking the lock.
            synchronized (mMediaPlayer) {
                mIsPlayerPrepared = false;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
            KRSLog.getInstance().w(TAG, "[stop]Leave");
        }
    }

    /**
     * Same release as stop() but without detaching the display; the flag is cleared even when no
     * player exists.
     */
    void close() {
        if (mMediaPlayer != null) {
            synchronized (mMediaPlayer) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
        mIsPlayerPrepared = false;
    }

    public void pause() throws IllegalStateException {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Returns -1 when the player has been released.
     */
    public int getDuration() {
        return ((mMediaPlayer != null) ? mMediaPlayer.getDuration() : -1);
    }

    public long getCurrentPosition() {
        return ((mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : -1);
    }

    public boolean isPlaying() {
        return ((mMediaPlayer != null) ? mMediaPlayer.isPlaying() : false);
    }

    public boolean isExistent() {
        return (mMediaPlayer != null);
    }

    /**
     * Playback starts only when a player exists, a holder is set and preparation has finished.
     * Otherwise the call only logs, so an early call is harmless and onPrepared starts playback
     * later.
     */
    public void play() throws IllegalStateException {
        KRSLog.getInstance().d(TAG, "[play] Entry  mIsPlayerPrepared = " + mIsPlayerPrepared);

        if (mMediaPlayer == null) {
            KRSLog.getInstance().e(TAG, "[play] MediaPlayer is null. !!!");
            return;
        }

        synchronized (mMediaPlayer) {

            if (mMediaPlayer == null) {
                KRSLog.getInstance().e(TAG, "[play] MediaPlayer is null. !!!");
                return;
            }

            if (mSurfaceHolder == null) {
                KRSLog.getInstance().e(TAG, "SurfaceHolder is null. !!!");
                return;
            }

            if (mIsPlayerPrepared) {
                KRSLog.getInstance().d(TAG, "[play] Start MediaPlayer********** ");
                // Notifies the MediaCtrl given to SetMediaCtrl, if any, before starting.
                if(m_MediaCtrl != null) {
                    m_MediaCtrl.setHideCountDown();
                }
                mMediaPlayer.start();
            }

        }
        KRSLog.getInstance().d(TAG, "[play] Leave ");
    }

    /**
     * Example: a URI with scheme udp, an authority starting with @ and a host whose first octet is
     * between 224 and 239 passes the multicast check. A scheme such as rtsp with a dotted-quad
     * host passes the unicast check and is used as given, while any hostname fails the check and
     * open() returns.
     */
    public void open(String filePath) throws IllegalStateException, IOException,
            NullPointerException, IllegalArgumentException, SecurityException {
        String strProtocol = null;
        String strAuthority = null;
        String strHost = null;
        int intPort = -1;

        // Reuses the current player, or builds a new one if stop() or close() released it.
        this.createMediaPlayer();

        // Returns before the protocol is touched, so the previous protocol and path stay in force.
        if (filePath == null) {
            KRSLog.getInstance().e(TAG, " Media Source is null.");
            return;
        }

        Uri uriObj = Uri.parse(filePath);
        strProtocol = uriObj.getScheme();
        strHost = uriObj.getHost();
        strAuthority = uriObj.getAuthority();
        intPort = uriObj.getPort();

        mProtocol = Protocol.UNKNOWN;
        // Matching is exact and case-sensitive, so a scheme of "HTTP" falls into the unsupported
        // branch.
        if (strProtocol != null) {
            if (strProtocol.compareTo("udp") == 0) {
                mProtocol = Protocol.UDP;
            } else if (strProtocol.compareTo("http") == 0) {
                mProtocol = Protocol.HTTP;
            } else if (strProtocol.compareTo("hls") == 0) {
                mProtocol = Protocol.HLS;
            } else if (strProtocol.compareTo("rtsp") == 0) {
                mProtocol = Protocol.RTSP;
            } else if (strProtocol.compareTo("file") == 0) {
                KRSLog.getInstance().d(TAG, " [Play] strProtocol = " + Protocol.FILE.name());
                mProtocol = Protocol.FILE;
            } else {
                // An unsupported scheme leaves the protocol UNKNOWN, so a later prepare() logs and
                // returns.
                return;
            }
        } else {
            // A string without a scheme, such as a plain path, is treated as a local file.
            mProtocol = Protocol.FILE;
        }

        // Accepts dotted quads whose first octet is 224 to 239 and whose other octets are 0 to
        // 255.
        String strMultiCastPattern =
                "\\b(?:(22[4-9]|23\\d))\\.(?:([0-9]\\d?|1\\d{2}|2[0-4]\\d|25[0-5]))\\.(?:([0-9]\\d?|1\\d{2}|2[0-4]\\d|25[0-5]))\\.(?:([0-9]\\d?|1\\d{2}|2[0-4]\\d|25[0-5]))\\b";
        // Accepts any dotted quad of octets 0 to 255.
        String strUniCastPattern =
                "\\b(?:([0-9]\\d?|1\\d{2}|2[0-4]\\d|25[0-5]))\\.(?:([0-9]\\d?|1\\d{2}|2[0-4]\\d|25[0-5]))\\.(?:([0-9]\\d?|1\\d{2}|2[0-4]\\d|25[0-5]))\\.(?:([0-9]\\d?|1\\d{2}|2[0-4]\\d|25[0-5]))\\b";
        String strPattern;

        // The defaulted port is only used in the UDP log line below.
        if (-1 == intPort) {
            intPort = 1234;
        }
        if (Protocol.UDP == mProtocol) {
            // An authority beginning with @ selects the multicast check for UDP sources.
            if (strAuthority != null && strAuthority.startsWith("@")) {
                strPattern = strMultiCastPattern;
            } else {
                strPattern = strUniCastPattern;
            }
            // The UDP URI itself is never given to MediaPlayer; it is only host-checked and
            // logged, and a fixed local HTTP URL becomes the data source.
            filePath = "http://127.0.0.1:8080/loop.ts";
        } else {
            strPattern = strUniCastPattern;
        }

        if (Protocol.FILE == mProtocol) {
            KRSLog.getInstance().d(TAG, "Url = " + filePath);
            if (mMediaPlayer != null) {
                try {
                    // After reset the player must be prepared again before play() may start it.
                    mIsPlayerPrepared = false;
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(filePath);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else {
            Pattern ipChecker = Pattern.compile(strPattern);
            // matches() must cover the whole host, and a URI without a host fails here.
            if (strHost == null || !ipChecker.matcher(strHost).matches()) {
                KRSLog.getInstance().e(TAG, " Ip format error. or multicast address error.");
                return;
            }

            if (Protocol.UDP == mProtocol) {
                KRSLog.getInstance().d(TAG, "Host = " + strHost + ":" + intPort);
            }
            if (Protocol.HTTP == mProtocol) {
                KRSLog.getInstance().d(TAG, "Http FilePath = " + filePath);
            }
            if (Protocol.HLS == mProtocol) {
                KRSLog.getInstance().d(TAG, "HLS FilePath = " + filePath);
            }

            if (mMediaPlayer != null) {
                try {
                    // Detached before reset; prepare() attaches the holder again afterwards.
                    mMediaPlayer.setDisplay(null);
                    mIsPlayerPrepared = false;
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(filePath);
                } catch (IllegalArgumentException e) {
                    KRSLog.getInstance().e(TAG, "IllegalArgumentException. " + e.toString());
                    return;
                } catch (IllegalStateException e) {
                    KRSLog.getInstance().e(TAG, "IllegalStateException. " + e.toString());
                    return;
                } catch (IOException e) {
                    KRSLog.getInstance().e(TAG, "IOException. " + e.toString());
                    return;
                }
            }
        }

        mStrDataSourcePath = filePath;
    }

    /**
     * Does nothing when a player already exists; otherwise it wires the listeners, so each new
     * player reports back to this object.
     */
    private void createMediaPlayer() {

        KRSLog.getInstance().d(TAG, "[createMediaPlayer] Entry");

        if (null == mMediaPlayer) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            KRSLog.getInstance().d(TAG, "[createMediaPlayer] Leave");
        }
    }

    /**
     * Seeks only local files and silently ignores other protocols; the long is cast to int.
     */
    public void setCurrentPosition(long position) throws IllegalArgumentException {
        if (Protocol.FILE == mProtocol && mMediaPlayer != null) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    public void setVolume(float leftVol, float rightVol) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVol, rightVol);
        }
    }

    public void setEventCallback(IEventListener callback) {
        if (callback != null) {
            this.mAVMMediaPlayerCallback = callback;
        } else {
            KRSLog.getInstance().w(TAG, "AVMMediaPlayer.Callback is null");
        }
    }

    /**
     * Locks this object; any exception the listener throws propagates to the caller.
     */
    private synchronized void postEventFromMediaPlayer(
            int what, int arg1, int arg2, Object obj) throws Exception {

        if (mAVMMediaPlayerCallback != null) {
            mAVMMediaPlayerCallback.postEvent(what, arg1, arg2, obj);
        } else {
            KRSLog.getInstance().w(TAG, "[postEventFromMediaPlayer]AVMMediaPlayerCallback not to set");
        }
    }

    /**
     * On every surface change, the new holder is stored and attached to the player.
     */
    SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            KRSLog.getInstance().d(TAG, "[surfaceChanged]width = " + width + " height = " + height);

            if (mMediaPlayer == null) {
                KRSLog.getInstance().e(TAG, "Player is not exist.!!!");
                return;
            }

            synchronized (mMediaPlayer) {
                if (mMediaPlayer != null) {
                    KRSLog.getInstance().d(TAG, "[surfaceChanged]Set Surface ");
                    mSurfaceHolder = holder;
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                }
            }

            if (false == mIsPlayerPrepared) {
                KRSLog.getInstance().d(TAG, "Surface width = " + width + " height = " + height);
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            KRSLog.getInstance().d(TAG,
                    "[surfaceCreated]Surface = " + holder.getSurface().hashCode());
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    OnBufferingUpdateListener mOnBufferingUpdateListener = new OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            KRSLog.getInstance().d(TAG,
                    "onBufferingUpdate ==> " + percent
                            + " Duration ==> " + mp.getDuration()
                            + " CurrentPosition ==> " + mp.getCurrentPosition());
        }
    };

    /**
     * Stops the player without releasing it, so the instance stays available for a later open().
     * A stopped player must be prepared again, so play() does not start it until then.
     */
    OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            if (mMediaPlayer != null) {
                mIsPlayerPrepared = false;
                mMediaPlayer.stop();
            }
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    OnErrorListener mOnErrorListener = new OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            KRSLog.getInstance().d(TAG, "[onError]what = " + what);
            KRSLog.getInstance().d(TAG, "[onError]extra = " + extra);
            try {
                postEventFromMediaPlayer(AVM_EVENT_UNEXPECTED_HALT, 0, 0, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    OnInfoListener mOnInfoListener = new OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            KRSLog.getInstance().d(TAG, "[onInfo]what = " + what);
            KRSLog.getInstance().d(TAG, "[onInfo]extra = " + extra);
            return true;
        }
    };

    /**
     * The flag must be set before play(), because play() refuses to start while it is false.
     */
    OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {

            KRSLog.getInstance().d(TAG, "[onPrepared]System Player is ready to play.");
            mIsPlayerPrepared = true;
            try {
                play();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    OnSeekCompleteListener mOnSeekCompleteListener = new OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
            KRSLog.getInstance().d(TAG, "onSeekComplete");
        }
    };

    OnVideoSizeChangedListener mOnVideoSizeChangedListener = new OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            KRSLog.getInstance().d(TAG, "width(" + width + ") or height(" + height + ")");
        }
    };

    /**
     * Always true: the switch only has a default case.
     */
    public boolean canPause() {
        switch (mProtocol) {
            default:
                break;
        }
        return true;
    }

    /**
     * Only local files can seek, matching the check in setCurrentPosition.
     */
    public boolean canSeekBackward() {
        boolean blnCanSeek = false;
        switch (mProtocol) {
            case FILE:
                blnCanSeek = true;
                break;
            default:
                break;
        }
        return blnCanSeek;
    }

    public boolean canSeekForward() {
        boolean blnCanSeek = false;
        switch (mProtocol) {
            case FILE:
                blnCanSeek = true;
                break;
            default:
                break;
        }
        return blnCanSeek;
    }
}
