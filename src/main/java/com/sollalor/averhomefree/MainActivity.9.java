package com.sollalor.averhomefree;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sollalor.controller.MediaCtrl;
import com.sollalor.controller.PstInputChannelPanelMgr;
import com.sollalor.controller.PstPreviewTouchEventMgr;
import com.sollalor.define.ChangeChannelDirection;
import com.sollalor.define.KRSDevSearchErrorCode;
import com.sollalor.interfaces.IKRSDevSearchListener;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.interfaces.IPstChannelChannelListener;
import com.sollalor.interfaces.IPstWifiStatusListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.ui.ChannelListFragment;
import com.sollalor.ui.PhoneSettingFragment;
import com.sollalor.ui.ProgramListFragment;
import com.sollalor.ui.SettingFragment;
import com.sollalor.ui.SourceListFragment;
import com.sollalor.utility.XMLParser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This activity hosts the three-page preview pager, device search, main panel buttons, Wi-Fi loss
 * handling and volume control.
 */
public class MainActivity extends FragmentActivity implements  IPSTPlayerEventListener 
{

	/**
	 * Values: 0 is the left page, 1 the main page, 2 the right page.
	 */
	private int m_nCurViewPageerSelected = 0;
	// Determine whether this is paging
	private boolean m_bIsPaging = false;
	//Current PreviewScreen Width ;
    public static int m_nCurrentPreviewWidth = 0;
    public static int m_nCurrentPreviewHeight = 0;
    // Count of responses to the device search.
    public static  int m_nDeviceListResponse = 0;
    
	public View m_MediumViewPage;
	protected DeviceListObserver deviceObserver;
	private View m_LeftViewPage;
	private View m_RightViewPage;
	private SelectiveViewPager m_ViewPager;
	private PstInputChannelPanelMgr m_InputChannelPanelMgr;
    /**
     * Values: 0 fills the display, 1 is 4:3 by height, 2 is 16:9 by width.
     */
    private int m_nScreenSizeState = 0;
    private boolean m_bIsStartPolling = false;
    private boolean m_bIsSearching = false;
    private boolean m_bIsNoDeviceAvaliable = false;
    
    public MediaCtrl mMediaCtrl;
    private boolean m_bIsHomefreeAvaliable = false;
    // Indicate is showing program list
    public boolean m_bIsShowProgramList = false;
    private ProgressDialog m_ProgressDialog;
    private AudioManager m_AudioManager = null;
    public static int m_nVolLength = 0;   
    public SurfaceView mVideoView;
    private PstPreviewTouchEventMgr m_PreviewTouchEventMgr;
   
	private static ListView m_DeviceListView;
	private static Cursor m_deviceListCursor = null;
	private static String devUrl = null;
	/**
	 * This list is static, so found URLs are shared by every instance of this activity.
	 */
	public static ArrayList<String> m_SearchIPList = new ArrayList<String>();
	
