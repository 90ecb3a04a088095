package com.sollalor.averhomefree;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.controller.CmdCtrl;
import com.sollalor.controller.MediaCtrl;
import com.sollalor.define.KRSPreferenceKeyDef;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.utility.AVerHomeFreeSetting;
import java.util.List;

public class MainActivity extends FragmentActivity implements IPSTPlayerEventListener {
	
	/**
	 * Final and created with the activity, so every null check on it passes and the getters return
	 * whatever the preference store gives back.
	 */
	private final AVerHomeFreeSetting m_SettingConfigMgr = new AVerHomeFreeSetting();
	private final KRSPreferenceKeyDef m_PreferenceKeyDef = new KRSPreferenceKeyDef();
	private boolean m_bIsStartPolling = false;

	public void SetUID(String strUID)
	{
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_UID", strUID, getApplicationContext());
		}
	}

	/**
	 * @return  Return current channel program name.
	 */
	public synchronized String GetCurChannelProgramName()		
	{
		String strRet = "";
		PstHomeFreeDataDef.Programlist chData = GetProgramlistOfflineDatabyProgramID(GetCurChannelID());
		if( null != chData)
		{
			strRet = chData.m_strProgramName;
		}
		return strRet;
	}	
	
	/**
	 * The double and int maximums are kept apart. Each SetCurMaxChannelID overload updates only
	 * its own field.
	 */
	private double m_dMaxChannelNum ;
	private int m_nMaxChannelNum ;
	/**
	 * @return  Return current channel ID.
	 */
	public String GetCurChannelID()
	{
		String strChannelID = "1";
		
		if( null != m_SettingConfigMgr )
		{
			strChannelID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_ChannelID", getApplicationContext());
			
			// An empty stored channel ID falls back to "1".
			if( strChannelID.length() <= 0 )
			{
				strChannelID = "1";
			}
		}
		
		return strChannelID;
	}
	
	
	/**
	 * @param strChannelID  Set current channel id.
	 * @return void
	 */
	public void SetChannelID(String strChannelID)
	{
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ChannelID", strChannelID, getApplicationContext());
		}
		
		if( null != mMediaCtrl )
		{
			if (null != m_MediumViewPage )
			{
				TextView channelTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_program_name_TV);
				if (channelTV != null)
				{
					channelTV.setText("");
				}
				
				TextView ProgramNameTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_name_TV);
				if (ProgramNameTV != null)
				{
					// The program name goes into the channel-name view, and the program-name view
					// is cleared. It is empty when the current channel ID has no entry in the
					// offline list.
					ProgramNameTV.setText(GetCurChannelProgramName());
				}
				
				TextView ChannelIDTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_id_TV);
				if (ChannelIDTV != null)
				{
					// Shown as "CH " plus the raw ID, e.g. "CH 5" or "CH 5.1".
					ChannelIDTV.setText("CH " + GetCurChannelID());
				}

			}
			
			// Polling is stopped before tuning and only resumed by the delayed runnable below. The
			// flag is read here and in the runnable but set elsewhere.
			if( true == m_bIsStartPolling )
			{
				StopPolling();
			}
			
			// The preference and labels are updated before tuning, so GetCurChannelID and
			// GetCurChannelProgramName already report the new channel while the switch is in
			// progress.
			mMediaCtrl.changeChannelByInputStringNumber(strChannelID);
			
			final Handler h = new Handler();
			final Runnable r = new Runnable() { 
 
				public void run() 
				{               
				    HideChangeChannelFragment();
				    
		    		if( false == m_bIsStartPolling )
					{
		    			StartPolling();
					}
		    		
				}
			};

			// Twenty seconds after the channel change this hides the change-channel fragment and
			// restarts polling if it is still stopped. Each call posts its own runnable, so
			// several quick channel changes each run their own restart later.
			h.postDelayed(r, 20000);
		}
	}
	
	/**
	 * @return  Return Max channel id.
	 */
	public int GetCurMaxChannelID()
	{
		return m_nMaxChannelNum;
	}
	
	
	/**
	 * @param nID  set max channel id.
	 * @return void
	 */
	public void SetCurMaxChannelID(int nID)		
	{
		m_nMaxChannelNum = nID;
	}
	/**
	 * @return  Return Max channel id.
	 */
	public double GetCurMaxChannelDoubleID()
	{
		return m_dMaxChannelNum;
	}

	/**
	 * @param dID  set max channel id.
	 * @return void
	 */
	public void SetCurMaxChannelID(double dID)		
	{
		m_dMaxChannelNum = dID;
	}
	
	private CmdCtrl m_CmdCtrl;
	
	/**
	 * @return  void
	 */
	public void SetChannelUp()
	{
		if( null != mMediaCtrl )
		{
			String strchannel = mMediaCtrl.GetNextChannel();
			SetChannelID(strchannel);
		}
	}
	
	/**
	 * @return  void
	 */
	public void SetChannelDown()
	{
		if( null != mMediaCtrl )
		{
			String strchannel = mMediaCtrl.GetPreChannel();
			SetChannelID(strchannel);
		}
	}
	
	/**
	 * @return  void
	 */
	public void SetLoopBackChannel()
	{
		if( null != mMediaCtrl )
		{
			// Retunes only when the loopback channel differs from the stored one, so no polling
			// stop and restart happens for the same channel.
			if( mMediaCtrl.GetLoopbackChannel().compareTo(GetCurChannelID()) != 0)
			{
				SetChannelID(mMediaCtrl.GetLoopbackChannel());
			}
		}
	}
	
	/**
	 * @param nDevID  Dev id
	 * @param SourceID Source ID
	 * @param strStartTime  starttime
	 * @param listener
	 * @return  void
	 */
	public void GetCurChannellistInfo(int nDevID, SourceIDEnum SourceID, String strStartTime,IPstHomeFreeDataReceiveListener listener)
	{
		if( null != m_CmdCtrl )
		{
			m_CmdCtrl.GetChannelListInfos(nDevID, SourceID, strStartTime, listener);
		}
	}
	
	
	
	/**
	 * @param SourceID Source ID ID
	 * @param nDev  Dev id
	 * @param listener
	 * @return  void
	 */
	public void GetProgramList(SourceIDEnum SourceID, int nDev,IPstHomeFreeDataReceiveListener listener)
	{
		if( null != m_CmdCtrl )
		{
			m_CmdCtrl.GetProgramList(SourceID, nDev, listener);
		}
	}	
	private List<PstHomeFreeDataDef.Programlist> m_ProgramList;
	
	/**
	 * @return  Return offline program list.
	 */
	public synchronized List<PstHomeFreeDataDef.Programlist> GetProgramListOffline()
	{
		// Returns the live list, not a copy, so callers share it with later clears and
		// replacements.
		synchronized (m_ProgramList) {
			 return m_ProgramList;
		}
	}

	/**
	 * @return  Return offline program list size.
	 */
	public synchronized int GetProgramlistOfflineSize()
	{
		synchronized (m_ProgramList)
		{
			int nSize = 0;
			if( m_ProgramList != null )
			{
				nSize = m_ProgramList.size();
			}
			return nSize;
		}

	}
	
	/**
	 * @param strId  program id.
	 * @return  Return selected program.
	 */
	public synchronized PstHomeFreeDataDef.Programlist GetProgramlistOfflineDatabyProgramID(String strId)
	{
		// A null list gives null. strId is compared with compareTo, so it must not be null. The
		// first exact match wins.
		if( null != m_ProgramList ) 
		{
			synchronized (m_ProgramList) 
			{
				for(int nIdx = 0; nIdx < m_ProgramList.size(); nIdx++)
				{
					if( strId.compareTo(m_ProgramList.get(nIdx).m_strProgramID) == 0)
					{
						return m_ProgramList.get(nIdx);
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return  void
	 */
	public synchronized void RemoveAllProgramlistOfflineData()
	{
		if( null != m_ProgramList ) 
		{
			synchronized (m_ProgramList) 
			{
				// Removes from the front until the list is empty. The list object itself is kept.
				while(m_ProgramList.size() > 0)
				{
					m_ProgramList.remove(0);
				}
			}
		}

	}	
	
	/**
	 * @param data  Programlist data
	 * @return  void
	 */
	public synchronized void SetProgramlistOfflineData(List<PstHomeFreeDataDef.Programlist> data)
	{
		if( null != data) 
		{
			synchronized (m_ProgramList) 
			{
				// The old list is emptied in place before the reference is swapped. Anyone still
				// holding it from GetProgramListOffline then sees an empty list. Null data leaves
				// the current list untouched.
				RemoveAllProgramlistOfflineData();
				m_ProgramList = null;
				m_ProgramList = data;
			}
		}
		
	}
	
	/**
	 * @param nDevID  Dev id.
	 * @param SourceID  Source id
	 * @param strChannelID  channel id
	 * @param nCount Count
	 * @param strStartTime  desired program data time
	 * @param listener
	 * @return  void.
	 */
	public void GetProgramInfos(int nDevID, SourceIDEnum SourceID, String strChannelID, int nCount, String strStartTime,IPstHomeFreeDataReceiveListener listener)
	{
		if( null != m_CmdCtrl )
		{
			m_CmdCtrl.GetProgramInfos(nDevID, SourceID, strChannelID, nCount, strStartTime, listener);
		}
	}
	
	/**
	 * @param nDevID  Dev id.
	 * @param SourceID  Source id
	 * @param nServiceID  ServiceID
	 * @param nCount Count
	 * @param strStartTime  desired program data time
	 * @param listener
	 * @return  void.
	 */
	public void GetNativeProgramInfos(int nDevID, SourceIDEnum SourceID, int nServiceID, int nCount, String strStartTime,IPstHomeFreeDataReceiveListener listener)
	{
		if( null != m_CmdCtrl )
		{
			m_CmdCtrl.GetNativeProgramInfos(nDevID, SourceID, nServiceID, nCount, strStartTime, listener);
		}
	}
	
	public int GetCurDevID()
	{
		int nDevId = 0;
		
		if( null != m_SettingConfigMgr )
		{
			nDevId = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_DeviceID", getApplicationContext());
		}
		
		return nDevId;
	}


	/**
	 * @param nDevID
	 * @return  void
	 */
	public void SetDevID(int nDevID)
	{
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_DeviceID", nDevID, getApplicationContext());
		}
	}
	
	public String GetCurDevName()
	{
		String strDevName = "Default-SollaLor Device";
		
		if( null != m_SettingConfigMgr )
		{
			strDevName = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceName", getApplicationContext());
		}
		
		return strDevName;
	}

	/**
	 * @param strDevName
	 * @return  void
	 */
	public void SetCurDevName(String strDevName)
	{
		
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_DeviceName", strDevName, getApplicationContext());
		}

	}
	
	public String GetCurIP()
	{
		String strIP = "";
		
		if( null != m_SettingConfigMgr )
		{
			strIP = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
		}
		
		return strIP;
	}

	/**
	 * @param strIP
	 * @return  void
	 */
	public void SetCurIP(String strIP)
	{
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_DeviceIP", strIP, getApplicationContext());
		}
	}
	
	public String GetCurPort()
	{
		String strPort = "80";
		
		if( null != m_SettingConfigMgr )
		{
			strPort = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DevicePort", getApplicationContext());
		}
		
		return strPort;
	}

	/**
	 * @param strPort
	 * @return  void
	 */
	public void SetCurPort(String strPort)
	{
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_DevicePort", strPort, getApplicationContext());
		}
	}
	
	public long GetCurSourceType()
	{
		long lSourceType = 1;
		
		if( null != m_SettingConfigMgr )
		{
			lSourceType = m_SettingConfigMgr.GetPreferenceLongValue("AVerHomeFree_SourceTypeID", getApplicationContext());
		}
		
		return lSourceType;  //default 1
	}
	
	/**
	 * @param SourceType
	 * @return  void
	 */
	public void SetSourceType(SourceIDEnum SourceType)
	{
		if( null != m_MediumViewPage )
		{
			// The source type preference is written only further down, so this check sees the type
			// stored before this call, not SourceType.
			if( false == IsSignalDigtal(SourceIDEnum.instance(GetCurSourceType())))
			{
				SetProgramInfoState(false);
			}
			else
				{
				SetProgramInfoState(true);
			}
			
			TextView channelTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_program_name_TV);
			if (channelTV != null)
			{
				channelTV.setText("");
			}
			
			TextView ProgramNameTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_name_TV);
			if (ProgramNameTV != null)
			{
				ProgramNameTV.setText(GetCurChannelProgramName());
			}
			
			TextView ChannelIDTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_id_TV);
			if (ChannelIDTV != null)
			{
				ChannelIDTV.setText("CH " + GetCurChannelID());
			}

		}
		
		if( null != m_SettingConfigMgr )
		{
			// Stored as the enum's long value; GetCurSourceType returns it and
			// SourceIDEnum.instance maps it back.
			m_SettingConfigMgr.SetPreferenceLongValue("AVerHomeFree_SourceTypeID", SourceType.getValue(), getApplicationContext());
		}
		
		if( null != mMediaCtrl )
		{	
			if( ( null != m_ProgramList ) && ( null != mMediaCtrl ) )
			{
				// Clears the cached program list and the controller's channel list before a new
				// program list is requested for the new source.
				RemoveAllProgramlistOfflineData();
				mMediaCtrl.RemoveAllChannelList();
			}
			
			if( null != m_CmdCtrl )
			{
			OnReceiveXMLDataListener respone_listener = new OnReceiveXMLDataListener();
			m_CmdCtrl.GetProgramList(SourceType, GetCurDevID(), respone_listener);
			}
		
			
			final Handler h = new Handler();
			final Runnable r = new Runnable() { 
 
				public void run() 
				{ 
					String strChannelID = new String("");

				    if( GetProgramlistOfflineSize() != 0 )
					{
						// The size check and this read are not under the same lock, so the list
						// can be swapped between them.
						strChannelID = m_ProgramList.get(0).m_strProgramID;
					}
				    else{
							// When IsSignalContainsDot is true the fallback is "1"; for every
							// other source it is "1.0".
							if( true == IsSignalContainsDot(SourceIDEnum.instance(GetCurSourceType())))
							{
								strChannelID = "1";
							}
							else {
								strChannelID ="1.0";
							}
						}
				    
				    if( null != m_SettingConfigMgr )
					{
						m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ChannelID", strChannelID, getApplicationContext());
					}
					// The channel is read back through GetCurChannelID, so an empty stored ID is
					// tuned as "1".
					mMediaCtrl.changeChannelByString(GetCurProfileID(), GetCurDevID(), GetCurSourceType(),GetCurChannelID(), GetCurAudioModeByPreference(),GetCurAudioMixerMode(), GetCurUID());
				 
				}
			};

			// This runs 1 s after the program list request is sent. If the list has entries by
			// then, the first entry's program ID becomes the channel. Otherwise a fixed fallback
			// ID is stored.
			h.postDelayed(r, 1000);
		}
		
	}
	
	private List<PstHomeFreeDataDef.SourceListEntry> m_availableSourceList;
	public List<PstHomeFreeDataDef.SourceListEntry> GetSourceTypeAvailableList() {
		return m_availableSourceList;
	}
	
	public void SetSourceTypeAvailableList(List<PstHomeFreeDataDef.SourceListEntry> infos)
	{
		m_availableSourceList = null;
		m_availableSourceList = infos;
	}
	
	public boolean IsSignalDigtal(SourceIDEnum sourceID)
	{
		// Any source whose value is at or above DVB_T's counts as digital, so this depends on the
		// numeric order of SourceIDEnum.
		return SourceIDEnum.DVB_T.getValue() <= sourceID.getValue();
	}
		
	public boolean IsSignalContainsDot(SourceIDEnum sourceID)
	{
		return (SourceIDEnum.ATSC == sourceID || SourceIDEnum.SBTVD == sourceID || SourceIDEnum.ISDBT == sourceID) ;
	}

	
	public MediaCtrl mMediaCtrl;
	public View m_MediumViewPage;
	
	/**
	 * @return nProfileID  Profile ID.
	 */
	public int GetCurProfileID()
	{
		int nProfileID = 1;
	
		if( null != m_SettingConfigMgr )
		{
			String strID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_ProfileID", getApplicationContext());
				
			// The profile ID is stored as text by SetProfileID. Non-numeric text makes
			// Integer.valueOf throw NumberFormatException.
			if( strID.length() > 0 )
			{
				nProfileID = Integer.valueOf(strID);
			}
		}
		
					
		return nProfileID;
	}
	
	
	/**
	 * @param nProfileID
	 * @return  void
	 */
	public void SetProfileID(int nProfileID)
	{
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ProfileID", String.valueOf(nProfileID), getApplicationContext());
		}
		
		if( null != mMediaCtrl )
		{
			KRSLog.getInstance().i("MainActivity-Main-Controller", "Set Profile id is :" + String.valueOf(nProfileID));
			// Uses the new profile ID directly and reads all other tuning values from preferences.
			mMediaCtrl.changeChannelByString(nProfileID, GetCurDevID(), GetCurSourceType(),GetCurChannelID(), GetCurAudioModeByPreference(),GetCurAudioMixerMode(), GetCurUID());
		}
	}

	/**
	 * @return  Return volume length.
	 */
	public int GetVolumeLength()
	{
		int nVol = 3;
		if( null != m_SettingConfigMgr )
		{
			nVol = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_Volumn", getApplicationContext());
		}
		
		return nVol;
	}
	
	/**
	 * @param nVol
	 * @return  void
	 */
	public void SetVolumeLength(int nVol)
	{
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_Volumn", nVol, getApplicationContext());
		}
	}

	/**
	 * @return  Return Screen size type.
	 */
	public int GetScreenSizeType()
	{
		int nScreenSizeType = 1;
		if( null != m_SettingConfigMgr )
		{
			nScreenSizeType = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_Screen_Size", getApplicationContext());
		}
		
		return nScreenSizeType;
	}
	
	/**
	 * @param nType
	 * @return  void
	 */
	public void SetScreenSizeType(int nType)
	{
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_Screen_Size", nType, getApplicationContext());
		}

	}
	
	public void GetAvailableProfileList(IPstHomeFreeDataReceiveListener listener)
	{
		if( null != m_CmdCtrl )
		{
			m_CmdCtrl.GetEncodeProfileList(listener);
		}
	}
	
	public void GetCurAudioMode(int nDeviceID, SourceIDEnum SourceID, IPstHomeFreeDataReceiveListener listener)
	{
		if( null != m_CmdCtrl ) 
		{
			m_CmdCtrl.GetAudioMode(nDeviceID, SourceID, listener);
		}
	}
	/**
	 * @return  Return audio mode stored in preferences.
	 */
	public int GetCurAudioModeByPreference()
	{
		int audioMode = 1;
		if( null != m_SettingConfigMgr )
		{
			audioMode = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_AUDIO_MODE", getApplicationContext());
		}
		return audioMode;
	}
	
	/**
	 * @param audioType
	 * @return  void
	 */
	public void SetCurAudioModeByPreference(AudioModeEnum audioType)
	{
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_AUDIO_MODE", audioType.getValue(), getApplicationContext());
		}
	}
	
	/**
	 * @return  Return audio mixer mode stored in preferences.
	 */
	public int GetCurAudioMixerMode()
	{
		int audioMixerMode = 1;
		if( null != m_SettingConfigMgr )
		{
			audioMixerMode = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_AUDIO_MIXER_MODE", getApplicationContext());
		}
		return audioMixerMode;
	}
	
	/**
	 * @param nDeviceID
	 * @param sourceType
	 * @param listener
	 * @return  void
	 */
	public void GetCurAvailableAudioMode(int nDeviceID, SourceIDEnum sourceType, IPstHomeFreeDataReceiveListener listener)
	{
		if( null != m_CmdCtrl ) 
		{
			m_CmdCtrl.GetAvailableAudioModeList(nDeviceID, sourceType, listener);
		}
	}
	
	/**
	 * @param AudioMode
	 * @return  void
	 */
	public void SetAudioMode(AudioModeEnum AudioMode)
	{
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_AUDIO_MODE", AudioMode.getValue(), getApplicationContext());
		}
		
		if( null != mMediaCtrl )
		{
			// The new audio mode is passed directly; the other tuning values come from
			// preferences.
			mMediaCtrl.changeChannelByString(GetCurProfileID(), GetCurDevID(), GetCurSourceType(),GetCurChannelID(), AudioMode.getValue(),GetCurAudioMixerMode(), GetCurUID());
		}
	}

	/**
	 * @param nAudioMixerMode
	 * @return  void
	 */
	public void SetAudioMixerMode(int nAudioMixerMode)
	{
		if( null != m_SettingConfigMgr )
		{
			m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_AUDIO_MIXER_MODE", nAudioMixerMode, getApplicationContext());
		}
		
		if( null != mMediaCtrl )
		{
			// The new mixer mode is passed directly; the other tuning values come from
			// preferences.
			mMediaCtrl.changeChannelByString(GetCurProfileID(), GetCurDevID(), GetCurSourceType(),GetCurChannelID(), GetCurAudioModeByPreference(),nAudioMixerMode, GetCurUID());
		}
	}
}
