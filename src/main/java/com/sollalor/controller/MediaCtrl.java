/*
 * Drives a native streaming client and an AndroidMediaPlayer that shows its output on the
 * activity's video SurfaceView. MedialCtrlInit must run first: it binds the activity and surface,
 * picks the stream URL for HTTP or HLS, creates the player and calls native initialize. Channel
 * changes build a slash-separated streaming string and pass it to native setChannel or
 * setChannelAndAudioSetting, and from the second change on they replace the player. Native events
 * reach handleEvent, which either forwards connection states to the activity or queues a message
 * whose handler opens, prepares and plays the stream URL. A halt reported by the player queues a
 * restart the same way, and a string channel list backs wrap-around next and previous navigation.
 */
package com.sollalor.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.interfaces.IEventListener;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;
import java.util.ArrayList;

public class MediaCtrl {
	/**
	 * Profile, device, source and client ID are stored from the last channel change and reused as
	 * the leading and trailing fields of every later streaming string built by the convenience
	 * methods.
	 */
	private int m_nProfileID = 0;
	private int m_nDevID = 0;
	private String m_strClientID;
	private long m_nSourceID = 0;
	/**
	 * Current and previous channel are kept in three parallel forms, int, double and string; each
	 * change method updates only its own pair, so loopback in one form ignores changes made
	 * through another.
	 */
	private int m_nChannelID = 0;
	private double m_dChannelID = 0;
	private String m_strCurChannel;
	private int m_nPreChannelID;
	private double m_dPreChannelID = 0;
	private String m_strPreChannel;
	private String m_strIP;
	private int m_nPort = 0;
	private String TAG = "MediaCtrl";
	private static final String SERVER_URL = "http://127.0.0.1:8080/loop.ts";
	private static final String HLS_SERVER_URL = "http://127.0.0.1:8080/loop.m3u8";
	/**
	 * Chosen in MedialCtrlInit from m_PlayerType and opened by startPreview whenever the handler
	 * starts or restarts playback.
	 */
	private String m_ServerUrl = SERVER_URL;
	/**
	 * Code 1 is only raised internally after a player halt; passed into handleEvent it falls to
	 * the default branch and becomes 0.
	 */
	private static final int AVM_EVENT_RECREATE_MEDIA_PLAYER = 1;
	private static final int AVM_EVENT_DATA_PREPARED = 4;
	private static final int AVM_EVENT_RESET_PLAYER = 18;
	private static final int AVM_EVENT_CONNECT_START = 19;
	private static final int AVM_EVENT_CONNECT_SUCCESS = 20;
	private static final int AVM_EVENT_CONNECT_FAILED = 21;
	private static final int AVM_EVENT_UNEXPECTED_DISCONNECT = 22;
	private static final int AVM_EVENT_REQUEST_FAILED = 23;
	private AndroidMediaPlayer m_AndroidMediaPlayer = null;
	private MainActivity m_ctx = null;
	private SurfaceView m_SurfaceView;
	public static final int AVM_PLAYER_HTTP = 0;
	public static final int AVM_PLAYER_HLS = 1;
	private int m_PlayerType = AVM_PLAYER_HTTP;
	/**
	 * Counts halts reported through the player callback; it is only logged and never reset.
	 */
	private int m_nUnexpectedHaltCount = 0;
	/**
	 * Last audio settings sent to native code; -1 means none yet, so the first change passing any
	 * other value goes through setChannelAndAudioSetting.
	 */
	private int m_nAudioMode = -1;
	private int m_nAudioMixer = -1;
	/**
	 * False until the first channel change after MedialCtrlInit; that first change keeps the
	 * existing player and makes the previous channel equal the new one, while later changes
	 * rebuild the player.
	 */
	private boolean m_bIsMediaCtrlStart = false;
	private ArrayList<String> m_aryChannelList = new ArrayList<String>();

