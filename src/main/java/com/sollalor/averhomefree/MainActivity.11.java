package com.sollalor.averhomefree;

import android.app.LoaderManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.cmddata.protocol.def.SourceTypeStatusEnum;
import com.sollalor.controller.CmdCtrl;
import com.sollalor.controller.MediaCtrl;
import com.sollalor.controller.PstTCPEventMgr;
import com.sollalor.define.FragmentEnumType;
import com.sollalor.define.KRSPreferenceKeyDef;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.ui.AnalogChangeChannelFragment;
import com.sollalor.ui.KRSBaseFragment;
import com.sollalor.utility.AVerHomeFreeSetting;
import java.util.List;

public class MainActivity extends FragmentActivity implements IPSTPlayerEventListener {
    public MediaCtrl mMediaCtrl;
    private CmdCtrl m_CmdCtrl;
    private KRSBaseFragment m_CurFragment;
    public int m_nJustCanPreviewChannelID;
    private int m_nJustCanPreviewSourceID;
    private int m_nJustCanPreviewAudioMode;
    private int m_nJustCanPreviewAudioMixerMode;
    private int m_nJustCanPreviewProfileID;
    private PstTCPEventMgr m_PstTCPEventMrg = new PstTCPEventMgr();
    private final AVerHomeFreeSetting m_SettingConfigMgr = new AVerHomeFreeSetting();
    private final KRSPreferenceKeyDef m_PreferenceKeyDef = new KRSPreferenceKeyDef();

    private boolean m_bIsStartStreaming = false;
    private boolean m_bIsHasControlRight = false;
    private boolean m_bIsStartPolling = false;
    private boolean m_bIsEnterDirect = false;
    private boolean m_bIsCanResetPlayer = true;
    private boolean m_bIsLastDeviceAvaliableChecked = false;
    private List<PstHomeFreeDataDef.Programlist> m_ProgramList;
    private final List<PstHomeFreeDataDef.DeviceInfo> m_DeviceList;

    private int m_nSignalStrength;

    Handler m_TCPMsgHandler;

    private final LoaderManager.LoaderCallbacks<Cursor> mGroupMetadataLoaderListener;

