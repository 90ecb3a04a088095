package com.sollalor.averhomefree;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.controller.CmdCtrl;
import com.sollalor.controller.MediaCtrl;
import com.sollalor.controller.PstPreviewTouchEventMgr;
import com.sollalor.define.KRSPreferenceKeyDef;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.ui.ChangeChannelViewPagerFragment;
import com.sollalor.ui.DepthPageTransformer;
import com.sollalor.utility.AVerHomeFreeSetting;
import com.sollalor.utility.SourceTypeUtility;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements IPSTPlayerEventListener
{
    public MediaCtrl mMediaCtrl;
    private CmdCtrl m_CmdCtrl;
    private final AVerHomeFreeSetting m_SettingConfigMgr = new AVerHomeFreeSetting();

	public SurfaceView mVideoView;

    private RelativeLayout m_NoSignalUI;
    private ProgressDialog m_ProgressDialog;
    private ProgressDialog m_ChangeStatusDialog;
    private final KRSPreferenceKeyDef m_PreferenceKeyDef = new KRSPreferenceKeyDef();
    private SelectiveViewPager                   m_ViewPager;
    private List<View>                           m_ViewPagers;
    private PstPreviewTouchEventMgr              m_PreviewTouchEventMgr;
    public static int                            m_nCurrentPreviewWidth   = 0;
    public static int                            m_nCurrentPreviewHeight  = 0;
    public View                                  m_MediumViewPage;
    private View                                 m_LeftViewPage;
    private View                                 m_RightViewPage;
    private ImageButton                          m_btnRetry;
    private HandlerThread mThread;
    private Handler mThreadHandler;
    private AudioManager m_AudioManager = null;
    private boolean m_bIsStartStreaming = false;
    private boolean m_bIsStartPolling = false;
    private boolean m_bIsSearching = false;
    private boolean m_bIsNoDeviceAvaliable = false;
    private final OnChangeChannelListener m_ChannelChannelListener = new OnChangeChannelListener();

    public void EnterTheMainPannel()
    {
        m_bIsSearching = false;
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
            // A kept CmdCtrl gets the current IP and port, because the stored device may have
            // changed since it was built.
            if (m_SettingConfigMgr != null)
            {
                String strIP  = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
                String strPort = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DevicePort", getApplicationContext());
                m_CmdCtrl.SetIP(strIP);
                m_CmdCtrl.SetPort(strPort);
            }
        }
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
            // setContentView above created a new SurfaceView, so a reused MediaCtrl must be
            // pointed at it.
            mMediaCtrl.resetSurfaceView(mVideoView);
        }
        m_PreviewTouchEventMgr = new PstPreviewTouchEventMgr(this,m_ChannelChannelListener);
        SetPstPreviewTouchEventMgrFlag(false);
        registerHomeButtonClickListener();
        // Streaming is set up only when it is not already started. The program list request goes
        // out before MediaCtrl is initialised and the channel is changed.
        if (m_SettingConfigMgr != null && mMediaCtrl != null && !m_bIsStartStreaming)
        {
            String strIP = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DeviceIP", getApplicationContext());
            String strPort = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_DevicePort", getApplicationContext());
            String strID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_UID", getApplicationContext());
            int nDevID   = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_DeviceID", getApplicationContext());
            long nSourceTypeID = m_SettingConfigMgr.GetPreferenceLongValue("AVerHomeFree_SourceTypeID", getApplicationContext());
            String strChannelID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_ChannelID", getApplicationContext());
            // Throws NumberFormatException if the stored profile ID is empty or not numeric.
            // Integer.valueOf on the port below behaves the same way.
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
                // A returned 0 is read as "no recorded volume" and takes the one-third default
                // branch.
                int nRecVol = GetVolumeLength();
                m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_PLAY_SOUND|AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                KRSLog.getInstance().i("MainActivity-Main-Controller", "Enter the main panel SetVolume to " + String.valueOf(nRecVol));
                if (0 != nRecVol)
                {
                    m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nRecVol, 0);
                    SeekBar seekBar = (SeekBar) m_MediumViewPage.findViewById(R.id.volumeBar);
                    // Maps the restored volume onto the 0..100 seek bar, e.g. 10 of a 15-step max
                    // gives 66.
                    int nProg = (nRecVol * 100)/nMaxVol;
                    seekBar.setProgress(nProg);
                }
                else
                {
                    // With no recorded volume, the stream falls back to a third of its max (15
                    // steps gives 5), matching the seek bar value of 33 below.
                    m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, 0);
                    SeekBar seekBar = (SeekBar) m_MediumViewPage.findViewById(R.id.volumeBar);
                    seekBar.setProgress(33);
                }
            }


            ImageButton buttonReload = (ImageButton)m_MediumViewPage.findViewById(R.id.device_list_component_icon_reload_normal_IB);
            if (null != buttonReload)
            {
                // On the main panel the reload button gets no listener and cannot be clicked.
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
        // Display size is kept in static fields. zoomInPreviewScreenSize uses it as its cap, and
        // restorePreviewScreenSize uses it as the full size. Both fields are 0 until this method
        // has run.
        m_nCurrentPreviewWidth = size.x;
        m_nCurrentPreviewHeight = size.y;
        if (true == m_bIsStartPolling)
        {
            StopPolling();
        }
        ShowChangeChannelFragment(GetCurChannelID());
        // The Handler is bound to the calling thread's Looper, so this method must run on a thread
        // that has one. After 20000 ms the channel fragment is hidden and polling restarts, unless
        // polling is already running.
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
        SetScreenSizeByType(GetScreenSizeType());
    }

    public void ChangeToNoDeviceAvailablePage()
    {
        // The status dialog is dismissed before setContentView replaces the layout it was shown
        // over.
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
        m_bIsNoDeviceAvaliable = true;
    }

    // Shows a non-cancelable progress dialog and posts showPorgressDelay5s to a worker thread.
    private void showProgressDialog5s(String strTitle, String strMessage)
    {
        m_ProgressDialog = new ProgressDialog(this, 4);
        m_ProgressDialog.setTitle(strTitle);
        m_ProgressDialog.setCancelable(false);
        m_ProgressDialog.setMessage(strMessage);
        m_ProgressDialog.show();

        // Every call starts a new HandlerThread and overwrites mThread and mThreadHandler. The
        // same applies to the two showProgressDialog overloads.
        mThread = new HandlerThread("showprogressdialog");
        mThread.start();
        mThreadHandler = new Handler(mThread.getLooper());
        mThreadHandler.post(showPorgressDelay5s);
    }

	// Shows a non-cancelable progress dialog and posts showPorgressDelay to a worker thread.
	public void showProgressDialog(String strTitle, String strMessage)
	{
        m_ProgressDialog = new ProgressDialog(this, 4);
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
        m_ProgressDialog = new ProgressDialog(this, 4);
		m_ProgressDialog.setTitle("");
		m_ProgressDialog.setCancelable(false);
		m_ProgressDialog.setMessage(getResources().getString(R.string._010102_searching));
		m_ProgressDialog.show();

        mThread = new HandlerThread("showprogressdialog");
        mThread.start();
        mThreadHandler = new Handler(mThread.getLooper());
        mThreadHandler.post(showPorgressDelay);
	}

    /**
     * Packs an "a.b.c" version into one int as a*100 + b*10 + c, so "1.2.3" gives 123. An empty
     * string gives -1, which is also what getDevVersionName's "" fallback maps to. Fewer than
     * three dot-separated parts throws ArrayIndexOutOfBoundsException, and a non-numeric part
     * throws NumberFormatException.
     */
    private int versionToInt(String sVersion)
    {
        int nReturn = -1;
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

    private final Runnable showPorgressDelay;

    private final Runnable showPorgressDelay5s;

	private void InitViewPager()
	{
        // After setContentView the old pager is no longer in the layout. Its views are dropped
        // before the new one is looked up.
        if (null != m_ViewPager)
        {
            m_ViewPager.removeAllViews();
            m_ViewPager = null;
        }
	    m_ViewPager = (SelectiveViewPager) findViewById(R.id.changechannelviewpager);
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
        // Page 1 is the transparent page over the video. Pages 0 and 2 are the channel-change
        // pages on either side.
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
            // With the pager hidden, touches go straight to the preview touch manager.
            m_ViewPager.setOnTouchListener(m_PreviewTouchEventMgr);
            m_ViewPager.setOnPageChangeListener(null);
            registerHomeButtonClickListener();
            SetPstPreviewTouchEventMgrFlag(false);
        }
    }

	private void restorePreviewScreenSize()
	{
	    // Resets to the full display size saved in EnterTheMainPannel and centres the view.
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_nCurrentPreviewWidth, m_nCurrentPreviewHeight);
	    params.gravity = Gravity.CENTER;
	    mVideoView.setLayoutParams(params);
	}

	public void SetPreviewScreenSizeByRect(Rect rect)
	{
	    if(null != mVideoView)
	    {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
            double density = getResources().getDisplayMetrics().density;
            KRSLog.getInstance().v("DENSITY::", "density=" + density);
            if(null !=params)
            {
                // A density of exactly 2 takes the "isPhone" margins. Every other density takes
                // the "isTablet" margins.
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
	    // Grows the view by 10/9 per call, e.g. 900 becomes 1000. Each side is capped at the
	    // stored display size.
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
	    // Shrinks the view by 9/10 per call, e.g. 1000 becomes 900. Nothing changes once the
	    // current width is below 100.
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
	        // Only the view's bounds move. Its layout params stay the same, so a later layout pass
	        // places it from those params again.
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
        // Returns "" when the package lookup fails.
        return version;
    }

	public class KRSViewPagersAdapter extends PagerAdapter {
	    private final List<View> m_ListViews;
	    public KRSViewPagersAdapter (List<View> list){
	        m_ListViews = list;
	   }
	   @Override
	     public void destroyItem(ViewGroup container, int position, Object object) {
	         // The same View objects are added and removed again on each pass, never re-inflated.
	         // Each one can belong to only one parent at a time.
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
	   public boolean isViewFromObject(View arg0, Object arg1) {
	         // instantiateItem returns the page View itself, so identity comparison is enough
	         // here.
	         return arg0 == arg1;
	   }
	}

	public class KRSViewPagerAdapter extends FragmentPagerAdapter
	{
		public KRSViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			// Fixed at three pages. getItem returns null for any position outside 0..2.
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

	public class KRSOnViewPagerTouchEventListener implements View.OnTouchListener
	{
	    @Override
	    public boolean onTouch(View v,MotionEvent event)
	    {
	        boolean bRet = true;
	        if (GetControlRight())
	        {
                // With control right, the middle page (1) passes only ACTION_DOWN (0) and
                // ACTION_UP (1) to the preview touch manager, and only while no page swipe is in
                // progress. Other events on page 1 return false so the pager can swipe. Events on
                // pages 0 and 2 stay consumed (true).
                if ( 1 == m_nCurViewPageerSelected && !m_bIsPaging && ((0 == event.getAction()) || (1 == event.getAction())))
                {
                    bRet = m_PreviewTouchEventMgr.onTouch(v,event);
                }
                else if (0 != m_nCurViewPageerSelected && 2 != m_nCurViewPageerSelected)
                {
                    bRet = false;
                }
	        }
	        else
	        {
	            // Without control right, every event goes to the preview touch manager and the
	            // pager's own handling is bypassed.
	            bRet = m_PreviewTouchEventMgr.onTouch(v,event);
	        }
	        return bRet;
	    }
	}
}