	static {
		// Loading both libraries in the static block ensures they are present before any native
		// method of this class can run.
		System.loadLibrary("avmstreamingplayer_ics_2-1.0.3");
		System.loadLibrary("SoftwareHomeFreeDemo");
	}
	/**
	 * Maps an event code either to an activity callback or to a handler message; unknown codes
	 * become what 0, which the handler ignores.
	 */
	public void handleEvent(int eventId){
		KRSLog.getInstance().d(TAG, "[handleEvent] Entry");
		KRSLog.getInstance().d(TAG, "[handleEvent] eventId = "+eventId);
		// Connection events leave msg.what at 0, so the message still sent below does nothing in
		// the handler; only data-prepared and reset codes cause player work.
		Message msg = new Message();
		if (eventId == AVM_EVENT_DATA_PREPARED) {
			msg.what = AVM_EVENT_DATA_PREPARED;
		} else if (eventId == AVM_EVENT_RESET_PLAYER) {
			msg.what = AVM_EVENT_RESET_PLAYER;
		} else if (eventId == AVM_EVENT_CONNECT_START) {
			KRSLog.getInstance().d(TAG, "[handleEvent] Connect Start");
			m_ctx.onPSTPlayerEventListener(AVM_EVENT_CONNECT_START);
		} else if (eventId == AVM_EVENT_CONNECT_SUCCESS) {
			KRSLog.getInstance().d(TAG, "[handleEvent] Connect Success");
			m_ctx.onPSTPlayerEventListener(AVM_EVENT_CONNECT_SUCCESS);
		} else if (eventId == AVM_EVENT_CONNECT_FAILED) {
			KRSLog.getInstance().d(TAG, "[handleEvent] Connect Failed");
			m_ctx.onPSTPlayerEventListener(AVM_EVENT_CONNECT_FAILED);
		} else if (eventId == AVM_EVENT_UNEXPECTED_DISCONNECT) {
			KRSLog.getInstance().d(TAG, "[handleEvent] Unexpected disconnect");
			m_ctx.onPSTPlayerEventListener(AVM_EVENT_UNEXPECTED_DISCONNECT);
		} else if (eventId == AVM_EVENT_REQUEST_FAILED) {
			KRSLog.getInstance().d(TAG, "[handleEvent] Request Failed");
			m_ctx.onPSTPlayerEventListener(AVM_EVENT_REQUEST_FAILED);
		} else {
			msg.what = 0;
		}
		// Posting instead of acting here moves player work onto the handler's thread, the looper
		// of the thread that created this object.
		m_Handler.sendMessage(msg);
		KRSLog.getInstance().d(TAG, "[handleEvent] Leave");
	}
	
	/**
	 * The context must be a MainActivity or the cast throws ClassCastException; its mVideoView
	 * becomes the playback surface. The player is created once and reused across repeated init
	 * calls, but its callback and display are rebound each time. Returns true only when native
	 * initialize returns 0.
	 */
	public boolean MedialCtrlInit(Context context ,String strIP, int nPort, int nPlayerType)
	{
		boolean bReturn = false;
		KRSLog.getInstance().d(TAG, "[MedialCtrlInit] IP = "+strIP+"  Port = "+String.valueOf(nPort));
		m_ctx = (MainActivity) context;
		m_SurfaceView = m_ctx.mVideoView;
		// Resetting here means the first channel change after every init is treated as a fresh
		// start.
		m_bIsMediaCtrlStart = false;
		m_strIP = strIP;
		m_nPort = nPort;
		m_PlayerType = nPlayerType;
		if (m_PlayerType==AVM_PLAYER_HTTP)
			m_ServerUrl = SERVER_URL;
		else
			m_ServerUrl = HLS_SERVER_URL;
		if (null==m_AndroidMediaPlayer){
			KRSLog.getInstance().d(TAG, "[MedialCtrlInit] Create  AndroidMediaPlayer");
			m_AndroidMediaPlayer = new AndroidMediaPlayer();
			m_AndroidMediaPlayer.SetMediaCtrl(this);
		}
		m_AndroidMediaPlayer.setEventCallback(m_AVMMediaPlayerCallback);
		m_AndroidMediaPlayer.setDisplay(m_SurfaceView.getHolder());
		int nRet = initialize(m_strIP, m_nPort, m_PlayerType);
		if ( nRet == 0){
			KRSLog.getInstance().d(TAG, "[MedialCtrlInit] initialize OK");
			bReturn = true;
		}else{
			KRSLog.getInstance().d(TAG, "[MedialCtrlInit] initialize failed");
			bReturn = false;
		}
		return bReturn;
	}
	
