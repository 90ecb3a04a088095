package com.sollalor.averhomefree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.controller.PstPreviewTouchEventMgr;
import com.sollalor.define.FragmentEnumType;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.interfaces.IPlayerHideTemporaryStateListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.network.KRSDevSearch;
import com.sollalor.ui.AnalogChangeChannelFragment;
import com.sollalor.ui.KRSBaseFragment;
import com.sollalor.ui.PhoneSubSettingFragment;
import com.sollalor.ui.SettingFragment;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Main screen: splash, device discovery, preview, and the fragments shown over the preview.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements IPSTPlayerEventListener {

	/**
	 * NONE means the device parameter states no streaming type and the player choice is left to
	 * the platform rule.
	 */
	private enum StreamingTypeEnum {
		NONE,
		HTTP,
		HLS,
		OPENMAX
	}
	private static ImageView m_SplashImage = null;
	public static final Locale Russian_RU = new Locale("ru", "RU");
	private static AnimationDrawable m_AnimationDrawable = null;
	public static int m_nVolLength = 0;
	public View m_MediumViewPage;
	private KRSWifiReceiver m_WifiReceiver;
	public SurfaceView mVideoView = null;
	private KRSDevSearch m_FindDevCtrl = null;
	private AudioManager m_AudioManager = null;
	public boolean m_bIsShowProgramList = false;
	private boolean m_bIsAP6Occupied = false;
	private PstPreviewTouchEventMgr m_PreviewTouchEventMgr;
	private int m_nScreenSizeState = 0;
	private boolean m_bIsReturnFromBackground = false;
	private boolean m_bIsPlayerUseHLS = false;
	private KRSBaseFragment m_CurFragment;
	private RelativeLayout m_NoSignalUI;
	private boolean m_bIsStartPolling = false;
	private boolean m_bIsEnterDirect = false;
	private boolean m_bIsStartDectorSignal = false;
	private ProgressDialog m_ProgressDialog;
	private boolean m_bIsShowTheNoSignalUI = false;
	private boolean m_bIsLastDeviceAvaliableChecked = false;
	private final DevFindResultListener m_listener = new DevFindResultListener();
	private HandlerThread mThread;
    private Handler mThreadHandler;
	private final OnWifiDetectorListener m_WifiDetectorListener = new OnWifiDetectorListener();
	private final ArrayList<IPlayerHideTemporaryStateListener> m_HideTemporaryStateListenerList = new ArrayList<>();
	private SelectiveViewPager m_ViewPager;
	private ProgressDialog m_ChangeStatusDialog;
	private FragmentManager m_FragmetnMgr;
	private FrameLayout m_FragmentContainer;

	final IntentFilter homeFilter;

	/**
	 * back to preview (close AnalogChannelChangeFragment) by current fragment
	 */
	public void OnFragmentBack(View view) {

		m_bIsShowProgramList = false;
		if (m_FragmetnMgr != null && m_FragmentContainer != null
				&& m_CurFragment != null) {
			// A sub-setting page goes back to the setting page, not to the preview.
			if (FragmentEnumType.PhoneSubSetting == m_CurFragment.getFragmentEnumType()) {
				backToSettingPage();
			} else {
				FragmentTransaction tran = m_FragmetnMgr.beginTransaction();
				if (tran != null) {
					tran.remove(m_CurFragment);
					m_FragmentContainer.setVisibility(View.GONE);
					// The home listener is off while a fragment covers the preview and is switched
					// back on here.
					registerHomeButtonClickListener();
					SetPstPreviewTouchEventMgrFlag(false);
					// commitAllowingStateLoss lets the removal run even after the state has been
					// saved, as it does from onPause.
					tran.commitAllowingStateLoss();
					m_CurFragment = null;
					restorePreviewScreenSize();
				}
			}
		}

		// Program info is only shown for a digital source.
		if (null != m_MediumViewPage) {
			if (!IsSignalDigtal(SourceIDEnum.instance(GetCurSourceType()))) {
				SetProgramInfoState(false);
			} else {
				SetProgramInfoState(true);
			}
		}
		// There is no null check here, so m_ViewPager must already be set.
		m_ViewPager.setScrollable(true);
	}
	
	/**
	 * Same as OnFragmentBack without the sub-setting special case and without changing whether the
	 * view pager scrolls; safe to call when no fragment is shown.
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
	}
	
	/**
	 * Showing the channel UI clears the no-signal overlay and its detection flags. A title of "5"
	 * is shown as "CH 5".
	 */
	public void ShowChangeChannelFragment(String strTitle) {// show analog channel changing ui

		if (null != m_NoSignalUI) {
			m_NoSignalUI.setVisibility(View.GONE);
			m_bIsStartDectorSignal = false;
			m_bIsShowTheNoSignalUI = false;
		}

		if (m_ChangeStatusDialog != null) {
			m_ChangeStatusDialog.dismiss();
			m_ChangeStatusDialog = null;
		}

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

		// Only the analog channel-change fragment is closed; any other fragment stays.
		if (m_CurFragment != null && FragmentEnumType.ChangeChanelAnalog == m_CurFragment
				.getFragmentEnumType()) {
			BackToPreviewByFragment();
		}
		if (null != m_ViewPager) {
			KRSLog.getInstance().i("MainActivity-Main-Controller",
					"Hide View Pager");
			// Page 1 is shown with no scroll animation.
			m_ViewPager.setCurrentItem(1, false);
		}
		// Polling is started only once; a repeated hide does not start a second poll.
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
		// The Handler is bound to the calling thread's Looper, so this must be called from a
		// thread that has one. After ltime ms the channel UI is hidden, then listeners are told in
		// the order they were added.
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
		FragmentTransaction transaction = m_FragmetnMgr.beginTransaction();
		if (null != transaction) {
			transaction.remove(m_CurFragment);
			transaction.commit();
			// commit() is asynchronous, so getFragments() still lists fragments as they were
			// before this removal; this relies on the setting fragment being the first one added,
			// with sub-setting pages added on top of it. Unlike the preview path, commit() throws
			// if the state has already been saved.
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
        if (pageId != PhoneSubSettingFragment.PhoneSettingPage.UNKNOWN) {
            PhoneSubSettingFragment subSettingFragment = new PhoneSubSettingFragment(pageId);
            FragmentTransaction transaction = m_FragmetnMgr.beginTransaction();
            if (null != transaction) {
                // The sub-setting page is added over the setting fragment without removing it, so
                // backToSettingPage can find the setting fragment again at index 0.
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
		if (null != m_MediumViewPage) {
			m_FragmentContainer = (FrameLayout) m_MediumViewPage
					.findViewById(R.id.container);
			m_FragmetnMgr = getSupportFragmentManager();
			m_CurFragment = fragment;

			if (m_FragmentContainer != null && m_FragmetnMgr != null
					&& m_CurFragment != null) {
				FragmentTransaction tran = m_FragmetnMgr.beginTransaction();

				// Nothing is added unless the video surface exists.
				if (tran != null && mVideoView != null) {
					tran.add(R.id.container, m_CurFragment);
					if (null != m_PreviewTouchEventMgr) {
						m_PreviewTouchEventMgr.CancelTimerShowHide();
					}

					m_FragmentContainer.setVisibility(View.VISIBLE);
					// Touches on the view pager go to the fragment while it is shown.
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

		// The icon is hidden again after lmilliSec ms. The view is looked up again when that time
		// is up rather than kept from this call.
		if (null != m_MediumViewPage) {
			ImageView imgProhibit = (ImageView) m_MediumViewPage
					.findViewById(R.id.preview_image_recall_prohibit_IV);
			if (null != imgProhibit) {
				imgProhibit.setVisibility(View.VISIBLE);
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
        // Every pause tears the activity down and finishes it, so nothing here survives a trip to
        // the background; the fragment is closed first and the screen size and volume length are
        // stored before UnInitialized releases resources.
        super.onPause();
        KRSLog.getInstance().i("MainActivity-Main-Controller",
                "OnPause m_bIsReturnFromBackground: " + String.valueOf(m_bIsReturnFromBackground));
        m_bIsReturnFromBackground = true;
        BackToPreviewByFragment();
        HideChangeChannelFragment();
        SetScreenSizeType(m_nScreenSizeState);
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
        m_bIsReturnFromBackground = true;
        if (null != m_WifiReceiver) {
            unregisterReceiver(m_WifiReceiver);
        }

        if (null != m_ProgressDialog) {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }

        if (null != mThreadHandler) {
            // Pending progress callbacks are removed before the thread quits, so none runs after
            // destroy.
            mThreadHandler.removeCallbacks(showPorgressDelay);// close this Runnable
            mThreadHandler = null;
        }
        if (null != mThread) {
            mThread.quit();
            mThread = null;
        }

        // Receivers registered in onCreate are released here.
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
            // With no back stack and no fragment shown, Back asks whether to exit. The negative
            // button has no listener and only closes the dialog.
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

                // The setting fragment runs exitSetting and then goes back to the preview. A
                // sub-setting page returns to the setting page and stops there.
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

    /**
     * Home exits the app, and the key is still passed on to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_HOME == keyCode) {
            KRSLog.getInstance().i("MainActivity-Main-Controller", "onKeyHome");
            UnInitialized();
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		m_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		m_bIsAP6Occupied = false;

		registerReceiver(homePressReceiver, homeFilter);

		setContentView(R.layout.splash);

		m_WifiReceiver = new KRSWifiReceiver(m_WifiDetectorListener);

		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("android.net.wifi.STATE_CHANGE");
		ifilter.addAction("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED");
		registerReceiver(m_WifiReceiver, ifilter);

		m_SplashImage = (ImageView) findViewById(R.id.appstart_splash_image);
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

		animationTask.run();

		if (m_FindDevCtrl == null) {
			m_FindDevCtrl = new KRSDevSearch(this, m_listener);
		}

		KRSLog.getInstance().i("MainActivity-Main-Controller",
				"-----APP Version=" + getDevVersionName());

		// With no saved device address a search starts from scratch. Otherwise the saved device's
		// list is requested first.
		if (GetCurIP().equalsIgnoreCase(""))// first enter
		{
			KRSLog.getInstance().i("MainActivity-Main-Controller",
					"-----first enter");
			resetAndStartSearch();
		} else // download the device XML of the last device
		{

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

					if (m_bIsLastDeviceAvaliableChecked == false) {
						resetAndStartSearch();
					}

				}

			}, 2000);

		}
		
		// Splash timeout of 10000 ms. Wifi off shows the no-network page; otherwise the device
		// search is stopped and its results are processed, unless the app already entered a device
		// directly.
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("WifiManagerLeak")
			public void run() {
				// splash time-out: stop the animation
				m_AnimationDrawable.stop();

				WifiManager wifimgr;

				// From N on, the WifiManager is taken from the application context so it is not
				// tied to this activity's lifetime.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					wifimgr = (WifiManager) MainActivity.this
							.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
				} else {
					wifimgr = (WifiManager) getSystemService(WIFI_SERVICE);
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
		}, 10000);

		int nLanguageID = GetCurLanguageID();

		Resources resources = this.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		Locale current = getResources().getConfiguration().locale;
		KRSLog.getInstance().i("MainActivity-Main-Controller",
				"nLanguageID=" + nLanguageID + " current=" + current);
		
		// -1 means no language has been chosen yet: it is taken from the system locale and stored.
		// 0 is English, 1 Traditional Chinese, 2 Russian; any other ID keeps the current locale.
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
			config.locale = MainActivity.Russian_RU;
			break;
		}
		resources.updateConfiguration(config, dm);

		// Stored as 1 or 0 for HLS or non-HLS playback.
		m_bIsPlayerUseHLS = checkPlayerSolutionUseHLS();
		if (m_bIsPlayerUseHLS) {
			SetSupportHLSMode(1);
		} else {
			SetSupportHLSMode(0);
		}

		KRSLog.getInstance().i("MainActivity-Main-Controller",
				"checkDeviceParameterSupportHLS=" + m_bIsPlayerUseHLS);

	}
	
	/**
	 * The device parameter takes precedence: HLS gives true, HTTP and OPENMAX give false. Only
	 * NONE falls back to the platform rule: Samsung devices, SDK below KitKat, or N and above use
	 * HLS.
	 */
	private boolean checkPlayerSolutionUseHLS() {
		StreamingTypeEnum streamingType = checkDeviceParameterSupportHLS();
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

	private final Runnable showPorgressDelay;

	private final BroadcastReceiver homePressReceiver;
}
