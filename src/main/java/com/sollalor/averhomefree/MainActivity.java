package com.sollalor.averhomefree;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.sollalor.cmddata.protocol.def.DeviceParameter;
import com.sollalor.contentprovider.DeviceListViewCursorAdapter;
import com.sollalor.controller.CmdCtrl;
import com.sollalor.controller.MediaCtrl;
import com.sollalor.controller.PstInputChannelPanelMgr;
import com.sollalor.controller.PstPreviewTouchEventMgr;
import com.sollalor.controller.PstTCPEventMgr;
import com.sollalor.define.KRSPreferenceKeyDef;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.interfaces.IPlayerHideTemporaryStateListener;
import com.sollalor.interfaces.IPstWifiStatusListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.network.KRSDevSearch;
import com.sollalor.ui.KRSBaseFragment;
import com.sollalor.ui.SectionListAdapter;
import com.sollalor.utility.AVerHomeFreeSetting;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements IPSTPlayerEventListener {

    /**
     * Disconnection and a switch to another network are handled the same way: tear down first,
     * then show the unavailable page.
     */
    private class OnWifiDetectorListener implements IPstWifiStatusListener {

        @Override
        public void onWifiDisconnected() {
            KRSLog.getInstance().i(TAG, "Wifi Disconnedcted");
            // Uninitialization runs before the page change, so the page is not shown while
            // connections are still open.
            UnInitialized();
            ChangeToNetworkNotAvaliablePage();

        }

        @Override
        public void onWifiChangeToOther(String strOtherType) {
            KRSLog.getInstance().i(TAG, "Wifi change to other" + strOtherType);
            UnInitialized();
            ChangeToNetworkNotAvaliablePage();

        }
    }

    /**
     * Reruns the device-list query whenever the observed content changes. The selfChange flag is
     * ignored.
     */
    class DeviceListObserver extends ContentObserver {


        public DeviceListObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Restarting loader 0 drops the old cursor's results and queries again, even if a load
            // is already running.
            getLoaderManager().restartLoader(0, null, mGroupMetadataLoaderListener);
        }
    }

    private static final String TAG = "MainActivity-Main-Controller";
    private static final int SPLASH_DISPLAY_LENGTH = 10000;
    public static final int ANDROID_VERSION_N = 24;
    private static final int ANDROID_VERSION_KITKAT = 19;
    /**
     * Player event codes run from 19 to 23. They share the value 19 with ANDROID_VERSION_KITKAT
     * but belong to a separate set of codes, so the two must not be compared.
     */
    private static final int AVM_EVENT_MEDIACTRL_CONNECT_START = 19;
    private static final int AVM_EVENT_MEDIACTRLCONNECT_SUCCESS = 20;
    private static final int AVM_EVENT_MEDIACTRLCONNECT_FAILED = 21;
    private static final int AVM_EVENT_MEDIACTRLUNEXPECTED_DISCONNECT = 22;
    private static final int AVM_EVENT_MEDIACTRL_REQUEST_FAILED = 23;
    public static final Locale Russian_RU = new Locale("ru", "RU");
    /**
     * These static fields belong to the class rather than one activity. Every instance shares
     * them, and they keep their values when the activity is recreated.
     */
    private static AnimationDrawable m_AnimationDrawable = null;
    /**
     * Public and mutable, so any class can add to or clear this list.
     */
    public static ArrayList<String> m_SearchIPList = new ArrayList<String>();
    private static ListView m_DeviceListView;
    private static DeviceListViewCursorAdapter m_DeviceListViewCursorAdapter = null;
    private static Cursor m_deviceListCursor = null;
    private static ImageView m_SplashImage;
    private static String devUrl = null;
    private final String DBDEVICEINFOQUERY;

    private final String DBDEVICELISTQUERY;

    public MediaCtrl mMediaCtrl;
    private CmdCtrl m_CmdCtrl;
    public SurfaceView mVideoView;
    public Rect m_VideoRect;
    private PstTCPEventMgr m_PstTCPEventMrg = new PstTCPEventMgr();
    private KRSDevSearch m_FindDevCtrl = null;
    private final AVerHomeFreeSetting m_SettingConfigMgr = new AVerHomeFreeSetting();
    private final KRSPreferenceKeyDef m_PreferenceKeyDef = new KRSPreferenceKeyDef();
    private AudioManager m_AudioManager = null;
    private PstInputChannelPanelMgr m_InputChannelPanelMgr;
    private static final long POLLING_TIME = 5000;
    private static final long POLLING_CHECH_DEV_TIME = 2000;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * activity. For an activity that is the main thread, so these runnables run on the UI thread.
     */
    private final Handler m_PollingTaskHandler = new Handler();
    private Runnable m_PollingTaskRunnable;
    private final Handler m_PollingTaskCheckDevHandler = new Handler();
    private Runnable m_PollingTaskCheckDevRunnable;
    private final Handler m_DetectorNoSignal = new Handler();
    // Shows the no-signal layout when the signal is still weak once the detector delay has passed
    private final Runnable m_DetrctorNoSignalRunnable = new Runnable() {
        @Override
        public void run() {
            KRSLog.getInstance().i(TAG, "Dector tv signal timer is up!");
            // Looked up on every run, so a layout that is missing from the current content view
            // means nothing is shown.
            m_NoSignalUI = (RelativeLayout) findViewById(R.id.no_tv_signal_layout);
            if (GetCurSignalStrength() < 15 && m_NoSignalUI != null) {
                // The status dialog is dismissed first so it does not stay on top of the no-signal
                // layout. Clearing the reference keeps later code from dismissing it twice.
                if (m_ChangeStatusDialog != null) {
                    m_ChangeStatusDialog.dismiss();
                    m_ChangeStatusDialog = null;
                }
                KRSLog.getInstance().i(TAG, "Dector tv signal show Gone");
                m_NoSignalUI.setVisibility(View.VISIBLE);
                // Records that the layout is showing, so other code can tell the no-signal state
                // apart from normal playback.
                m_bIsShowTheNoSignalUI = true;
            }
            // Cleared whether or not the layout was shown, so a new detection can be started after
            // every run.
            m_bIsStartDectorSignal = false;
        }
    };
    private HandlerThread mThread;
    private Handler mThreadHandler;
    private boolean m_bIsStartStreaming = false;
    private boolean m_bIsHomefreeAvaliable = false;
    private boolean m_bIsHasControlRight = false;
    public boolean m_bIsShowProgramList = false;
    private boolean m_bIsAP6Occupied = false;
    private int m_nScreenSizeState = 0;
    private KRSWifiReceiver m_WifiReceiver;
    private boolean m_bIsReturnFromBackground = false;
    private boolean m_bIsShowingTheSignalDlg = false;
    private boolean m_bIsShowingTheWifiSiganlDlg = false;
    private boolean m_bIsStartEnterAPP = false;
    private boolean m_bIsPlayerUseHLS = false;
    private boolean m_bIsStartPolling = false;
    private boolean m_bIsEnterDirect = false;
    public boolean m_bIsOnDestory = false;
    private boolean m_bIsStartDectorSignal = false;
    private boolean m_bIsShowTheNoSignalUI = false;
    private boolean m_bIsSearching = false;
    private boolean m_bIsCanResetPlayer = true;
    private boolean m_bIsLastDeviceAvaliableChecked = false;
    private boolean m_bIsNoDeviceAvaliable = false;
    /**
     * Each listener is created once per activity and is final, so the same instance is always
     * passed out.
     */
    private final DevFindResultListener m_listener = new DevFindResultListener();
    private final OnReceivePollingDataListener m_PoolingDataListener = new OnReceivePollingDataListener();
    private final OnChangeChannelListener m_ChannelChannelListener = new OnChangeChannelListener();
    private final OnWifiDetectorListener m_WifiDetectorListener = new OnWifiDetectorListener();

    private final ArrayList<IPlayerHideTemporaryStateListener> m_HideTemporaryStateListenerList = new ArrayList<>();
    private View m_LeftViewPage;
    public View m_MediumViewPage;
    private View m_RightViewPage;
    private ImageButton m_btnRetry;
    private SelectiveViewPager m_ViewPager;
    private List<View> m_ViewPagers;
    private ProgressDialog m_ChangeStatusDialog;
    private SectionListAdapter m_DeviceListAdapter;
    private PstPreviewTouchEventMgr m_PreviewTouchEventMgr;
    private ProgressDialog m_ProgressDialog;
    private RelativeLayout m_NoSignalUI;
    private FrameLayout m_FragmentContainer;
    public static boolean bTouched = false;
    public static int m_nCurrentPreviewWidth = 0;
    public static int m_nCurrentPreviewHeight = 0;
    public static int m_nDeviceListResponse = 0;
    public static int m_nVolLength = 0;
    final IntentFilter homeFilter;

    private KRSBaseFragment m_CurFragment;
    private FragmentManager m_FragmetnMgr;


    Handler m_TCPMsgHandler;
    protected DeviceListObserver deviceObserver;
    private final LoaderManager.LoaderCallbacks<Cursor> mGroupMetadataLoaderListener;
    private final Handler mUI_Handler;
    private DeviceParameter mDeviceParameter;
    private final Runnable showPorgressDelay;
    private final Runnable showPorgressDelay5s;
    private final Runnable dissProgressDialog;
    private int m_nMaxChannelNum;
    private double m_dMaxChannelNum;
    private int m_nCurViewPageerSelected;
    public int m_nJustCanPreviewChannelID;
    private int m_nJustCanPreviewProfileID;
    private int m_nJustCanPreviewSourceID;
    private int m_nJustCanPreviewAudioMode;
    private int m_nJustCanPreviewAudioMixerMode;
    private boolean m_bIsPaging;
    private List<PstHomeFreeDataDef.SourceListEntry> m_availableSourceList;
    private List<PstHomeFreeDataDef.Programlist> m_ProgramList;
    private final List<PstHomeFreeDataDef.DeviceInfo> m_DeviceList;
    private int m_nSignalStrength;
    private int m_nWifiRssi;
    private int m_nRetryCount;
    private final BroadcastReceiver homePressReceiver;
}