	/**
	 * Native uninitialize runs before the player is stopped and dropped, and the result reflects
	 * only the native return, 0 meaning success. A later MedialCtrlInit creates a new player.
	 */
	public boolean MediaCtrlUninit()
	{
		boolean bReturn = false;
		int nRet = uninitialize();
		if (null!=m_AndroidMediaPlayer){
			m_AndroidMediaPlayer.stop();
			m_AndroidMediaPlayer=null;
		}
		if ( nRet == 0){
				KRSLog.getInstance().d(TAG, "[MediaCtrlUninit] initialize OK");
			bReturn = true;
		}else{
			KRSLog.getInstance().d(TAG, "[MediaCtrlUninit] initialize failed");
			bReturn = false;
		}
		return bReturn;
		
	}
	
	public synchronized void AddChannelList(String strChannel)
	{
		if (m_aryChannelList!=null)
			m_aryChannelList.add(strChannel);
	}
	
	/**
	 * Removes from the front until the list is empty, leaving the same result as clearing it.
	 */
	public synchronized void RemoveAllChannelList()
	{
		if (m_aryChannelList!=null)
			while (m_aryChannelList.size()>0)
				m_aryChannelList.remove(0);
	}
	
	public synchronized int GetChannelListCount()
	{
		int nRet=0;
		if (m_aryChannelList!=null)
			nRet = m_aryChannelList.size();
		return nRet;
	}
	
	/**
	 * Exact, case-sensitive match; a null channel returns false rather than throwing.
	 */
	public synchronized boolean IsChannelExist(String strChannel)
	{
		if (m_aryChannelList!=null && strChannel!=null)
			for (int nIdx = 0 ; nIdx < m_aryChannelList.size() ; nIdx++)
				if (strChannel.compareTo(m_aryChannelList.get(nIdx))==0)
					return true;
		return false;
	}
	
	/**
	 * Wraps around the list. With [A,B,C], current C gives A. If the current channel is not
	 * listed, or none has been tuned yet, the first entry is returned. An empty list gives "1".
	 */
	public String GetNextChannel()
	{
		int nPos = 0;
		if (m_aryChannelList!=null && m_aryChannelList.size()>0)
		{
			for (int nIdx = 0 ; nIdx < m_aryChannelList.size() ; nIdx++)
				if (m_aryChannelList.get(nIdx).equals(m_strCurChannel))
				{
					nPos = nIdx+1;
					break;
				}
			if (nPos >= m_aryChannelList.size()) 
				nPos = 0;
			return m_aryChannelList.get(nPos);
		}
		return "1";
	}
	
	/**
	 * With [A,B,C], current A gives C. If the current channel is not listed, or none has been
	 * tuned yet, the first entry is returned. An empty list gives "1".
	 */
	public String GetPreChannel()
	{
		int nPos = 0;
		if (m_aryChannelList!=null && m_aryChannelList.size()>0)
		{
			for (int nIdx = 0 ; nIdx < m_aryChannelList.size() ; nIdx++)
				if (m_aryChannelList.get(nIdx).equals(m_strCurChannel))
				{
					nPos = nIdx-1;
					break;
				}
			if (nPos < 0) 
				nPos = m_aryChannelList.size()-1;
			return m_aryChannelList.get(nPos);
		}
		return "1";
	}
	
	/**
	 * Returns the string channel tuned before the current one, or an empty string when there is
	 * none yet or it has since left the list.
	 */
	public String GetLoopbackChannel()
	{
		if (IsChannelExist(m_strPreChannel))
			return m_strPreChannel;
		else
			return "";
	}