	/**
	 * Receives device search results, records each new description URL and parses it.
	 */
	private class DevFindResultListener implements IKRSDevSearchListener
	{
		@Override
		public void onKRSDevSearchResult(String strXmlPos)
		{
			String devicexmlUrl = strXmlPos.trim();
			// Results are deduplicated by trimmed URL. A repeat only marks the device as
			// available, so m_nDeviceListResponse counts distinct URLs.
			if(m_SearchIPList.contains(devicexmlUrl))
			{
				m_bIsHomefreeAvaliable = true;
				KRSLog.getInstance().i("MainActivity-Main-Controller", "devicexmlUrl exist!!!!!!!!!!!!!!!!!!!! current found: " + m_SearchIPList.size());
			} else {
				m_SearchIPList.add(devicexmlUrl);
				KRSLog.getInstance().i("AAAA", "add new deivice, current found: " + m_SearchIPList.size());
				m_nDeviceListResponse++;
				KRSLog.getInstance().d("MainActivity-Main-Controller", "onKRSDevSearchResult=" + strXmlPos);
				devUrl = devicexmlUrl;
				// An empty URL is still stored and counted, but it is not parsed and does not mark
				// the device as available.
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

	/**
	 * Handles the main panel buttons: reload, list panels, channel input, recall and preview size.
	 */
	private class HomefreeMainPaenlButton implements View.OnClickListener
	{
		@Override
		@SuppressLint("WifiManagerLeak")
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.device_list_component_icon_reload_normal_IB:
				try {
					KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " StopSearch()");
					StopSearch();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// A new search starts only if one is not already running. m_bIsSearching is set
				// afterwards to block repeated presses.
				if(!m_bIsSearching)
				{
					if(null != m_DeviceListView) {
						m_DeviceListView.setAdapter(null);
					}
					m_bIsNoDeviceAvaliable = false;
					m_deviceListCursor.close();
					KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " m_deviceListCursor.close()");
					showProgressDialog();
					m_bIsSearching = true;
					jumpToMainLayout();
				}
				break;
			case R.id.reloadButton:
				try {
					StopSearch();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (null != m_ProgressDialog && m_ProgressDialog.isShowing()) {
					m_ProgressDialog.dismiss();
				}
				showProgressDialog();
				WifiManager wifimgr;
				// From API 24 the WifiManager comes from the application context, which matches
				// the lint check suppressed on onClick.
				if (Build.VERSION.SDK_INT >= 24) {
					wifimgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				} else {
					wifimgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				}
				m_bIsNoDeviceAvaliable = false;
				// With Wi-Fi off, the network page is shown instead of starting a search.
				if(wifimgr.isWifiEnabled() != true)
				{
					KRSLog.getInstance().i("MainActivity-Main-Controller", "Wifi not enable" );
					ChangeToNetworkNotAvaliablePage();
				} else {
					jumpToMainLayout();
				}
				
				break;
			case R.id.preview_bg_panelbtn01_IB:
				ChangeMainPanelByFragment((KRSBaseFragment)(new SourceListFragment()));
				// Paging stays disabled while a list panel covers the main page.
				MainActivity.this.m_ViewPager.setScrollable(false);
				break;
			case R.id.preview_bg_panelbtn02_IB:
				ChangeMainPanelByFragment((KRSBaseFragment)(new ChannelListFragment()));
				MainActivity.this.m_ViewPager.setScrollable(false);
				break;
			case R.id.preview_bg_panelbtn03_IB:
				// Hiding bottom panel.
				 if (m_PreviewTouchEventMgr != null) {
					m_PreviewTouchEventMgr.RemoveTimerShowHide(); 
				 }
					
					if (m_MediumViewPage != null) {
						// Show input-channel panel.
						RelativeLayout input_channel_layout = (RelativeLayout) MainActivity.this.m_MediumViewPage
							.findViewById(R.id.input_channel_pannel_layout);
					
						TextView inputChannelEditText = (TextView) MainActivity.this.m_MediumViewPage.findViewById(
								R.id.input_channel_edit);
					if(inputChannelEditText != null)
					{
					    inputChannelEditText.setText(getResources().getString(R.string._020702_input_channel_number).toString());
					    inputChannelEditText.setTextColor(Color.parseColor("#646464"));
					    
					    if(isTablet())
					    	inputChannelEditText.setTextSize(20);
					    else
					    	inputChannelEditText.setTextSize(18);
					}
					if(null != input_channel_layout)
					  input_channel_layout.setVisibility(View.VISIBLE);
					
					// Each press creates a new panel manager that takes over the pager's touch
					// handling.
					m_InputChannelPanelMgr = new PstInputChannelPanelMgr(MainActivity.this);
					MainActivity.this.m_ViewPager.setOnTouchListener(m_InputChannelPanelMgr);
					// Remove Home Callback
					unregisterHomeButtonClickListener();
					}
				break;
			case R.id.preview_bg_panelbtn04_IB:
				m_bIsShowProgramList = true;
				ChangeMainPanelByFragment((KRSBaseFragment)(new ProgramListFragment()));
				MainActivity.this.m_ViewPager.setScrollable(false);
				break;
			case R.id.preview_bg_panelbtn05_IB:
				// The device observer is unregistered before the settings panel opens.
				if(deviceObserver != null) {
					getContentResolver().unregisterContentObserver(deviceObserver);
				}
				if (isTablet()) {
					ChangeMainPanelByFragment((KRSBaseFragment)(new SettingFragment()));
				} else {
					ChangeMainPanelByFragment((KRSBaseFragment)(new PhoneSettingFragment()));
				}
				MainActivity.this.m_ViewPager.setScrollable(false);
				break;
			case R.id.preview_bg_panelbtn06_IB:
				// Recalling the current channel or an empty loopback channel is not allowed.
				if((null != mMediaCtrl) && (mMediaCtrl.GetLoopbackChannel().compareTo((GetCurChannelID())) == 0)) {
					ShowRecallProhibit(1000);
					break;
				}
				if (mMediaCtrl.GetLoopbackChannel().length() == 0) {
					ShowRecallProhibit(1000);
					break;
				}
				// Polling is stopped while the change-channel fragment is shown.
				if(true == m_bIsStartPolling) {
					StopPolling();
				}
				ShowChangeChannelFragment(mMediaCtrl.GetLoopbackChannel());
				// After 20 s the fragment is hidden and polling is restarted, unless something has
				// already restarted it.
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
						// Each press cycles the size state 0 -> 1 -> 2 -> 0. State 1 is 4:3 by
						// height, state 2 is 16:9 by width, and state 0 fills the display.
						if(m_nScreenSizeState == 0)
						{
							m_nScreenSizeState = 1;
							SetScreenSizeType(m_nScreenSizeState);
							((ImageButton)findViewById(R.id.review_icon_sizefull_IB)).setImageResource(R.drawable.selector_preview_icon_sizereg);
							
				            final Display display = getWindowManager().getDefaultDisplay();          
				            Point size = new Point();
				            display.getSize(size);
				     
				            int height = size.y;
				            // The division happens before the multiplication, so this is a 4:3 box
				            // sized by the display height. A height of 1080 gives a width of 360*4
				            // = 1440, and a height of 1081 also gives 1440.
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
				            // This is a 16:9 box sized by the display width. A width of 1920 gives
				            // a height of 1080.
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
	
	/**
	 * Any Wi-Fi loss or network type change tears down playback and shows the network page.
	 */
	private class OnWifiDetectorListener implements IPstWifiStatusListener
	{
		@Override
		public void onWifiDisconnected()
		{
			KRSLog.getInstance().i("MainActivity-Main-Controller", "Wifi Disconnedcted");
			UnInitialized();
			ChangeToNetworkNotAvaliablePage();
		}

		@Override
		public void onWifiChangeToOther(String strOtherType)
		{
			KRSLog.getInstance().i("MainActivity-Main-Controller", "Wifi change to other" + strOtherType);
			UnInitialized();
			ChangeToNetworkNotAvaliablePage();
		}
	}
	
	/**
	 * Refreshes the neighbour channel titles when a channel drag starts.
	 */
	private class OnChangeChannelListener implements IPstChannelChannelListener
	{
		private ChangeChannelDirection m_curDirection;
		
		@Override
		public void onDragStart(float fxPos , float fyPos)
		{
			
			if((MainActivity.this.m_LeftViewPage != null) && (MainActivity.this.m_RightViewPage != null) )
			{
					TextView title1 = (TextView) MainActivity.this.m_LeftViewPage
								.findViewById(R.id.change_channel_analog_channel_id_TV);
					
					TextView title2 = (TextView) MainActivity.this.m_RightViewPage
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
			
		}
		
		@Override
		public void onChangeChannel()
		{
			if(ChangeChannelDirection.ToRight == m_curDirection)
			{
				KRSLog.getInstance().i("MainActivity-Main-Controller", "Change channel up");
			}
			else if(ChangeChannelDirection.ToRight == m_curDirection)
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
	 * Maps seek bar progress onto the music stream volume.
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
				// Multiplying before dividing keeps precision. With a maximum of 15 and progress
				// 50, 15*50/100 gives 7 after truncation. Dividing first would give 0 for any
				// progress below 100.
				int nVol = (nMaxVol * progress)/100;
				MainActivity.this.SetVolumeLength(nVol);
				
				MainActivity.m_nVolLength = nVol;
				m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				KRSLog.getInstance().i("MainActivity-Main-Controller", "Progress SetVolume to " + String.valueOf(nVol) );
				
				// This sets the exact level computed from progress, after the adjustment above.
				m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, 0);
										
			}
		}
	}


	
	
	
    /**
     * Decides whether a pager touch goes to the preview manager or stays with the pager.
     */
    public class KRSOnViewPagerTouchEventListener implements View.OnTouchListener 
    {
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returning true consumes the event, so the ViewPager never sees it and cannot page.
			// Returning false lets the pager handle the drag.
			boolean bIsMove = true;
			// Without control rights, every event is routed to the preview manager.
			if(!GetControlRight())
			{
				bIsMove = m_PreviewTouchEventMgr.onTouch(v, event);
			} else {
				if(1 == m_nCurViewPageerSelected)
				{
					// Only single down/up events reach the preview while not paging.
					if(!m_bIsPaging && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)) {
						bIsMove = m_PreviewTouchEventMgr.onTouch(v, event);
					} else {
						bIsMove = false;
					}
				} else if ((0 != m_nCurViewPageerSelected) && (2 != m_nCurViewPageerSelected))
				{
					bIsMove = false;
				}
			}
			return bIsMove;
		}
    };
    
     /**
		 * Guesture when change channel
		 */
    public class KRSOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * The last pixel offset seen, used to turn absolute offsets into deltas.
		 */
		int m_nCurOffSet = 0;
		@Override
		public void onPageScrollStateChanged(int state)
		{
			// The states are the ViewPager scroll states: 0 idle, 1 dragging, 2 settling.
			switch (state)
			{
			case 1:
				// to update channel ID behind
				TextView title1 = (TextView) MainActivity.this.m_LeftViewPage
					.findViewById(R.id.change_channel_analog_channel_id_TV);
		
				TextView title2 = (TextView) MainActivity.this.m_RightViewPage
					.findViewById(R.id.change_channel_analog_channel_id_TV);
				if((title1 != null) && (title2 != null) && (null != mMediaCtrl))
				{
						KRSLog.getInstance().i("MainActivity-Main-Controller", "InitViewPager pre channel is :" + mMediaCtrl.GetPreChannel() + "next is :" + mMediaCtrl.GetNextChannel());
						title1.setText("CH " + mMediaCtrl.GetPreChannel());
						title2.setText("CH " + mMediaCtrl.GetNextChannel());
				}
				// Paging stays true while dragging or settling and is cleared only when idle.
				m_bIsPaging = true;
				break ;
			case 0:// Restore.
	
				// Once scrolling settles, the preview returns to its current size after being
				// shifted by onPageScrolled.
				restorePreviewScreenSize();
				m_bIsPaging = false;
				break;
				
			case 2:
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
				if(positionOffsetPixels > m_nCurOffSet) {
					// Offsets are tracked as deltas from the previous callback, so the preview
					// follows the drag in both directions. For example, going from 100 to 130
					// pixels moves it by -30, and going back to 90 moves it by +10.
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
				MainActivity.this.m_ViewPager.setOnTouchListener(new KRSOnViewPagerTouchEventListener());
				TextView title = (TextView) MainActivity.this.m_LeftViewPage
					.findViewById(R.id.change_channel_analog_channel_id_TV);
				if((null != title) && (null != mMediaCtrl))
				{
					title.setText("CH " + mMediaCtrl.GetPreChannel());
					m_PreviewTouchEventMgr.CancelTimerShowHide();
					// The left page means channel down. The switch runs 450 ms after the page is
					// selected.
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
				MainActivity.this.m_ViewPager.setOnTouchListener(new KRSOnViewPagerTouchEventListener());
				TextView title2 = (TextView) MainActivity.this.m_RightViewPage
					.findViewById(R.id.change_channel_analog_channel_id_TV);
				if((null != title2) && (null != mMediaCtrl))
				{
					title2.setText("CH " + mMediaCtrl.GetNextChannel());
					m_PreviewTouchEventMgr.CancelTimerShowHide();
					restorePreviewScreenSize();
					// The right page means channel up. The switch runs 450 ms after the page is
					// selected.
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

}
