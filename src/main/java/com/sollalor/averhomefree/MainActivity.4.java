package com.sollalor.averhomefree;

import android.app.ProgressDialog;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.sollalor.cmd.protocol.AVMDeviceParameter;
import com.sollalor.cmddata.protocol.def.DeviceParameter;
import com.sollalor.controller.CmdCtrl;
import com.sollalor.controller.PstInputChannelPanelMgr;
import com.sollalor.controller.PstPreviewTouchEventMgr;
import com.sollalor.controller.PstTCPEventMgr;
import com.sollalor.define.FragmentEnumType;
import com.sollalor.define.KRSPreferenceKeyDef;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.interfaces.IPlayerHideTemporaryStateListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.ui.KRSBaseFragment;
import com.sollalor.ui.SettingFragment;
import com.sollalor.utility.AVerHomeFreeSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Hosts the preview pages and reacts to player events. On events 20 and 23 it starts the TCP
 * manager and polling, on event 21 it returns to the no-device page, and on event 22 it shows a
 * status dialog and re-queries the device.
 */
public class MainActivity extends FragmentActivity implements IPSTPlayerEventListener {

    /**
     * May be replaced by a new instance on event 23, and is null-checked before use in the event
     * handler.
     */
    private PstTCPEventMgr m_PstTCPEventMrg = new PstTCPEventMgr();
    private CmdCtrl m_CmdCtrl;
    private final AVerHomeFreeSetting m_SettingConfigMgr = new AVerHomeFreeSetting();
    private final KRSPreferenceKeyDef m_PreferenceKeyDef = new KRSPreferenceKeyDef();
    /**
     * Guards events 20 and 23 against starting the TCP manager twice.
     */
    private boolean m_bIsStartStreaming = false;
    private boolean m_bIsHasControlRight= false;
    private boolean m_bIsAP6Occupied = false;
    /**
     * Checked before every StartPolling call so polling is not started twice.
     */
    private boolean m_bIsStartPolling = false;
    private DeviceParameter mDeviceParameter;

    /**
     * Touched both on the thread delivering player events and in main-thread runnables posted by
     * event 22.
     */
    private ProgressDialog m_ChangeStatusDialog;
    private KRSBaseFragment m_CurFragment;
    private PstInputChannelPanelMgr m_InputChannelPanelMgr;
    public View m_MediumViewPage;
    private Runnable m_PollingTaskCheckDevRunnable;
    private Runnable m_PollingTaskRunnable;
    private PstPreviewTouchEventMgr m_PreviewTouchEventMgr;
    private SelectiveViewPager m_ViewPager;
    Handler m_TCPMsgHandler;
    /**
     * One listener instance is shared by every polling task built in this class, across restarts.
     */
    private final OnReceivePollingDataListener                               m_PoolingDataListener                             = new OnReceivePollingDataListener();

    /**
     * Notified on the main thread when event 21 reports a failed media control connection.
     */
    private final ArrayList<IPlayerHideTemporaryStateListener>   m_HideTemporaryStateListenerList                 = new ArrayList<IPlayerHideTemporaryStateListener>();

