package com.sollalor.averhomefree;

import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.controller.CmdCtrl;
import com.sollalor.controller.MediaCtrl;
import com.sollalor.controller.PstTCPEventMgr;
import com.sollalor.define.KRSPreferenceKeyDef;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.interfaces.IPlayerHideTemporaryStateListener;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.network.KRSDevSearch;
import com.sollalor.utility.AVerHomeFreeSetting;
import com.sollalor.utility.SourceTypeUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity owns the streaming player, the command channel, device search and the two status
 * pollers. It also keeps the app preferences. All Handlers are created here and run their
 * callbacks on the thread that constructed the activity.
 */
public class MainActivity extends FragmentActivity implements IPSTPlayerEventListener {
    
    private PstTCPEventMgr     m_PstTCPEventMrg = new PstTCPEventMgr();
    private KRSDevSearch       m_FindDevCtrl = null;
    
    private List<PstHomeFreeDataDef.Programlist>  m_ProgramList;
    
    public MediaCtrl           mMediaCtrl;
    private CmdCtrl            m_CmdCtrl;
    
    private final AVerHomeFreeSetting   m_SettingConfigMgr = new AVerHomeFreeSetting();
    private final KRSPreferenceKeyDef   m_PreferenceKeyDef = new KRSPreferenceKeyDef();
    
    private AudioManager       m_AudioManager = null;
    
    
    private int                m_nSignalStrength;
    private int                m_nWifiRssi;
    
    /**
     * This field is static, so the volume length is shared by every instance of the activity.
     */
    public static int          m_nVolLength = 0;
    
    public SurfaceView         mVideoView;
    public Rect                m_VideoRect;
    
    private final Handler      m_PollingTaskHandler = new Handler();	//Polling for dev status
    private final Handler      m_PollingTaskCheckDevHandler = new Handler();	//Polling for check dev
    
    private Runnable           m_PollingTaskRunnable;
    private Runnable           m_PollingTaskCheckDevRunnable;
    
    private boolean            m_bIsStartStreaming = false;
    private boolean            m_bIsHasControlRight = false;
    
    private boolean            m_bIsStartPolling = false;
    
    
    private RelativeLayout     m_NoSignalUI;
    
    public View                m_MediumViewPage;
    
    private int                m_nRetryCount;
    
    private boolean            m_bIsShowTheNoSignalUI = false;
    
    private final DevFindResultListener m_listener = new DevFindResultListener();
    
    private final ArrayList<IPlayerHideTemporaryStateListener> m_HideTemporaryStateListenerList
    = new ArrayList<IPlayerHideTemporaryStateListener>();