	/**
	 * Re-sends the current int channel with a new audio mode; because this goes through
	 * changeChannelByIntNum, the int previous channel becomes the current one, so previous 4 and
	 * current 7 become previous 7 and current 7.
	 */
	public boolean changeAudioMode(int nAudioMode)
	{
		return changeChannelByIntNum(m_nProfileID ,  m_nDevID ,  m_nSourceID, m_nChannelID, nAudioMode, m_nAudioMixer ,  m_strClientID);
	}
	
	public boolean changeAudioMixer(int nAudioMixer)
	{
		return changeChannelByIntNum(m_nProfileID ,  m_nDevID ,  m_nSourceID, m_nChannelID, m_nAudioMode, nAudioMixer,  m_strClientID);
	}
	
	public boolean changeChannelByInputIntNumber(int nChannelNum)
	{
		return changeChannelByIntNum(m_nProfileID ,  m_nDevID ,  m_nSourceID, nChannelNum, m_nAudioMode, m_nAudioMixer ,  m_strClientID);
	}
	public boolean changeChannelByInputDoubleNumber(double dChannelNum)
	{
		return changeChannelByDoubleNum(m_nProfileID ,  m_nDevID ,  m_nSourceID, dChannelNum, m_nAudioMode, m_nAudioMixer ,  m_strClientID);
		
	}
	
	public boolean changeChannelByInputStringNumber(String strChannelNum)
	{
		return changeChannelByString(m_nProfileID ,  m_nDevID ,  m_nSourceID, strChannelNum, m_nAudioMode, m_nAudioMixer ,  m_strClientID);
	}
	
	/**
	 * Up means one lower: current 5 tunes 4, and no lower bound is applied, so current 0 tunes -1.
	 */
	public boolean changeChannelUpByIntNum()
	{	
		int nUpProgramNum = m_nChannelID-1;
		return changeChannelByIntNum(m_nProfileID ,  m_nDevID ,  m_nSourceID, nUpProgramNum, m_nAudioMode, m_nAudioMixer ,  m_strClientID);
	}
	
	public boolean changeChannelDownByIntNum()
	{
		// Down means one higher: current 5 tunes 6.
		int nDownProgramNum = m_nChannelID+1;
		return changeChannelByIntNum(m_nProfileID ,  m_nDevID ,  m_nSourceID, nDownProgramNum, m_nAudioMode, m_nAudioMixer ,  m_strClientID);
	}
	
	/**
	 * Tunes the entry after the current channel, wrapping to the first. With an empty list nothing
	 * is tuned and false is returned.
	 */
	public boolean changeChannelUpByString()
	{
		int nUpIdx = 0;
		if (m_aryChannelList==null || m_aryChannelList.size()==0)
			return false;
		for (int nIdx = 0 ; nIdx < m_aryChannelList.size() ; nIdx++)
			if (m_aryChannelList.get(nIdx).equals(m_strCurChannel))
			{
				nUpIdx = nIdx+1;
				break;
			}
		if (nUpIdx >= m_aryChannelList.size())
			nUpIdx = 0;
		return changeChannelByString(m_nProfileID ,  m_nDevID ,  m_nSourceID, m_aryChannelList.get(nUpIdx), m_nAudioMode, m_nAudioMixer ,  m_strClientID);
	}
	
	/**
	 * Tunes the entry before the current channel; the first entry stays on itself. With an empty
	 * list nothing is tuned and false is returned.
	 */
	public boolean changeChannelDownByString()
	{
		int nDownIdx = 0;
		if (m_aryChannelList==null || m_aryChannelList.size()==0)
			return false;
		for (int nIdx = 0 ; nIdx < m_aryChannelList.size() ; nIdx++)
			if (m_aryChannelList.get(nIdx).equals(m_strCurChannel))
			{
				nDownIdx = nIdx-1;
				break;
			}
		if (nDownIdx < 0)
			nDownIdx = 0;
		return changeChannelByString(m_nProfileID ,  m_nDevID ,  m_nSourceID, m_aryChannelList.get(nDownIdx), m_nAudioMode, m_nAudioMixer ,  m_strClientID);
	}
	
