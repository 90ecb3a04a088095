/*
 * Drives the app's single screen through three stages: a splash that runs device discovery, a
 * device list filled from a content provider, and a preview page where a streaming player shows
 * the chosen source while a command channel fetches program lists and device status. At start-up
 * it either fetches the last used device's device list over HTTP or empties the provider tables
 * and starts a network search; a delayed runnable then shows the device list, the no-device layout
 * or the network-error layout. Settings live in shared preferences behind the Get/Set pairs, and
 * the player, the command channel and the polling tasks read them back from there. Player events,
 * TCP event messages and polling callbacks all update the same flags, dialogs, signal icon and
 * offline program list. UnInitialized tears streaming down and is called before every switch to an
 * error layout.
 */
package com.sollalor.averhomefree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sollalor.cmd.protocol.AVMDeviceParameter;
import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.DeviceParameter;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.cmddata.protocol.def.SourceTypeStatusEnum;
import com.sollalor.contentprovider.DeviceListViewCursorAdapter;
import com.sollalor.contentprovider.DeviceListView_CursorLoader;
import com.sollalor.controller.CmdCtrl;
import com.sollalor.controller.KRSTCPEventData;
import com.sollalor.controller.MediaCtrl;
import com.sollalor.controller.PstInputChannelPanelMgr;
import com.sollalor.controller.PstPreviewTouchEventMgr;
import com.sollalor.controller.PstTCPEventMgr;
import com.sollalor.define.ChangeChannelDirection;
import com.sollalor.define.FragmentEnumType;
import com.sollalor.define.KRSDevSearchErrorCode;
import com.sollalor.define.KRSPreferenceKeyDef;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IKRSDevSearchListener;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.interfaces.IPlayerHideTemporaryStateListener;
import com.sollalor.interfaces.IPstChannelChannelListener;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.interfaces.IPstPollingDataReceiveListener;
import com.sollalor.interfaces.IPstWifiStatusListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.network.KRSDevSearch;
import com.sollalor.ui.AnalogChangeChannelFragment;
import com.sollalor.ui.ChangeChannelViewPagerFragment;
import com.sollalor.ui.ChannelListFragment;
import com.sollalor.ui.DepthPageTransformer;
import com.sollalor.ui.KRSBaseFragment;
import com.sollalor.ui.PhoneSettingFragment;
import com.sollalor.ui.PhoneSubSettingFragment;
import com.sollalor.ui.ProgramListFragment;
import com.sollalor.ui.SectionListAdapter;
import com.sollalor.ui.SettingFragment;
import com.sollalor.ui.SourceListFragment;
import com.sollalor.utility.AVerHomeFreeSetting;
import com.sollalor.utility.SourceTypeUtility;
import com.sollalor.utility.XMLParser;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Main screen: splash, device discovery, preview, and the fragments shown over the preview.
 *
 * Hosts the preview pages and reacts to player events. On events 20 and 23 it starts the TCP
 * manager and polling, on event 21 it returns to the no-device page, and on event 22 it shows a
 * status dialog and re-queries the device.
 *
 * This activity owns the streaming player, the command channel, device search and the two status
 * pollers. It also keeps the app preferences. All Handlers are created here and run their
 * callbacks on the thread that constructed the activity.
 *
 * This activity hosts the three-page preview pager, device search, main panel buttons, Wi-Fi loss
 * handling and volume control.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements IPSTPlayerEventListener {

    /**
     * Passed to the Wi-Fi receiver built in onCreate. Both callbacks stop streaming before
     * swapping the layout, because replacing the content view alone would leave the player, the
     * TCP manager and both pollers running against views that are no longer shown.
     */
    private class OnWifiDetectorListener implements IPstWifiStatusListener {

        @Override
        public void onWifiDisconnected() {
            KRSLog.getInstance().i(TAG, "Wifi Disconnedcted");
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
     * Registered on the DEVICEINFO URI by ChangeToDeviceListPage. Each change restarts loader 0,
     * and its onLoadFinished rebuilds the whole sectioned list. The Handler given to the
     * constructor picks the thread onChange runs on; ChangeToDeviceListPage passes one bound to
     * the UI thread.
     */
    class DeviceListObserver extends ContentObserver {


        public DeviceListObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // restartLoader is used rather than initLoader because loader 0 already exists by now,
            // and initLoader would only hand back its old result instead of loading again.
            getLoaderManager().restartLoader(0, null, mGroupMetadataLoaderListener);
        }
    }

    private static final String TAG = "MainActivity-Main-Controller";
    /**
     * Milliseconds before the splash ends and the search result is acted on. It matches the 10000
     * ms search window of jumpToMainLayout.
     */
    private static final int SPLASH_DISPLAY_LENGTH = 10000;
    public static final int ANDROID_VERSION_N = 24;
    private static final int ANDROID_VERSION_KITKAT = 19;
    /**
     * Player event IDs delivered to onPSTPlayerEventListener. Only 20 to 23 have cases there; 19
     * and any other value fall to the default branch and are ignored.
     */
    private static final int AVM_EVENT_MEDIACTRL_CONNECT_START = 19;
    private static final int AVM_EVENT_MEDIACTRLCONNECT_SUCCESS = 20;
    private static final int AVM_EVENT_MEDIACTRLCONNECT_FAILED = 21;
    private static final int AVM_EVENT_MEDIACTRLUNEXPECTED_DISCONNECT = 22;
    private static final int AVM_EVENT_MEDIACTRL_REQUEST_FAILED = 23;
    /**
     * Compared with the system locale in onCreate to pick language ID 2 when no language has been
     * chosen yet.
     */
    public static final Locale Russian_RU = new Locale("ru", "RU");
    private static AnimationDrawable m_AnimationDrawable = null;
    /**
     * Device XML URLs already reported in the current search. DevFindResultListener uses it to
     * tell new replies from repeats, and resetAndStartSearch clears it. Being static, it is shared
     * by every instance of this activity.
     */
    public static ArrayList<String> m_SearchIPList = new ArrayList<String>();
    private static ListView m_DeviceListView;
    private static DeviceListViewCursorAdapter m_DeviceListViewCursorAdapter = null;
    /**
     * Cursor over the DEVICELIST rows. onLoadFinished closes the previous one before querying
     * again, and entering a device from the list closes it as well.
     */
    private static Cursor m_deviceListCursor = null;
	private static ImageView m_SplashImage = null;
    private static String devUrl = null;

	/**
	 * Provider URIs. DEVICEINFO rows carry one source type each and are grouped under DEVICELIST
	 * rows by host ID, device name, IP and device ID, as onLoadFinished queries them.
	 */
	private final String DBDEVICEINFOQUERY = "content://com.sollalor.contentprovider/DEVICEINFO";
	private final String DBDEVICELISTQUERY = "content://com.sollalor.contentprovider/DEVICELIST";

    /**
     * Streaming player. It is created in EnterTheMainPannel or ResetPlayer and set to null by
     * UnInitialized, so every user checks it for null first.
     */
    public MediaCtrl mMediaCtrl;
    /**
     * Command channel to the device's HTTP service. It is created on first need from the stored IP
     * and port, or from the URL in GetDeviceList, and re-pointed with SetIP and SetPort on later
     * entries. UnInitialized leaves it in place.
     */
    private CmdCtrl m_CmdCtrl;
	public SurfaceView mVideoView = null;
    /**
     * Last rectangle passed to ChagneVideoSize; nothing else in this class writes it.
     */
    public Rect m_VideoRect;
    /**
     * TCP event connection whose messages go to m_TCPMsgHandler. It is started on player events 20
     * and 23 and stopped and nulled by UnInitialized, which is why the starting code recreates it
     * when it finds null.
     */
    private PstTCPEventMgr m_PstTCPEventMrg = new PstTCPEventMgr();
    private KRSDevSearch m_FindDevCtrl = null;
    /**
     * Preference store behind every Get/Set pair below. It is final and initialised here, so the
     * null checks around it always pass.
     */
    private final AVerHomeFreeSetting m_SettingConfigMgr = new AVerHomeFreeSetting();
    private final KRSPreferenceKeyDef m_PreferenceKeyDef = new KRSPreferenceKeyDef();
    private AudioManager m_AudioManager = null;
    private PstInputChannelPanelMgr m_InputChannelPanelMgr;
    /**
     * StartPolling posts the status task once with this 5000 ms delay; StartPollingCheckDev posts
     * the check-device task once with the 2000 ms delay below.
     */
    private static final long POLLING_TIME = 5000;
    private static final long POLLING_CHECH_DEV_TIME = 2000;
    /**
     * These handlers are created while the activity is constructed, so the polling tasks and the
     * no-signal detector run on the looper of the UI thread.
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
            m_NoSignalUI = (RelativeLayout) findViewById(R.id.no_tv_signal_layout);
            // Strength below 15 is the weakest band, the same band in which
            // onReceivePollingProgramSignals posts this runnable. If a later poll raised the
            // stored strength to 15 or more, the no-signal layout stays hidden.
            if (GetCurSignalStrength() < 15 && m_NoSignalUI != null) {
                // The disconnect status dialog is dropped first so it does not cover the no-signal
                // layout.
                if (m_ChangeStatusDialog != null) {
                    m_ChangeStatusDialog.dismiss();
                    m_ChangeStatusDialog = null;
                }
                KRSLog.getInstance().i(TAG, "Dector tv signal show Gone");
                m_NoSignalUI.setVisibility(View.VISIBLE);
                m_bIsShowTheNoSignalUI = true;
            }
            // Cleared whether or not the layout was shown, so the next weak reading can post the
            // detector again.
            m_bIsStartDectorSignal = false;
        }
    };
    /**
     * Worker thread and its handler that only sleep out the progress-dialog time-outs.
     * dissProgressDialog and onDestroy quit and null them; each show*Dialog call creates a new
     * pair.
     */
    private HandlerThread mThread;
    private Handler mThreadHandler;
    /**
     * True once the TCP manager has started for the current session. It stops the player events
     * from starting it twice and is reset by UnInitialized. EnterTheMainPannel and ResetPlayer
     * initialise the player only while it is false.
     */
    private boolean m_bIsStartStreaming = false;
    private boolean m_bIsHomefreeAvaliable = false;
    /**
     * Set from TCP message type 1, ID 51: a non-zero nHasCtrl grants control. Without control the
     * source, channel list, input and recall buttons are disabled and the app follows what the box
     * is playing.
     */
    private boolean m_bIsHasControlRight = false;
    public boolean m_bIsShowProgramList = false;
    /**
     * Set when the TCP handler receives type 0; GetIsOccupied reports it and onCreate resets it.
     */
    private boolean m_bIsAP6Occupied = false;
    /**
     * Current screen-size mode: 0 fills the display, 1 is 4:3 fitted to the height, 2 is 16:9
     * fitted to the width. onPause writes it to preferences.
     */
    private int m_nScreenSizeState = 0;
    private KRSWifiReceiver m_WifiReceiver;
    /**
     * Set in onPause and onDestroy and cleared in onResume. The polling callbacks ignore their
     * data while it is true.
     */
    private boolean m_bIsReturnFromBackground = false;
    private boolean m_bIsShowingTheSignalDlg = false;
    private boolean m_bIsShowingTheWifiSiganlDlg = false;
    /**
     * False until the first control-right message. The "operable" progress dialog is shown only
     * when control is granted after that first message.
     */
    private boolean m_bIsStartEnterAPP = false;
    /**
     * Result of checkPlayerSolutionUseHLS; onCreate also stores it as the HLS mode preference, 1
     * or 0.
     */
    private boolean m_bIsPlayerUseHLS = false;
    /**
     * Shared by both pollers: either Start method sets it and either Stop method clears it, so it
     * does not tell which task is pending.
     */
    private boolean m_bIsStartPolling = false;
    /**
     * Set when the last used device is entered straight from its device list. The splash time-out
     * then skips stopSearchAndProcess so the preview layout is not replaced.
     */
    private boolean m_bIsEnterDirect = false;
    public boolean m_bIsOnDestory = false;
    /**
     * True while m_DetrctorNoSignalRunnable is pending, so repeated weak readings do not post it
     * again.
     */
    private boolean m_bIsStartDectorSignal = false;
    private boolean m_bIsShowTheNoSignalUI = false;
    private boolean m_bIsSearching = false;
    /**
     * Updated by OnReceiveDevStatusListener. Device status 2 or -1 makes it false, and
     * ResetPlayer's delayed step then goes to the no-device page instead of tuning.
     */
    private boolean m_bIsCanResetPlayer = true;
    /**
     * Set once the last device's list has answered, whether it matched or not. The 2 s timer in
     * onCreate starts a fresh search only while it is still false.
     */
    private boolean m_bIsLastDeviceAvaliableChecked = false;
    /**
     * Set by ChangeToNoDeviceAvailablePage and cleared by both reload buttons. While it is set,
     * onLoadFinished does not show the "no usable signal source" dialog.
     */
    private boolean m_bIsNoDeviceAvaliable = false;
    /**
     * Listener objects created once and reused for every search, polling task, drag and Wi-Fi
     * event.
     */
    private final DevFindResultListener m_listener = new DevFindResultListener();
    private final OnReceivePollingDataListener m_PoolingDataListener = new OnReceivePollingDataListener();
    private final OnChangeChannelListener m_ChannelChannelListener = new OnChangeChannelListener();
    private final OnWifiDetectorListener m_WifiDetectorListener = new OnWifiDetectorListener();

    /**
     * Notified when a temporary channel-change state ends, through SetCountDown, or when the
     * player fails to start. Entries are matched by identity on removal, and the list is emptied
     * in onDestroy.
     */
    private final ArrayList<IPlayerHideTemporaryStateListener> m_HideTemporaryStateListenerList = new ArrayList<>();
    /**
     * The three pager pages. The left and right ones use the analog change-channel layout and show
     * the previous and next channel numbers; the middle one holds the preview panel and the
     * fragment container. InitViewPager builds them.
     */
    private View m_LeftViewPage;
    public View m_MediumViewPage;
    private View m_RightViewPage;
    private ImageButton m_btnRetry;
    private SelectiveViewPager m_ViewPager;
    private List<View> m_ViewPagers;
    /**
     * Status dialog shown on an unexpected disconnect. Many paths dismiss and null it, and a 25 s
     * timer dismisses it if nothing else has.
     */
    private ProgressDialog m_ChangeStatusDialog;
    private SectionListAdapter m_DeviceListAdapter;
    private PstPreviewTouchEventMgr m_PreviewTouchEventMgr;
    /**
     * Dialog of the show*Dialog methods; dissProgressDialog dismisses it once the worker thread
     * has slept 5 or 10 s.
     */
    private ProgressDialog m_ProgressDialog;
    private RelativeLayout m_NoSignalUI;
    private FrameLayout m_FragmentContainer;
    public static boolean bTouched = false;
    /**
     * Size of the preview in the current screen-size mode. restorePreviewScreenSize returns the
     * video view to it, and zoomInPreviewScreenSize never grows past it.
     */
    public static int m_nCurrentPreviewWidth = 0;
    public static int m_nCurrentPreviewHeight = 0;
    /**
     * Count of distinct device URLs reported by searches; it is only ever increased.
     */
    public static int m_nDeviceListResponse = 0;
    /**
     * Stream volume the app last set, in AudioManager steps from 0 to the stream maximum; onPause
     * writes it to preferences.
     */
    public static int m_nVolLength = 0;

	/**
	 * Matches the broadcast the system sends when it closes system dialogs; homePressReceiver is
	 * registered with it in onCreate.
	 */
	final IntentFilter homeFilter = new IntentFilter(
			Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    /**
     * Fragment currently shown over the preview, or null while the preview itself is showing. Back
     * handling, the polling dialogs and the disconnect path all check it.
     */
    private KRSBaseFragment m_CurFragment;
    private FragmentManager m_FragmetnMgr;
	// IO Event Handling
	Handler m_TCPMsgHandler = new Handler()
	{
		/**
		 * UI thread handler for the IO events.
		 **/
		@Override
		public void handleMessage(Message msg) {
			// msg.what selects the event kind: -1 is a lost connection, 0 means the device is
			// occupied, and 1 carries data whose arg1 selects 51 for control right or 52 for
			// parental control.
			switch (msg.what) {
			case -1:
				int nID = msg.arg1;

				// Only handle the message whose ID is -1
				if (-1 == nID) {
					// Streaming stops before the layout swap, so no poller or player callback
					// keeps updating the discarded preview views.
					UnInitialized();
					ChangeToNoDeviceAvailablePage();
				}
				break;
			case 0:
				nID = msg.arg1;
				// Device AP6 Occupied
				KRSLog.getInstance().d("MainActivity-Main-Controller",
						"Type :" + msg.what + "\n" + " ID: "
								+ String.valueOf(nID) + "\n");
				// Recorded for GetIsOccupied. Streaming stops before the non-cancelable dialog
				// shows; its button clears the list, shows the searching dialog and runs a new 10
				// s search.
				m_bIsAP6Occupied = true;
				UnInitialized();
				AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
						AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				dialog.setTitle(getResources().getString(
						R.string._010901_device_occupied));
				dialog.setMessage(getResources().getString(
						R.string._010902_turn_off_avertv_research));
				dialog.setCancelable(false);
				dialog.setNeutralButton(
						getResources().getString(
								R.string._010503_confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								if (m_DeviceListView != null) {
									m_DeviceListView.setAdapter(null);
								}
								showProgressDialog();
								jumpToMainLayout();
							}
						});
				dialog.show();
				break;
			case 1:
				nID = msg.arg1;
				KRSTCPEventData data;
				if (51 == nID) { // Control Right
					data = (KRSTCPEventData) msg.obj;
					// nHasCtrl 0 means another client holds control: polling stops and the device
					// status is fetched, so OnReceiveXMLDataListener can switch this client to
					// whatever the box is playing.
					if (data.nHasCtrl == 0) {
						m_bIsHasControlRight = false;
						if (m_CmdCtrl != null) {
							StopPolling();
							OnReceiveXMLDataListener onReceiveXMLDataListener = new OnReceiveXMLDataListener();
							m_CmdCtrl.GetDevStatusListByID(GetCurDevID(),
									onReceiveXMLDataListener);
						}
						ChangeMainPannelBtn4CtrlStatus(false);
						m_bIsStartEnterAPP = true;
					} else {
						m_bIsHasControlRight = true;
						ChangeMainPannelBtn4CtrlStatus(true);

						// The operable dialog is skipped on the first message after entering,
						// while m_bIsStartEnterAPP is still false, and shown only when control is
						// granted by a later message.
						if (true == m_bIsStartEnterAPP) {
							showProgressDialog5s(
									getResources()
											.getString(
													R.string._050401_signal_operatable),
									getResources()
											.getString(
													R.string._050402_funtion_and_settings_available));
						}
						m_bIsStartEnterAPP = true;
					}

					KRSLog.getInstance().d("MainActivity-Main-Controller",
							"Type :" + msg.what + "\n" + " ID: "
									+ String.valueOf(nID) + "\n"
									+ " Data:" + "\n" + " HasCtrl: "
									+ String.valueOf(data.nHasCtrl) + "\n");

				} else if (52 == nID) { // Parental Control
					// Parental-control data is only logged here; nothing else reads it.
					data = (KRSTCPEventData) msg.obj;
					
					KRSLog.getInstance().d("MainActivity-Main-Controller",
							"Type :" + msg.what + "\n" + " ID: "
									+ String.valueOf(nID) + "\n"
									+ " Data:" + "\n" + " ContryCode: "
									+ data.ParentalCtrlCountyCode + "\n"
									+ "Rating: "
									+ String.valueOf(data.ParentalCtrlRating)
									+ "\n");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	protected DeviceListObserver deviceObserver = null;

	private final LoaderManager.LoaderCallbacks<Cursor> mGroupMetadataLoaderListener = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public CursorLoader onCreateLoader(int id, Bundle args) {
			// The loader only serves as a trigger: onLoadFinished ignores the cursor it delivers
			// and runs its own DEVICELIST and DEVICEINFO queries.
			return new DeviceListView_CursorLoader(getApplicationContext(),
					Uri.parse(DBDEVICEINFOQUERY));
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// Each load rebuilds the whole sectioned list. There is one section per DEVICELIST
			// row, and it holds the DEVICEINFO rows of that device. The cursors of the list this
			// load replaces are closed first.
			if (m_deviceListCursor != null)
				m_deviceListCursor.close();
			if (m_DeviceListAdapter != null) {
				for (Object section : m_DeviceListAdapter.sections.values())
					((DeviceListViewCursorAdapter) section).getCursor().close();
			}
			m_DeviceListAdapter = new SectionListAdapter(
					getApplicationContext());

			m_deviceListCursor = getApplicationContext()
					.getContentResolver()
					.query(Uri
							.parse("content://com.sollalor.contentprovider/DEVICELIST"),
							null, null, null, null);

			// moveToFirst is needed because the loop reads the current row before calling
			// moveToNext; a fresh cursor starts before the first row.
			if (m_deviceListCursor != null)
				m_deviceListCursor.moveToFirst();

			// Selection for the DEVICEINFO rows of one device. DEVICEINFO names the address column
			// ip while DEVICELIST names it deviceip, which is why the arguments below read
			// deviceip.
			String devSelectionString = "(hostid=? AND devicename=? AND ip=? AND deviceid=?";
			devSelectionString += ");";

			for (int i = 0; i < m_deviceListCursor.getCount(); i++) {
				String args[] = {
						m_deviceListCursor.getString(m_deviceListCursor
								.getColumnIndex("hostid")),
						m_deviceListCursor.getString(m_deviceListCursor
								.getColumnIndex("devicename")),
						m_deviceListCursor.getString(m_deviceListCursor
								.getColumnIndex("deviceip")),
						m_deviceListCursor.getString(m_deviceListCursor
								.getColumnIndex("deviceid")) };
				Cursor mDeviceInfoCursor = getApplicationContext()
						.getContentResolver().query(Uri.parse(DBDEVICEINFOQUERY),
								null, devSelectionString, args, null);

				// Each section is titled "name[ip]" and keyed by the device ID, one section per
				// DEVICELIST row in cursor order.
				String sectionNameString = m_deviceListCursor
						.getString(m_deviceListCursor
								.getColumnIndex("devicename"))
						+ "["
						+ m_deviceListCursor.getString(m_deviceListCursor
								.getColumnIndex("deviceip"))
						+ "]";
				String sectionID = m_deviceListCursor
						.getString(m_deviceListCursor
								.getColumnIndex("deviceid"));

				// The field is overwritten for each section and keeps the adapter of the last one;
				// the click handler reads the clicked row's view holder through it.
				m_DeviceListViewCursorAdapter = new DeviceListViewCursorAdapter(
						getApplicationContext(), mDeviceInfoCursor);
				m_DeviceListAdapter.addSection(sectionNameString,
						m_DeviceListViewCursorAdapter, sectionID);
				m_deviceListCursor.moveToNext();
			}

			m_DeviceListView = (ListView) findViewById(R.id.list_devicelist);

			if (m_DeviceListView != null) {
				KRSLog.getInstance().i("MainActivity-Main-Controller",
						"-----------listView.setAdapter!!!!!!!!");
				m_DeviceListView.setAdapter(m_DeviceListAdapter);
				int nAvaliableDeive = 0;
				// Counts DEVICEINFO rows whose devicestatus is 0 or 1, the two statuses the click
				// handler can go on to connect with. Zero such rows means no listed device can be
				// opened, so the dialog below explains why.
				String args[] = { "0", "1" };
				
				String mCurrentDevSelectionString = "(devicestatus=? OR devicestatus=? );";
				
				Cursor mCurrentDeviceCursor = getApplicationContext()
						.getContentResolver().query(
								Uri.parse(DBDEVICEINFOQUERY),
								null, mCurrentDevSelectionString, args, null);
				nAvaliableDeive = mCurrentDeviceCursor.getCount();
				mCurrentDeviceCursor.close();
				
				KRSLog.getInstance().i("AAAA","L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() 
							+ " nAvaliableDeive size=" + nAvaliableDeive);
				// The dialog only informs; its button does nothing, and it is not shown while the
				// no-device page flag is set.
				if(nAvaliableDeive == 0 && false == m_bIsNoDeviceAvaliable) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
							AlertDialog.THEME_DEVICE_DEFAULT_DARK);
						dialog.setTitle(getResources().getString(
								R.string._011201_no_usable_signal_source));
						dialog.setMessage(getResources().getString(
								R.string._011202_signal_occupied));
						dialog.setCancelable(false);
						dialog.setNeutralButton(
								getResources().getString(
										R.string._010503_confirm),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								});
						dialog.show();
				}

				m_DeviceListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView,
									View view, int pos, long id) {

								// All source rows of the clicked device are read and stored as the
								// available source list before any status or version check, so the
								// list is replaced even when a dialog then refuses entry.
								String devSelectionString = "(hostid=? AND devicename=? AND ip=? AND deviceid=?)";
								String args[] = {
										m_DeviceListViewCursorAdapter
												.getViewHolder(view).get_hostid(),
										m_DeviceListViewCursorAdapter
												.getViewHolder(view).get_devicename(),
										m_DeviceListViewCursorAdapter
												.getViewHolder(view).get_IP(),
										String.valueOf(m_DeviceListViewCursorAdapter
												.getViewHolder(view).get_deviceid()) };
								
								Cursor mCurDeviceInfoCursor = getApplicationContext()
										.getContentResolver().query(
												Uri.parse(DBDEVICEINFOQUERY),
												null, devSelectionString, args, null);
								if (mCurDeviceInfoCursor != null)
									mCurDeviceInfoCursor.moveToFirst();
								int nCount = mCurDeviceInfoCursor.getCount();
								List<PstHomeFreeDataDef.SourceListEntry> info = new ArrayList<PstHomeFreeDataDef.SourceListEntry>();
								for (int nIdx = 0; nIdx < nCount; nIdx++) {
									PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
									String sSourceTypeID = mCurDeviceInfoCursor
											.getString(mCurDeviceInfoCursor
													.getColumnIndex("sourcetypeid"));
									String sSourceTypeStatus = mCurDeviceInfoCursor
											.getString(mCurDeviceInfoCursor
													.getColumnIndex("sourcetypestatus"));
									String sSourceTypeNextgen = mCurDeviceInfoCursor
											.getString(mCurDeviceInfoCursor
													.getColumnIndex("nextgen"));
									// Columns are stored as text and parsed here; a value that is
									// not a number throws NumberFormatException.
									int nSourceTypeID = Integer
											.parseInt(sSourceTypeID);
									int nSourceTypeStatus = Integer
											.parseInt(sSourceTypeStatus);
									SourceIDEnum SourceID = SourceIDEnum
											.instance(nSourceTypeID);
									SourceTypeStatusEnum SourceStatus = SourceTypeStatusEnum
											.instance(nSourceTypeStatus);
									int nextgen = Integer
											.parseInt(sSourceTypeNextgen);
									PstHomeFreeDataDef.SourceListEntry data = dataDef.new SourceListEntry(SourceID, SourceStatus, nextgen);
									info.add(data);
									mCurDeviceInfoCursor.moveToNext();
								}
								mCurDeviceInfoCursor.close();
								KRSLog.getInstance().i("AAAA","L:" + 
										Thread.currentThread().getStackTrace()[2].getLineNumber() + " mCurDeviceInfoCursor.close()");
								SetSourceTypeAvailableList(info);

								// versionToInt turns "a.b.c" into a*100+b*10+c, and dividing by 10
								// keeps "a.b". With a supported version of 120, a host at 123 is
								// entered, a host at 119 gets the driver-update dialog, and a host
								// at 130 gets the app-update dialog.
								int nDeviceVerion = versionToInt(getResources()
										.getString(R.string.support_api_version));
								int nHostVerion = versionToInt(m_DeviceListViewCursorAdapter
										.getViewHolder(view).get_version());

								int nDeviceFront2Code = nDeviceVerion / 10;
								int nHostFront2Code = nHostVerion / 10;
								KRSLog.getInstance().i(
										"MainActivity-Main-Controller",
										"nDeviceVerion=" + nDeviceVerion
												+ " nHostVerion=" + nHostVerion
												+ " device status="
												+ m_DeviceListViewCursorAdapter
														.getViewHolder(view)
														.get_devicestatus());

								// Device status picks the path: -1 shows the rescan dialog, 2 the
								// occupied dialog, 1 asks before connecting, and any other value
								// connects at once. The last two also need version compatibility
								// and source status 0, otherwise the rescan dialog appears.
								if (m_DeviceListViewCursorAdapter.getViewHolder(view)
										.get_devicestatus() == -1) {
									AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
											AlertDialog.THEME_DEVICE_DEFAULT_DARK);
								
										dialog.setTitle(getResources().getString(
												R.string._010801_no_signal_source));
										dialog.setMessage(getResources().getString(
												R.string._010802_channel_rescan_required));
										dialog.setCancelable(false);
										dialog.setNeutralButton(
												getResources().getString(
														R.string._010503_confirm),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
													}
												});
										dialog.show();
									
								} else if (m_DeviceListViewCursorAdapter.getViewHolder(view)
										.get_devicestatus() == 2) {
									AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
											AlertDialog.THEME_DEVICE_DEFAULT_DARK);
									
										dialog.setTitle(getResources().getString(
												R.string._010901_device_occupied));
										dialog.setMessage(getResources().getString(
												R.string._010902_turn_off_avertv_research));
										dialog.setCancelable(false);
										dialog.setNeutralButton(
												getResources().getString(
														R.string._010503_confirm),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
													}
												});
										dialog.show();
									
								} else if ((m_DeviceListViewCursorAdapter.getViewHolder(view)
										.get_devicestatus() == 1)) {
									// Compatible means same "a.b" part and a supported version not
									// newer than the host's.
									if (nDeviceFront2Code == nHostFront2Code
											&& nDeviceVerion <= nHostVerion) {
										int nSourceTypeStatus = m_DeviceListViewCursorAdapter
												.getViewHolder(view)
												.get_sourcetypestatus();
										// Source status 0 is the only status that allows a
										// connection; any other value shows the rescan dialog
										// instead.
										if (nSourceTypeStatus == 0) {
											AlertDialog.Builder dialog = new AlertDialog.Builder(
													MainActivity.this,
													AlertDialog.THEME_DEVICE_DEFAULT_DARK);
							
												dialog.setTitle(getResources()
														.getString(R.string._010701_signal_occupied));
												dialog.setMessage(getResources()
														.getString(
																R.string._010702_cannot_operate_after_connect));
												dialog.setCancelable(false);
												dialog.setNegativeButton(
														getResources()
																.getString(
																		R.string._010703_reselect),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
															}
														});
												dialog.setPositiveButton(
														getResources()
																.getString(
																		R.string._010704_connect),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
																// Preferences are written from the clicked row
																// first, because EnterTheMainPannel reads IP, port,
																// device, source and profile back from them.
																if (m_SettingConfigMgr != null) {
																	saveCurrentSetting(view);
																}
																// The device-list cursor is closed before the list
																// layout is replaced.
																m_deviceListCursor
																		.close();
																KRSLog.getInstance().i("AAAA","L:" + 
																		Thread.currentThread().getStackTrace()[2].getLineNumber() + " m_deviceListCursor.close()");
																EnterTheMainPannel();

															}
														});
												dialog.show();
											
										} else {
											AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
													AlertDialog.THEME_DEVICE_DEFAULT_DARK);
											
												dialog.setTitle(getResources().getString(
														R.string._010801_no_signal_source));
												dialog.setMessage(getResources().getString(
														R.string._010802_channel_rescan_required));
												dialog.setCancelable(false);
												dialog.setNeutralButton(
														getResources().getString(
																R.string._010503_confirm),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
															}
														});
												dialog.show();
											
										}
									} else if (nDeviceVerion > nHostVerion) {
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
												AlertDialog.THEME_DEVICE_DEFAULT_DARK);
										
											dialog.setTitle(getResources().getString(
													R.string._010601_driver_update_required));
											dialog.setMessage(getResources().getString(
													R.string._010602_app_not_supported_driver_update_required));
											dialog.setCancelable(false);
											dialog.setNeutralButton(
													getResources().getString(
															R.string._010503_confirm),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
														}
													});
											dialog.show();
										
									}else if (nDeviceFront2Code < nHostFront2Code) {
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
												AlertDialog.THEME_DEVICE_DEFAULT_DARK);
											dialog.setTitle(getResources().getString(
													R.string._010501_app_update_required));
											dialog.setMessage(getResources().getString(
													R.string._010502_app_version_incompatible));
											dialog.setCancelable(false);
											dialog.setNegativeButton(
													getResources().getString(
															R.string._010503_confirm),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
														}
													});
											dialog.setPositiveButton(
													getResources().getString(
															R.string._010504_update_now),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
															startActivity(new Intent(
																	Intent.ACTION_VIEW,
																	Uri.parse("http://play.google.com/store/apps/details?id=HomeFree TV")));
														}
													});
											dialog.show();
										
									}
								} else {
									if (nDeviceFront2Code == nHostFront2Code
											&& nDeviceVerion <= nHostVerion) {
										int nSourceTypeStatus = m_DeviceListViewCursorAdapter
												.getViewHolder(view)
												.get_sourcetypestatus();
										if (nSourceTypeStatus == 0) {
											if (m_SettingConfigMgr != null) {
												saveCurrentSetting(view);
											}
											m_deviceListCursor.close();
											KRSLog.getInstance().i("AAAA","L:" + 
													Thread.currentThread().getStackTrace()[2].getLineNumber() + " m_deviceListCursor.close()");
											EnterTheMainPannel();
										} else {
											AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
													AlertDialog.THEME_DEVICE_DEFAULT_DARK);
											
												dialog.setTitle(getResources().getString(
														R.string._010801_no_signal_source));
												dialog.setMessage(getResources().getString(
														R.string._010802_channel_rescan_required));
												dialog.setCancelable(false);
												dialog.setNeutralButton(
														getResources().getString(
																R.string._010503_confirm),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
															}
														});
												dialog.show();
											
										}
									} else if (nDeviceVerion > nHostVerion) {
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
												AlertDialog.THEME_DEVICE_DEFAULT_DARK);
											dialog.setTitle(getResources().getString(
													R.string._010601_driver_update_required));
											dialog.setMessage(getResources().getString(
													R.string._010602_app_not_supported_driver_update_required));
											dialog.setCancelable(false);
											dialog.setNeutralButton(
													getResources().getString(
															R.string._010503_confirm),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
														}
													});
											dialog.show();
										
									} else if (nDeviceFront2Code < nHostFront2Code) {
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
												AlertDialog.THEME_DEVICE_DEFAULT_DARK);
										
											dialog.setTitle(getResources().getString(
													R.string._010501_app_update_required));
											dialog.setMessage(getResources().getString(
													R.string._010502_app_version_incompatible));
											dialog.setCancelable(false);
											dialog.setNegativeButton(
													getResources().getString(
															R.string._010503_confirm),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
														}
													});
											dialog.setPositiveButton(
													getResources().getString(
															R.string._010504_update_now),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
															startActivity(new Intent(
																	Intent.ACTION_VIEW,
																	Uri.parse("http://play.google.com/store/apps/details?id=HomeFree TV")));
														}
													});
											dialog.show();
										
									}
								}
							}
						});
			} else
				KRSLog.getInstance().i("MainActivity-Main-Controller",
						"3-----------onLoadFinished Deviceflistview null!!!!!!!!");
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	private final Handler mUI_Handler = new Handler();
    private DeviceParameter mDeviceParameter;
	
	/**
	 * Sleeps 10 s on the worker HandlerThread instead of the UI thread, then posts the dismissal
	 * to mUI_Handler so the dialog is touched only on the UI thread.
	 */
	private final Runnable showPorgressDelay = new Runnable() {
		
		@Override
		public void run() {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			mUI_Handler.post(dissProgressDialog);
		}
	};
	
	/**
	 * Same as showPorgressDelay with a 5 s sleep, used by showProgressDialog5s.
	 */
	private final Runnable showPorgressDelay5s = new Runnable() {
		
		@Override
		public void run() {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mUI_Handler.post(dissProgressDialog);
		}
	};
	
	/**
	 * Runs on the UI thread. It dismisses the dialog, drops any pending showPorgressDelay and
	 * quits the worker thread, so each time-out tears down the dialog and thread pair it belongs
	 * to.
	 */
	private final Runnable dissProgressDialog = new Runnable() {

		@Override
		public void run() {
			if(m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
			}
			if(mThreadHandler != null) {
				mThreadHandler.removeCallbacks(showPorgressDelay);
				mThreadHandler = null;
			}
			if(mThread != null) {
				mThread.quit();
				mThread = null;
			}
		}
	};
    /**
     * Set and read through the SetCurMaxChannelID overloads. The int and double copies are
     * separate, and setting one does not change the other.
     */
    private int m_nMaxChannelNum;
    private double m_dMaxChannelNum;

	/**
	 * Selected pager page: 0 left, 1 preview, 2 right. It starts at 1 to match InitViewPager's
	 * setCurrentItem(1).
	 */
	private int m_nCurViewPageerSelected = 1;
    /**
     * Box state copied from the first device status entry in OnReceiveXMLDataListener; it is used
     * to follow the box while this client lacks control right.
     */
    public int m_nJustCanPreviewChannelID;
    private int m_nJustCanPreviewProfileID;
    private int m_nJustCanPreviewSourceID;
    private int m_nJustCanPreviewAudioMode;
    private int m_nJustCanPreviewAudioMixerMode;
	/**
	 * True while the pager is dragging or settling; the touch listener then keeps taps from the
	 * preview manager.
	 */
	private boolean m_bIsPaging = false;
    /**
     * Source entries of the chosen device, set from the provider rows on a list click or direct
     * entry, or from the device list answer.
     */
    private List<PstHomeFreeDataDef.SourceListEntry> m_availableSourceList;

	private List<PstHomeFreeDataDef.Programlist> m_ProgramList = new ArrayList<PstHomeFreeDataDef.Programlist>();

	private final List<PstHomeFreeDataDef.DeviceInfo> m_DeviceList = new ArrayList<PstHomeFreeDataDef.DeviceInfo>();

	/**
	 * Last signal strength, set by signal polls and by device status. Starting at 50 keeps it
	 * above the no-signal limit of 15 before any data arrives.
	 */
	private int m_nSignalStrength = 50;

	/**
	 * Last Wi-Fi RSSI in dBm. Starting at -50, above -90, lets the first reading below -90 raise
	 * the weak Wi-Fi dialog.
	 */
	private int m_nWifiRssi = -50;

	/**
	 * Counts no-data polls. With calls starting from 0, the fourth call finds 3 and switches to
	 * the no-device page.
	 */
	private int m_nRetryCount = 0;

	/**
	 * Logs when the HOME key closes the system dialogs
	 * (ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey").
	 */
	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent
						.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null
						&& reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					KRSLog.getInstance().i("MainActivity-Main-Controller","home key press");
				}
			}
		}
	};


	/**
	 * Result of checkDeviceParameterSupportHLS; that method yields NONE, HLS or HTTP.
	 */
	private enum StreamingTypeEnum {
		NONE,
		HTTP,
		HLS,
		OPENMAX
	}

	/**
	 * back to preview (close AnalogChannelChangeFragment) by current fragment
	 */
	public void OnFragmentBack(View view) {

		// The program list is closed along with any fragment, so its flag is cleared first.
		m_bIsShowProgramList = false;
		if (m_FragmetnMgr != null && m_FragmentContainer != null
				&& m_CurFragment != null) {
			// A sub-setting page returns to its settings page instead of the preview; the
			// program-info update and the scroll re-enable at the end run in both cases.
			if (FragmentEnumType.PhoneSubSetting == m_CurFragment.getFragmentEnumType()) {
				backToSettingPage();
			} else {
				FragmentTransaction tran = m_FragmetnMgr.beginTransaction();
				if (tran != null) {
					tran.remove(m_CurFragment);
					// The container is hidden, the panel buttons re-armed and touch routing reset
					// before the commit, so the preview reacts as soon as the fragment goes.
					m_FragmentContainer.setVisibility(View.GONE);
					registerHomeButtonClickListener();
					SetPstPreviewTouchEventMgrFlag(false);
					// commitAllowingStateLoss does not throw if the activity's state has already
					// been saved, where a plain commit would.
					tran.commitAllowingStateLoss();
					m_CurFragment = null;
					// Fragments may shrink the video view through SetPreviewScreenSizeByRect; this
					// puts it back to the size of the current screen mode.
					restorePreviewScreenSize();
				}
			}
		}

		if (null != m_MediumViewPage) {
			// The program-info button is enabled only for digital sources, those whose ID is at or
			// above DVB_T's.
			if (!IsSignalDigtal(SourceIDEnum.instance(GetCurSourceType()))) {
				SetProgramInfoState(false);
			} else {
				SetProgramInfoState(true);
			}
		}
		m_ViewPager.setScrollable(true);
	}
	
	/**
	 * Same as OnFragmentBack without the sub-setting special case; safe to call when no fragment
	 * is shown or before the view pager exists.
	 */
	public void BackToPreviewByFragment() {

		m_bIsShowProgramList = false;
		if (m_FragmetnMgr != null && m_FragmentContainer != null
				&& m_CurFragment != null) {
			FragmentTransaction tran = m_FragmetnMgr.beginTransaction();
			if (tran != null) {
				tran.remove(m_CurFragment);
				m_FragmentContainer.setVisibility(View.GONE);
				registerHomeButtonClickListener();
				SetPstPreviewTouchEventMgrFlag(false);
				if (null != tran)
					tran.commitAllowingStateLoss();
				m_CurFragment = null;
				restorePreviewScreenSize();
			}
		}

		if (null != m_MediumViewPage) {
			if (!IsSignalDigtal(SourceIDEnum.instance(GetCurSourceType()))) {
				SetProgramInfoState(false);
			} else {
				SetProgramInfoState(true);
			}
		}
		// onPause calls this before any preview exists, for example on the splash or list layout,
		// so the pager is checked here.
		if (null != m_ViewPager) {
			m_ViewPager.setScrollable(true);
		}
	}
	
	public void ShowChangeChannelFragment(String strTitle) {// show analog channel changing ui

		// A channel change briefly loses the picture, so the no-signal layout is hidden and its
		// flags cleared before the change UI shows.
		if (null != m_NoSignalUI) {
			m_NoSignalUI.setVisibility(View.GONE);
			m_bIsStartDectorSignal = false;
			m_bIsShowTheNoSignalUI = false;
		}

		if (m_ChangeStatusDialog != null) {
			m_ChangeStatusDialog.dismiss();
			m_ChangeStatusDialog = null;
		}

		// The title reads "CH " followed by the channel, for example "CH 12" for channel 12.
		AnalogChangeChannelFragment fragment = new AnalogChangeChannelFragment();

		if (null != fragment) {
			String strText = "CH ";
			strText += strTitle;
			fragment.SetTitle(strText);
			ChangeMainPanelByFragment(fragment);
		}

	}

	public void HideChangeChannelFragment() {// hide analog channel changing ui

		if (null != m_NoSignalUI) {
			m_NoSignalUI.setVisibility(View.GONE);
			m_bIsStartDectorSignal = false;
			m_bIsShowTheNoSignalUI = false;
		}

		if (m_ChangeStatusDialog != null) {
			m_ChangeStatusDialog.dismiss();
			m_ChangeStatusDialog = null;
		}

		// Only the analog change-channel fragment is removed; any other fragment shown over the
		// preview stays.
		if (m_CurFragment != null && FragmentEnumType.ChangeChanelAnalog == m_CurFragment
				.getFragmentEnumType()) {
			BackToPreviewByFragment();
		}
		if (null != m_ViewPager) {
			KRSLog.getInstance().i("MainActivity-Main-Controller",
					"Hide View Pager");
			// Returns the pager to the preview page without animation after a swipe to a side page
			// started the change.
			m_ViewPager.setCurrentItem(1, false);
		}
		// Polling was stopped for the channel change; it is started again unless something else
		// already did.
		if (false == m_bIsStartPolling) {
			StartPolling();
		}

		if (null != m_PreviewTouchEventMgr) {
			m_PreviewTouchEventMgr.CancelTimerShowHide();
		}
	}
	
	/**
	 * 
	 * @param ltime
	 *            waiting time for changing channel
	 */
	public void SetCountDown(long ltime) {
		// new Handler() binds to the calling thread's looper, so this must be called from a thread
		// that has one; after ltime ms it hides the change UI and notifies every
		// hide-temporary-state listener.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				KRSLog.getInstance().i("MainActivity-Main-Controller",
						"HideChangeChannelFragment");
				HideChangeChannelFragment();
				if (null != m_HideTemporaryStateListenerList) {
					for (int nIdx = 0; nIdx < m_HideTemporaryStateListenerList
							.size(); nIdx++) {
						m_HideTemporaryStateListenerList.get(nIdx)
								.OnHideTemporaryStateListener();
					}
				}
			}
		}, ltime);
	}
	
	/**
	 * show setting fragment
	 */
	public void backToSettingPage() {
		KRSLog.getInstance().d("MainActivity-Main-Controller",
				"[backToSettingPage] Entry");
		// commit, not commitAllowingStateLoss, so this throws if the activity's state has already
		// been saved.
		FragmentTransaction transaction = m_FragmetnMgr.beginTransaction();
		if (null != transaction) {
			transaction.remove(m_CurFragment);
			transaction.commit();
			// The fragment at index 0 of the manager's list becomes current again;
			// goToSubSettingPage adds the sub-setting page after the settings page, which
			// therefore precedes it in that list.
			m_CurFragment = (KRSBaseFragment) m_FragmetnMgr.getFragments().get(0);
		} else {
			KRSLog.getInstance()
					.e("MainActivity-Main-Controller",
							"[goToSubSettingPage]The transaction is not available");
		}
		KRSLog.getInstance().d("MainActivity-Main-Controller",
				"[backToSettingPage] Leave");
	}

    /**
     * show sub-setting fragment
     */

    public void goToSubSettingPage(final PhoneSubSettingFragment.PhoneSettingPage pageId) {
        KRSLog.getInstance().d("MainActivity-Main-Controller", "[goToSubSettingPage] Entry");
        // UNKNOWN pages are ignored. The sub-page is added on top of the settings fragment in the
        // same container, so backToSettingPage only has to remove it.
        if (pageId != PhoneSubSettingFragment.PhoneSettingPage.UNKNOWN) {
            PhoneSubSettingFragment subSettingFragment = new PhoneSubSettingFragment(pageId);
            FragmentTransaction transaction = m_FragmetnMgr.beginTransaction();
            if (null != transaction) {
                transaction.add(R.id.container, subSettingFragment);
                transaction.commit();
                m_CurFragment = subSettingFragment;
            } else {
                KRSLog.getInstance().e("MainActivity-Main-Controller", "[goToSubSettingPage]The transaction is not available");
            }

            KRSLog.getInstance().d("MainActivity-Main-Controller", "[goToSubSettingPage] Leave");
        }
    }
	
	public void ChangeMainPanelByFragment(KRSBaseFragment fragment) {
		// Fragments go into the container inside the preview page, so nothing is shown before
		// InitViewPager has built that page.
		if (null != m_MediumViewPage) {
			m_FragmentContainer = (FrameLayout) m_MediumViewPage
					.findViewById(R.id.container);
			m_FragmetnMgr = getSupportFragmentManager();
			// m_CurFragment is assigned before the checks below, so it names the fragment even if
			// nothing is added because the video view is missing.
			m_CurFragment = fragment;

			if (m_FragmentContainer != null && m_FragmetnMgr != null
					&& m_CurFragment != null) {
				FragmentTransaction tran = m_FragmetnMgr.beginTransaction();

				if (tran != null && mVideoView != null) {
					tran.add(R.id.container, m_CurFragment);
					if (null != m_PreviewTouchEventMgr) {
						m_PreviewTouchEventMgr.CancelTimerShowHide();
					}

					m_FragmentContainer.setVisibility(View.VISIBLE);
					// The pager's touches are routed to the fragment, which is itself the touch
					// listener, and the panel buttons are disarmed so taps do not reach them
					// underneath.
					m_ViewPager.setOnTouchListener(m_CurFragment);
					unregisterHomeButtonClickListener();

					if (null != tran)
						tran.commitAllowingStateLoss();
				}
			}
		}
	}
	
	/**
	 * Show the recall prohibit icon
	 * 
	 * @param lmilliSec
	 *            the time for showing the error image
	 */
	public void ShowRecallProhibit(long lmilliSec) {

		if (null != m_MediumViewPage) {
			ImageView imgProhibit = (ImageView) m_MediumViewPage
					.findViewById(R.id.preview_image_recall_prohibit_IV);
			if (null != imgProhibit) {
				imgProhibit.setVisibility(View.VISIBLE);
				// The icon is looked up again when the timer fires, since the preview page may
				// have been rebuilt in the meantime.
				new Handler().postDelayed(new Runnable() {

					public void run() {

						if (null != m_MediumViewPage) {
							ImageView imgProhibit = (ImageView) m_MediumViewPage
									.findViewById(R.id.preview_image_recall_prohibit_IV);
							if (null != imgProhibit) {
								imgProhibit.setVisibility(View.GONE);
							}
						}
					}

				}, lmilliSec);
			}
		}
	}
	
	@Override
    protected void onPause() {
        // Leaving the foreground ends this activity: fragments close, the screen mode and volume
        // are saved, streaming stops and finish() is called, so the next launch goes through
        // onCreate and discovery again.
        super.onPause();
        KRSLog.getInstance().i("MainActivity-Main-Controller",
                "OnPause m_bIsReturnFromBackground: " + String.valueOf(m_bIsReturnFromBackground));
        m_bIsReturnFromBackground = true;
        BackToPreviewByFragment();
        HideChangeChannelFragment();
        SetScreenSizeType(m_nScreenSizeState);
        // Writes the volume the app last set, which EnterTheMainPannel restores on the next entry.
        SetVolumeLength(m_nVolLength);        
        UnInitialized();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KRSLog.getInstance().i("MainActivity-Main-Controller",
                "OnResume m_bIsReturnFromBackground: " + String.valueOf(m_bIsReturnFromBackground));
        m_bIsReturnFromBackground = false;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        KRSLog.getInstance().i("MainActivity-Main-Controller", "OnDestroy");
        // Set again so any polling callback still pending drops its data instead of touching
        // destroyed views.
        m_bIsReturnFromBackground = true;
        if (null != m_WifiReceiver) {
            // Both receivers were registered in onCreate. unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, so these calls rely
            // on onCreate having completed.
            unregisterReceiver(m_WifiReceiver);
        }

        if (null != m_ProgressDialog) {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }

        if (null != mThreadHandler) {
            // Only the 10 s runnable is removed by reference; the worker thread is then quit,
            // which ends any runnable still queued on it.
            mThreadHandler.removeCallbacks(showPorgressDelay);// close this Runnable
            mThreadHandler = null;
        }
        if (null != mThread) {
            mThread.quit();
            mThread = null;
        }

        if (null != homePressReceiver) {
            unregisterReceiver(homePressReceiver);
        }
        RemoveAllToListenHideTemporaryStateNotify();
    }

    @Override
    public void onBackPressed() {
        KRSLog.getInstance().i("MainActivity-Main-Controller", "OnBackPressed");

        if (null != m_FragmetnMgr) {
            KRSLog.getInstance().i("MainActivity-Main-Controller",
                    "fragment back stack Entry Count" + String.valueOf(m_FragmetnMgr.getBackStackEntryCount()));
            // With nothing on the back stack and no fragment shown, Back asks before quitting;
            // otherwise it closes the current fragment.
            if (m_FragmetnMgr.getBackStackEntryCount() ==0 && null ==m_CurFragment) {

                AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this,
                        AlertDialog.THEME_HOLO_DARK);
                dlg.setTitle(getResources().getString(
                        R.string._021101));
                dlg.setMessage(getResources().getString(
                        R.string._021102));
                dlg.setPositiveButton(getResources().getString(
                        R.string._021104), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        UnInitialized();
                        finish();

                    }
                });
                dlg.setNegativeButton(getResources().getString(
                        R.string._021103), null);
                dlg.show();

            } else {

                // The settings fragment gets exitSetting before the generic close. A sub-setting
                // page returns to its settings page and stops there.
                if (null != m_CurFragment) {
                    if (FragmentEnumType.Setting == m_CurFragment.getFragmentEnumType()) {
                        SettingFragment fragment = (SettingFragment) m_CurFragment;
                        fragment.exitSetting();
                    }
                    if (FragmentEnumType.PhoneSubSetting == m_CurFragment.getFragmentEnumType()) {
                        PhoneSubSettingFragment fragment = (PhoneSubSettingFragment) m_CurFragment;
                        fragment.exitSetting();
                        backToSettingPage();
                        return;
                    }
                }

                BackToPreviewByFragment();
                if (null != m_PreviewTouchEventMgr) {
                    m_PreviewTouchEventMgr.CancelTimerShowHide();
                }
            }

        } else {

            AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this,
                    AlertDialog.THEME_HOLO_DARK);
            dlg.setTitle(getResources().getString(
                    R.string._021101));
            dlg.setMessage(getResources().getString(
                    R.string._021102));
            dlg.setPositiveButton(getResources().getString(
                    R.string._021104), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    UnInitialized();
                    finish();

                }
            });
            dlg.setNegativeButton(getResources().getString(
                    R.string._021103), null);
            dlg.show();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The platform normally keeps KEYCODE_HOME from apps; if it does arrive, streaming stops
        // and the activity finishes.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            KRSLog.getInstance().i("MainActivity-Main-Controller", "onKeyHome");
            UnInitialized();
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which throws otherwise; the flags
		// give a full-screen window that keeps the screen on.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		m_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// A new instance starts unoccupied; the TCP handler sets it again if the device reports
		// AP6 occupied.
		m_bIsAP6Occupied = false;

		registerReceiver(homePressReceiver, homeFilter);

		setContentView(R.layout.splash);

		// The Wi-Fi receiver reports disconnects and network switches to OnWifiDetectorListener,
		// which drops to the network error page.
		m_WifiReceiver = new KRSWifiReceiver(m_WifiDetectorListener);

		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("android.net.wifi.STATE_CHANGE");
		ifilter.addAction("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED");
		ifilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(m_WifiReceiver, ifilter);

		m_SplashImage = (ImageView) findViewById(R.id.appstart_splash_image);
		// The splash image's background must be an AnimationDrawable; the cast throws otherwise.
		// The animation runs until the splash time-out stops it.
		m_AnimationDrawable = (AnimationDrawable) m_SplashImage
				.getBackground();
		Runnable animationTask = new Runnable() {
			public void run() {
				startAnimation();
			}

			public void startAnimation() {
				m_AnimationDrawable.start();
			}
		};

		// Run at once on this thread; the Runnable form only wraps the start call.
		animationTask.run();

		// On a new instance this is still null; the searcher is built here and started only by
		// resetAndStartSearch.
		if (m_FindDevCtrl == null) {
			m_FindDevCtrl = new KRSDevSearch(this, m_listener);
		}

		KRSLog.getInstance().i("MainActivity-Main-Controller",
				"-----APP Version=" + getDevVersionName());

		// An empty stored IP means no device has been used before, so a full search starts.
		if (GetCurIP().equalsIgnoreCase(""))// first enter
		{
			KRSLog.getInstance().i("MainActivity-Main-Controller",
					"-----first enter");
			resetAndStartSearch();
		} else // download the device XML of the last device
		{

			// Otherwise the last device's list is fetched from the stored IP and port at the
			// /devicelist.xml path; onReceiveDeviceList may then enter that device directly.
			String sLastDevieURL = "http://" + GetCurIP() + ":"
					+ GetCurPort() + "/devicelist.xml";
			KRSLog.getInstance()
					.i("AAAA", "sLastDevieURL=" + sLastDevieURL);
			String devicexmlUrl = sLastDevieURL.trim();

			OnReceiveXMLDataListener onReceiveXMLDataListener = new OnReceiveXMLDataListener();

			GetDeviceList(devicexmlUrl, onReceiveXMLDataListener);

			// search again if the last device did not answer in time
			new Handler().postDelayed(new Runnable() {

				public void run() {

					// If the last device's list has not answered within 2 s, a full search starts
					// after all.
					if (m_bIsLastDeviceAvaliableChecked == false) {
						resetAndStartSearch();
					}

				}

			}, 2000);

		}
		
		// When the splash ends the search has run for roughly 8 to 10 s. With Wi-Fi off the
		// network error page replaces the splash; otherwise stopSearchAndProcess shows the list or
		// the no-device page, unless the last device was already entered.
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("WifiManagerLeak")
			public void run() {
				// splash time-out: stop the animation
				m_AnimationDrawable.stop();

				WifiManager wifimgr;

				// The WifiManager is taken from the application context so it is not tied to
				// this activity's lifetime.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					wifimgr = (WifiManager) getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
				} else {
					wifimgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
				}

				KRSLog.getInstance().i("MainActivity-Main-Controller",
						"---------wifi status =" + wifimgr.isWifiEnabled());
				WifiInfo info = wifimgr.getConnectionInfo();
				KRSLog.getInstance()
						.i("MainActivity-Main-Controller",
								"---------wifi info =" + info);

				if (wifimgr.isWifiEnabled() == false)// wifi disabled
				{
					KRSLog.getInstance().i("MainActivity-Main-Controller",
							"Wifi not enable");
					ChangeToNetworkNotAvaliablePage();
				} else {
					if (m_bIsEnterDirect == false) {
						KRSLog.getInstance()
								.i("AAAA",
										"L:"
												+ Thread.currentThread()
														.getStackTrace()[2]
														.getLineNumber()
												+ " stopSearchAndProcess()");
						stopSearchAndProcess();
					}
				}

			}
		}, SPLASH_DISPLAY_LENGTH);

		// A stored -1 is treated as no choice yet: the system locale maps to 1 for Traditional
		// Chinese, 2 for Russian or 0 for English, and the result is stored. Stored IDs 0 to 2
		// force that locale; any other value keeps the current one.
		int nLanguageID = GetCurLanguageID();

		Resources resources = this.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		Locale current = getResources().getConfiguration().locale;
		KRSLog.getInstance().i("MainActivity-Main-Controller",
				"nLanguageID=" + nLanguageID + " current=" + current);
		
		switch (nLanguageID) {
		case -1:
			if (current.equals(Locale.TRADITIONAL_CHINESE)) {
				SetCurLanguageID(1);
				config.locale = Locale.TRADITIONAL_CHINESE;
			}
			else if (current.equals(Russian_RU)) {
				SetCurLanguageID(2);
				config.locale = Russian_RU;
			} else {
				SetCurLanguageID(0);
				config.locale = Locale.ENGLISH;
			}
			break;
		case 0:
			config.locale = Locale.ENGLISH;
			break;
		case 1:
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case 2:
			config.locale = Russian_RU;
			break;
		}
		// Applied before any later layout is inflated, so the list, error and preview layouts use
		// the chosen language.
		resources.updateConfiguration(config, dm);

		// The choice is stored as the HLS mode preference (1 or 0), which EnterTheMainPannel and
		// ResetPlayer pass to the player.
		m_bIsPlayerUseHLS = checkPlayerSolutionUseHLS();
		if (m_bIsPlayerUseHLS) {
			SetSupportHLSMode(1);
		} else {
			SetSupportHLSMode(0);
		}

		KRSLog.getInstance().i("MainActivity-Main-Controller",
				"checkDeviceParameterSupportHLS=" + m_bIsPlayerUseHLS);

	}
	
	private boolean checkPlayerSolutionUseHLS() {
		StreamingTypeEnum streamingType = checkDeviceParameterSupportHLS();
		// A model with an entry in device_parameter decides by that entry's protocol. An unlisted
		// model uses HLS on one manufacturer's devices, below KitKat, or on N and later, and plain
		// HTTP otherwise.
		if(streamingType == StreamingTypeEnum.NONE) {
			return android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung") ||
					(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) ||
					(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N);
		} else if (streamingType == StreamingTypeEnum.HLS){
			return true;
		} else {
			return false;
		}
	}

    //==============================================
    //Decide whether the preview touch event manager handles a touch on the view pager
    public class KRSOnViewPagerTouchEventListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without control right every touch goes to the preview manager. With it, down and up
            // on the preview page go there when not paging, and other preview-page events return
            // false so the pager can swipe. On the side pages the default true consumes the event.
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
    private StreamingTypeEnum checkDeviceParameterSupportHLS() {
        StreamingTypeEnum streamingType  = StreamingTypeEnum.NONE;
        // Reads the device_parameter XML resource and keeps the first entry whose name equals this
        // model, ignoring case; later entries are not checked.
        XmlResourceParser xmlParser = getResources().getXml(R.xml.device_parameter);
        if (null != xmlParser) {
            try {
                List<DeviceParameter> tmpList = (new AVMDeviceParameter(Build.MODEL.toString())).parse(xmlParser);

                KRSLog.getInstance().d("MainActivity-Main-Controller", "initialize Current Device = "+ Build.MODEL.toString());

                for (DeviceParameter deviceInfo : tmpList) {
                    KRSLog.getInstance().d("MainActivity-Main-Controller", " Device name = " + deviceInfo.getDeviceName());

                    if (deviceInfo.getDeviceName().equalsIgnoreCase(Build.MODEL.toString())) {
                        mDeviceParameter = deviceInfo;
                        break;
                    }
                }
                // A model without an entry gives NONE, which sends checkPlayerSolutionUseHLS to
                // its platform-based rule.
                if(mDeviceParameter == null){
                    KRSLog.getInstance().d("MainActivity-Main-Controller", " The Device is not existence in device list");
                    return StreamingTypeEnum.NONE;
                }

                KRSLog.getInstance().d("MainActivity-Main-Controller", "initialize Device name = " + mDeviceParameter.getDeviceName());

                KRSLog.getInstance().d("MainActivity-Main-Controller", "initialize protocol type = " + mDeviceParameter.getPlayerProtocol());
                // A listed model gets HLS when its protocol reads "hls" in any case, and HTTP for
                // any other protocol.
                streamingType = (mDeviceParameter != null && mDeviceParameter.getPlayerProtocol().equalsIgnoreCase("hls")) ? StreamingTypeEnum.HLS : StreamingTypeEnum.HTTP;

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                xmlParser.close();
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
        switch(nEventID){
            case AVM_EVENT_MEDIACTRLCONNECT_SUCCESS:{   // media control connected
                // Only the first success of a session starts polling and the TCP manager;
                // m_bIsStartStreaming blocks repeats until UnInitialized clears it.
                if(m_bIsStartStreaming == false){

                    KRSLog.getInstance().d("MainActivity-Main-Controller", "AVM_EVENT_MEDIACTRLCONNECT_SUCCESS-Start TCP Mrg");
                    if(m_PstTCPEventMrg == null){
                        m_PstTCPEventMrg = new PstTCPEventMgr();
                    }
                    // Fresh polling tasks are built for each session, bound to this activity and
                    // the shared polling listener, replacing the tasks of any earlier session.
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
                        // The TCP manager posts its events to m_TCPMsgHandler, which handles them
                        // on the UI thread.
                        m_PstTCPEventMrg.StartTCPMrg(strIP, strID, m_TCPMsgHandler);
                        m_bIsStartStreaming = true;
                    }
                }
                break;
            }
            case AVM_EVENT_MEDIACTRLCONNECT_FAILED:{   // media control connection failed
                KRSLog.getInstance().i("MainActivity-Main-Controller", "AVM_EVENT_MEDIACTRLCONNECT_FAILED~~~~~~~~~~~~~~~~");

                // View changes are posted to the main looper so they run on the UI thread whatever
                // thread delivers the event. UnInitialized runs now and again inside the runnable;
                // the second call finds everything already released.
                Handler  handle = new Handler(Looper.getMainLooper());

                Runnable hUiCtrl = new Runnable() {
                    @Override
                    public void run() {

                        // Listeners waiting on a temporary state, such as a pending channel
                        // change, are told it is over before the page swap.
                        if(m_HideTemporaryStateListenerList != null){
                            for(int nIdx=0; nIdx < m_HideTemporaryStateListenerList.size(); nIdx++)
                                m_HideTemporaryStateListenerList.get(nIdx).OnHideTemporaryStateListener();
                        }

                        ChangeToNoDeviceAvailablePage();

                        UnInitialized();
                    }
                };
                handle.post(hUiCtrl);

                UnInitialized();
                break;
            }
            case AVM_EVENT_MEDIACTRLUNEXPECTED_DISCONNECT:{
                // The old dialog is dismissed and replaced on the main thread, so two events in
                // quick succession cannot drop a shown dialog's reference.
                Handler  handleDevBusy = new Handler(Looper.getMainLooper());

                Runnable hUiCtrlDevBusy = new Runnable() {
                    @Override
                    public void run() {
                        if(m_ChangeStatusDialog != null){
                            m_ChangeStatusDialog.dismiss();
                            m_ChangeStatusDialog = null;
                        }
                        m_ChangeStatusDialog = new ProgressDialog(MainActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                        if(m_ChangeStatusDialog != null){
                            m_ChangeStatusDialog.setTitle("");
                            m_ChangeStatusDialog.setCancelable(false);
                            m_ChangeStatusDialog.setMessage(getResources().getString(R.string._041401));
                            m_ChangeStatusDialog.show();
                        }

                        if( null != m_CurFragment ) {
                            if( FragmentEnumType.Setting == m_CurFragment.getFragmentEnumType() ) {
                                ((SettingFragment)m_CurFragment).exitSetting();
                            }
                            BackToPreviewByFragment();
                        }
                    }
                };

                handleDevBusy.post(hUiCtrlDevBusy);


                // Only without control right and while a session is streaming: polling stops and,
                // after a 4 s sleep that blocks the calling thread, the device status is fetched
                // so the box's current channel can be followed.
                if(false == GetControlRight()) {
                    if(null != m_PstTCPEventMrg && true == m_bIsStartStreaming) {
                        KRSLog.getInstance().i("MainActivity-Main-Controller", "Service unexpected disconnected");
                        StopPolling();
                        if(null != m_CmdCtrl) {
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
                // The status dialog is dismissed after 25 s if nothing else has dismissed it by
                // then.
                Checkhandle.postDelayed(hCheckUiCtrl,25000);

                break;
            }

            case AVM_EVENT_MEDIACTRL_REQUEST_FAILED:{   // media control request failed (http 404)
                KRSLog.getInstance().i("MainActivity-Main-Controller", "Service http 404");

                // While already streaming nothing happens. Otherwise an existing manager is
                // stopped and replaced, or a missing one is created, and polling and the TCP
                // manager then start exactly as on a successful connect.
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
        // Does nothing until EnterTheMainPannel has created the preview touch manager.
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
        // Does nothing until the input-channel button has created the panel manager; clicks are
        // then handed on to it.
        if(null != m_InputChannelPanelMgr) {
            m_InputChannelPanelMgr.OnInputChannelKey(view);
        }
    }

    /**
     * //Use to receive unregister home button listener
     */
    public void unregisterHomeButtonClickListener() {
        if(m_MediumViewPage != null)
        {
            // The seven panel buttons and the volume bar are disarmed while a fragment or the
            // input panel covers the preview. If any of them is missing from the layout, none is
            // changed.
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

        HomefreeMainPaenlButton homefreeMainPaenlButton = new HomefreeMainPaenlButton();
        PstSeekbackChangedListener pstSeekbarChangedListener = new PstSeekbackChangedListener();

        // Restores the pager's default touch routing. m_ViewPager is used before any check, so it
        // must already exist.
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
            if(homePanelBtn01 != null && homePanelBtn02 != null && homePanelBtn03 != null && homePanelBtn03 != null
                    && homePanelBtn04 != null && homePanelBtn05 != null && homePanelBtn06 != null && homePanelBtn07 != null && volumeSeekBar != null )
            {
                // A single click listener serves all seven buttons and switches on the view ID.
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
        // Reflects the last control-right message; UnInitialized resets it to false.
        return m_bIsHasControlRight;
    }
    public boolean GetIsOccupied(){
        return  m_bIsAP6Occupied;
    }
    public String GetCurHostID() {
        // As in the getters below, the literal default applies only when m_SettingConfigMgr is
        // null, which cannot happen for this final field, so callers always get the value the
        // store returns.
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
        String strVersion = "1.0.1";
        if(m_SettingConfigMgr != null)
            strVersion = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_Version", getApplicationContext());

        return strVersion;
    }
    public String GetCurHostServiceVersion() {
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
        String strUID = "";
        if(m_SettingConfigMgr != null)
            strUID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_UID", getApplicationContext());

        return  strUID;
    }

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
		// Looks the current channel ID up in the offline program list and returns an empty string
		// when no entry matches.
		PstHomeFreeDataDef.Programlist chData = GetProgramlistOfflineDatabyProgramID(GetCurChannelID());
		if( null != chData)
		{
			strRet = chData.m_strProgramName;
		}
		return strRet;
	}	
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
		// The preference is written even when no player exists; the label refresh, tuning and the
		// 20 s timer need the player.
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
					// The program-name field is cleared and the channel-name field shows the
					// offline program name, the same layout CleanTheMainPanelTitle uses.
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
			
			// Polling pauses while the player changes channel; 20 s later the change UI is hidden
			// and polling resumes if nothing else restarted it.
			if( true == m_bIsStartPolling )
			{
				StopPolling();
			}
			
			// The player receives the channel as the typed string, for example "12" or "5.1".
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
	
	/**
	 * @return  void
	 */
	public void SetChannelUp()
	{
		if( null != mMediaCtrl )
		{
			// The player decides which channel is next; this method only stores and tunes to it.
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
			// A recall to the channel already playing is skipped, so no 20 s change window starts.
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
	
	/**
	 * @return  Return offline program list.
	 */
	public synchronized List<PstHomeFreeDataDef.Programlist> GetProgramListOffline()
	{
		// Returns the list itself, not a copy; callers see later changes, and the lock is released
		// as soon as this returns.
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
		if( null != m_ProgramList ) 
		{
			synchronized (m_ProgramList) 
			{
				// Linear search by exact program ID; the first match wins and null means no match.
				// strId must not be null.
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
				// Entries are removed one at a time from the front until the list is empty.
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
				// The old list is emptied and the caller's list is then kept by reference, so a
				// later RemoveAllProgramlistOfflineData empties that same list object.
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
			// The device ID the list click or direct entry stored; the commands and the player use
			// it to address the device.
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
	
	/**
	 * Source type is stored as a long; SetSourceType writes the enum's value and
	 * OnReceiveXMLDataListener writes the box's source ID.
	 */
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
		// Program info is enabled only when the new source is digital; the channel labels are
		// refreshed from the still current channel ID.
		if( null != m_MediumViewPage )
		{
			// Program info is offered for the new source when it is digital.
			if( false == IsSignalDigtal(SourceType))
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
			// The new source is stored before the program list request, because the delayed tune
			// below reads it back from preferences.
			m_SettingConfigMgr.SetPreferenceLongValue("AVerHomeFree_SourceTypeID", SourceType.getValue(), getApplicationContext());
		}
		
		if( null != mMediaCtrl )
		{	
			if( ( null != m_ProgramList ) && ( null != mMediaCtrl ) )
			{
				// The offline programs and the player's channel list are cleared, so
				// onReceiveProgramListData refills both from the new source's list.
				RemoveAllProgramlistOfflineData();
				mMediaCtrl.RemoveAllChannelList();
			}
			
			if( null != m_CmdCtrl )
			{
			OnReceiveXMLDataListener respone_listener = new OnReceiveXMLDataListener();
			m_CmdCtrl.GetProgramList(SourceType, GetCurDevID(), respone_listener);
			}
		
			
			// The 1 s delay gives the program list request time to answer. If it has, the first
			// program is tuned; if not, the fallback channel below is used.
			final Handler h = new Handler();
			final Runnable r = new Runnable() { 
 
				public void run() 
				{ 
					String strChannelID = new String("");

				    if( GetProgramlistOfflineSize() != 0 )
					{
						strChannelID = m_ProgramList.get(0).m_strProgramID;
					}
				    else{
							// When IsSignalContainsDot is true the fallback is "1.0"; for every
							// other source it is "1".
							if( true == IsSignalContainsDot(SourceIDEnum.instance(GetCurSourceType())))
							{
								strChannelID = "1.0";
							}
							else {
								strChannelID ="1";
							}
						}
				    
				    if( null != m_SettingConfigMgr )
					{
						m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ChannelID", strChannelID, getApplicationContext());
					}
					// Every tuning value is read back from preferences, including the channel ID
					// just stored.
					mMediaCtrl.changeChannelByString(GetCurProfileID(), GetCurDevID(), GetCurSourceType(),GetCurChannelID(), GetCurAudioModeByPreference(),GetCurAudioMixerMode(), GetCurUID());
				 
				}
			};

			h.postDelayed(r, 1000);
		}
		
	}
	public List<PstHomeFreeDataDef.SourceListEntry> GetSourceTypeAvailableList() {
		// The list itself is returned, not a copy.
		return m_availableSourceList;
	}
	
	public void SetSourceTypeAvailableList(List<PstHomeFreeDataDef.SourceListEntry> infos)
	{
		m_availableSourceList = null;
		m_availableSourceList = infos;
	}
	
	public boolean IsSignalDigtal(SourceIDEnum sourceID)
	{
		// Relies on the order of source IDs: every ID at or above DVB_T's value counts as digital.
		return SourceIDEnum.DVB_T.getValue() <= sourceID.getValue();
	}
		
	public boolean IsSignalContainsDot(SourceIDEnum sourceID)
	{
		// Only ATSC, SBTVD and ISDBT count; channels of these sources are treated as "major.minor"
		// numbers.
		return (SourceIDEnum.ATSC == sourceID || SourceIDEnum.SBTVD == sourceID || SourceIDEnum.ISDBT == sourceID) ;
	}
	
	/**
	 * @return nProfileID  Profile ID.
	 */
	public int GetCurProfileID()
	{
		int nProfileID = 1;
	
		if( null != m_SettingConfigMgr )
		{
			// The profile ID is stored as a string. An empty string gives 1, and a non-numeric one
			// throws NumberFormatException.
			String strID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_ProfileID", getApplicationContext());
				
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
			// The current channel is tuned again so the new encode profile takes effect at once.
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
			// Stored in AudioManager steps for the music stream, not as a percentage.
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
			// The mixer mode is passed straight to the player, alongside the stored audio mode.
			mMediaCtrl.changeChannelByString(GetCurProfileID(), GetCurDevID(), GetCurSourceType(),GetCurChannelID(), GetCurAudioModeByPreference(),nAudioMixerMode, GetCurUID());
		}
	}
    
    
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
    	// Everything is stopped first, then the preview views are found again. If not streaming,
    	// the player and the command channel are set up from preferences and device status and the
    	// program list are requested; 1 s later the delayed step below either gives up or tunes.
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
            // The stored port string is parsed with Integer.valueOf, so it must be numeric.
            mMediaCtrl.MedialCtrlInit(this, STREAMING_IP, Integer.valueOf(STREAMING_PORT), SUPPORT_HLS_MODE);
            
            if (m_CmdCtrl != null) {
                m_CmdCtrl.SetIP(STREAMING_IP);
                m_CmdCtrl.SetPort(STREAMING_PORT);
                
                //if current programlist object is not null, the old data has to be reset.
                if (m_ProgramList != null && mMediaCtrl != null) {
                	// Cleared so onReceiveProgramListData refills the offline list and the
                	// player's channel list from the new answer.
                	RemoveAllProgramlistOfflineData();
                	mMediaCtrl.RemoveAllChannelList();
                }
                
                OnReceiveXMLDataListener onReceiveXMLDataListener = new OnReceiveXMLDataListener();
                OnReceiveDevStatusListener onReceveDevStatusListener = new OnReceiveDevStatusListener();
                // The status answer decides m_bIsCanResetPlayer before the delayed step reads it.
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
        	// Volume resets to a third of the stream maximum, for example 5 when the maximum is
        	// 15, and the bar to 33.
        	final int MAX_VOLUME = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        	final int NEW_VOLUME = MAX_VOLUME / 3;
        	SetVolumeLength(NEW_VOLUME);

        	m_nVolLength = NEW_VOLUME;
            
            // The lower step with FLAG_PLAY_SOUND makes the system play its feedback sound;
            // setStreamVolume then sets the exact level.
            m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            
        	KRSLog.getInstance().i("MainActivity-Main-Controller", "Reset player SetVolume to " + String.valueOf(m_nVolLength));
        	m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_nVolLength, 0);
            
            //reset volume slide bar ui
            SeekBar SLIDE_VOLUME_ITEM = (SeekBar)findViewById(R.id.volumeBar);
            SLIDE_VOLUME_ITEM.setProgress(33);//1/3 as default
        }
        
        
        // Enable/Disable the program info button
        if (m_MediumViewPage != null) {
            if (!IsSignalDigtal(SourceIDEnum.instance(GetCurSourceType()))) {
            		SetProgramInfoState(false);
        	} else {
        		SetProgramInfoState(true);
        	}
        }
        

        long nInitDelay = 1000L;
        final Handler INIT_DELAY_HANDLER = new Handler();
        INIT_DELAY_HANDLER.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		//if player cannot be reset, stop it and go to the no device available page.
        		if (IsCanResetPlayer() == false) {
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
        			
        			// The first offline program is used when the list has arrived; otherwise a
        			// fallback channel string is used.
        			if (0 != GetProgramlistOfflineSize()) {
        				strChannelID = m_ProgramList.get(0).m_strProgramID;
        			} else {
        				if (true == IsSignalContainsDot(SourceIDEnum.instance(GetCurSourceType()))) {
        				strChannelID = "1";
        				} else {
        					strChannelID = "1.0";
        				}
        			}

        			if (m_SettingConfigMgr != null) {
        				m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ChannelID", strChannelID, getApplicationContext());
        			}

        			if (mMediaCtrl != null) {
        				// -1 is passed for both audio mode and mixer mode instead of the stored
        				// values, as EnterTheMainPannel does on first tune.
        				mMediaCtrl.changeChannelByString(GetCurProfileID(), GetCurDevID(), GetCurSourceType(), GetCurChannelID(), -1, -1, GetCurUID());
        			}
        		}
        	}
        }, nInitDelay);
    }
    
    
    /**start searching for devices**/
    public void StartSearch() throws IOException	{
    	// Any running search is stopped and a new KRSDevSearch is built, so each start begins with
    	// a fresh searcher. Errors from the searcher propagate as IOException.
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
    	if (m_PollingTaskHandler != null && m_PollingTaskRunnable  != null) {
    		KRSLog.getInstance().i("MainActivity-Main-Controller", "StartPolling");
    		
    		// Each call posts the task once more; calling it while a run is pending would queue a
    		// second, which is why most callers check m_bIsStartPolling first.
    		m_PollingTaskHandler.postDelayed(m_PollingTaskRunnable, POLLING_TIME);
    		
    		m_bIsStartPolling = true;
    	}
    }
    
    
    /**stop polling remote server for getting device status**/
    public void StopPolling() {
    	if (m_PollingTaskHandler != null && m_PollingTaskRunnable  != null) {
    		KRSLog.getInstance().i("MainActivity-Main-Controller", "StopPolling");
    		// removeCallbacks drops only pending posts; a run already in progress completes.
    		m_PollingTaskHandler.removeCallbacks(m_PollingTaskRunnable);
    		m_bIsStartPolling = false;
    	}
    }
    
    
    /**start polling for checking device**/
    public void StartPollingCheckDev() {
    	if (m_PollingTaskCheckDevHandler != null && m_PollingTaskCheckDevRunnable != null) {
    		KRSLog.getInstance().i("MainActivity-Main-Controller", "StartPollingCheckDev");
    		
    		// Posts the check-device task once after 2000 ms; it shares m_bIsStartPolling with the
    		// status poller.
    		m_PollingTaskCheckDevHandler.postDelayed(m_PollingTaskCheckDevRunnable, POLLING_CHECH_DEV_TIME);
    		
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
    	// Clears the streaming and control flags and the offline programs, stops both pollers,
    	// then releases the player and the TCP manager. The command channel, the searcher and any
    	// dialogs are kept. A repeated call finds the released objects null and skips them.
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
    		m_PstTCPEventMrg = null;
    	}
    	
    }
    
    
    /** add a listener for hide temporary state notify **/
    public void AddToListenHideTemporaryStateNotify(IPlayerHideTemporaryStateListener listener) {
    	if (null != listener && m_HideTemporaryStateListenerList != null) {
    		m_HideTemporaryStateListenerList.add(listener);
    	}
    }

    /** remove a listener for hide temporary state notify **/
    public void RemoveToListenHideTemporaryStateNotify(IPlayerHideTemporaryStateListener listener) {
    	if (null != listener && m_HideTemporaryStateListenerList != null) {
    		for (int nIdx = 0; nIdx < m_HideTemporaryStateListenerList.size(); nIdx++) { 
    			// Listeners are matched by identity (==), not by equals. Every copy is removed; the
    			// index stays on the entry that moved into the removed one's place.
    			if (listener == m_HideTemporaryStateListenerList.get(nIdx)) {
    				m_HideTemporaryStateListenerList.remove(nIdx);
    				nIdx--;
    			}
    		}
    	}

    }

    /** remove all listeners for hide temporary state notify **/
    public void RemoveAllToListenHideTemporaryStateNotify() {	
    	if (m_HideTemporaryStateListenerList != null) {
    		while (m_HideTemporaryStateListenerList.size() > 0) {
    			m_HideTemporaryStateListenerList.remove(0);
    		}
    	}
    }
    
    /**get preference of support HLS mode**/
    public int GetSupportHLSMode() {
    	// Returns 1 or 0 as onCreate stored it, or whatever another caller of SetSupportHLSMode
    	// wrote later.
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
    	// No upper limit here; onReceiveNoDataResponse stops increasing it once it reaches 3.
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
    	// True only while the no-signal layout is shown by the detector runnable.
    	return m_bIsShowTheNoSignalUI;
    }
    
    
    /** reset the main panel title to the current channel **/
    public void CleanTheMainPanelTitle() {
    	// Resets the labels to the current channel: program-name field empty, channel-name field
    	// from the offline list, and the channel ID as "CH " plus the ID.
    	if (m_MediumViewPage != null) {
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
    			CHANNEL_ID_TV.setText("CH " + GetCurChannelID());
    		}
    	}
    }
    
    public boolean IsCanResetPlayer() {
    	// Reflects the last device status answer seen by OnReceiveDevStatusListener; it starts
    	// true.
    	return m_bIsCanResetPlayer;
    }
    
    public void ChagneVideoSize(final Rect rect)
    {
    	m_VideoRect = rect;
    }
    
    // set program info button state 
    public void SetProgramInfoState(boolean state) {
    	// m_MediumViewPage is dereferenced without a check, so callers test it first. The button
    	// and its label are enabled or disabled together.
    	ImageButton btnProgramInfo = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn04_IB);
    	TextView tvProgramInfo = (TextView)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn04_TV);
    	if (btnProgramInfo!=null) {
    		btnProgramInfo.setEnabled(state);
    	}
    	if (tvProgramInfo!=null) {
    		tvProgramInfo.setEnabled(state);
    	}
    }   


    public void ChangeMainPannelBtn4CtrlStatus(boolean bIsEnable)
    {
        // Enables or disables the buttons that change what the box plays: source, channel list,
        // input and recall. Program info follows the source type instead of control right, and
        // each label is assumed present whenever its button is.
        if(null != m_MediumViewPage)
        {
               ImageButton btnSourceSel = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn01_IB);
               TextView tvSourceSel = (TextView)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn01_TV);
               ImageButton btnChannelList = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn02_IB);
               TextView tvChannelList = (TextView)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn02);
               ImageButton btnInputChannel = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn03_IB);
               TextView tvInputChannel = (TextView)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn03_TV);
               ImageButton btnLoopback = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn06_IB);
               TextView tvLoopback = (TextView)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn06_TV);

               if(null != btnSourceSel)
               {
                   btnSourceSel.setEnabled(bIsEnable);
                   tvSourceSel.setEnabled(bIsEnable);
               }

               if(null !=  btnChannelList)
               {
                   btnChannelList.setEnabled(bIsEnable);
                   tvChannelList.setEnabled(bIsEnable);
               }

               if(null !=  btnInputChannel)
               {
                   btnInputChannel.setEnabled(bIsEnable);
                   tvInputChannel.setEnabled(bIsEnable);
               }

                // Program info only for digital sources
               if(!IsSignalDigtal(SourceIDEnum.instance(GetCurSourceType())))
               {
                   SetProgramInfoState(false);
               }
               else
               {
                   SetProgramInfoState(true);
               }

               if(null !=  btnLoopback)
               {
                   btnLoopback.setEnabled(bIsEnable);
                   tvLoopback.setEnabled(bIsEnable);
               }

        }

    }

    public void ChangeToNetworkNotAvaliablePage() {
        // The status dialog belongs to the preview; it is dropped before the layout is replaced.
        if (null != m_ChangeStatusDialog) {
            m_ChangeStatusDialog.dismiss();
            m_ChangeStatusDialog = null;
        }
        m_bIsSearching = false;
        HomefreeMainPaenlButton hb = new HomefreeMainPaenlButton();
        // Replaces the whole content view. The retry button goes to the reloadButton case of
        // HomefreeMainPaenlButton.
        setContentView(R.layout.error_message_layout);
        m_btnRetry = (ImageButton) findViewById(R.id.reloadButton);
        m_btnRetry.setOnClickListener(hb);
    }

    private void resetAndStartSearch() {
        KRSLog.getInstance().i("MainActivity-Main-Controller", "resetAndStartSearch");
        m_bIsEnterDirect = false;
        if (null == m_FindDevCtrl) {
            m_FindDevCtrl = new KRSDevSearch(this, m_listener);
        }
        // Both provider tables and the seen-URL list are emptied so the list shows only replies
        // from this search. An IOException from starting the search is printed and no search runs.
        try {
            m_SearchIPList.clear();
            int nDeletedInfo = getContentResolver().delete(Uri.parse("content://com.sollalor.contentprovider/DEVICEINFO"), null, null);
            int nDeletedList = getContentResolver().delete(Uri.parse("content://com.sollalor.contentprovider/DEVICELIST"), null, null);
            KRSLog.getInstance().i("MainActivity-Main-Controller", "delete device result a=" + nDeletedInfo + " b=" + nDeletedList);
            m_bIsHomefreeAvaliable = false;
            StartSearch();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopSearchAndProcess() {
        KRSLog.getInstance().i("MainActivity-Main-Controller", "stopSearchAndProcess");
        try {
            StopSearch();
            // m_bIsHomefreeAvaliable is set by any reply with a non-empty URL and by any repeated
            // URL. If set, the device list shows after 1 s; otherwise the no-device page shows at
            // once.
            if (m_bIsHomefreeAvaliable) {
                KRSLog.getInstance().i("MainActivity-Main-Controller", "m_bIsHomefreeAvaliable is true!");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " enterLastDeviceDirect()");
                        ChangeToDeviceListPage();
                    }
                }, 1000);
            } else {
                KRSLog.getInstance().i("MainActivity-Main-Controller", "m_bIsHomefreeAvaliable is false!");
                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " ChangeToNoDeviceAvailablePage");
                m_bIsSearching = false;
                ChangeToNoDeviceAvailablePage();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean bIsLastDeviceExist() {
        // Every stored detail of the last device must match, together with devicestatus 0 and
        // sourcetypestatus 0 for the stored source type.
        String[] args = {GetCurIP(), GetCurHostVersion(), GetCurHostID(), String.valueOf(GetCurDevID()), "0",
                GetCurPort(), String.valueOf(GetCurSourceType()), "0"};
        String lastdeviceString = "(ip=? AND version=? AND hostid=? AND deviceid=? AND devicestatus=? AND deviceport=? AND sourcetypeid=? AND sourcetypestatus=?);";
        Cursor mLastDeviceCursor = getApplicationContext().getContentResolver().query(Uri.parse("content://com.sollalor.contentprovider/DEVICEINFO"), null, lastdeviceString, args, null);
        int nQueryResult = mLastDeviceCursor.getCount();
        KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " mLastDeviceCursor size=" + nQueryResult);
        mLastDeviceCursor.close();
        KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " mLastDeviceCursor.close()");
        // Exactly one matching row is required; none, or duplicates from repeated entries, both
        // give false.
        return nQueryResult == 1;
    }

    public void enterLastDeviceDirect() {
        // The available source list is rebuilt from the provider and the preview entered when the
        // version check passes; otherwise, or without a single matching row, the device list
        // shows.
        if (bIsLastDeviceExist()) {
            String devSelectionString = "(hostid=? AND version=? AND devicename=? AND ip=? AND deviceid=?)";
            String[] dev_args = {GetCurHostID(), GetCurHostVersion(), GetCurDevName(), GetCurIP(),
                    String.valueOf(GetCurDevID())};
            Cursor mCurDeviceInfoCursor = getApplicationContext().getContentResolver().query(Uri.parse("content://com.sollalor.contentprovider/DEVICEINFO"), null, devSelectionString, dev_args, null);
            if (null != mCurDeviceInfoCursor) {
                mCurDeviceInfoCursor.moveToFirst();
            }
            int nCount = mCurDeviceInfoCursor.getCount();
            List<PstHomeFreeDataDef.SourceListEntry> info = new ArrayList<PstHomeFreeDataDef.SourceListEntry>();
            for (int nIdx = 0; nIdx < nCount; nIdx++) {
                PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                String sSourceTypeID = mCurDeviceInfoCursor.getString(mCurDeviceInfoCursor.getColumnIndex("sourcetypeid"));
                String sSourceTypeStatus = mCurDeviceInfoCursor.getString(mCurDeviceInfoCursor.getColumnIndex("sourcetypestatus"));
                String sSourceTypeNextgen = mCurDeviceInfoCursor.getString(mCurDeviceInfoCursor.getColumnIndex("nextgen"));
                int nSourceTypeID = Integer.parseInt(sSourceTypeID);
                int nSourceTypeStatus = Integer.parseInt(sSourceTypeStatus);
                SourceIDEnum SourceID = SourceIDEnum.instance(nSourceTypeID);
                SourceTypeStatusEnum SourceStatus = SourceTypeStatusEnum.instance(nSourceTypeStatus);
                int nextgen = Integer.parseInt(sSourceTypeNextgen);
                PstHomeFreeDataDef.SourceListEntry data = dataDef.new SourceListEntry(SourceID, SourceStatus, nextgen);
                info.add(data);
                mCurDeviceInfoCursor.moveToNext();
            }

            // Enter directly only if the host shares the major version and is not older than supported
            int nDeviceVerion = versionToInt(getResources().getString(R.string.support_api_version));
            int nHostVerion = versionToInt(GetCurHostVersion());
            int nDeviceFront2Code = nDeviceVerion / 10;
            int nHostFront2Code = nHostVerion / 10;
            if (nDeviceFront2Code == nHostFront2Code && nDeviceVerion <= nHostVerion) {
                SetSourceTypeAvailableList(info);
                mCurDeviceInfoCursor.close();
                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " mCurDeviceInfoCursor.close()");
                EnterTheMainPannel();
            } else {
                mCurDeviceInfoCursor.close();
                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " mCurDeviceInfoCursor.close()");
                ChangeToDeviceListPage();
            }
        } else {
            ChangeToDeviceListPage();
        }
    }

    public void jumpToMainLayout() {
        // The searcher reference is dropped so resetAndStartSearch builds a new one; after 10 s
        // the search stops and its result decides the next page.
        m_FindDevCtrl = null;
        resetAndStartSearch();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " stopSearchAndProcess()");
                stopSearchAndProcess();
            }
        }, 10000);
    }

    public void SetScreenSizeByType(int nType) {
        // Type 1 fits 4:3 to the display height, for example height 1080 gives width (1080/3)*4 =
        // 1440. Type 2 fits 16:9 to the width, so 1920 gives 1080. Any other type fills the
        // display, and the chosen size becomes the restore size.
        if (1 == nType) {
            m_nScreenSizeState = 1;
            ((ImageButton) m_MediumViewPage.findViewById(R.id.review_icon_sizefull_IB)).setImageResource(R.drawable.selector_preview_icon_sizereg);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            int width_ration = ((height / 3) * 4);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_ration, height);
            params.gravity = Gravity.CENTER;
            mVideoView.setLayoutParams(params);
            m_nCurrentPreviewWidth = width_ration;
            m_nCurrentPreviewHeight = height;
        } else if (2 == nType) {
            m_nScreenSizeState = 2;
            ((ImageButton) m_MediumViewPage.findViewById(R.id.review_icon_sizefull_IB)).setImageResource(R.drawable.selector_preview_icon_sizefull);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height_ration = ((width * 9) / 16);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height_ration);
            params.gravity = Gravity.CENTER;
            mVideoView.setLayoutParams(params);
            m_nCurrentPreviewWidth = width;
            m_nCurrentPreviewHeight = height_ration;
        } else {
            m_nScreenSizeState = 0;
            ((ImageButton) m_MediumViewPage.findViewById(R.id.review_icon_sizefull_IB)).setImageResource(R.drawable.selector_preview_icon_size43);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int width = size.x;
            int height = size.y;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;

            mVideoView.setLayoutParams(params);

            m_nCurrentPreviewWidth = width;
            m_nCurrentPreviewHeight = height;
        }

    }

    public void GetDeviceList(String url, IPstHomeFreeDataReceiveListener listener) {
        // Without a command channel, one is built from the URL's host and port. URL.getPort gives
        // -1 when the URL names no port, and that becomes the port string; a malformed URL is
        // printed and no request is sent.
        if (null != m_CmdCtrl) {
            m_CmdCtrl.GetDeviceList(url, listener);
        }
        else {
            try {
                URL m_url = new URL(url);
                String strIP = m_url.getHost();
                String strPort = String.valueOf(m_url.getPort());
                m_CmdCtrl = new CmdCtrl(strIP, strPort);
                m_CmdCtrl.GetDeviceList(url, listener);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveCurrentSetting(View view) {
        String strChannleID = GetCurChannelID();
        String strProfileID = String.valueOf(GetCurProfileID());
        int nAudioMode = GetCurAudioModeByPreference();
        int nAudioMixweMode = GetCurAudioMixerMode();
        int nSubTitleMode = GetCurSubTitleMode();
        int nLanguageID = GetCurLanguageID();
        int nSupportHLSMode = GetSupportHLSMode();
        int nScreenType = GetScreenSizeType();
        int nVol = GetVolumeLength();

        // An empty stored channel ID is replaced by "1" both in the saved data and in preferences.
        if ("".equals(strChannleID)) {
            strChannleID = "1";
            if (null != m_SettingConfigMgr) {
                m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ChannelID", "1", getApplicationContext());
            }
        }

        if ("".equals(strProfileID)) {
            strProfileID = "1";
            if (null != m_SettingConfigMgr) {
                m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ProfileID", "1", getApplicationContext());
            }
        }

        // One PreferenceData combines the clicked row's device details with the current settings
        // and is written in a single call.
        KRSPreferenceKeyDef dataDef = new KRSPreferenceKeyDef();
        KRSPreferenceKeyDef.PreferenceData data = dataDef.new PreferenceData(m_DeviceListViewCursorAdapter.getViewHolder(view).get_version(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_hostid(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_IP(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_Port(),
                                                Build.SERIAL,
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicename(),
                                                strChannleID,
                                                strProfileID,
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_deviceid(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicestatus(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_sourcetypeid(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_sourcetypestatus(),
                                                nAudioMode,
                                                nAudioMixweMode,
                                                nSubTitleMode,
                                                nLanguageID,
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_serviceversion(),
                                                nSupportHLSMode,
                                                nVol,
                                                nScreenType);

        m_SettingConfigMgr.SaveAllPreferenceSettings(data, getApplicationContext());

    }

    public void ChangeToDeviceListPage() {
        // Shows the list layout, registers the observer, starts loader 0 to fill the list through
        // onLoadFinished, and 1.5 s later switches to the no-device page if DEVICELIST is empty.
        m_bIsSearching = false;

        setContentView(R.layout.device_listview);
        HomefreeMainPaenlButton hb = new HomefreeMainPaenlButton();

        ImageButton buttonReload = (ImageButton) findViewById(R.id.device_list_component_icon_reload_normal_IB);

        if (null != buttonReload)
            buttonReload.setOnClickListener(hb);

        // An observer left from an earlier showing of this page is unregistered first, so only
        // one restarts the loader on each change.
        if(deviceObserver != null) {
            // An observer left from an earlier showing of this page is unregistered, so only one
            // restarts the loader on each change.
            getContentResolver().unregisterContentObserver(deviceObserver);
        }
        deviceObserver = new DeviceListObserver( new Handler() );

        // Register Custom Observer
        Uri uri = Uri.parse("content://com.sollalor.contentprovider/DEVICEINFO");
        getContentResolver().registerContentObserver(uri, true, deviceObserver);
        // initLoader reuses loader 0 if it already exists and delivers its last result again, so
        // onLoadFinished rebuilds the list against this layout's ListView.
        getLoaderManager().initLoader(0, null, mGroupMetadataLoaderListener);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri m_DataUri = Uri.parse("content://com.sollalor.contentprovider/DEVICELIST");
                // The count query returns a single row whose first column holds the number of
                // DEVICELIST rows.
                Cursor mCursor =  getContentResolver().query(m_DataUri, new String[]{"count(*) AS count"}, null, null, null );
                mCursor.moveToFirst();
                int count = mCursor.getInt(0);
                mCursor.close();
                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber()+" count="+count);
                if(count==0)
                {
                    KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber()+" ChangeToNoDeviceAvailablePage()");
                    ChangeToNoDeviceAvailablePage();
                }
            }
        }, 1500);

    }

    public void EnterTheMainPannel()
    {
        m_bIsSearching = false;
        // The command channel is created from the stored IP and port, or an existing one is
        // re-pointed at them, before any command below is sent.
        if (null == m_CmdCtrl)
        {
            if (m_SettingConfigMgr != null)
            {
                String strIP = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
                String strPort = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DevicePort", getApplicationContext());
                m_CmdCtrl = new CmdCtrl(strIP,strPort);
            }
        }
        else
        {
            if (m_SettingConfigMgr != null)
            {
                String strIP  = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
                String strPort = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DevicePort", getApplicationContext());
                m_CmdCtrl.SetIP(strIP);
                m_CmdCtrl.SetPort(strPort);
            }
        }
        // The preview layout replaces the list page; InitViewPager then builds the pages, the
        // middle one holding the panel buttons.
        setContentView(R.layout.preview_layout);
        InitViewPager();
        mVideoView = (SurfaceView) findViewById(R.id.surfaceView_preview);
        m_NoSignalUI = (RelativeLayout) findViewById(R.id.no_tv_signal_layout);
        if (null == mMediaCtrl)
        {
            mMediaCtrl = new MediaCtrl();
        }
        else
        {
            // A player kept from before only needs the new surface view; a new one is set up
            // below.
            mMediaCtrl.resetSurfaceView(mVideoView);
        }
        m_PreviewTouchEventMgr = new PstPreviewTouchEventMgr(this,m_ChannelChannelListener);
        SetPstPreviewTouchEventMgrFlag(false);
        registerHomeButtonClickListener();
        // Only when not already streaming: the program list is requested and the player started on
        // the stored channel, with -1 for audio mode and mixer mode.
        if (m_SettingConfigMgr != null && mMediaCtrl != null && !m_bIsStartStreaming)
        {
            String strIP = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
            String strPort = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DevicePort", getApplicationContext());
            String strID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_UID", getApplicationContext());
            int nDevID   = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_DeviceID", getApplicationContext());
            long nSourceTypeID = m_SettingConfigMgr.GetPreferenceLongValue("AVerHomeFree_SourceTypeID", getApplicationContext());
            String strChannelID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_ChannelID", getApplicationContext());
            // The profile ID is parsed from its stored string; an empty or non-numeric value
            // throws NumberFormatException here.
            int nProfileID = Integer.parseInt(m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_ProfileID", getApplicationContext()));
            int nSupportHLSMode = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_Support_HLS_Mode", getApplicationContext());
            KRSLog.getInstance().i("MainActivity-Main-Controller", "nSupportHLSMode= " + nSupportHLSMode);

            KRSLog.getInstance().i("MainActivity-Main-Controller", "Preference UID = " + strID);
            if (null != m_CmdCtrl)
            {
                OnReceiveXMLDataListener onReceiveXMLDataListener = new OnReceiveXMLDataListener();
                m_CmdCtrl.GetProgramList(SourceTypeUtility.getInstance().IntToEnum(nSourceTypeID),nDevID,onReceiveXMLDataListener);
            }
            mMediaCtrl.MedialCtrlInit(this,strIP,Integer.valueOf(strPort),nSupportHLSMode);
            mMediaCtrl.changeChannelByString(nProfileID,nDevID,nSourceTypeID,strChannelID,-1,-1,strID);
        }

        if (null != m_MediumViewPage)
        {
            if (null != m_AudioManager)
            {
                int nMaxVol = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int nVol = nMaxVol/3;
                int nRecVol = GetVolumeLength();
                m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_PLAY_SOUND|AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                KRSLog.getInstance().i("MainActivity-Main-Controller", "Enter the main panel SetVolume to " + String.valueOf(nRecVol));
                // A stored volume of 0 is treated as unset and replaced by a third of the maximum
                // with the bar at 33. Otherwise the bar shows it as a percentage, for example 10
                // of 15 gives 66.
                if (0 != nRecVol)
                {
                    m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nRecVol, 0);
                    SeekBar seekBar = (SeekBar) m_MediumViewPage.findViewById(R.id.volumeBar);
                    int nProg = (nRecVol * 100)/nMaxVol;
                    // The volume listener is already registered, so setProgress runs
                    // onProgressChanged, which sets the volume again and rewrites the preference
                    // from the rounded percentage.
                    seekBar.setProgress(nProg);
                }
                else
                {
                    m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, 0);
                    SeekBar seekBar = (SeekBar) m_MediumViewPage.findViewById(R.id.volumeBar);
                    seekBar.setProgress(33);
                }
            }


            ImageButton buttonReload = (ImageButton)m_MediumViewPage.findViewById(R.id.device_list_component_icon_reload_normal_IB);
            if (null != buttonReload)
            {
                buttonReload.setOnClickListener(null);
                buttonReload.setClickable(false);
            }
            if (false == IsSignalDigtal(SourceIDEnum.instance(GetCurSourceType())))
            {
                SetProgramInfoState(false);
            }
            else
            {
                SetProgramInfoState(true);
            }
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        m_nCurrentPreviewWidth = size.x;
        m_nCurrentPreviewHeight = size.y;
        // Polling pauses while the change-channel fragment shows the starting channel; 20 s later
        // it is hidden and polling resumes if nothing else restarted it.
        if (true == m_bIsStartPolling)
        {
            StopPolling();
        }
        ShowChangeChannelFragment(GetCurChannelID());
        final Handler h = new Handler();
        h.postDelayed(new Runnable()
        {
            public void run()
            {
                HideChangeChannelFragment();
                if (!m_bIsStartPolling)
                {
                    StartPolling();
                }
            }
        }, 20000);
        // The buttons follow the current control right; a later TCP message with ID 51 updates
        // them.
        if(GetControlRight())
        {
            KRSLog.getInstance().i("AAAA","L:"+ Thread.currentThread().getStackTrace()[2].getLineNumber()+ " ChangeMainPannelBtn4CtrlStatus(true)");
            ChangeMainPannelBtn4CtrlStatus(true);
        }
        else
        {
            KRSLog.getInstance().i("AAAA","L:"+ Thread.currentThread().getStackTrace()[2].getLineNumber()+ " ChangeMainPannelBtn4CtrlStatus(false)");
            ChangeMainPannelBtn4CtrlStatus(false);
        }
        // The saved screen mode is applied last and replaces the full-display size set just above
        // as the restore size.
        SetScreenSizeByType(GetScreenSizeType());
    }

    public void ChangeToNoDeviceAvailablePage()
    {
        // The status dialog belongs to the preview; it is dropped before the layout is replaced.
        if(null != m_ChangeStatusDialog)
        {
            m_ChangeStatusDialog.dismiss();
            m_ChangeStatusDialog = null;
        }
        m_bIsSearching =false;
        HomefreeMainPaenlButton hb = new HomefreeMainPaenlButton();
        setContentView(R.layout.nodevice_found);
        m_btnRetry = (ImageButton)findViewById(R.id.reloadButton);
        m_btnRetry.setOnClickListener(hb);
        // While this flag is set, onLoadFinished does not show its own no-source dialog.
        m_bIsNoDeviceAvaliable = true;
    }

    // Shows a non-cancelable progress dialog and posts showPorgressDelay5s to a worker thread.
    private void showProgressDialog5s(String strTitle, String strMessage)
    {
        // The dialog cannot be cancelled by the user; dissProgressDialog dismisses it once the
        // worker thread has slept 5 s.
        m_ProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        m_ProgressDialog.setTitle(strTitle);
        m_ProgressDialog.setCancelable(false);
        m_ProgressDialog.setMessage(strMessage);
        m_ProgressDialog.show();

        mThread = new HandlerThread("showprogressdialog");
        mThread.start();
        mThreadHandler = new Handler(mThread.getLooper());
        mThreadHandler.post(showPorgressDelay5s);
    }

	// Shows a non-cancelable progress dialog and posts showPorgressDelay to a worker thread.
	public void showProgressDialog(String strTitle, String strMessage)
	{
        m_ProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
		m_ProgressDialog.setTitle(strTitle);
		m_ProgressDialog.setCancelable(false);
		m_ProgressDialog.setMessage(strMessage);
		m_ProgressDialog.show();

        mThread = new HandlerThread("showprogressdialog");
        mThread.start();
        mThreadHandler = new Handler(mThread.getLooper());
        mThreadHandler.post(showPorgressDelay);
	}

	private void showProgressDialog()
	{
        // Shows the searching message; it closes after the 10 s sleep, about when the search
        // started alongside it stops.
        m_ProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
		m_ProgressDialog.setTitle("");
		m_ProgressDialog.setCancelable(false);
		m_ProgressDialog.setMessage(getResources().getString(R.string._010102_searching));
		m_ProgressDialog.show();

        mThread = new HandlerThread("showprogressdialog");
        mThread.start();
        mThreadHandler = new Handler(mThread.getLooper());
        mThreadHandler.post(showPorgressDelay);
	}

    private int versionToInt(String sVersion)
    {
        int nReturn = -1;
        // "a.b.c" becomes a*100+b*10+c, so "1.2.3" gives 123, and a part of 10 or more spills into
        // the next digit ("1.10.0" gives 200). Empty gives -1; fewer than three parts throws
        // ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException.
        if(sVersion.equals("")) {
            nReturn = -1;
        }
        else
        {
        String[] version = sVersion.split("\\.");

        nReturn = Integer.parseInt(version[0]) * 100 +
                Integer.parseInt(version[1]) * 10 +
                Integer.parseInt(version[2]);
        }

        return nReturn;
    }

	private void InitViewPager()
	{
        // A pager left from an earlier entry loses its views before the new layout's pager is
        // looked up.
        if (null != m_ViewPager)
        {
            m_ViewPager.removeAllViews();
            m_ViewPager = null;
        }
	    m_ViewPager = (SelectiveViewPager) findViewById(R.id.changechannelviewpager);
	    // The middle page, index 1, is the preview; swiping to a side page triggers a channel down
	    // or up. The transformer is applied in reverse drawing order.
	    m_ViewPager.setPageTransformer(true, new DepthPageTransformer());
	    m_ViewPagers = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        m_LeftViewPage = inflater.inflate(R.layout.change_channel_analog,null);
        m_MediumViewPage = inflater.inflate(R.layout.transparent,null);
        m_RightViewPage = inflater.inflate(R.layout.change_channel_analog,null);
        m_ViewPagers.add(m_LeftViewPage);
		m_ViewPagers.add(m_MediumViewPage);
        m_ViewPagers.add(m_RightViewPage);
		m_ViewPager.setAdapter(new KRSViewPagersAdapter(m_ViewPagers));
        m_ViewPager.setCurrentItem(1);
        m_ViewPager.setVisibility(View.VISIBLE);
        m_ViewPager.requestDisallowInterceptTouchEvent(true);
        m_ViewPager.setOnPageChangeListener(new KRSOnPageChangeListener());
        m_ViewPager.setOnTouchListener(new KRSOnViewPagerTouchEventListener());
	}

    public void UnitViewPager()
    {
        if(null != m_ViewPager)
        {
            m_ViewPager.setVisibility(View.GONE);
            // Hides the pager and hands its touches back to the preview manager, re-arming the
            // panel buttons.
            m_ViewPager.setOnTouchListener(m_PreviewTouchEventMgr);
            m_ViewPager.setOnPageChangeListener(null);
            registerHomeButtonClickListener();
            SetPstPreviewTouchEventMgrFlag(false);
        }
    }

	private void restorePreviewScreenSize()
	{
	    // Uses the size of the current screen mode; mVideoView must be non-null.
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_nCurrentPreviewWidth, m_nCurrentPreviewHeight);
	    params.gravity = Gravity.CENTER;
	    mVideoView.setLayoutParams(params);
	}

	public void SetPreviewScreenSizeByRect(Rect rect)
	{
	    if(null != mVideoView)
	    {
            // The rectangle gives only width and height. Density 2 is treated as a phone and gets
            // the larger top and left margins, and any other density gets the tablet margins; the
            // margin values are raw pixels.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
            double density = getResources().getDisplayMetrics().density;
            KRSLog.getInstance().v("DENSITY::", "density=" + density);
            if(null !=params)
            {
                if(density != 2)
                {
                    KRSLog.getInstance().v("DENSITY::", "isTablet");
                    params.setMargins(16, 64, 1920, 1180);
                }
                else
                {
                    params.setMargins(20, 90, 1920, 1180);
                    KRSLog.getInstance().v("DENSITY::", "isPhone");
                }
                mVideoView.setLayoutParams(params);
            }
        }
	}

	public void zoomInPreviewScreenSize()
	{
	    int width = mVideoView.getWidth();
	    int height = mVideoView.getHeight();
	    // Grows by 10/9, for example 900x540 to 1000x600, and each side is capped at the size of
	    // the current screen mode.
	    int height_ration = height*10/9;
	    int width_ration  = width*10/9;
	    if(height_ration>m_nCurrentPreviewHeight)
	    {
	        height_ration = m_nCurrentPreviewHeight;
	    }
	    if(width_ration>m_nCurrentPreviewWidth)
	    {
	        width_ration = m_nCurrentPreviewWidth;
	    }
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_ration, height_ration);
	    params.gravity = Gravity.CENTER;
	    mVideoView.setLayoutParams(params);
	}

	public void zoomOutPreviewScreenSize()
	{
	    int width = mVideoView.getWidth();
	    int height = mVideoView.getHeight();
	    // Shrinks by 9/10, for example 1000 to 900; a view already narrower than 100 pixels is
	    // left as it is.
	    int height_ration = height*9/10;
	    int width_ration  = width*9/10;
	    if(width<100)
	    {
	        return;
	    }
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_ration, height_ration);
	    params.gravity = Gravity.CENTER;
	    mVideoView.setLayoutParams(params);
	}

	private void movePreviewScreen(int nDistance)
	{
	    if (null != mVideoView)
	    {
	        // Shifts the view's left and right edges directly without a layout pass, so the next
	        // layout puts it back; a negative distance moves it left.
	        int nLeft = mVideoView.getLeft()+nDistance;
	        int nRight = mVideoView.getRight()+nDistance;
	        mVideoView.setLeft(nLeft);
	        mVideoView.setTop(mVideoView.getTop());
	        mVideoView.setBottom(mVideoView.getBottom());
	        mVideoView.setRight(nRight);

	    }
	}

    public boolean isTablet()
    {
        // Read from a boolean resource, so it follows the resource qualifiers of the device
        // configuration.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        KRSLog.getInstance().i("MainActivity-Main-Controller", "isTablet = " + isTablet);
        return isTablet;
    }

    public String getDevVersionName()
    {
        String version = "";
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return version;
    }

	/**
	 * Serves a fixed list of views. Pages are added at index 0 of the container and removed by
	 * position, and isViewFromObject compares identity because instantiateItem returns the view
	 * itself.
	 */
	public class KRSViewPagersAdapter extends PagerAdapter {
	    private final List<View> m_ListViews;
	    public KRSViewPagersAdapter (List<View> list){
	        m_ListViews = list;
	   }
	   @Override
	     public void destroyItem(ViewGroup container, int position, Object object) {
	         container.removeView (m_ListViews.get(position));
	     }

	   @Override
	   public Object instantiateItem(ViewGroup container, int position) {
	         container.addView(m_ListViews.get(position), 0);
	         return m_ListViews.get(position);
	   }

	   @Override
	   public int getCount() {
	         return m_ListViews.size();
	   }

	   @Override
	   public boolean isViewFromObject(View view, Object object) {
	         return view == object;
	   }
	}

	/**
	 * Three pages, each built by ChangeChannelViewPagerFragment.newInstance with its position; any
	 * other position yields null.
	 */
	public class KRSViewPagerAdapter extends FragmentPagerAdapter
	{
		public KRSViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return 3;
		}

		@Override
		public Fragment getItem(int position)
		{
		    KRSLog.getInstance().i("MainActivity-Main-Controller", "Position is " + String.valueOf(position));
			ChangeChannelViewPagerFragment fragment = null;
			switch (position)
			{
			case 0:
				fragment = ChangeChannelViewPagerFragment.newInstance(position);
				break;
			case 1:
			    fragment = ChangeChannelViewPagerFragment.newInstance(position);
			    break;
			case 2:
				fragment = ChangeChannelViewPagerFragment.newInstance(position);
				break;
			}
			return fragment;
		}
	}
	
	private class DevFindResultListener implements IKRSDevSearchListener
	{
		@Override
		public void onKRSDevSearchResult(String strXmlPos)
		{
			// Each reply carries a device XML URL. A URL seen before only marks a device as
			// available; a new one is recorded and counted, and if non-empty it is handed to
			// XMLParser.devinfoparser with this activity.
			String devicexmlUrl = strXmlPos.trim();
			if(m_SearchIPList.contains(devicexmlUrl))
			{
				m_bIsHomefreeAvaliable = true;
				KRSLog.getInstance().i("MainActivity-Main-Controller", "devicexmlUrl exist!!!!!!!!!!!!!!!!!!!! current found: " + m_SearchIPList.size());
			} else {
				m_SearchIPList.add(devicexmlUrl);
				KRSLog.getInstance().i("AAAA", "add new deivice, current found: " + m_SearchIPList.size());
				m_nDeviceListResponse++;
				KRSLog.getInstance().d("MainActivity-Main-Controller", "onKRSDevSearchResult=" + strXmlPos);
				// The static devUrl keeps the last new URL; the parser is given that value.
				devUrl = devicexmlUrl;
				if(devicexmlUrl.isEmpty())
				{
					KRSLog.getInstance().i("MainActivity-Main-Controller", "devicelist xml is empty");
				} else {
					m_bIsHomefreeAvaliable = true;
					// Parse the device description of the found device.
					XMLParser devinfo = new XMLParser();
					devinfo.devinfoparser(devUrl, MainActivity.this);
				}
			}
		}

		@Override
		public void OnKRSDevSearchError(KRSDevSearchErrorCode errorCode)
		{
			
		}
	}

	private class HomefreeMainPaenlButton implements View.OnClickListener
	{
		@Override
		@SuppressLint("WifiManagerLeak")
		public void onClick(View v)
		{
			// One listener for the list reload, the error and no-device retry, the six panel
			// buttons and the size button, switched by view ID.
			switch(v.getId())
			{
			case R.id.device_list_component_icon_reload_normal_IB:
				try {
					KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " StopSearch()");
					StopSearch();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Ignored while a search is already running; otherwise the list adapter and cursor
				// are dropped and a 10 s search starts under the searching dialog.
				if(!m_bIsSearching)
				{
					if(null != m_DeviceListView) {
						m_DeviceListView.setAdapter(null);
					}
					m_bIsNoDeviceAvaliable = false;
					if(null != m_deviceListCursor) {
						m_deviceListCursor.close();
					}
					KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " m_deviceListCursor.close()");
					showProgressDialog();
					m_bIsSearching = true;
					jumpToMainLayout();
				}
				break;
			case R.id.reloadButton:
				try {
					StopSearch();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A dialog still showing is dismissed before showProgressDialog replaces the field
				// with a new one.
				if (null != m_ProgressDialog && m_ProgressDialog.isShowing()) {
					m_ProgressDialog.dismiss();
				}
				showProgressDialog();
				WifiManager wifimgr;
				// The WifiManager comes from the application context, so it is not tied to this
				// activity's lifetime.
				if (Build.VERSION.SDK_INT >= ANDROID_VERSION_N) {
					wifimgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				} else {
					wifimgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				}
				m_bIsNoDeviceAvaliable = false;
				// With Wi-Fi off the network error page shows instead of searching.
				if(wifimgr.isWifiEnabled() != true)
				{
					KRSLog.getInstance().i("MainActivity-Main-Controller", "Wifi not enable" );
					ChangeToNetworkNotAvaliablePage();
				} else {
					jumpToMainLayout();
				}
				
				break;
			case R.id.preview_bg_panelbtn01_IB:
				// Each panel fragment disables pager scrolling; OnFragmentBack and
				// BackToPreviewByFragment turn it back on.
				ChangeMainPanelByFragment(new SourceListFragment());
				m_ViewPager.setScrollable(false);
				break;
			case R.id.preview_bg_panelbtn02_IB:
				ChangeMainPanelByFragment(new ChannelListFragment());
				m_ViewPager.setScrollable(false);
				break;
			case R.id.preview_bg_panelbtn03_IB:
				// Hiding bottom panel.
				 if (m_PreviewTouchEventMgr != null) {
					m_PreviewTouchEventMgr.RemoveTimerShowHide(); 
				 }
					
					if (m_MediumViewPage != null) {
						// Show input-channel panel.
						RelativeLayout input_channel_layout = (RelativeLayout) m_MediumViewPage
							.findViewById(R.id.input_channel_pannel_layout);
					
						TextView inputChannelEditText = (TextView) m_MediumViewPage.findViewById(
								R.id.input_channel_edit);
					if(inputChannelEditText != null)
					{
					    inputChannelEditText.setText(getResources().getString(R.string._020702_input_channel_number));
					    inputChannelEditText.setTextColor(Color.parseColor("#646464"));
					    
					    if(isTablet())
					    	inputChannelEditText.setTextSize(20);
					    else
					    	inputChannelEditText.setTextSize(18);
					}
					if(null != input_channel_layout)
					  input_channel_layout.setVisibility(View.VISIBLE);
					
					// A new panel manager takes the pager's touches; OnInputChannelClick forwards
					// to it.
					m_InputChannelPanelMgr = new PstInputChannelPanelMgr(MainActivity.this);
					m_ViewPager.setOnTouchListener(m_InputChannelPanelMgr);
					// Remove Home Callback
					unregisterHomeButtonClickListener();
					}
				break;
			case R.id.preview_bg_panelbtn04_IB:
				m_bIsShowProgramList = true;
				ChangeMainPanelByFragment(new ProgramListFragment());
				m_ViewPager.setScrollable(false);
				break;
			case R.id.preview_bg_panelbtn05_IB:
				// The device-list observer is unregistered so provider changes do not rebuild a
				// list page while the settings are open.
				if(deviceObserver != null) {
					getContentResolver().unregisterContentObserver(deviceObserver);
				}
				if (isTablet()) {
					ChangeMainPanelByFragment(new SettingFragment());
				} else {
					ChangeMainPanelByFragment(new PhoneSettingFragment());
				}
				m_ViewPager.setScrollable(false);
				break;
			case R.id.preview_bg_panelbtn06_IB:
				// Recalling the current channel or an empty loopback channel, or recalling with no media
				// controller, is not allowed.
				if((null != mMediaCtrl) && (mMediaCtrl.GetLoopbackChannel().compareTo((GetCurChannelID())) == 0)) {
					ShowRecallProhibit(1000);
					break;
				}
				if ((null == mMediaCtrl) || (mMediaCtrl.GetLoopbackChannel().length() == 0)) {
					ShowRecallProhibit(1000);
					break;
				}
				// Polling pauses for the 20 s recall window. SetLoopBackChannel calls
				// SetChannelID, which schedules its own 20 s hide and resume as well.
				if(true == m_bIsStartPolling) {
					StopPolling();
				}
				ShowChangeChannelFragment(mMediaCtrl.GetLoopbackChannel());
				new Handler().postDelayed(new Runnable() {
					public void run() {
						HideChangeChannelFragment();
						if(m_bIsStartPolling != true)
							StartPolling();
					}
				}, 20000);
				SetLoopBackChannel();
				break;
				
			case R.id.review_icon_sizefull_IB:
						// Cycles 0 to 1 to 2 and back to 0, with the same sizes as
						// SetScreenSizeByType, and saves the new mode at once.
						if(m_nScreenSizeState == 0)
						{
							m_nScreenSizeState = 1;
							SetScreenSizeType(m_nScreenSizeState);
							((ImageButton)findViewById(R.id.review_icon_sizefull_IB)).setImageResource(R.drawable.selector_preview_icon_sizereg);
							
				            final Display display = getWindowManager().getDefaultDisplay();          
				            Point size = new Point();
				            display.getSize(size);
				     
				            int height = size.y;
				            int width_ration = height/3*4;
				            int height_ration = height;
				            
				            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_ration,height_ration);
			                params.gravity = Gravity.CENTER;   
			                mVideoView.setLayoutParams(params);
			                m_nCurrentPreviewWidth = width_ration;
			                m_nCurrentPreviewHeight = height_ration;
			                
						} else if(m_nScreenSizeState == 1)
						{
							m_nScreenSizeState = 2;
							SetScreenSizeType(m_nScreenSizeState);
							((ImageButton)findViewById(R.id.review_icon_sizefull_IB)).setImageResource(R.drawable.selector_preview_icon_sizefull);
							
							final Display display = getWindowManager().getDefaultDisplay();          
				            Point size = new Point();
				            display.getSize(size);
				            int width = size.x;
				            
				            int width_ration = width;
				            int height_ration = width*9/16;
					
			                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_ration,height_ration);
			                params.gravity = Gravity.CENTER;   
			                mVideoView.setLayoutParams(params);
			                m_nCurrentPreviewWidth = width_ration;
			                m_nCurrentPreviewHeight = height_ration;
			                
						} else
						{
							m_nScreenSizeState = 0;
							SetScreenSizeType(m_nScreenSizeState);
							((ImageButton)findViewById(R.id.review_icon_sizefull_IB)).setImageResource(R.drawable.selector_preview_icon_size43);
							
							final Display display = getWindowManager().getDefaultDisplay();          
				            Point size = new Point();
				            display.getSize(size);
				            int width = size.x;
				            int height = size.y;
				            
				            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			                params.gravity = Gravity.CENTER;   
			                mVideoView.setLayoutParams(params);
			                m_nCurrentPreviewWidth = width;
			                m_nCurrentPreviewHeight = height;
						} 
					
					break;
			default:
				break ;
			}
		}
		
	}
	
	private class OnChangeChannelListener implements IPstChannelChannelListener
	{
		/**
		 * Drag callbacks from the preview touch manager. Only onDragStart changes views, writing
		 * the previous and next channels on the side pages; the others record the direction or log
		 * it.
		 */
		private ChangeChannelDirection m_curDirection;
		
		@Override
		public void onDragStart(float fxPos , float fyPos)
		{
			
			if((m_LeftViewPage != null) && (m_RightViewPage != null) )
			{
					TextView title1 = (TextView) m_LeftViewPage
								.findViewById(R.id.change_channel_analog_channel_id_TV);
					
					TextView title2 = (TextView) m_RightViewPage
								.findViewById(R.id.change_channel_analog_channel_id_TV);
					if((title1 != null) && (title2 != null) && (null != mMediaCtrl))
						{
								KRSLog.getInstance().i("MainActivity-Main-Controller", "InitViewPager pre channel is :" + mMediaCtrl.GetPreChannel() + "next is :" + mMediaCtrl.GetNextChannel());
								title1.setText("CH " + mMediaCtrl.GetPreChannel());
								title2.setText("CH " + mMediaCtrl.GetNextChannel());
					}
			}
		}
		
		@Override
		public void onDragMove(float fMoveDis, ChangeChannelDirection eDirection)
		{
			m_curDirection = eDirection;
		}
		
		@Override
		public void onChangeChannel()
		{
			if(ChangeChannelDirection.ToRight == m_curDirection)
			{
				KRSLog.getInstance().i("MainActivity-Main-Controller", "Change channel up");
			}
			else if(ChangeChannelDirection.ToLeft == m_curDirection)
			{
				KRSLog.getInstance().i("MainActivity-Main-Controller", "Change channel Down");
			}
		}
		
		@Override
		public void onDragEnd() 
		{
			KRSLog.getInstance().i("MainActivity-Main-Controller", "onDragEnd") ;
		} 

	}
	
	/**
	 * Maps the bar's 0 to 100 to the stream volume, for example a maximum of 15 at progress 40
	 * gives (15*40)/100 = 6. It also runs for setProgress calls made in code, so those set the
	 * volume and the preference too.
	 */
	public class PstSeekbackChangedListener implements SeekBar.OnSeekBarChangeListener
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			KRSLog.getInstance().i("MainActivity-Main-Controller", "onStopTrackingTouch") ;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) 
		{
			KRSLog.getInstance().i("MainActivity-Main-Controller", "onStartTrackingTouch") ;
		}
			
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
				
				
			KRSLog.getInstance().i("MainActivity-Main-Controller", "onProgressChanged : Progress is :" + String.valueOf(progress) + "From User: " + String.valueOf(fromUser));
			if(null != m_AudioManager)
			{
				int nMaxVol = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int nVol = (nMaxVol * progress)/100;
				SetVolumeLength(nVol);
				
				m_nVolLength = nVol;
				// The raise step with FLAG_PLAY_SOUND gives audible feedback; setStreamVolume then
				// fixes the exact level.
				m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				KRSLog.getInstance().i("MainActivity-Main-Controller", "Progress SetVolume to " + String.valueOf(nVol) );
				
				m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, 0);
										
			}
		}
	}
    
     /**
		 * Guesture when change channel
		 */
    public class KRSOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * Last pixel offset seen by onPageScrolled, so each callback moves the preview only by the
		 * change since the previous one.
		 */
		int m_nCurOffSet = 0;
		@Override
		public void onPageScrollStateChanged(int state)
		{
			switch (state)
			{
			// The side-page labels are refreshed as soon as a drag starts, so the page sliding in
			// shows the right channel.
			case ViewPager.SCROLL_STATE_DRAGGING:
				// to update channel ID behind
				TextView title1 = (TextView) m_LeftViewPage
					.findViewById(R.id.change_channel_analog_channel_id_TV);
		
				TextView title2 = (TextView) m_RightViewPage
					.findViewById(R.id.change_channel_analog_channel_id_TV);
				if((title1 != null) && (title2 != null) && (null != mMediaCtrl))
				{
						KRSLog.getInstance().i("MainActivity-Main-Controller", "InitViewPager pre channel is :" + mMediaCtrl.GetPreChannel() + "next is :" + mMediaCtrl.GetNextChannel());
						title1.setText("CH " + mMediaCtrl.GetPreChannel());
						title2.setText("CH " + mMediaCtrl.GetNextChannel());
				}
				m_bIsPaging = true;
				break ;
			case ViewPager.SCROLL_STATE_IDLE:// Restore.
	
				// The preview moved with the drag goes back to its restore size and position when
				// scrolling stops.
				restorePreviewScreenSize();
				m_bIsPaging = false;
				break;
				
			case ViewPager.SCROLL_STATE_SETTLING:
				m_bIsPaging = true;
				break;
			default:
				break;
			}
		}
	
		@Override
		public void onPageScrolled(int nIndex, float positionOffset, int positionOffsetPixels)
		{
			// Scrolling between the main page and the right page: move the preview with the offset.
			if(2 == nIndex + 1  )
			{
				// The preview moves by the change in offset, to the left while the offset grows:
				// offsets 0, 30 and 50 move it by -30 and then -20.
				if(positionOffsetPixels > m_nCurOffSet) {
					movePreviewScreen(0 - (positionOffsetPixels - m_nCurOffSet));
					m_nCurOffSet = positionOffsetPixels;
				} else {
					movePreviewScreen(m_nCurOffSet - positionOffsetPixels);
					m_nCurOffSet = positionOffsetPixels;
				}
			}
		}
	
		@Override
		public void onPageSelected(int nIndex)
		{
			KRSLog.getInstance().i("MainActivity-Main-Controller", "onPageSelected pos is " + String.valueOf(nIndex));
			switch(nIndex)
			{
			case 0:
				// Left Page
				m_nCurViewPageerSelected = 0;
				m_ViewPager.setOnTouchListener(new KRSOnViewPagerTouchEventListener());
				TextView title = (TextView) m_LeftViewPage
					.findViewById(R.id.change_channel_analog_channel_id_TV);
				if((null != title) && (null != mMediaCtrl))
				{
					title.setText("CH " + mMediaCtrl.GetPreChannel());
					m_PreviewTouchEventMgr.CancelTimerShowHide();
					new Handler().postDelayed(new Runnable()
					{
						public void run() 
						{
							 SetChannelDown();
						}
					}, 450);
				}
				break ;
				
			case 1:
				// Main Page
				m_nCurViewPageerSelected = 1;
				break ;
			case 2:
				// Right Page
				m_nCurViewPageerSelected = 2;
				m_ViewPager.setOnTouchListener(new KRSOnViewPagerTouchEventListener());
				TextView title2 = (TextView) m_RightViewPage
					.findViewById(R.id.change_channel_analog_channel_id_TV);
				if((null != title2) && (null != mMediaCtrl))
				{
					title2.setText("CH " + mMediaCtrl.GetNextChannel());
					m_PreviewTouchEventMgr.CancelTimerShowHide();
					restorePreviewScreenSize();
					new Handler().postDelayed(new Runnable()
					{
						public void run() 
						{
							 SetChannelUp();
						}
					}, 450);
					
				}
				break ;
			default:
				break ;
			}
		}
	
	}
	
	// ---------------------------------------------------------
	// Polling data
	// ---------------------------------------------------------
	private class OnReceivePollingDataListener implements IPstPollingDataReceiveListener {

		@Override
		public void onReceivePollingChannelInfo(String strChannelInfoTitle) { 
			
				KRSLog.getInstance().i("MainActivity-Main-Controller", "Polling-data channel title :" + strChannelInfoTitle);
				// All callbacks drop their data once the activity is finishing or after onPause;
				// the views are looked up each time on the preview page.
				if ( true != isFinishing() && true != m_bIsReturnFromBackground )
				{
					if ( m_MediumViewPage != null )
					{
							
							TextView channalNameTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_name_TV);
							if ( null != channalNameTV )
							{
								channalNameTV.setText(strChannelInfoTitle);
							}
							
							TextView channalIDTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_id_TV);
							if ( null != channalIDTV )
							{
								channalIDTV.setText("CH "+ GetCurChannelID());
							}
					} 
				}
		}

		@Override
		public void onReceivePollingProgramInfo(String strProgramTitle, String strStartEndTime) {
			 
			KRSLog.getInstance().i("MainActivity-Main-Controller", "Polling-data Program title :" + strProgramTitle + " Time: "+ strStartEndTime);
			
			if ( true != isFinishing() && true != m_bIsReturnFromBackground )
			{
				if ( m_MediumViewPage != null )
				{
					
					TextView programNameTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_program_name_TV);
					// Shown as the title followed by "(HH:mm-HH:mm)"; an empty time string clears
					// the field instead.
					String sProgramInfo = strProgramTitle + "("+startEndTime(strStartEndTime)+")";
					
					if ( 0 >= strStartEndTime.length() )
					{
						sProgramInfo = "";
					}
					if ( null != programNameTV )
					{
						programNameTV.setText(sProgramInfo);
					}
					
				}
				
			}
		}
		

		@Override
		public void onReceivePollingProgramSignals(int nSignalStrength) {
			KRSLog.getInstance().i("MainActivity-Main-Controller", "Polling-data Signal Strength :" + String.valueOf(nSignalStrength) + "App is Destroyed: " + String.valueOf(isFinishing()));
			if ( true != isFinishing() && true != m_bIsReturnFromBackground )
			{
				if ( m_MediumViewPage != null )
				{
						
						{
							TextView channalNameTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_name_TV);
							if ( null != channalNameTV )
							{
								channalNameTV.setText(GetCurChannelProgramName());
							}
							
							TextView channalIDTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_id_TV);
							if ( null != channalIDTV )
							{
								channalIDTV.setText("CH "+ GetCurChannelID());
							}
						}
						
				} 
				

				// An open channel list gets every signal reading so it can update its own display.
				if ( null != m_CurFragment && FragmentEnumType.ChannelList  == m_CurFragment.getFragmentEnumType() )
				{
					((ChannelListFragment) m_CurFragment).notifySignalStrChange(nSignalStrength);
				} 
				
				if ( m_MediumViewPage != null )
				{
						
						{

							ImageView nSignalIV = (ImageView) m_MediumViewPage.findViewById(R.id.preview_icon_signal_IV);
							if ( null != nSignalIV )
							{
							
								
								// Bands: below 15 shows icon 0 and starts the no-signal detector,
								// below 60 icon 1, below 70, 80 and 90 icons 2 to 4, and above
								// that icon 5. From 60 up the no-signal layout is hidden.
								if ( nSignalStrength < 15 )
								{
									// Start the no-signal detector once
									if ( null != m_DetectorNoSignal && null != m_DetrctorNoSignalRunnable 
											&& true != m_bIsStartDectorSignal )
									{
										m_DetectorNoSignal.postDelayed(m_DetrctorNoSignalRunnable, (10 * 1000));
										m_bIsStartDectorSignal = true;
									}

									
									// The weak-signal dialog shows only when the stored previous
									// reading was 60 or more, that is on a drop: previous 75 and
									// now 40 shows it, while a following 40 does not. Below 15 it
									// also needs polling to be running.
									if ( true != m_bIsShowingTheSignalDlg && (60 <= GetCurSignalStrength()) && null == m_CurFragment && m_bIsStartPolling)
									{
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
										dialog.setTitle(getResources().getString(R.string._050601_video_weak_signal));
										dialog.setMessage(getResources().getString(R.string._050602_video_weak_signal_confirm_again));
										dialog.setCancelable(false);
										dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface arg0,
													int arg1) {
												m_bIsShowingTheSignalDlg = false;
												
											}
										});
										
										m_bIsShowingTheSignalDlg = true;
										
										if ( null != dialog )
											dialog.show();
									}
									nSignalIV.setImageResource(R.drawable.preview_icon_signal0_normal);

								}
								else if ( nSignalStrength < 60 )
								{
									nSignalIV.setImageResource(R.drawable.preview_icon_signal1_normal);
									
									if ( true != m_bIsShowingTheSignalDlg && (60 <= GetCurSignalStrength()) && null == m_CurFragment) 
									{
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
										dialog.setTitle(getResources().getString(R.string._050601_video_weak_signal));
										dialog.setMessage(getResources().getString(R.string._050602_video_weak_signal_confirm_again));
										dialog.setCancelable(false);
										dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface arg0,
													int arg1) {
												m_bIsShowingTheSignalDlg = false;
												
											}

										
										});
										
										m_bIsShowingTheSignalDlg = true;
										
										dialog.show();
									}
	
								}
								else if ( nSignalStrength < 70 )
								{
									
									nSignalIV.setImageResource(R.drawable.preview_icon_signal2_normal);
									if ( null != m_NoSignalUI )
									{
										m_bIsShowTheNoSignalUI = false;
										
										m_NoSignalUI.setVisibility(View.GONE);
									}
								}
								else if ( nSignalStrength < 80 )
								{
									
									nSignalIV.setImageResource(R.drawable.preview_icon_signal3_normal);
									if ( null != m_NoSignalUI )
									{
										m_bIsShowTheNoSignalUI = false;
										m_NoSignalUI.setVisibility(View.GONE);
									}
								}
								else if ( nSignalStrength < 90 )
								{
									nSignalIV.setImageResource(R.drawable.preview_icon_signal4_normal);
									if ( null != m_NoSignalUI )
									{
										m_bIsShowTheNoSignalUI = false;
										
										m_NoSignalUI.setVisibility(View.GONE);
									}
								}
								else
								{
									nSignalIV.setImageResource(R.drawable.preview_icon_signal5_normal);
									if ( null != m_NoSignalUI )
									{
										m_bIsShowTheNoSignalUI = false;
										
										m_NoSignalUI.setVisibility(View.GONE);
									}
								}
								
								// Stored after the dialog checks, so they compare against the
								// previous reading.
								SetCurSignalStrength(nSignalStrength);
							}
						}
				}
					
			}
		}

		@Override
		public void onReceiveNoDataResponse() {
			KRSLog.getInstance().i("MainActivity-Main-Controller", "~~~~~~~~~~~~onReceiveNoDataResponse~~~~~~~~~~~~~" + String.valueOf(m_nRetryCount));
			
			if ( true != isFinishing() && true != m_bIsReturnFromBackground )
			{
				// With the count starting at 0, the fourth no-data poll switches to the no-device
				// page and stops streaming.
				if ( 3 == GetCurRetryCount() )
				{
					KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " ChangeToNoDeviceAvailablePage()");
					ChangeToNoDeviceAvailablePage();
					
					UnInitialized();
				}
				else
				{
					IncreaseCurRetryCount();
				}
			} 
			
		}

		@Override
		public void onReceivePollongWifiSignal(int nSignalStrength) {
			if ( true != isFinishing() && true != m_bIsReturnFromBackground )
			{
				// A dialog shows when RSSI falls from above -90 dBm to below it, with no fragment
				// open and polling running; the reading is stored afterwards for the next
				// comparison.
				if ( nSignalStrength < -90 && true != m_bIsShowingTheWifiSiganlDlg && null == m_CurFragment && GetCurWifiStrength () > -90 && true == m_bIsStartPolling)
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					dialog.setTitle(getResources().getString(R.string._050501_weak_signal));
					dialog.setMessage(getResources().getString(R.string._050502_confirm_bandwidth) + "Signal is " + String.valueOf(nSignalStrength));
					dialog.setCancelable(false);
					dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0,
								int arg1) {
							m_bIsShowingTheWifiSiganlDlg = false;
							
						}

					
					});
					
					dialog.show(); 
					m_bIsShowingTheWifiSiganlDlg = true;
				}
				
				SetCurWifiStrength(nSignalStrength);
			}
		}

		private String startEndTime(String inputS)
		{
			String strRet = "";
			KRSLog.getInstance().v("startTime::", "Received:"+inputS);
			// Input is "start-end" in epoch seconds. Each part is multiplied by 1000 and formatted
			// as HH:mm in the device's default time zone, and a missing part gives an empty
			// string; non-numeric parts throw NumberFormatException.
			String[] times = inputS.split("-");
			if ( 0 < inputS.length() && 1 < times.length )
			{
				if ( 0 < times[0].length() && 0 < times[1].length() )
				{
					strRet = utcToHHmm(Long.valueOf(times[0]) * 1000l ) +"-" + utcToHHmm(Long.valueOf(times[1]) * 1000l ); 
				}
			}
			return strRet;
		}
		
		private String utcToHHmm(long utc)
		{
			Calendar cInst = Calendar.getInstance();
			cInst.setTimeInMillis(utc);
			SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm", Locale.US);
			return sdf.format(cInst.getTime());
		}
		
	}

    /**
     * Only device status is used. The first entry's status 2 or -1 blocks ResetPlayer's tune step,
     * any other status allows it, and an empty list leaves the flag as it was.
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
                        // Only without control right and with a program list at hand: the first
                        // program is tuned, the TCP manager and polling restart, and the rest is
                        // skipped. Otherwise the incomplete status is used with the defaults
                        // below.
                        if (null != mMediaCtrl && false == m_bIsHasControlRight
                                && null != m_ProgramList && m_ProgramList.size() > 0) {
                            CleanTheMainPanelTitle();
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
                            if (null != m_PstTCPEventMrg) {
                                m_PstTCPEventMrg.StopTCPMgr();
                                m_PstTCPEventMrg = null;
                                m_PstTCPEventMrg = new PstTCPEventMgr();
                                if (null != m_SettingConfigMgr) {
                                    String strIP = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
                                    String strID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_UID", getApplicationContext());
                                    KRSLog.getInstance().d("MainActivity-Main-Controller", "We change channel first time is wrong now we re - change channel- Start TCP Mrg IP :" + strIP);
                                    m_PstTCPEventMrg.StartTCPMrg(strIP, strID, m_TCPMsgHandler);
                                    m_bIsStartStreaming = true;
                                }
                            }

                            if (false == m_bIsStartPolling) {
                                StartPolling();
                            }
                            return;
                        }
                    }

                    if (sCurStatus.m_nSourceID != 0) {
                        m_nJustCanPreviewSourceID = sCurStatus.m_nSourceID;
                    } else {
                        // Source ID 0 is replaced by 65536, and an empty channel ID by "1".
                        // Profile IDs 1 to 3 are taken, any other becomes 1.
                        m_nJustCanPreviewSourceID = 65536;
                    }

                    String strChannelID = new String();
                    if (sCurStatus.m_strChannelID.length() > 0) {
                        strChannelID = sCurStatus.m_strChannelID;
                    } else {
                        m_nJustCanPreviewChannelID = 1;
                        strChannelID = "1"; // default 1
                    }
                    if (sCurStatus.m_nProfileID != 0 && sCurStatus.m_nProfileID < 4)
                        m_nJustCanPreviewProfileID = sCurStatus.m_nProfileID;
                    else
                        m_nJustCanPreviewProfileID = 1; // default 1
                    m_nJustCanPreviewAudioMode = sCurStatus.m_nAudioMode;
                    m_nJustCanPreviewAudioMixerMode = sCurStatus.m_nAudioMixer;
                    // The box's signal strength replaces the stored one, so the next signal poll
                    // compares against it.
                    m_nSignalStrength = sCurStatus.m_nSignalStrength;

                    // When all five values match what this client already plays, nothing changes.
                    if (m_nJustCanPreviewSourceID == GetCurSourceType() &&
                            sCurStatus.m_strChannelID.compareTo(GetCurChannelID()) == 0 &&
                            m_nJustCanPreviewProfileID == GetCurProfileID() &&
                            m_nJustCanPreviewAudioMixerMode == GetCurAudioMixerMode() &&
                            m_nJustCanPreviewAudioMode == GetCurAudioModeByPreference()) {
                        KRSLog.getInstance().i("MainActivity-Main-Controller", "No control right : Lucky to Change same as box " + sCurStatus.m_strChannelID);
                    } else {
                        KRSLog.getInstance().i("MainActivity-Main-Controller", "No control right to change channel to " + sCurStatus.m_strChannelID);
                        // Otherwise the box's values are stored first, because the panel labels
                        // and later tunes read them from preferences.
                        if (null != m_SettingConfigMgr) {
                            m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ChannelID", strChannelID, getApplicationContext());
                            m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ProfileID", String.valueOf(m_nJustCanPreviewProfileID), getApplicationContext());
                            m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_AUDIO_MODE", m_nJustCanPreviewAudioMode, getApplicationContext());
                            m_SettingConfigMgr.SetPreferenceIntValue("AVerHomeFree_AUDIO_MIXER_MODE", m_nJustCanPreviewAudioMixerMode, getApplicationContext());
                            m_SettingConfigMgr.SetPreferenceLongValue("AVerHomeFree_SourceTypeID", m_nJustCanPreviewSourceID, getApplicationContext());
                        }
                        if (null != mMediaCtrl) {
                            // Only without control right: the offline and player channel lists are
                            // cleared, the new source's program list requested, and the player
                            // tuned to the box's state.
                            if(false == m_bIsHasControlRight) {
                                if(null != m_ProgramList && mMediaCtrl != null)
                                {
                                    RemoveAllProgramlistOfflineData();
                                    mMediaCtrl.RemoveAllChannelList();
                                }
                                if(null != m_CmdCtrl){
                                    OnReceiveXMLDataListener onReceiveXMLDataListener = new OnReceiveXMLDataListener();
                                    m_CmdCtrl.GetProgramList(SourceIDEnum.instance(m_nJustCanPreviewSourceID), GetCurDevID(),onReceiveXMLDataListener);
                                }
                                CleanTheMainPanelTitle();
                                mMediaCtrl.changeChannelByString(m_nJustCanPreviewProfileID, GetCurDevID(), m_nJustCanPreviewSourceID, strChannelID, m_nJustCanPreviewAudioMode, m_nJustCanPreviewAudioMixerMode, GetCurUID());
                                if (null != m_CurFragment && FragmentEnumType.ChangeChanelAnalog == m_CurFragment.getFragmentEnumType()) {
                                    ((AnalogChangeChannelFragment) m_CurFragment).SetTitle("CH " + strChannelID);
                                }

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
                    // The last entry is taken as the highest program ID and only logged.
                    PstHomeFreeDataDef.Programlist lastProgram = data.get(nCount - 1);
                    KRSLog.getInstance().i("MainActivity-Main-Controller", "MAX id is: " + lastProgram.m_strProgramID);

                    if (null != mMediaCtrl) {
                        boolean bIsNeedUpdate = false;
                        // The player's channel list is refilled only when it is empty, and the
                        // offline list is adopted only when empty, so a new source's list needs
                        // both cleared first, as SetSourceType and ResetPlayer do.
                        if (mMediaCtrl.GetChannelListCount() == 0) {
                            bIsNeedUpdate = true;
                        }

                        if (true == bIsNeedUpdate) {
                            mMediaCtrl.RemoveAllChannelList();
                        }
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
                    // Each entry is appended to m_DeviceList. The device is entered directly only
                    // if IP, port, exact supported version, host ID, name, device ID, device
                    // status 0 and Available status for the stored source type all match.
                    for (int i = 0; i < nCount; i++) {
                        {
                            KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " IP=" + data.get(i).m_strIP + " Port=" + data.get(i).m_strPort + " Version=" + data.get(i).m_strVersion + " HostID=" + data.get(i).m_strHostID + " DevNaeme=" + data.get(i).m_strDevNaeme + " DevID=" + data.get(i).m_nDevID + " DevNaeme=" + data.get(i).m_strDevNaeme);

                            m_DeviceList.add(data.get(i));

                            // Enter directly only when the reported device matches the last used one
                            if (data.get(i).m_strIP.equalsIgnoreCase(GetCurIP())) {
                                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 0 GetCurIP()=" + GetCurIP());

                                if (data.get(i).m_strPort.equalsIgnoreCase(GetCurPort())) {
                                    KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 1 GetCurPort()=" + GetCurPort());

                                    if (data.get(i).m_strVersion.equalsIgnoreCase(getResources().getString(R.string.support_api_version))) {
                                        KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 2 m_strVersion=" + data.get(i).m_strVersion);

                                        if (data.get(i).m_strHostID.equalsIgnoreCase(GetCurHostID())) {
                                            KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 3 GetCurHostID()=" + GetCurHostID());

                                            if (data.get(i).m_strDevNaeme.equalsIgnoreCase(GetCurDevName())) {
                                                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 4 GetCurDevName()=" + GetCurDevName());

                                                if (data.get(i).m_nDevID == GetCurDevID()) {
                                                    KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 5 GetCurDevID()=" + GetCurDevID());

                                                    if (data.get(i).m_nDevStatus == 0) {
                                                        KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 6 m_nDevStatus == 0");

                                                        for (int j = 0; j < data.get(i).m_sourceList.size(); j++) {
                                                            if (data.get(i).m_sourceList.get(j).m_SourceID
                                                                    == SourceIDEnum.instance(GetCurSourceType())) {
                                                                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 7 m_strSourceID=" + data.get(i).m_sourceList.get(j).m_SourceID);

                                                                if (data.get(i).m_sourceList.get(j).m_SourceStatus
                                                                        == SourceTypeStatusEnum.Available) {
                                                                    KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " 8 m_SourceStatus()==0");
                                                                    // Marking the check as done stops the 2 s timer in
                                                                    // onCreate from starting a search; m_bIsEnterDirect
                                                                    // makes the splash time-out leave the preview in
                                                                    // place.
                                                                    m_bIsLastDeviceAvaliableChecked = true;
                                                                    SetSourceTypeAvailableList(data.get(i).m_sourceList);

                                                                    m_bIsEnterDirect = true;
                                                                    SetCurHostServiceVersion(data.get(i).m_strServiceVersion);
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

                    // If no entry matched, a full search starts; setting the flag first keeps the
                    // 2 s timer from starting a second one.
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