    //==============================================
    //Decide whether the preview touch event manager handles a touch on the view pager
    public class KRSOnViewPagerTouchEventListener implements View.OnTouchListener {
        /**
         * With control right, page 1 forwards only ACTION_DOWN and ACTION_UP to the preview
         * manager, and only while not paging. Other actions there return false, so the pager still
         * scrolls. Pages 0 and 2 return true, which consumes every touch, and any other page
         * returns false. Without control right, every touch goes to the preview manager.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean bResult = true;
            if (!GetControlRight()) {
                bResult = m_PreviewTouchEventMgr.onTouch(v, event);
            } else if (1 == m_nCurViewPageerSelected && !m_bIsPaging
                    && (MotionEvent.ACTION_DOWN == event.getAction() || MotionEvent.ACTION_UP == event.getAction())) {
                bResult = m_PreviewTouchEventMgr.onTouch(v, event);
            } else if (0 != m_nCurViewPageerSelected && 2 != m_nCurViewPageerSelected) {
                bResult = false;
            }
            return bResult;
        }
    }


    //============================================
    private enum StreamingTypeEnum{ NONE, HTTP, HLS, OPENMAX }
    /**
     * Looks up Build.MODEL in the device_parameter XML, comparing names without case, and the
     * first match wins. Returns NONE when the XML is missing, parsing throws, or the model is not
     * listed. Returns HLS when the matched protocol is "hls" in any case, and HTTP otherwise.
     * OPENMAX is never returned here.
     */
    private StreamingTypeEnum checkDeviceParameterSupportHLS() {
        StreamingTypeEnum streamingType  = StreamingTypeEnum.NONE;
        XmlResourceParser xmlParser = getResources().getXml(R.xml.device_parameter);
        if (null != xmlParser) {
            try {
                List<DeviceParameter> tmpList = (new AVMDeviceParameter(Build.MODEL.toString())).parse(xmlParser);

                KRSLog.getInstance().d("MainActivity-Main-Controller", "initialize Current Device = "+ Build.MODEL.toString());

                for (DeviceParameter deviceInfo : tmpList) {
                    KRSLog.getInstance().d("MainActivity-Main-Controller", " Device name = " + deviceInfo.getDeviceName());

                    if (deviceInfo.getDeviceName().equalsIgnoreCase(Build.MODEL.toString())) {
                        // mDeviceParameter is only ever assigned here, never cleared. A match from
                        // an earlier call stays in place and makes a later call skip the
                        // not-listed return.
                        mDeviceParameter = deviceInfo;
                        break;
                    }
                }
                if(mDeviceParameter == null){
                    KRSLog.getInstance().d("MainActivity-Main-Controller", " The Device is not existence in device list");
                    return StreamingTypeEnum.NONE;
                }

                KRSLog.getInstance().d("MainActivity-Main-Controller", "initialize Device name = " + mDeviceParameter.getDeviceName());

                KRSLog.getInstance().d("MainActivity-Main-Controller", "initialize protocol type = " + mDeviceParameter.getPlayerProtocol());
                streamingType = (mDeviceParameter != null && mDeviceParameter.getPlayerProtocol().equalsIgnoreCase("hls")) ? StreamingTypeEnum.HLS : StreamingTypeEnum.HTTP;

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else{
            KRSLog.getInstance().e("MainActivity-Main-Controller", "initialize device_parameter is null");
        }
        return streamingType;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /********************************************************************************/
    /*                                                                              */
    /*  IPSTPlayerEventListener Interface Aim to Handling Player Arrived Event      */
    /*                                                                              */
    /********************************************************************************/
    /**
     * Callback function when any inputed control command, the player will send back to the onPSTPlayerEventListener
     *
     * @param nEventID : ID of the player event
     */
    @Override
    public void onPSTPlayerEventListener(int nEventID) {
        // Only event IDs 20 to 23 are handled, and any other ID is ignored.
        switch(nEventID){
            case 20:{   // media control connected
                // This event is ignored once streaming has started.
                if(m_bIsStartStreaming == false){

                    KRSLog.getInstance().d("MainActivity-Main-Controller", "AVM_EVENT_MEDIACTRLCONNECT_SUCCESS-Start TCP Mrg");
                    if(m_PstTCPEventMrg == null){
                        m_PstTCPEventMrg = new PstTCPEventMgr();
                    }
                    // The polling runnables are rebuilt on every start so that StartPolling gets
                    // fresh task objects, and both share m_PoolingDataListener. Polling starts
                    // only if it is not already running.
                    m_PollingTaskRunnable = null;
                    m_PollingTaskRunnable = new PstPollingTask(this, m_PoolingDataListener);
                    m_PollingTaskCheckDevRunnable = null;
                    m_PollingTaskCheckDevRunnable = new PstPollingCheckDevTask(this, m_PoolingDataListener);
                    if (false == m_bIsStartPolling)
                        StartPolling();

                    if(m_SettingConfigMgr != null){

                        final String strIP = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
                        final String strID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_UID", getApplicationContext());
                        KRSLog.getInstance().d("MainActivity-Main-Controller", "AVM_EVENT_MEDIACTRLCONNECT_SUCCESS-Start TCP Mrg IP :" + strIP);
                        // IP and UID are read from the stored preferences at connect time.
                        // m_bIsStartStreaming is set only after StartTCPMrg, which keeps later
                        // event 20 or 23 calls from starting the TCP manager again.
                        m_PstTCPEventMrg.StartTCPMrg(strIP, strID, m_TCPMsgHandler);
                        m_bIsStartStreaming = true;
                    }
                }
                break;
            }
            case 21:{   // media control connection failed
                KRSLog.getInstance().i("MainActivity-Main-Controller", "AVM_EVENT_MEDIACTRLCONNECT_FAILED~~~~~~~~~~~~~~~~");

                Handler  handle = new Handler(Looper.getMainLooper());

                Runnable hUiCtrl = new Runnable() {
                    @Override
                    public void run() {

                        // Listeners are told to hide their temporary state before the page
                        // switches to the no-device page.
                        if(m_HideTemporaryStateListenerList != null){
                            for(int nIdx=0; nIdx < m_HideTemporaryStateListenerList.size(); nIdx++)
                                m_HideTemporaryStateListenerList.get(nIdx).OnHideTemporaryStateListener();
                        }

                        ChangeToNoDeviceAvailablePage();

                        UnInitialized();
                    }
                };
                handle.post(hUiCtrl);

                // UnInitialized runs here on the calling thread and again inside hUiCtrl on the
                // main thread, so it must tolerate being called twice in a row.
                UnInitialized();
                break;
            }
            case 22:{
                // The old dialog is dismissed right away on the calling thread. Its replacement is
                // created later on the main thread, so m_ChangeStatusDialog is null in between.
                if(m_ChangeStatusDialog != null){
                    m_ChangeStatusDialog.dismiss();
                    m_ChangeStatusDialog = null;
                }
                Handler  handleDevBusy = new Handler(Looper.getMainLooper());

                Runnable hUiCtrlDevBusy = new Runnable() {
                    @Override
                    public void run() {
                        m_ChangeStatusDialog = null;
                        m_ChangeStatusDialog = new ProgressDialog(MainActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                        if(m_ChangeStatusDialog != null){
                            m_ChangeStatusDialog.setTitle("");
                            m_ChangeStatusDialog.setCancelable(false);
                            m_ChangeStatusDialog.setMessage(getResources().getString(R.string._041401));
                            m_ChangeStatusDialog.show();
                        }

                        if( null != m_CurFragment ) {
                            // The Setting fragment is left through exitSetting before going back
                            // to preview. Other fragment types go straight back.
                            if( FragmentEnumType.Setting == m_CurFragment.getFragmentEnumType() ) {
                                ((SettingFragment)m_CurFragment).exitSetting();
                            }
                            BackToPreviewByFragment();
                        }
                    }
                };

                handleDevBusy.post(hUiCtrlDevBusy);


                // Polling is stopped and the device status re-queried only when this side lacks
                // control right and streaming had started.
                if(false == GetControlRight()) {
                    if(null != m_PstTCPEventMrg && true == m_bIsStartStreaming) {
                        KRSLog.getInstance().i("MainActivity-Main-Controller", "Service unexpected disconnected");
                        StopPolling();
                        if(null != m_CmdCtrl) {
                            // This blocks whichever thread delivered the event for 4000 ms before
                            // the device status list is requested. If that thread is the main
                            // thread, the dialog posted above cannot show until this method
                            // returns.
                            SystemClock.sleep(4000);
                            OnReceiveXMLDataListener onReceiveXMLDataListener = new OnReceiveXMLDataListener();

                            m_CmdCtrl.GetDevStatusListByID(GetCurDevID(), onReceiveXMLDataListener);
                        }
                    }
                }

                Handler  Checkhandle = new Handler(Looper.getMainLooper());

                Runnable hCheckUiCtrl = new Runnable() {
                    @Override
                    public void run() {
                        if(m_ChangeStatusDialog != null){
                            m_ChangeStatusDialog.dismiss();
                            m_ChangeStatusDialog = null;
                        }
                    }
                };
                // This is a fallback dismissal 25000 ms later. It closes whichever dialog
                // m_ChangeStatusDialog holds when it fires. It is scheduled after the sleep, so on
                // that path it fires about 29 s after the event.
                Checkhandle.postDelayed(hCheckUiCtrl,25000);

                break;
            }

            case 23:{   // media control request failed (http 404)
                KRSLog.getInstance().i("MainActivity-Main-Controller", "Service http 404");

                // When a TCP manager exists and streaming has not started, it is stopped and
                // replaced by a new instance before the start sequence runs. When none exists, the
                // same start sequence as event 20 runs. If streaming is already on, event 23 does
                // nothing.
                if(m_PstTCPEventMrg != null ){
                    if(false == m_bIsStartStreaming){

                        m_PstTCPEventMrg.StopTCPMgr();
                        m_PstTCPEventMrg = null;

                        m_PstTCPEventMrg = new PstTCPEventMgr();
                        m_PollingTaskRunnable = null;
                        m_PollingTaskRunnable = new PstPollingTask(this, m_PoolingDataListener);
                        m_PollingTaskCheckDevRunnable = null;
                        m_PollingTaskCheckDevRunnable = new PstPollingCheckDevTask(this, m_PoolingDataListener);
                        if(false == m_bIsStartPolling)
                            StartPolling();

                        if(m_SettingConfigMgr != null) {

                            final String strIP = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
                            final String strID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_UID", getApplicationContext());
                            KRSLog.getInstance().d("MainActivity-Main-Controller", "AVM_EVENT_MEDIACTRL_REQUEST_FAILED- Start TCP Mrg IP :" + strIP);
                            m_PstTCPEventMrg.StartTCPMrg(strIP, strID, m_TCPMsgHandler);
                            m_bIsStartStreaming = true;
                       }
                    }
                }
                else{
                    if(false == m_bIsStartStreaming){
                        KRSLog.getInstance().d("MainActivity-Main-Controller", "AVM_EVENT_MEDIACTRL_REQUEST_FAILED-404 Start TCP Mrg");
                        if(m_PstTCPEventMrg == null){
                            m_PstTCPEventMrg = new PstTCPEventMgr();
                        }
                        m_PollingTaskRunnable = null;
                        m_PollingTaskRunnable = new PstPollingTask(this, m_PoolingDataListener);
                        m_PollingTaskCheckDevRunnable = null;
                        m_PollingTaskCheckDevRunnable = new PstPollingCheckDevTask(this, m_PoolingDataListener);
                        if(false == m_bIsStartPolling)
                            StartPolling();

                        if(m_SettingConfigMgr != null){

                            final String strIP = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
                            final String strID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_UID", getApplicationContext());
                            KRSLog.getInstance().d("MainActivity-Main-Controller", "AVM_EVENT_MEDIACTRLCONNECT_SUCCESS-Start TCP Mrg IP :" + strIP);
                            m_PstTCPEventMrg.StartTCPMrg(strIP, strID, m_TCPMsgHandler);
                            m_bIsStartStreaming = true;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }//switch(nEventID)
    }

    /********************************************************************************/
    /*                                                                              */
    /*  MainActivity Public Interface Use for SetTouchEvent                         */
    /*                                                                              */
    /********************************************************************************/
    public void SetPstPreviewTouchEventMgrFlag(boolean bIsFromOther) {
        // Does nothing until the preview touch event manager exists.
        if(null != m_PreviewTouchEventMgr) {
            m_PreviewTouchEventMgr.SetTouchEventFromOther(bIsFromOther);
        }
    }

    /********************************************************************************/
    /*                                                                              */
    /*  PreviewFragment Interface Use to Handling Button Click                      */
    /*                                                                              */
    /********************************************************************************/

    /**
     * //Forward the input channel click to the input channel panel manager
     * @param view : the view have been clicked
     */
    public void OnInputChannelClick(View view) {
        // Clicks are dropped while the input channel panel manager is null.
        if(null != m_InputChannelPanelMgr) {
            m_InputChannelPanelMgr.OnInputChannelKey1(view);
        }
    }

    /**
     * //Use to receive unregister home button listener
     */
    public void unregisterHomeButtonClickListener() {
        // Nothing is detached unless all seven buttons and the volume bar are found.
        if(m_MediumViewPage != null)
        {
            ImageButton homePanelBtn01 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn01_IB);
            ImageButton homePanelBtn02 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn02_IB);
            ImageButton homePanelBtn03 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn03_IB);
            ImageButton homePanelBtn04 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn04_IB);
            ImageButton homePanelBtn05 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn05_IB);
            ImageButton homePanelBtn06 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn06_IB);
            ImageButton homePanelBtn07 = (ImageButton)m_MediumViewPage.findViewById(R.id.review_icon_sizefull_IB);
            SeekBar volumeSeekBar = (SeekBar)m_MediumViewPage.findViewById(R.id.volumeBar);
            if(homePanelBtn01 != null && homePanelBtn02 != null && homePanelBtn03 != null && homePanelBtn03 != null
                    && homePanelBtn04 != null && homePanelBtn05 != null && homePanelBtn06 != null && homePanelBtn07 != null && volumeSeekBar != null )
            {
                homePanelBtn01.setOnClickListener(null);
                homePanelBtn02.setOnClickListener(null);
                homePanelBtn03.setOnClickListener(null);
                homePanelBtn04.setOnClickListener(null);
                homePanelBtn05.setOnClickListener(null);
                homePanelBtn06.setOnClickListener(null);
                homePanelBtn07.setOnClickListener(null);
                volumeSeekBar.setOnSeekBarChangeListener(null);

                // Clearing a click listener does not make the view unclickable, because
                // setOnClickListener only ever sets clickable. Hence the explicit
                // setClickable(false).
                homePanelBtn01.setClickable(false);
                homePanelBtn02.setClickable(false);
                homePanelBtn03.setClickable(false);
                homePanelBtn04.setClickable(false);
                homePanelBtn05.setClickable(false);
                homePanelBtn06.setClickable(false);
                homePanelBtn07.setClickable(false);
                volumeSeekBar.setClickable(false);
            }

        }

    }

    //Use to receive register home button listener
    public void registerHomeButtonClickListener() {

        // Each call creates new listener objects, and one HomefreeMainPaenlButton instance
        // receives the clicks of all seven buttons.
        HomefreeMainPaenlButton homefreeMainPaenlButton = new HomefreeMainPaenlButton();
        PstSeekbackChangedListener pstSeekbarChangedListener = new PstSeekbackChangedListener();

        // This is installed before the view checks, so the pager touch filter is set even when
        // m_MediumViewPage is null. m_ViewPager must already be assigned.
        m_ViewPager.setOnTouchListener(new KRSOnViewPagerTouchEventListener());

        if(homefreeMainPaenlButton != null && pstSeekbarChangedListener != null && m_MediumViewPage != null)
        {
            ImageButton homePanelBtn01 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn01_IB);
            ImageButton homePanelBtn02 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn02_IB);
            ImageButton homePanelBtn03 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn03_IB);
            ImageButton homePanelBtn04 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn04_IB);
            ImageButton homePanelBtn05 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn05_IB);
            ImageButton homePanelBtn06 = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn06_IB);
            ImageButton homePanelBtn07 = (ImageButton)m_MediumViewPage.findViewById(R.id.review_icon_sizefull_IB);
            SeekBar volumeSeekBar = (SeekBar)m_MediumViewPage.findViewById(R.id.volumeBar);
            // Listeners are attached only when all seven buttons and the volume bar are found.
            if(homePanelBtn01 != null && homePanelBtn02 != null && homePanelBtn03 != null && homePanelBtn03 != null
                    && homePanelBtn04 != null && homePanelBtn05 != null && homePanelBtn06 != null && homePanelBtn07 != null && volumeSeekBar != null )
            {
                homePanelBtn01.setOnClickListener(homefreeMainPaenlButton);
                homePanelBtn02.setOnClickListener(homefreeMainPaenlButton);
                homePanelBtn03.setOnClickListener(homefreeMainPaenlButton);
                homePanelBtn04.setOnClickListener(homefreeMainPaenlButton);
                homePanelBtn05.setOnClickListener(homefreeMainPaenlButton);
                homePanelBtn06.setOnClickListener(homefreeMainPaenlButton);
                homePanelBtn07.setOnClickListener(homefreeMainPaenlButton);
                volumeSeekBar.setOnSeekBarChangeListener(pstSeekbarChangedListener);

                homePanelBtn01.setClickable(true);
                homePanelBtn02.setClickable(true);
                homePanelBtn03.setClickable(true);
                homePanelBtn04.setClickable(true);
                homePanelBtn05.setClickable(true);
                homePanelBtn06.setClickable(true);
                homePanelBtn07.setClickable(true);
                volumeSeekBar.setClickable(true);
            }

        }
    }

    public boolean GetControlRight(){
        return m_bIsHasControlRight;
    }
    public boolean GetIsOccupied(){
        return  m_bIsAP6Occupied;
    }
    public String GetCurHostID() {
        // The literal is returned only if m_SettingConfigMgr is null. Otherwise the result is
        // whatever the preference store gives for the key.
        String strHostID = "123456789000";
        if(m_SettingConfigMgr != null)
            strHostID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_HostID", getApplicationContext());

        return strHostID;
    }
    public void SetCurHostID(String strHostID) {
        if(m_SettingConfigMgr != null)
            m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_HostID", strHostID, getApplicationContext());
    }
    public String GetCurHostVersion() {
        // As in GetCurHostID, the literal is used only without a setting manager.
        String strVersion = "1.0.1";
        if(m_SettingConfigMgr != null)
            strVersion = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_Version", getApplicationContext());

        return strVersion;
    }
    public String GetCurHostServiceVersion() {
        // As in GetCurHostID, the literal is used only without a setting manager.
        String strVersion = "1.0.1";
        if(m_SettingConfigMgr != null)
            strVersion = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_ServiceVersion", getApplicationContext());

        return strVersion;
    }
    public void SetCurHostVersion(String strHostVersion) {
        if(m_SettingConfigMgr != null)
            m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_Version", strHostVersion, getApplicationContext());
    }
    public void SetCurHostServiceVersion(String strHostServiceVersion) {
        if(m_SettingConfigMgr != null)
            m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ServiceVersion", strHostServiceVersion, getApplicationContext());
    }
    public String GetCurUID(){
        // Reads the same UID preference that is passed to StartTCPMrg when connecting.
        String strUID = "";
        if(m_SettingConfigMgr != null)
            strUID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_UID", getApplicationContext());

        return  strUID;
    }

}