	/**
	 * Because each change records the current channel as previous, repeated calls toggle: after
	 * tuning 3 then 8, loopback tunes 3 and loopback again tunes 8.
	 */
	public boolean loopbackChannelByIntNum()
	{
		return changeChannelByIntNum(m_nProfileID ,  m_nDevID ,  m_nSourceID, m_nPreChannelID, m_nAudioMode, m_nAudioMixer ,  m_strClientID);
	}
	public boolean loopbackChannelByDoubleNum()
	{
		return changeChannelByDoubleNum(m_nProfileID ,  m_nDevID ,  m_nSourceID, m_dPreChannelID, m_nAudioMode, m_nAudioMixer ,  m_strClientID);
	}
	public boolean loopbackChannelByString()
	{
		return changeChannelByString(m_nProfileID ,  m_nDevID ,  m_nSourceID, m_strPreChannel, m_nAudioMode, m_nAudioMixer ,  m_strClientID);
	}
	public native int initialize(String strIP, int nPort, int player_type);
	public native int uninitialize();
	public native int setChannel(String strStreaming);
	public native int setChannelAndAudioSetting(String strStreaming, int nAudioMode, int nAudioMixer);
	/**
	 * Previous is saved before current is overwritten; before the first start both end up equal,
	 * so loopback then re-tunes the same channel.
	 */
	public boolean changeChannelByIntNum(int nProfileID, int nDevID, long nSourceID, int nChannelID , int nAudioMode, int nAudioMixer, String strClientID)
	{
		m_nProfileID = nProfileID;
		m_nDevID = nDevID;
		m_nSourceID = nSourceID;
		m_nPreChannelID = m_nChannelID ;
		m_nChannelID  = nChannelID;
		m_strClientID = strClientID;
		if (false == m_bIsMediaCtrlStart){
			m_nPreChannelID  	= m_nChannelID ;
		}
		// Profile 1, device 2, source 3, channel 5 and client abc give 1/2/3/5/abc; a null client
		// prints as null.
		String strStreaming = new String(String.format("%d/%d/%d/%d/%s", m_nProfileID, m_nDevID, m_nSourceID, m_nChannelID, m_strClientID));
		KRSLog.getInstance().i(TAG, "URL format is " + strStreaming);
		int nRet;
		// Audio settings go to native code only when they differ from the cached pair, and the
		// cache is updated after that call whatever it returns.
		if (m_nAudioMode==nAudioMode && m_nAudioMixer==nAudioMixer){
			nRet = setChannel(strStreaming);
		}else{
			nRet = setChannelAndAudioSetting(strStreaming, nAudioMode, nAudioMixer);
			m_nAudioMode = nAudioMode;
			m_nAudioMixer = nAudioMixer;
		}
		// After start, the old player is stopped and replaced by a fresh one bound to this
		// controller, the halt callback and the current surface; opening it is left to the
		// handler's data-prepared or recreate path. On the first call the existing player is kept
		// and the start flag is set.
		if ( null!=m_AndroidMediaPlayer && true == m_bIsMediaCtrlStart){
			m_AndroidMediaPlayer.stop();
			m_AndroidMediaPlayer = null;
			m_AndroidMediaPlayer = new AndroidMediaPlayer();
			m_AndroidMediaPlayer.SetMediaCtrl(this);
			m_AndroidMediaPlayer.setEventCallback(m_AVMMediaPlayerCallback);
			resetSurfaceView(m_SurfaceView);
		}else{
			m_bIsMediaCtrlStart = true;
		}
		// Success follows only the native return code; the player swap happens either way.
		return (nRet==0);
	}
	