    private boolean             m_bIsCanResetPlayer = true;
    
    
    /**set the audio mixer mode preference and save the changes**/
    public void SetCurAudioMixerModeByPreference(int nAudioMixerMode) {
        if (m_SettingConfigMgr != null) {
        	m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_AUDIO_MIXER_MODE", nAudioMixerMode,
                    						getApplicationContext());
        }
    }
    
    /**get the xml devices status list by device id**/
    public void GetXMLDevStatusByID(int nDevID, IPstHomeFreeDataReceiveListener listener) {
    	if (m_CmdCtrl != null) {
    		m_CmdCtrl.GetDevStatusListByID(nDevID, listener);
    	}
    }
    
    /**get the xml devices status list**/
    public void GetXMLDevStatus(IPstHomeFreeDataReceiveListener listener) {
    	if (m_CmdCtrl != null) {
    		m_CmdCtrl.GetDevStatusList(listener);
    	}
    }

    /**get current device status preference**/
    public int GetCurDevStatus() {
    	// -1 is returned only when there is no settings manager. Otherwise the stored preference
    	// value is returned.
    	int nStatus = -1;

    	if (m_SettingConfigMgr != null) {
    		nStatus = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_DeviceStatus", getApplicationContext());
    	}

    	return nStatus;
    }


    /**set preference of current device status**/
    public void SetCurDevStatus(int nStatus) {
    	if(m_SettingConfigMgr != null) {
    		m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_DeviceStatus", nStatus, getApplicationContext());
    	}
    }
    
    /**get current signal source strength**/
    public int GetCurSignalStrength() {
    	return m_nSignalStrength;
    }


    /**set current signal source strength**/
    public void SetCurSignalStrength(int nSignalStrength) {
    	m_nSignalStrength = nSignalStrength;
    }

    /**get current wifi strength**/
    public int GetCurWifiStrength() {
    	return m_nWifiRssi;
    }


    /**set current wifi strength**/
    public void SetCurWifiStrength(int nWifiRssi) {
    	m_nWifiRssi = nWifiRssi;
    }
    
 
    /**get preference of subtitle mode**/
    public int GetCurSubTitleMode() {
    	// The default of 1 applies only without a settings manager.
    	int nSubtitleMode = 1;

    	if (m_SettingConfigMgr != null) {
    		nSubtitleMode = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_SUBTITLE_MODE", getApplicationContext());
    	}

    	return nSubtitleMode;
    }


    /**set preference of subtitle mode**/
    public void SetSubTitleMode(int nSubTitleMode) {
    	if(m_SettingConfigMgr != null) {
    		m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_SUBTITLE_MODE", nSubTitleMode, getApplicationContext());
    	}
    }
    
    /**get preference of language id**/
    public int GetCurLanguageID() {
    	int nLanguageID = -1;

    	if (m_SettingConfigMgr != null) {
    		nLanguageID = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_LANGUAGE_ID", getApplicationContext());
    		
    		KRSLog.getInstance().v("GetCurLanguageID", "current lang id=" + nLanguageID);
    	}

    	return nLanguageID;
    }


    /**set preference of language id**/
    public void SetCurLanguageID(int nLanguageID) {
    	if(m_SettingConfigMgr != null) {
    		m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_LANGUAGE_ID", nLanguageID, getApplicationContext());
    	}
    }


    /**set all preference data**/
    public void SaveAllPreference(KRSPreferenceKeyDef.PreferenceData preferenceAllData) {
    	if(m_SettingConfigMgr != null) {
    		m_SettingConfigMgr.SaveAllPreferenceSettings(preferenceAllData, getApplicationContext());
    	}
    }
    
    
    /**reset all views and and media controller and start to play media streaming**/
    public void ResetPlayer() {
    	// UnInitialized runs first, so the streaming flag below is always false and mMediaCtrl is
    	// always null by the next check. The media controller is therefore rebuilt and the device
    	// is always queried again. The TCP event manager is left null, and nothing here recreates
    	// it.
    	UnInitialized();
    	
    	//re-initialize video view object
    	mVideoView = (SurfaceView)findViewById(R.id.surfaceView_preview);
    	
    	m_NoSignalUI = (RelativeLayout)findViewById(R.id.no_tv_signal_layout);
    	
    	if(mMediaCtrl == null) {
	        mMediaCtrl = new MediaCtrl();
    	}

    	//clear main panel ui
    	if (m_MediumViewPage != null) {
    		final TextView PROGRAM_NAME_TV = (TextView)m_MediumViewPage.findViewById(R.id.preview_layout_program_name_TV);
    		if (null != PROGRAM_NAME_TV) {
    			PROGRAM_NAME_TV.setText("");
    		}

    		final TextView CHANNEL_NAME_TV = (TextView)m_MediumViewPage.findViewById(R.id.preview_layout_channel_name_TV);
    		if (null != CHANNEL_NAME_TV) {
    			CHANNEL_NAME_TV.setText("");
    		}

    		final TextView CHANNEL_ID_TV = (TextView)m_MediumViewPage.findViewById(R.id.preview_layout_channel_id_TV);
    		if (null != CHANNEL_ID_TV) {
    			CHANNEL_ID_TV.setText("");
    		}
    	}
    	
    	//re-initialize player info
        if (m_SettingConfigMgr != null && mMediaCtrl != null && m_bIsStartStreaming == false) {
        	final String  STREAMING_IP = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
        	final String  STREAMING_PORT = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DevicePort", getApplicationContext());
        	final int     STREAMING_DEV_ID = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_DeviceID", getApplicationContext());
        	final long    STREAMING_SOURCE_TYPE = m_SettingConfigMgr.GetPreferenceLongValue("AVerHomeFree_SourceTypeID", getApplicationContext());
        	
        	//get whether the device supports HLS mode
        	final int SUPPORT_HLS_MODE = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_Support_HLS_Mode", getApplicationContext());
        	
        	KRSLog.getInstance().i("MainActivity-Main-Controller", "L1695 nSupportHLSMode= " + SUPPORT_HLS_MODE);
            // The port preference must hold a decimal integer. Integer.valueOf throws
            // NumberFormatException on a null or non-numeric port.
            mMediaCtrl.MedialCtrlInit(this, STREAMING_IP, Integer.valueOf(STREAMING_PORT), SUPPORT_HLS_MODE);
            
            if (m_CmdCtrl != null) {
                m_CmdCtrl.SetIP(STREAMING_IP);
                m_CmdCtrl.SetPort(STREAMING_PORT);
                
                //if current programlist object is not null, the old data has to be reset.
                if (m_ProgramList != null && mMediaCtrl != null) {
                	RemoveAllProgramlistOfflineData();
                	mMediaCtrl.RemoveAllChannelList();
                }
                
                OnReceiveXMLDataListener onReceiveXMLDataListener = new OnReceiveXMLDataListener();
                OnReceiveDevStatusListener onReceveDevStatusListener = new OnReceiveDevStatusListener();
                // The status request is sent before the program list request. Both answer through
                // fresh listener objects, one per reset.
                m_CmdCtrl.GetDevStatusListByID(STREAMING_DEV_ID, onReceveDevStatusListener);
                m_CmdCtrl.GetProgramList(SourceTypeUtility.getInstance().IntToEnum(STREAMING_SOURCE_TYPE), STREAMING_DEV_ID, onReceiveXMLDataListener);
                
            } else {
            	m_CmdCtrl = new CmdCtrl(STREAMING_IP, STREAMING_PORT);
            	
            	//if current programlist object is not null, the old data has to be reset.
                if (m_ProgramList != null && mMediaCtrl != null) {
                	RemoveAllProgramlistOfflineData();
                	mMediaCtrl.RemoveAllChannelList();
                }
                
                OnReceiveXMLDataListener onReceiveXMLDataListener = new OnReceiveXMLDataListener();
                OnReceiveDevStatusListener onReceveDevStatusListener = new OnReceiveDevStatusListener();
                m_CmdCtrl.GetDevStatusListByID(STREAMING_DEV_ID, onReceveDevStatusListener);
                m_CmdCtrl.GetProgramList(SourceTypeUtility.getInstance().IntToEnum(STREAMING_SOURCE_TYPE), STREAMING_DEV_ID, onReceiveXMLDataListener);
            }
        }
        
        
        if (m_AudioManager != null) {
        	// This is the stream's maximum, not its current level. For example, a maximum of 15
        	// gives a new volume of 5, a third of the range.
        	final int CUR_VOLUME = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        	final int NEW_VOLUME = CUR_VOLUME / 3;
        	SetVolumeLength(NEW_VOLUME);

        	m_nVolLength = NEW_VOLUME;
            
            m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            
        	KRSLog.getInstance().i("MainActivity-Main-Controller", "Reset player SetVolume to " + String.valueOf(m_nVolLength));
        	// The flag is 0, so the absolute volume is set without showing the system volume UI.
        	// The lower step above is the one that plays feedback.
        	m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_nVolLength, 0);
            
            //reset volume slide bar ui
            SeekBar SLIDE_VOLUME_ITEM = (SeekBar)findViewById(R.id.volumeBar);
            SLIDE_VOLUME_ITEM.setProgress(33);//1/3 as default
        }
        
        
        // Enable/Disable the program info button
        if (m_MediumViewPage != null) {
            // m_MediumViewPage is checked first because SetProgramInfoState uses it without a null
            // check. Only digital sources enable the program info button.
            if (!IsSignalDigtal(SourceIDEnum.instance(GetCurSourceType()))) {
            		SetProgramInfoState(false);
        	} else {
        		SetProgramInfoState(true);
        	}
        }
        

        long nInitDelay = 1000L;
        final Handler INIT_DELAY_HANDLER = new Handler();
        // The channel choice runs one second later, on the thread that built this Handler. It
        // reads m_ProgramList only then, so it uses the first program only if the list has arrived
        // by that time. Otherwise it falls back to a default channel ID.
        INIT_DELAY_HANDLER.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		//if player cannot be reset, stop it and go to the no device available page.
        		if (IsCanResetPlayer() == false) {
        			// The listeners hear about the hidden temporary state before the player is
        			// torn down and the page changes.
        			if (m_HideTemporaryStateListenerList != null) {
                        	for (int nIdx = 0; nIdx < m_HideTemporaryStateListenerList.size(); nIdx++) { 
                        		m_HideTemporaryStateListenerList.get(nIdx).OnHideTemporaryStateListener();
                        	}
                     }
        			
        			//stop current player
        			UnInitialized();
        			
        			//go to the !no device available! UI..
        			ChangeToNoDeviceAvailablePage();
        		} else {
        			
        			String strChannelID = new String("");
        			
        			if (0 != GetProgramlistOfflineSize()) {
        				strChannelID = m_ProgramList.get(0).m_strProgramID;
        			} else {
        				// When the source reports a dot, the default ID is "1"; otherwise it is
        				// "1.0". The two cases must not be swapped, because the ID is sent to the
        				// device as text.
        				if (true == IsSignalContainsDot(SourceIDEnum.instance(GetCurSourceType()))) {
        				strChannelID = "1";
        				} else {
        					strChannelID = "1.0";
        				}
        			}

        			if (m_SettingConfigMgr != null) {
        				// The ID is saved as a preference first. The call below fetches the
        				// channel through GetCurChannelID rather than using strChannelID directly.
        				m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ChannelID", strChannelID, getApplicationContext());
        			}

        			// The media controller may have been released by UnInitialized during the
        			// delay, so it is checked again here.
        			if (mMediaCtrl != null) {
        				mMediaCtrl.changeChannelByString(GetCurProfileID(), GetCurDevID(), GetCurSourceType(), GetCurChannelID(), -1, -1, GetCurUID());
        			}
        		}
        	}
        }, nInitDelay);
    }
    
    
    /**start searching for devices**/
    public void StartSearch() throws IOException	{
    	// Any running search is stopped before a new one starts. This keeps only one KRSDevSearch
    	// reporting to m_listener.
    	if(m_FindDevCtrl == null) {
    		m_FindDevCtrl = new KRSDevSearch(MainActivity.this, m_listener);
    	} else {
    		m_FindDevCtrl.KRSDevSearchStop();
    		m_FindDevCtrl = null;
    		m_FindDevCtrl = new KRSDevSearch(MainActivity.this, m_listener);
    	}
    	
    	m_FindDevCtrl.KRSDevSearchStart();
    }
    
    
    /**stop searching for devices**/
    public void StopSearch() throws IOException	{
    	if(m_FindDevCtrl != null) {
    		m_FindDevCtrl.KRSDevSearchStop();
    		m_FindDevCtrl = null;
    	}
    }
    
    
    /**start polling remote server for getting device status**/
    public void StartPolling() {
    	// This does nothing while the polling runnable is null.
    	if (m_PollingTaskHandler != null && m_PollingTaskRunnable  != null) {
    		KRSLog.getInstance().i("MainActivity-Main-Controller", "StartPolling");
    		
    		// This posts the runnable once after 5 seconds. A second call before it runs queues it
    		// twice. removeCallbacks in StopPolling drops every pending post of it.
    		int nPollingDelay = 5000;//ms
    		
    		m_PollingTaskHandler.postDelayed(m_PollingTaskRunnable, nPollingDelay);
    		
    		// Both pollers share this flag, so it reflects only the latest start or stop of either
    		// one.
    		m_bIsStartPolling = true;
    	}
    }
    
    
    /**stop polling remote server for getting device status**/
    public void StopPolling() {
    	if (m_PollingTaskHandler != null && m_PollingTaskRunnable  != null) {
    		KRSLog.getInstance().i("MainActivity-Main-Controller", "StopPolling");
    		m_PollingTaskHandler.removeCallbacks(m_PollingTaskRunnable);
    		m_bIsStartPolling = false;
    	}
    }
    
    
    /**start polling for checking device**/
    public void StartPollingCheckDev() {
    	if (m_PollingTaskCheckDevHandler != null && m_PollingTaskCheckDevRunnable != null) {
    		KRSLog.getInstance().i("MainActivity-Main-Controller", "StartPollingCheckDev");
    		
    		// The device check runs once after 2 seconds. Starting it twice queues two runs.
    		int  nPollingDelay = 2000;
    		
    		m_PollingTaskCheckDevHandler.postDelayed(m_PollingTaskCheckDevRunnable, nPollingDelay);
    		
    		m_bIsStartPolling = true;
    	}
    }
    
    
    /**stop polling for checking device**/
    public void StopPollingCheckDev() {
    	if (m_PollingTaskCheckDevHandler != null && m_PollingTaskCheckDevRunnable  != null) {
    		KRSLog.getInstance().i("MainActivity-Main-Controller", "StopPollingCheckDev");
    		m_PollingTaskCheckDevHandler.removeCallbacks(m_PollingTaskCheckDevRunnable);
    		m_bIsStartPolling = false;
    	}
    }
    
    
    /** uninitialize all player relative objects and remove all program list data **/
    public void UnInitialized() {
    	// Flags and program data are cleared and polling is stopped before the controllers are
    	// released. This way no queued poll runs against a released controller.
    	m_bIsStartStreaming = false;
    	m_bIsHasControlRight = false;
    	
    	this.RemoveAllProgramlistOfflineData();
    	
    	StopPolling();
    	StopPollingCheckDev();
    	
    	if (mMediaCtrl != null) {
    		mMediaCtrl.MediaCtrlUninit();
    		mMediaCtrl = null;
    	}
    	
    	if (m_PstTCPEventMrg != null) {
    		m_PstTCPEventMrg.StopTCPMgr();
    		// After this the field stays null, so later calls skip the stop.
    		m_PstTCPEventMrg = null;
    	}
    	
    }
    
    
    /** add a listener for hide temporary state notify **/
    public void AddToListenHideTemporaryStateNotify(IPlayerHideTemporaryStateListener listener) {
    	// Duplicates are allowed; the same listener added twice is notified twice.
    	if (null != listener && m_HideTemporaryStateListenerList != null) {
    		m_HideTemporaryStateListenerList.add(listener);
    	}
    }

    /** remove a listener for hide temporary state notify **/
    public void RemoveToListenHideTemporaryStateNotify(IPlayerHideTemporaryStateListener listener) {
    	if (null != listener && m_HideTemporaryStateListenerList != null) {
    		for (int nIdx = 0; nIdx < m_HideTemporaryStateListenerList.size(); nIdx++) { 
    			// Listeners are matched by identity (==), not by equals.
    			if (listener == m_HideTemporaryStateListenerList.get(nIdx)) {
    				m_HideTemporaryStateListenerList.remove(nIdx);
    			}
    		}
    	}

    }

    /** remove all listeners for hide temporary state notify **/
    public void RemoveAllToListenHideTemporaryStateNotify() {	
    	if (m_HideTemporaryStateListenerList != null) {
    		// Removes from the front until the list is empty.
    		while (m_HideTemporaryStateListenerList.size() > 0) {
    			m_HideTemporaryStateListenerList.remove(0);
    		}
    	}
    }
    
    /**get preference of support HLS mode**/
    public int GetSupportHLSMode() {
    	// The default of 0 applies only without a settings manager, and it is logged the same way
    	// as a stored value.
    	int nSupportHLSMode = 0;
    	
    	if (m_SettingConfigMgr != null) {
    		nSupportHLSMode = m_SettingConfigMgr.
    							GetPreferenceIntValue("AVerHomeFree_Support_HLS_Mode", getApplicationContext());
    	    KRSLog.getInstance().v("GetSupportHLSMode::", "returning:" + nSupportHLSMode);   
    	} else {
    		KRSLog.getInstance().v("GetSupportHLSMode::", "returning:" + "0");
    	}
    	
    	return nSupportHLSMode;
    }
    
    /**set preference of support HLS mode**/
    public void SetSupportHLSMode(int supportHLSMode) {
    	if (m_SettingConfigMgr != null) {
    		m_SettingConfigMgr.
    					SetPreferenceIntValue("AVerHomeFree_Support_HLS_Mode", supportHLSMode, getApplicationContext());
    	}
    }
    
    
    /** get current retry count **/
    public int GetCurRetryCount() {
    	return m_nRetryCount;
    }
    
    
    
    /** increase retry count **/
    public void IncreaseCurRetryCount() {
    	// There is no upper bound; only the decrease is clamped at 0.
    	++m_nRetryCount;
    }
    
    
    /** decrease retry count, not below 0 **/
    public void DecreaseCurRetryCount() {
    	if (m_nRetryCount > 0) {
    		--m_nRetryCount;
    	}
    }
    
    
    /** get whether the no signal UI is shown **/
    public boolean GetIsShowNoSignalFlag() {
    	return m_bIsShowTheNoSignalUI;
    }
    
    
    /** reset the main panel title to the current channel **/
    public void CleanTheMainPanelTitle() {
    	if (m_MediumViewPage != null) {
    		// The button state is set the same way as in ResetPlayer. Unlike the reset, this
    		// method fills the channel name and ID instead of blanking them.
    		if (!IsSignalDigtal(SourceIDEnum.instance(GetCurSourceType()))) {
    				SetProgramInfoState(false);
    		} else {
    			SetProgramInfoState(true);
    		}
    		final TextView PROGRAM_NAME_TV = (TextView)m_MediumViewPage.findViewById(R.id.preview_layout_program_name_TV);
    		if (null != PROGRAM_NAME_TV) {
    			PROGRAM_NAME_TV.setText("");
    		}

    		final TextView CHANNEL_NAME_TV = (TextView)m_MediumViewPage.findViewById(R.id.preview_layout_channel_name_TV);
    		if (null != CHANNEL_NAME_TV) {
    			CHANNEL_NAME_TV.setText(GetCurChannelProgramName());
    		}

    		final TextView CHANNEL_ID_TV = (TextView)m_MediumViewPage.findViewById(R.id.preview_layout_channel_id_TV);
    		if (null != CHANNEL_ID_TV) {
    			// The label shows the stored ID with a prefix, for example "CH 1.0".
    			CHANNEL_ID_TV.setText("CH " + GetCurChannelID());
    		}
    	}
    }
    
    public boolean IsCanResetPlayer() {
    	return m_bIsCanResetPlayer;
    }
    
    public void ChagneVideoSize(final Rect rect)
    {
    	// The caller's Rect object itself is stored, so later changes to it show up here.
    	m_VideoRect = rect;
    }
    
    // set program info button state 
    public void SetProgramInfoState(boolean state) {
    	// m_MediumViewPage must be non-null. Missing buttons or labels are skipped.
    	ImageButton btnProgramInfo = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn04_IB);
    	TextView tvProgramInfo = (TextView)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn04_TV);
    	if (btnProgramInfo!=null) {
    		btnProgramInfo.setEnabled(state);
    	}
    	if (tvProgramInfo!=null) {
    		tvProgramInfo.setEnabled(state);
    	}
    }   
}