    class DeviceListObserver extends ContentObserver {
        public DeviceListObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Any change to the observed content restarts loader 0 with the same callbacks, so the
            // device list is queried again.
            getLoaderManager().restartLoader(0, null, mGroupMetadataLoaderListener);
        }
    }

    ;

    private enum StreamingTypeEnum {
        NONE,
        HTTP,
        HLS,
        OPENMAX
    }

    /**
     * Device status listener that only updates whether the player may be reset; all other
     * callbacks are ignored.
     */
    private class OnReceiveDevStatusListener implements IPstHomeFreeDataReceiveListener {

        @Override
        public void onReceiveDeviceStatusData(List<PstHomeFreeDataDef.DeviceStatus> data) {
            if (data != null) {
                int nCount = data.size();
                if (nCount == 0) {
                    KRSLog.getInstance().i("MainActivity-Main-Controller", " OnReceiveDevStatusListener - GetStatus count is 0");
                } else {
                    PstHomeFreeDataDef.DeviceStatus sCurStatus = data.get(0);
                    // Status 2 or -1 blocks player resets; any other status allows them. A null or
                    // empty list leaves the flag unchanged.
                    if (2 == sCurStatus.m_nStatus || -1 == sCurStatus.m_nStatus) {
                        KRSLog.getInstance().i("MainActivity-Main-Controller", "ResetPlayer the status is changed to  " + String.valueOf(sCurStatus.m_nStatus));
                        m_bIsCanResetPlayer = false;
                    } else {
                        m_bIsCanResetPlayer = true;
                    }
                }
            }
        }

        @Override
        public void onReceiveChannelListEntryData(List<PstHomeFreeDataDef.ChannelListEntry> data) {
        }

        @Override
        public void onReceiveEncodeProfilelistData(List<PstHomeFreeDataDef.EncodeProfilelist> data) {
        }

        @Override
        public void onReceiveProgramListData(List<PstHomeFreeDataDef.Programlist> data) {
        }

        @Override
        public void onReceiveProgramInfoData(List<PstHomeFreeDataDef.ProgramInfo> data) {
        }

        @Override
        public void onReceiveEPGInfoData(List<PstHomeFreeDataDef.EPGInfo> data) {
        }

        @Override
        public void onReceiveAvailableAudioMode(List<AudioModeEnum> data) {
        }

        @Override
        public void onReceiveAudioMode(AudioModeEnum audioType) {
        }

        @Override
        public void onReceiveDeviceInterfaceList(List<PstHomeFreeDataDef.DeviceInterface> data) {
        }

        @Override
        public void onReceiveDeviceList(List<PstHomeFreeDataDef.DeviceInfo> data) {
        }

        @Override
        public void onReceiveParentalSetting(PstHomeFreeDataDef.ParentalSetting data) {
        }

        @Override
        public void onReceiveCheckParentalControlResult(boolean bIsCorrect) {
        }
    }

    /**
     * Listener that follows the box's status when this client has no control right, rebuilds the
     * program and channel lists, and picks the last used device from a device list report.
     */
    private class OnReceiveXMLDataListener implements IPstHomeFreeDataReceiveListener {

        @Override
        public void onReceiveDeviceStatusData(List<PstHomeFreeDataDef.DeviceStatus> data) {
            if (data != null) {
                int nCount = data.size();
                if (nCount == 0) {
                    KRSLog.getInstance().i("MainActivity-Main-Controller", " onReceiveDeviceStatusData - GetStatus count is 0");
                } else {
                    PstHomeFreeDataDef.DeviceStatus sCurStatus = data.get(0);

                    // Incomplete status from the box: change to the first program of the list instead
                    if(sCurStatus.m_nSourceID == 0 || sCurStatus.m_strChannelID.length() == 0 || sCurStatus.m_nProfileID == 0)
                    {
                        KRSLog.getInstance().i("MainActivity-Main-Controller", " We change channel first time is wrong now we re - change channel");
                        // The retry needs no control right and a non-empty program list; otherwise
                        // execution falls through and the defaults below fill in the missing
                        // fields.
                        if (null != mMediaCtrl && false == m_bIsHasControlRight
                                && null != m_ProgramList && m_ProgramList.size() > 0) {
                            CleanTheMainPanelTitle();
                            // The box gets the first program of the list, with -1 for both audio
                            // modes so neither is forced.
                            mMediaCtrl.changeChannelByString(GetCurProfileID(),
                                    GetCurDevID(),
                                    GetCurSourceType(),
                                    m_ProgramList.get(0).m_strProgramID, // Get the first
                                    -1, // no audio mode
                                    -1, // no audio mixer mode
                                    GetCurUID());
                            if (null != m_CurFragment && FragmentEnumType.ChangeChanelAnalog == m_CurFragment.getFragmentEnumType()) {
                                ((AnalogChangeChannelFragment) m_CurFragment).SetTitle("CH " + m_ProgramList.get(0).m_strProgramID);
                            }
                            // The TCP event manager is stopped and replaced by a new instance,
                            // then started with the stored device IP and UID preferences.
                            if (null != m_PstTCPEventMrg) {
                                m_PstTCPEventMrg.StopTCPMgr();
                                m_PstTCPEventMrg = null;
                                m_PstTCPEventMrg = new PstTCPEventMgr();
                                // The settings manager is final and created with the activity, so
                                // this check always passes.
                                if (null != m_SettingConfigMgr) {
                                    String strIP = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
                                    String strID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_UID", getApplicationContext());
                                    KRSLog.getInstance().d("MainActivity-Main-Controller", "We change channel first time is wrong now we re - change channel- Start TCP Mrg IP :" + strIP);
                                    m_PstTCPEventMrg.StartTCPMrg(strIP, strID, m_TCPMsgHandler);
                                    // Streaming is marked as started only inside this branch, so
                                    // it tracks a started TCP manager.
                                    m_bIsStartStreaming = true;
                                }
                            }

                            if (false == m_bIsStartPolling) {
                                StartPolling();
                            }
                            // Returning here skips storing the box status and writing preferences,
                            // so those keep their previous values until the next status report.
                            return;
                        }
                    }

                    // A zero source ID gets here only when the retry above could not run; it is
                    // replaced by 65536.
                    if (sCurStatus.m_nSourceID != 0) {
                        m_nJustCanPreviewSourceID = sCurStatus.m_nSourceID;
                    } else {
                        m_nJustCanPreviewSourceID = 65536;
                    }

                    String strChannelID = new String();
                    if (sCurStatus.m_strChannelID.length() > 0) {
                        strChannelID = sCurStatus.m_strChannelID;
                    } else {
                        // The public channel ID field is set only on this fallback; with a
                        // reported channel it keeps its old value.
                        m_nJustCanPreviewChannelID = 1;
                        strChannelID = "1"; // default 1
                    }
                    // Any nonzero profile below 4 is kept, negatives included; 0 and values of 4
                    // or more fall back to profile 1.
                    if (sCurStatus.m_nProfileID != 0 && sCurStatus.m_nProfileID < 4)
                        m_nJustCanPreviewProfileID = sCurStatus.m_nProfileID;
                    else
                        m_nJustCanPreviewProfileID = 1; // default 1
                    m_nJustCanPreviewAudioMode = sCurStatus.m_nAudioMode;
                    m_nJustCanPreviewAudioMixerMode = sCurStatus.m_nAudioMixer;
                    m_nSignalStrength = sCurStatus.m_nSignalStrength;

                    // The raw reported channel ID is compared, not the defaulted one, so an empty
                    // report never matches a stored "1".
                    if (m_nJustCanPreviewSourceID == GetCurSourceType() &&
                            sCurStatus.m_strChannelID.compareTo(GetCurChannelID()) == 0 &&
                            m_nJustCanPreviewProfileID == GetCurProfileID() &&
                            m_nJustCanPreviewAudioMixerMode == GetCurAudioMixerMode() &&
                            m_nJustCanPreviewAudioMode == GetCurAudioModeByPreference()) {
                        KRSLog.getInstance().i("MainActivity-Main-Controller", "No control right : Lucky to Change same as box " + sCurStatus.m_strChannelID);
                    } else {
                        KRSLog.getInstance().i("MainActivity-Main-Controller", "No control right to change channel to " + sCurStatus.m_strChannelID);
                        // Preferences are written before the channel change so the GetCur getters
                        // return the box's values afterwards; the source type is stored as a long.
                        if (null != m_SettingConfigMgr) {
                            m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ChannelID", strChannelID, getApplicationContext());
                            m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ProfileID", String.valueOf(m_nJustCanPreviewProfileID), getApplicationContext());
                            m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_AUDIO_MODE", m_nJustCanPreviewAudioMode, getApplicationContext());
                            m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_AUDIO_MIXER_MODE", m_nJustCanPreviewAudioMixerMode, getApplicationContext());
                            m_SettingConfigMgr.SetPreferenceLongValue("AVerHomeFree_SourceTypeID", m_nJustCanPreviewSourceID, getApplicationContext());
                        }
                        if (null != mMediaCtrl) {
                            if(false == m_bIsHasControlRight) {
                                // Both the offline program list and the channel list are emptied
                                // so the program list requested next passes the empty checks in
                                // onReceiveProgramListData and is rebuilt.
                                if(null != m_ProgramList && mMediaCtrl != null)
                                {
                                    RemoveAllProgramlistOfflineData();
                                    mMediaCtrl.RemoveAllChannelList();
                                }
                                if(null != m_CmdCtrl){
                                    OnReceiveXMLDataListener onReceiveXMLDataListener = new OnReceiveXMLDataListener();
                                    // The program list is requested for the box's source with a
                                    // new listener, whose handler fills both lists.
                                    m_CmdCtrl.GetProgramList(SourceIDEnum.instance(m_nJustCanPreviewSourceID), GetCurDevID(),onReceiveXMLDataListener);
                                }
                                CleanTheMainPanelTitle();
                                mMediaCtrl.changeChannelByString(m_nJustCanPreviewProfileID, GetCurDevID(), m_nJustCanPreviewSourceID, strChannelID, m_nJustCanPreviewAudioMode, m_nJustCanPreviewAudioMixerMode, GetCurUID());
                                if (null != m_CurFragment && FragmentEnumType.ChangeChanelAnalog == m_CurFragment.getFragmentEnumType()) {
                                    ((AnalogChangeChannelFragment) m_CurFragment).SetTitle("CH " + strChannelID);
                                }

                                // Polling is started only once; later status reports leave it
                                // running.
                                if (false == m_bIsStartPolling) {
                                    StartPolling();
                                }
                            }
                        }
                    }
                }
            }
        }


        @Override
        public void onReceiveChannelListEntryData(List<PstHomeFreeDataDef.ChannelListEntry> data) {
        }

        @Override
        public void onReceiveEncodeProfilelistData(List<PstHomeFreeDataDef.EncodeProfilelist> data) {
        }

        @Override
        public void onReceiveProgramListData(List<PstHomeFreeDataDef.Programlist> data) {
            if (data != null) {
                int nCount = data.size();
                if (nCount != 0) {
                    // The last entry is logged as the highest program ID; nothing here checks the
                    // order.
                    PstHomeFreeDataDef.Programlist previous = data.get(nCount - 1);
                    KRSLog.getInstance().i("MainActivity-Main-Controller", "MAX id is: " + previous.m_strProgramID);

                    if (null != mMediaCtrl) {
                        boolean bIsNeedUpdate = false;
                        // The channel list is rebuilt only when it is empty; a non-empty list is
                        // left untouched even if the box reports different programs.
                        if (mMediaCtrl.GetChannelListCount() == 0) {
                            bIsNeedUpdate = true;
                        }

                        if (true == bIsNeedUpdate) {
                            mMediaCtrl.RemoveAllChannelList();
                        }
                        // Offline program data is stored only while none is held; a new list is
                        // accepted only after it has been cleared, as the status handler does.
                        if(GetProgramlistOfflineSize() == 0)
                        {
                            KRSLog.getInstance().i("OnReceiveXMLDataListener","Update the program list");
                            SetProgramlistOfflineData(data);
                            if(m_SettingConfigMgr != null && true == IsSignalContainsDot(SourceIDEnum.instance(GetCurSourceType())))
                            {
                            }
                        }
                        for (int nIdx = 0; nIdx < nCount; nIdx++) {
                            PstHomeFreeDataDef.Programlist sProgramlist = data.get(nIdx);
                            if (true == bIsNeedUpdate) {
                                mMediaCtrl.AddChannelList(sProgramlist.m_strProgramID);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onReceiveProgramInfoData(List<PstHomeFreeDataDef.ProgramInfo> data) {
        }

        @Override
        public void onReceiveEPGInfoData(List<PstHomeFreeDataDef.EPGInfo> data) {
        }

        @Override
        public void onReceiveAvailableAudioMode(List<AudioModeEnum> data) {
        }

        @Override
        public void onReceiveAudioMode(AudioModeEnum audioType) {
        }

        @Override
        public void onReceiveDeviceInterfaceList(List<PstHomeFreeDataDef.DeviceInterface> data) {
        }

        @Override
        public void onReceiveDeviceList(List<PstHomeFreeDataDef.DeviceInfo> data) {
            KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " onReceiveDeviceList()");

            if (data != null) {
                int nCount = data.size();
                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " nCount=" + nCount);

                if (nCount != 0) {
                    for (int i = 0; i < nCount; i++) {
                        {
                            KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " IP=" + data.get(i).m_strIP + " Port=" + data.get(i).m_strPort + " Version=" + data.get(i).m_strVersion + " HostID=" + data.get(i).m_strHostID + " DevNaeme=" + data.get(i).m_strDevNaeme + " DevID=" + data.get(i).m_nDevID + " DevNaeme=" + data.get(i).m_strDevNaeme);

                            // Every reported device is appended and nothing here clears the list,
                            // so repeated reports add duplicates.
                            m_DeviceList.add(data.get(i));

                            // Enter directly only when the reported device matches the last used one
                            if (data.get(i).m_strIP.equalsIgnoreCase(GetCurIP())) {
                                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 0 GetCurIP()=" + GetCurIP());

                                if (data.get(i).m_strPort.equalsIgnoreCase(GetCurPort())) {
                                    KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 1 GetCurPort()=" + GetCurPort());

                                    // The device's API version must equal the supported version
                                    // string resource, ignoring case.
                                    if (data.get(i).m_strVersion.equalsIgnoreCase(getResources().getString(R.string.support_api_version))) {
                                        KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 2 m_strVersion=" + data.get(i).m_strVersion);

                                        if (data.get(i).m_strHostID.equalsIgnoreCase(GetCurHostID())) {
                                            KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 3 GetCurHostID()=" + GetCurHostID());

                                            if (data.get(i).m_strDevNaeme.equalsIgnoreCase(GetCurDevName())) {
                                                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 4 GetCurDevName()=" + GetCurDevName());

                                                if (data.get(i).m_nDevID == GetCurDevID()) {
                                                    KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 5 GetCurDevID()=" + GetCurDevID());

                                                    // Only a device status of 0 lets the search continue
                                                    // to the source check.
                                                    if (data.get(i).m_nDevStatus == 0) {
                                                        KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 6 m_nDevStatus == 0");

                                                        for (int j = 0; j < data.get(i).m_sourceList.size(); j++) {
                                                            // SourceIDEnum.instance maps the stored source type
                                                            // to a constant, so == compares constants.
                                                            if (data.get(i).m_sourceList.get(j).m_strSourceID
                                                                    == SourceIDEnum.instance(GetCurSourceType())) {
                                                                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 7 m_strSourceID=" + data.get(i).m_sourceList.get(j).m_strSourceID);

                                                                // The current source must report status 0 to be
                                                                // taken as available.
                                                                if (data.get(i).m_sourceList.get(j).m_SourceStatus
                                                                        == SourceTypeStatusEnum.instance(0)) {
                                                                    KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 8 m_SourceStatus()==0");
                                                                    // Setting the flag before entering the panel keeps
                                                                    // the search restart below from running for this
                                                                    // report.
                                                                    m_bIsLastDeviceAvaliableChecked = true;
                                                                    SetSourceTypeAvailableList(data.get(i).m_sourceList);

                                                                    m_bIsEnterDirect = true;
                                                                    SetCurHostServiceVersion(data.get(i).m_strServiceVersion);
                                                                    // The available source list and service version are
                                                                    // stored before entering, so the main panel can use
                                                                    // them.
                                                                    EnterTheMainPannel();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // When no reported device matched the last one, the search restarts once; the
                    // flag is set first so later reports do not restart it again while it stays
                    // set. An empty report skips both entering and searching.
                    if(false == m_bIsLastDeviceAvaliableChecked) {
                        KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "--------resetAndStartSearch()");
                        m_bIsLastDeviceAvaliableChecked = true;
                        resetAndStartSearch();
                    }
                }
            }
        }

        @Override
        public void onReceiveParentalSetting(PstHomeFreeDataDef.ParentalSetting data) {
        }

        @Override
        public void onReceiveCheckParentalControlResult(boolean bIsCorrect) {
        }
    }
}