	/**
	 * Re-reads the activity's video view so it paints whatever surface is current. lockCanvas
	 * returns null when the surface is not ready, in which case nothing is drawn; each successful
	 * lock is paired with unlockCanvasAndPost to release the surface.
	 */
	public void drawBlack()
	{
		m_SurfaceView = m_ctx.mVideoView;
		SurfaceHolder m_SurfaceHolder = m_SurfaceView.getHolder();
		if (m_SurfaceHolder!=null)
		{
			Canvas c = m_SurfaceHolder.lockCanvas(null);
			if (c!=null)
			{
				c.drawColor(Color.BLACK);
				m_SurfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}
	
	public boolean changeChannelByDoubleNum(int nProfileID, int nDevID, long nSourceID, double dChannelID, int nAudioMode, int nAudioMixer, String strClientID)
	{
		m_nProfileID = nProfileID;
		m_nDevID = nDevID;
		m_nSourceID = nSourceID;
		m_dPreChannelID = m_dChannelID ;
		m_dChannelID  = dChannelID;
		m_strClientID = strClientID;
		if (false == m_bIsMediaCtrlStart){
			m_dPreChannelID  	= m_dChannelID ;
		}
		// The channel prints with %f, six decimals, followed by the audio mode cached before this
		// call: channel 5.1 with no mode sent yet gives 1/2/3/5.100000/-1/abc.
		String strStreaming = new String(String.format("%d/%d/%d/%f/%d/%s", m_nProfileID, m_nDevID, m_nSourceID, m_dChannelID, m_nAudioMode, m_strClientID));
		KRSLog.getInstance().i(TAG, "URL format is " + strStreaming);
		int nRet;
		if (m_nAudioMode==nAudioMode && m_nAudioMixer==nAudioMixer){
			nRet = setChannel(strStreaming);
		}else{
			nRet = setChannelAndAudioSetting(strStreaming, nAudioMode, nAudioMixer);
			m_nAudioMode = nAudioMode;
			m_nAudioMixer = nAudioMixer;
		}
		if ( null!=m_AndroidMediaPlayer && true == m_bIsMediaCtrlStart){
			m_AndroidMediaPlayer.stop();
			m_AndroidMediaPlayer = null;
			m_AndroidMediaPlayer = new AndroidMediaPlayer();
			m_AndroidMediaPlayer.SetMediaCtrl(this);
			m_AndroidMediaPlayer.setEventCallback(m_AVMMediaPlayerCallback);
			resetSurfaceView(m_SurfaceView);
		}else{
			m_bIsMediaCtrlStart = true;
		}
		return (nRet==0);
	}
	
	public boolean changeChannelByString(int nProfileID, int nDevID, long nSourceID, String strChannelID, int nAudioMode, int nAudioMixer, String strClientID)
	{
		m_nProfileID = nProfileID;
		m_nDevID = nDevID;
		m_nSourceID = nSourceID;
		// String changes keep their own previous and current pair, which GetNextChannel,
		// GetPreChannel, the string up and down methods and GetLoopbackChannel read.
		m_strPreChannel = m_strCurChannel ;
		m_strCurChannel = strChannelID;
		m_strClientID = strClientID;
		if (false == m_bIsMediaCtrlStart){
			m_strPreChannel  	= m_strCurChannel;
		}
		// The channel string is inserted as given, so channel 7A with the values above gives
		// 1/2/3/7A/abc.
		String strStreaming = new String(String.format("%d/%d/%d/%s/%s", m_nProfileID, m_nDevID, m_nSourceID, m_strCurChannel, m_strClientID));
		KRSLog.getInstance().i(TAG, "URL format is " + strStreaming);
		int nRet;
		if (m_nAudioMode==nAudioMode && m_nAudioMixer==nAudioMixer){
			nRet = setChannel(strStreaming);
		}else{
			KRSLog.getInstance().i(TAG, "Set Audio mode "+String.valueOf(nAudioMode)+" Set Audio mixer mode"+String.valueOf(nAudioMixer));
			nRet = setChannelAndAudioSetting(strStreaming, nAudioMode, nAudioMixer);
			m_nAudioMode = nAudioMode;
			m_nAudioMixer = nAudioMixer;
		}
		if ( null!=m_AndroidMediaPlayer && true == m_bIsMediaCtrlStart){
			m_AndroidMediaPlayer.stop();
			m_AndroidMediaPlayer = null;
			m_AndroidMediaPlayer = new AndroidMediaPlayer();
			m_AndroidMediaPlayer.SetMediaCtrl(this);
			m_AndroidMediaPlayer.setEventCallback(m_AVMMediaPlayerCallback);
			resetSurfaceView(m_SurfaceView);
		}else{
			m_bIsMediaCtrlStart = true;
		}
		return (nRet==0);
	}
	
	/**
	 * Bounds come from position and size: left 10, top 20, width 300, height 200 give right 310
	 * and bottom 220; a later layout pass of the parent can replace them.
	 */
	public void resizeVideoView(int nLeft, int nTop, int nWidth, int nHeight)
	{
		if(m_SurfaceView != null) {
			m_SurfaceView.setLeft(nLeft);
			m_SurfaceView.setTop(nTop);
			m_SurfaceView.setBottom(nTop+nHeight);
			m_SurfaceView.setRight(nLeft+nWidth);
		}
	}
	
	/**
	 * Needs a non-null player; it is called after each player swap so the new instance draws on
	 * the surface.
	 */
	public void resetSurfaceView(SurfaceView surfaceView)
	{
		m_SurfaceView = surfaceView;
		m_AndroidMediaPlayer.setDisplay(m_SurfaceView.getHolder());
	}
	
	/**
	 * Returns false when no player exists, for example after MediaCtrlUninit.
	 */
	public boolean getIsPlaying(){
		if(null != m_AndroidMediaPlayer)
			return m_AndroidMediaPlayer.isPlaying();
		else
			return false;
	}
	
	/**
	 * Does nothing before MedialCtrlInit has stored the activity; otherwise it asks the activity
	 * to set its countdown with 1000L.
	 */
	public void setHideCountDown(){
		if(null != m_ctx)
			m_ctx.SetCountDown(1000L);
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs MediaCtrl. Recreate stops the current player and reopens the stream on the same
	 * instance, data-prepared opens it, and reset only stops it.
	 */
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			KRSLog.getInstance().d(TAG, "[handleMessage] msg = "+msg);
			switch (msg.what) {
			case AVM_EVENT_RECREATE_MEDIA_PLAYER:
				m_AndroidMediaPlayer.stop();
				startPreview(m_ServerUrl);
				break;
			case AVM_EVENT_DATA_PREPARED:
				startPreview(m_ServerUrl);
				break;
			case AVM_EVENT_RESET_PLAYER:
				m_AndroidMediaPlayer.stop();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Only unexpected halts are acted on, by counting them and posting a recreate message so the
	 * restart runs on the handler's thread instead of the caller's.
	 */
	private IEventListener m_AVMMediaPlayerCallback = new IEventListener(){
		public void postEvent(int what, int arg1, int arg2, Object obj) {
				// 8001: the player lost its connection unexpectedly
				if(what == AndroidMediaPlayer.AVM_EVENT_UNEXPECTED_HALT){
					m_nUnexpectedHaltCount++;
					KRSLog.getInstance().d(TAG, "mUnexpectedHaltCount = "+m_nUnexpectedHaltCount);	
					Message msg = new Message();
					msg.what = AVM_EVENT_RECREATE_MEDIA_PLAYER;
					m_Handler.sendMessage(msg);	
				}
		}
	};

		/**
		 * Opens the URI, attaches the current surface, prepares and plays, in that order; if any
		 * step throws one of the listed exceptions, the trace is printed and the method returns
		 * without retrying, leaving the player as the failing step left it.
		 */
		private void startPreview(String uri) {
			KRSLog.getInstance().d(TAG, "[startPreview] Enter");			
			try {
				if(null == m_AndroidMediaPlayer){
					KRSLog.getInstance().e(TAG, "[startPreview] m_AndroidMediaPlayer is null. !!!");
				}
				m_AndroidMediaPlayer.open(uri);
				m_AndroidMediaPlayer.setDisplay(m_SurfaceView.getHolder());
				m_AndroidMediaPlayer.prepare();
				m_AndroidMediaPlayer.play();
	
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		KRSLog.getInstance().d(TAG, "[startPreview] Leave");
	}
}
