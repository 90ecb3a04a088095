/*
 * Shows one settings sub-page, picked by a PhoneSettingPage value kept in the fragment arguments:
 * audio mode and mixer channel, video quality, language, device selection or system information.
 * onCreateView inflates the page's layout and setupUIView fills it, reading current values from
 * the hosting MainActivity and sending changes back through its setters. Each change opens a
 * non-cancelable progress dialog; a background HandlerThread sleeps for a fixed wait and then
 * dismisses it on the UI handler. The audio list is filled only when an asynchronous callback
 * returns the available modes, which in turn asks for the current mode. The device page clears the
 * device tables, runs a network search and rebuilds a sectioned list from a content provider
 * whenever an observer sees the device table change; a tapped source is checked for status and
 * version before preferences are saved and the source is switched or the player reset.
 */
package com.sollalor.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.averhomefree.R;
import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.cmddata.protocol.def.SourceTypeStatusEnum;
import com.sollalor.contentprovider.SettingDeviceListViewCursorAdapter;
import com.sollalor.contentprovider.SettingDeviceSelect_CursorLoader;
import com.sollalor.define.FragmentEnumType;
import com.sollalor.define.KRSPreferenceKeyDef;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.utility.AVerHomeFreeSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The lint check is suppressed because of the constructor that takes a page; the page also goes
 * into the arguments Bundle, which is what survives recreation.
 */
@SuppressLint("ValidFragment")
public class PhoneSubSettingFragment extends KRSBaseFragment {
	private static final String TAG = "PhoneSubSettingFragment";


	/**
	 * Waits in milliseconds. All but nDeviceSearchTime are passed to showProgressDialog as the
	 * time its dialog stays up; nDeviceSearchTime is the delay before StopSearch is called.
	 */
	private final int nSoundSettingTime = 15000;
	private final int nDeviceSearchTime = 9500;
	private final int nDeviceSelectTime = 15000;
	private final int nVideoQualityTime = 15000;
	private final int nLanguageTime = 5000;
	/**
	 * The search dialog waits 10000 ms while the search is stopped after 9500 ms, so the dialog
	 * closes about 500 ms after the search ends.
	 */
	private final static int nDeviceSearchTimeDialog = 10000;
	/**
	 * Shared hand-off between showProgressDialog and the worker runnable: each call writes its
	 * wait here just before posting showPorgressDelay, which reads it. Every post follows such a
	 * write, so the initial value is not read by this code. Being static, it is one value for all
	 * instances.
	 */
	private static int nDelayTime = 30000;
	
	/**
	 * DEVICEINFO has one row per source of a device (queried by hostid, devicename, ip and
	 * deviceid; read for sourcetypeid, sourcetypestatus and nextgen). DEVICELIST has one row per
	 * device (hostid, devicename, deviceip, deviceid). reScanDevice deletes both before each
	 * search.
	 */
	private final String DBDEVICEINFOQUERY = "content://com.sollalor.contentprovider/DEVICEINFO";
	private final String DBDEVICELISTQUERY = "content://com.sollalor.contentprovider/DEVICELIST";
	
	/**
	 * Values passed to SetAudioMixerMode and compared with GetCurAudioMixerMode. The buttons do
	 * not follow numeric order: the first button is 0, the second is 2 and the third is 1.
	 */
	private final int AUDIO_MODE_MIX_LEFT = 0;
	private final int AUDIO_MODE_MIX_RIGHT = 1;
	private final int AUDIO_MODE_MIX_ALL = 2;
	
	/**
	 * SubtitlePage and UNKNOWN have no inflate case and no setup case, so onCreateView leaves
	 * m_View as it was, which is null for a fresh instance.
	 */
	public enum PhoneSettingPage {
		UNKNOWN, 
		AudioSettingPage, 
		VideoQualityPage, 
		SubtitlePage, 
		DeviceChoosePage, 
		LanguagePage,
		SystemInformationPage
	}
	
	/**
	 * Set by the page constructor, then overwritten in onCreate from the "pageID" argument when
	 * arguments exist.
	 */
	private PhoneSettingPage m_PageID = PhoneSettingPage.UNKNOWN;
	private MainActivity m_ctx = null;
	private View m_View = null;
	private ListView m_BaseListView = null;
	private ArrayList<String> m_ContentList = null;
	/**
	 * Modes reported by the device. The list stays null until onSettingReceiveAvailableAudioMode
	 * runs, and its index i matches row i of m_ContentList on the audio page.
	 */
	private List<AudioModeEnum> m_AvaiableAudioMode = null;
	private RadioGroup m_AudioChannelGroup = null;
	private RadioButton m_FirstButton = null;
	private RadioButton m_SecondButton = null;
	private RadioButton m_ThirdButton = null;
	protected DeviceListObserver deviceObserver = null;
	private ListView settingDeviceSelectListView;
	private ImageButton m_ReloadButton = null;
	private TextView m_AppVersion = null;
	private TextView m_FirmwareVersion = null;
	private TextView m_IpAddress = null;
	/**
	 * m_CurrentVideoID holds a profile ID, not a list row. m_CurrentLanguageID is the language
	 * list row. m_CurrentAudioMode is a row in the audio list, or -1 when the reported mode is not
	 * in that list.
	 */
	private int m_CurrentVideoID = 0;
	private int m_CurrentLanguageID = 0;
	private int m_CurrentAudioMode = 0;
	/**
	 * Converts between profile ID and row as row = 3 - profile: profile 3 is row 0 (best), profile
	 * 2 is row 1, and profile 1 is row 2 (smooth).
	 */
	private final int MAX_VIDEO_PROFILE = 3; 
	
	/**
	 * Both fields are static, so every instance shares them. After a load,
	 * m_DeviceListViewCursorAdapter holds the adapter of the last section built. The click
	 * handlers use it only to call getViewHolder on the tapped row view.
	 */
	private static Cursor m_deviceListCursor = null;
	private static SettingDeviceListViewCursorAdapter m_DeviceListViewCursorAdapter = null;
	/**
	 * A single-choice adapter used by the audio, video and language pages. The audio page replaces
	 * it when the mode list arrives.
	 */
	private SettingCommonAdapter m_CommonAdapter = null;
	/**
	 * Sectioned adapter for the device page. Its section cursors are closed at the start of the
	 * next load.
	 */
	private SectionListAdapter m_DeviceListAdapter = null;
	private AVerHomeFreeSetting m_SettingConfigMgr = new AVerHomeFreeSetting();
	private KRSPreferenceKeyDef m_PreferenceKeyDef = new KRSPreferenceKeyDef();
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the fragment. Dismissals, source switches, player resets and list refreshes are posted here.
	 */
	private Handler mUI_Handler = new Handler();
	
	/**
	 * Replaced on every showProgressDialog call, so dissProgressDialog acts on whichever dialog,
	 * thread and handler the fields hold when it runs.
	 */
	private ProgressDialog m_ProgressDialog;
	private HandlerThread mThread;
	private Handler mThreadHandler;
	
	/**
	 * Tells the base class which fragment kind this is.
	 */
	@Override
	public FragmentEnumType getFragmentEnumType() {
		return FragmentEnumType.PhoneSubSetting;
	}
	
	/**
	 * Returning true reports every touch that reaches this listener as handled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	/**
	 * The page is chosen through this constructor and kept in the arguments, so a fragment that
	 * the system builds again after a restore, with the constructor below, shows the same page.
	 */
	public PhoneSubSettingFragment(PhoneSettingPage pageID) {
		// Kept in the field as well, so the value is there before onCreate reads it back from the
		// arguments.
		m_PageID = pageID;
		Bundle args = new Bundle();
		args.putSerializable("pageID", pageID);
		setArguments(args);
	}

	/**
	 * Used when the system recreates the fragment. The page then comes only from the restored
	 * arguments; without them it stays UNKNOWN.
	 */
	public PhoneSubSettingFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment made with the no-argument constructor and no arguments keeps UNKNOWN.
		if (getArguments() != null) {
			m_PageID = (PhoneSettingPage) getArguments().getSerializable("pageID");
		}
        // Created once per instance. It is cleared on each onCreateView and handed by reference to
        // each SettingCommonAdapter.
        m_ContentList = new ArrayList<String>();
	}

	/**
	 * The three list pages share setting_sub_layout and differ only in what their show method puts
	 * into it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a MainActivity, otherwise the cast throws ClassCastException. The
		// reference is taken again each time the view is built.
		m_ctx = (MainActivity)getActivity();
		switch(m_PageID) {
			case AudioSettingPage:
				m_View = inflater.inflate(R.layout.audio_setting_layout, container, false);
				break;
				
			case VideoQualityPage:
				m_View = inflater.inflate(R.layout.setting_sub_layout, container, false);
				break;

			case SubtitlePage:
				break;
				
			case DeviceChoosePage:
				m_View = inflater.inflate(R.layout.setting_sub_layout, container, false);
				break;
				
			case LanguagePage:
				m_View = inflater.inflate(R.layout.setting_sub_layout, container, false);
				break;
				
			case SystemInformationPage:
				m_View = inflater.inflate(R.layout.system_info_layout, container, false);
				break;
		}
		// A view built again, back from the back stack, lists its entries once.
		m_ContentList.clear();
		// Must come after inflation, because every show method looks up its widgets in m_View.
		setupUIView();
		return m_View;
	}

	/**
	 * These lifecycle overrides only call through. The device observer is released in exitSetting,
	 * not here.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Mirrors the switch in onCreateView. A page without a case there also gets no setup here.
	 */
	private void setupUIView() 
	{
		switch(m_PageID) {
			case AudioSettingPage:
				showAudioSettingPage();
				break;
				
			case VideoQualityPage:
				showVideoQualityPage();
				break;

			case SubtitlePage:
				break;
				
			case DeviceChoosePage:
				showDeviceChoosePage();
				break;
				
			case LanguagePage:
				showLanguagePage();
				break;
				
			case SystemInformationPage:
				showSystemInformation();
				break;
		}
	}

	/**
	 * Builds an empty mode list, asks the device for its available modes and sets the mixer radio
	 * group from the activity's saved value. The rows arrive later through mSettingCallback.
	 */
	private void showAudioSettingPage() 
	{
		m_AudioChannelGroup = (RadioGroup)m_View.findViewById(R.id.audio_channel_group);
		m_FirstButton = (RadioButton)m_View.findViewById(R.id.audio_channel_first_radio_button);
		m_SecondButton = (RadioButton)m_View.findViewById(R.id.audio_channel_second_radio_button);
		m_ThirdButton = (RadioButton)m_View.findViewById(R.id.audio_channel_third_radio_button);
		m_BaseListView = (ListView)m_View.findViewById(R.id.sub_setting_listview);
		m_BaseListView.setOnItemClickListener(mItemClickListener);
		// The adapter is built over the still-empty m_ContentList so that the list exists before
		// the callback; onSettingReceiveAvailableAudioMode replaces it.
		m_CommonAdapter = new SettingCommonAdapter(m_ctx, m_ContentList);
		m_BaseListView.setAdapter(m_CommonAdapter);
		
		int nCurDevID = m_ctx.GetCurDevID();
		long lCurSourceTypeID = m_ctx.GetCurSourceType();
		// The source type comes back as a long, but SourceIDEnum.instance takes an int. A value
		// above Integer.MAX_VALUE is only logged: no modes are requested, the list stays empty,
		// and the radio group is left unchecked with no listener.
		if(lCurSourceTypeID > Integer.MAX_VALUE)
		{
			KRSLog.getInstance().i("AAAA", "too big.....!");
		}
		else
		{	
			SourceIDEnum sourceType = SourceIDEnum.instance((int)lCurSourceTypeID);
			// Asynchronous call. The result comes back through
			// mSettingCallback.onReceiveAvailableAudioMode.
			m_ctx.GetCurAvailableAudioMode(nCurDevID, sourceType, mSettingCallback);
			
			int nCurrentAudioMixMode = m_ctx.GetCurAudioMixerMode();
	    	KRSLog.getInstance().d(TAG,"[showAudioSettingPage] nCurrentAudioMixMode = " + nCurrentAudioMixMode);
	    	// Mixer value 0 checks the first button and 1 checks the third. Any other value,
	    	// including 2, checks the second button.
	    	if(nCurrentAudioMixMode == AUDIO_MODE_MIX_LEFT)
	    	{
	    		m_AudioChannelGroup.check(m_FirstButton.getId());
	    	}
	    	else if(nCurrentAudioMixMode == AUDIO_MODE_MIX_RIGHT)
	    	{
	    		m_AudioChannelGroup.check(m_ThirdButton.getId());
	    	}
	    	else
	    	{
	    		m_AudioChannelGroup.check(m_SecondButton.getId());
	    	}
			// The listener is attached after check(), because RadioGroup.check calls an attached
			// listener. Attaching it earlier would open a dialog and resend the saved mixer mode
			// just by opening the page.
			m_AudioChannelGroup.setOnCheckedChangeListener(m_ChangeAudioChannel);
		}
	}

	/**
	 * The order is rescan (which clears the tables and shows the searching dialog), then the
	 * reload button, then the observer, then the loader.
	 */
	private void showDeviceChoosePage() {
		reScanDevice();
		((TextView)m_View.findViewById(R.id.title_textview)).setText(R.string._040108_device_select);
		m_ReloadButton = (ImageButton)m_View.findViewById(R.id.reload_Button);
		m_ReloadButton.setVisibility(View.VISIBLE);
		m_ReloadButton.setOnClickListener(mDeviceClickListener);
		Uri uri = Uri.parse(DBDEVICEINFOQUERY);
		
		if (deviceObserver != null) {
			m_ctx.getContentResolver().unregisterContentObserver(deviceObserver);
			deviceObserver  = null;
		}
		// The new Handler ties onChange calls to the looper of the thread building the view.
		deviceObserver = new DeviceListObserver(new Handler());
		// notifyForDescendants is true, so changes under any child of DEVICEINFO also reload the
		// list. The observer is unregistered in exitSetting, or above when the page is shown again.
		m_ctx.getContentResolver().registerContentObserver(uri, true, deviceObserver);
		
		// initLoader with id 0 on the activity's loader manager reuses an existing loader 0 and
		// delivers its last result, or creates one through onCreateLoader.
		m_ctx.getSupportLoaderManager().initLoader(0, null, mGroupMetadataLoaderListener);
	}
	
	/**
	 * There are three fixed rows. Their order must match the locale switch in changeLanguage: 0 is
	 * English, 1 is Traditional Chinese and 2 is Russian.
	 */
	private void showLanguagePage() {
		((TextView)m_View.findViewById(R.id.title_textview)).setText(R.string._040114_language);
		m_BaseListView = (ListView)m_View.findViewById(R.id.sub_setting_listview);
		m_ContentList.add(getString(R.string.support_language_traditional_english));
		m_ContentList.add(getString(R.string.support_language_traditional_chinese));
		m_ContentList.add(getString(R.string.support_language_traditional_russian));
		
		m_CommonAdapter = new SettingCommonAdapter(m_ctx, m_ContentList);
		m_BaseListView.setAdapter(m_CommonAdapter);
		// A saved ID outside 0..2 matches no row, so no radio button is shown checked.
		m_CurrentLanguageID = m_ctx.GetCurLanguageID();
		KRSLog.getInstance().d(TAG, "[showLanguagePage] m_CurrentLanguageID = " + m_CurrentLanguageID);
		// The selection is set before the click listener is attached, so showing the current
		// language sends nothing.
		m_CommonAdapter.setSelectedIndex(m_CurrentLanguageID);
		m_CommonAdapter.notifyDataSetChanged();
		m_BaseListView.setOnItemClickListener(mItemClickListener);
	}

	/**
	 * The rows go from best to smooth, the reverse of the profile IDs.
	 */
	private void showVideoQualityPage() {
		((TextView)m_View.findViewById(R.id.title_textview)).setText(R.string._040105_quality);
		m_BaseListView = (ListView)m_View.findViewById(R.id.sub_setting_listview);
		m_BaseListView.setOnItemClickListener(mItemClickListener);
		m_ContentList.add(getString(R.string._040502_best));
		m_ContentList.add(getString(R.string._040503_standard));
		m_ContentList.add(getString(R.string._040504_smooth));
		
		m_CommonAdapter = new SettingCommonAdapter(m_ctx, m_ContentList);
		m_BaseListView.setAdapter(m_CommonAdapter);
		// The current profile is read from the activity, not from this fragment's state.
		m_CurrentVideoID = m_ctx.GetCurProfileID();
		// list order is the reverse of the profile ID
		m_CommonAdapter.setSelectedIndex(MAX_VIDEO_PROFILE - m_CurrentVideoID);
		KRSLog.getInstance().i("TAG", "[showVideoQualityPage] m_CurrentVideoID = " + m_CurrentVideoID);
	}
	
	/**
	 * Fills three text views once from the activity. They are not refreshed while the page is
	 * open.
	 */
	private void showSystemInformation()
	{
		KRSLog.getInstance().d(TAG, "[showSystemInformation] Entry");
		m_AppVersion = (TextView)m_View.findViewById(R.id.app_version_textview);
		m_FirmwareVersion = (TextView)m_View.findViewById(R.id.firmware_version_textview);
		m_IpAddress = (TextView)m_View.findViewById(R.id.ip_address_textview);
		m_AppVersion.setText(m_ctx.getDevVersionName());
		m_FirmwareVersion.setText(m_ctx.GetCurHostServiceVersion());
		m_IpAddress.setText(m_ctx.GetCurIP());
		KRSLog.getInstance().d(TAG, "[showSystemInformation] Leave");
	}
	
	/**
	 * Attached only on the audio, video and language pages. The device page sets
	 * DeviceSelectSettingClick on its list instead, which is why that case here is empty.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			KRSLog.getInstance().d(TAG, "[mItemClickListener] m_PageID = " + String.valueOf(m_PageID));
			switch(m_PageID) {
				case AudioSettingPage:
					changeAudioMode(position);

					break;
					
				case VideoQualityPage:
					changeVideoProfile(position);
					break;

				case SubtitlePage:
					break;
					
				case DeviceChoosePage:
					break;
					
				case LanguagePage:
					changeLanguage(position);
					break;
			}
		}
	};
	
	/**
	 * position indexes m_AvaiableAudioMode directly. This works because
	 * onSettingReceiveAvailableAudioMode adds exactly one label per mode, in the same order.
	 * m_CurrentAudioMode is the device's current mode once onReceiveAudioMode has run, so tapping
	 * that entry does nothing.
	 */
	private void changeAudioMode(int position) {
		// Tapping the current row is ignored. After onReceiveAudioMode has set -1, any tap
		// differs, so any row can be sent.
		KRSLog.getInstance().d(TAG, "[changeAudioMode] Entry"); 
		if (position != m_CurrentAudioMode) {
			showProgressDialog(getResources().getString(R.string._040301_processing), 
								getResources().getString(R.string._040301_processing), nSoundSettingTime);
			m_CurrentAudioMode = position;
			m_CommonAdapter.setSelectedIndex(m_CurrentAudioMode);
			m_CommonAdapter.notifyDataSetChanged();
			// The row position picks the mode. For example, with modes [stereo, mono] and row 0
			// current, tapping row 1 sends mono.
			m_ctx.SetAudioMode(m_AvaiableAudioMode.get(m_CurrentAudioMode));
			KRSLog.getInstance().i("AAAA", "SetAudioMode:" + m_AvaiableAudioMode.get(m_CurrentAudioMode));
			KRSLog.getInstance().d(TAG, "[changeAudioMode] Leave"); 
		}
	} 
	
	/**
	 * The steps run in this order: store the new ID in the activity, show a 5000 ms dialog, change
	 * the locale in the app Resources, then return to the main panel.
	 */
	private void changeLanguage(int position) {
    	KRSLog.getInstance().d(TAG, "[changeLanguage] Entry");
		// The row position is the language ID, so tapping the current language does nothing.
		if (position != m_CurrentLanguageID) {
			m_CurrentLanguageID = position;
			m_CommonAdapter.setSelectedIndex(m_CurrentLanguageID);
			m_CommonAdapter.notifyDataSetChanged();
			m_ctx.SetCurLanguageID(m_CurrentLanguageID);
			showProgressDialog(getResources().getString(R.string._040301_processing), 
					getResources().getString(R.string._040301_processing), nLanguageTime);
	    	KRSLog.getInstance().d(TAG, "[changeLanguage] Leave");
	        
	        // getConfiguration returns the Resources' own Configuration. Its locale is changed and
	        // then applied with updateConfiguration, so strings loaded after this use the new
	        // language.
	        Resources resources = getResources();
	        Configuration config = resources.getConfiguration();
	        DisplayMetrics dm = resources.getDisplayMetrics();
	        // The list has only three rows. Any other position would leave config.locale
	        // unchanged.
	        switch(position) {
				case 0:
					config.locale = Locale.ENGLISH;
					break;
					
				case 1:
					config.locale = Locale.TRADITIONAL_CHINESE;
					break;
					
				case 2:
					Locale ru = new Locale("ru", "RU");
					config.locale = ru;
					break;
	        }
	        resources.updateConfiguration(config, dm);
	        
	        // Runs after the locale update, so the main panel is built with the new language.
	        m_ctx.EnterTheMainPannel();
		}
	}
	
	/**
	 * Converts the tapped row to a profile as 3 - position. For example, row 1 is profile 2; if
	 * profile 2 is already current, nothing happens.
	 */
	private void changeVideoProfile(int position) {
    	KRSLog.getInstance().d(TAG, "[changeVideoProfile] Entry"); 
		if (MAX_VIDEO_PROFILE - position != m_CurrentVideoID) {
			m_CurrentVideoID = MAX_VIDEO_PROFILE - position;
			// The adapter is indexed by row, so it takes position rather than the profile ID.
			m_CommonAdapter.setSelectedIndex(position);
			m_CommonAdapter.notifyDataSetChanged();
			m_ctx.SetProfileID(m_CurrentVideoID);
			KRSLog.getInstance().d(TAG, "m_ctx.SetProfileID( " + m_CurrentVideoID + " )" ); 
			showProgressDialog(getResources().getString(R.string._040301_processing), 
					getResources().getString(R.string._040301_processing), nVideoQualityTime);
	    	KRSLog.getInstance().d(TAG, "[changeVideoProfile] Leave"); 
		}
	}
	
	/**
	 * Gives the list a fixed height equal to its full contents: the sum of each row's natural
	 * height plus one divider per row. For example, 3 rows of 48 px with a 2 px divider give 3*48
	 * + 3*2 = 150 px, so every row shows without the list scrolling.
	 */
	private void setListViewHeight(ListView listView, BaseAdapter adapter, int count) {
        int totalHeight = 0;
        for (int i = 0; i < count; i++) 
        {
        	// A null convertView makes the adapter inflate a fresh row to measure.
        	View listItem = adapter.getView(i, null, listView);
        	// Both specs are 0, which MeasureSpec reads as UNSPECIFIED, so each row reports its
        	// natural height.
        	listItem.measure(0, 0);
        	totalHeight += listItem.getMeasuredHeight();
        }
       
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * count);
        listView.setLayoutParams(params);
    }
	
	/**
	 * Fires for every check change after the listener is attached, including changes made by code.
	 * The dialog appears first, then the chosen button is mapped to its mixer value.
	 */
	private RadioGroup.OnCheckedChangeListener m_ChangeAudioChannel = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			showProgressDialog(getResources().getString(R.string._040301_processing), 
							   	getResources().getString(R.string._040301_processing),
							   	nSoundSettingTime);
			if (checkedId == m_FirstButton.getId())
			{
				m_ctx.SetAudioMixerMode(AUDIO_MODE_MIX_LEFT);
				KRSLog.getInstance().i("AAAA", "set SetAudioMixerMode:" + AUDIO_MODE_MIX_LEFT);
			}
			else if (checkedId == m_SecondButton.getId())
			{
				m_ctx.SetAudioMixerMode(AUDIO_MODE_MIX_ALL);
				KRSLog.getInstance().i("AAAA", "set SetAudioMixerMode:" + AUDIO_MODE_MIX_ALL);
			}
			else if (checkedId == m_ThirdButton.getId())
			{
				m_ctx.SetAudioMixerMode(AUDIO_MODE_MIX_RIGHT);
				KRSLog.getInstance().i("AAAA", "set SetAudioMixerMode:" + AUDIO_MODE_MIX_RIGHT);
			}
		}
	};
	
    /**
     * The page passes this listener only to GetCurAvailableAudioMode and GetCurAudioMode, and only
     * the two matching methods have bodies. The other methods are left empty.
     */
    private IPstHomeFreeDataReceiveListener mSettingCallback = new IPstHomeFreeDataReceiveListener()
    {
		@Override
		public void onReceiveChannelListEntryData(List<PstHomeFreeDataDef.ChannelListEntry> data) {
			
		}

		@Override
		public void onReceiveDeviceStatusData(List<PstHomeFreeDataDef.DeviceStatus> data) {
			
		}

		@Override
		public void onReceiveEncodeProfilelistData(
				List<PstHomeFreeDataDef.EncodeProfilelist> data) {
			
		}

		@Override
		public void onReceiveProgramListData(List<PstHomeFreeDataDef.Programlist> data) {
			
		}

		@Override
		public void onReceiveProgramInfoData(List<PstHomeFreeDataDef.ProgramInfo> data) {
			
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

		@Override
		public void onReceiveEPGInfoData(List<PstHomeFreeDataDef.EPGInfo> data) {
			
		}

		// Hands the list to the public method, which fills the rows and then asks for the current
		// mode.
		@Override
		public void onReceiveAvailableAudioMode(List<AudioModeEnum> data) {
			onSettingReceiveAvailableAudioMode(data);
		}

		@Override
		public void onReceiveAudioMode(AudioModeEnum audioType) {
			// Marks the device's current mode, which a tap on it then leaves alone; a mode not in
			// the list marks none. The mixer buttons are not refreshed here.
			KRSLog.getInstance().d(TAG, "[onReceiveAudioMode] audioType = " + audioType);
			// The request that leads here is sent from onSettingReceiveAvailableAudioMode after
			// m_AvaiableAudioMode is assigned, so the list is set by the time this lookup runs.
			// indexOf returns -1 for a mode not in the list.
			m_CurrentAudioMode = m_AvaiableAudioMode.indexOf(audioType);
			m_CommonAdapter.setSelectedIndex(m_CurrentAudioMode);
			m_CommonAdapter.notifyDataSetChanged();
			// Only read and logged. The mixer radio group keeps whatever was checked.
			int nCurrentAudioMixMode = m_ctx.GetCurAudioMixerMode();
	    	KRSLog.getInstance().d(TAG,"[onReceiveAudioMode] nCurrentAudioMixMode = " + nCurrentAudioMixMode);
		}
    	
    };
    
    /**
     * Turns "a.b.c" into a*100 + b*10 + c. For example, "2.1.3" gives 213, and the empty string
     * gives -1. The parts have no bound, so "1.10.0" and "2.0.0" both give 200. Fewer than three
     * parts throws ArrayIndexOutOfBoundsException, a non-numeric part throws
     * NumberFormatException, and parts after the third are ignored.
     */
    private int versionToInt(String sVersion) 
	{
		int nVersion = -1;
		// With -1 the caller's division by 10 gives 0, so an empty version takes part in the
		// version comparisons as 0 and -1.
		if(sVersion.equals("")) 
		{
			nVersion = -1;
		}
		else
		{
			String[] version = sVersion.split("\\.");
			nVersion = (Integer.parseInt(version[0]) * 100 + Integer.parseInt(version[1]) * 10 + Integer.parseInt(version[2]));
		}
		return nVersion;
	}
	
    /**
     * A single-choice list over the caller's ArrayList, held by reference. Rows added to that list
     * later appear after notifyDataSetChanged.
     */
    private class SettingCommonAdapter extends BaseAdapter {
		private Context context = null;
		private ArrayList<String> contentList = null; 
		/**
		 * Starts at 0, so the first row shows as checked until a caller sets the index. -1 or any
		 * out-of-range value checks no row.
		 */
		private int selectedIndex = 0;
		
		public SettingCommonAdapter(Context context, ArrayList<String> list) {
			this.contentList = list;
			this.context = context;
		}
       
        public void setSelectedIndex(int index) {
        	selectedIndex = index;
        }
		
		@Override
		public int getCount() {
			return contentList.size();
		}

		@Override
		public Object getItem(int position) {
			return contentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView. The radio button only
			// shows state; the tap itself reaches the ListView's item click listener.
			View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setting_listview_single_radio_button_layout, null);
			RadioButton button = (RadioButton)view.findViewById(R.id.list_radio_button);
			button.setText(contentList.get(position));
			// Only the row equal to selectedIndex is checked, so at most one row looks selected.
			if (selectedIndex == position) {
				button.setChecked(true);
			}
			else {
				button.setChecked(false);				
			}
			return view;
		}
	}
    
    /**
     * Stores the mode list, adds one label per mode, replaces the adapter, resizes the list to fit
     * all rows, and only then asks for the current mode.
     */
    public void onSettingReceiveAvailableAudioMode(List<AudioModeEnum> data)
    {
		KRSLog.getInstance().d(TAG, "[onSettingReceiveAvailableAudioMode] Entry List size = " + data.size());
		// The same size guard as showAudioSettingPage. It also covers the (int) cast in the
		// request below.
		if(m_ctx.GetCurSourceType() > Integer.MAX_VALUE)
		{
			KRSLog.getInstance().i("AAAA", "too big.....!");
		}
		else
		{
			// m_ContentList was cleared in onCreateView and the audio page adds nothing else to
			// it, so label i describes mode i. changeAudioMode relies on that.
			m_AvaiableAudioMode = data;
			for (int i = 0 ; i < m_AvaiableAudioMode.size() ; ++i) {
				int nAudioEnumValue = m_AvaiableAudioMode.get(i).getValue();
				// Each known value picks its string resource. Any other value still gets a label,
				// the unknown one, so the row count always equals the mode count.
				switch(nAudioEnumValue) 
				{
					case 1:
						m_ContentList.add(m_ctx.getResources().getString(R.string._040208_audio_mode_1_mono));
						break;
						
					case 2:
						m_ContentList.add(m_ctx.getResources().getString(R.string._040207_audio_mode_2_stereo));
						break;
						
					case 3:
						m_ContentList.add(m_ctx.getResources().getString(R.string._040209_audio_mode_3_sap));
						break;
						
					case 4:
						m_ContentList.add(m_ctx.getResources().getString(R.string.audio_mode_4_string));
						break;
						
					case 5:
						m_ContentList.add(m_ctx.getResources().getString(R.string.audio_mode_5_string));
						break;
						
					case 6:
						m_ContentList.add(m_ctx.getResources().getString(R.string._040413_audio_mode_6_both));
						break;
						
					case 7:
						m_ContentList.add(m_ctx.getResources().getString(R.string._040410_audio_mode_7_dual_a));
						break;
						
					case 8:
						m_ContentList.add(m_ctx.getResources().getString(R.string._040410_audio_mode_8_dual_b));
						break;
						
					case 9:
						m_ContentList.add(m_ctx.getResources().getString(R.string.audio_mode_9_string));
						break;
	
					case 101:
						m_ContentList.add(m_ctx.getResources().getString(R.string._040412_audio_mode_101_dtv_audio_1));
						break;
	
					case 102:
						m_ContentList.add(m_ctx.getResources().getString(R.string._040412_audio_mode_102_dtv_audio_2));
						break;
	
					case 103:
						m_ContentList.add(m_ctx.getResources().getString(R.string._040412_audio_mode_103_dtv_audio_3));
						break;
	
					case 104:
						m_ContentList.add(m_ctx.getResources().getString(R.string._040412_audio_mode_104_dtv_audio_4));
						break;
	
					case 105:
						m_ContentList.add(m_ctx.getResources().getString(R.string._040412_audio_mode_105_dtv_audio_5));
						break;
						
					default:
						m_ContentList.add(m_ctx.getResources().getString(R.string.audio_mode_unknown_string));
						break;
				}
			}
			// The new adapter starts with selectedIndex 0, so the first row shows as checked until
			// onReceiveAudioMode marks the real one.
			m_CommonAdapter = new SettingCommonAdapter(m_ctx, m_ContentList);
			m_BaseListView.setAdapter(m_CommonAdapter);
			// The height is fixed to fit all rows, using the count just built.
			setListViewHeight(m_BaseListView, m_CommonAdapter, m_ContentList.size());
			// The current mode is asked for once the list is set, so its reply can mark a row.
			m_ctx.GetCurAudioMode(m_ctx.GetCurDevID(), SourceIDEnum.instance((int) m_ctx.GetCurSourceType()), mSettingCallback);
	    	KRSLog.getInstance().d(TAG, "[onSettingReceiveAvailableAudioMode] Leave");
		}
    }
	
    /**
     * Each call makes a new non-cancelable dialog and a new HandlerThread. The dialog stays up for
     * waitingTime ms and is then dismissed on mUI_Handler. For example, changeLanguage passes
     * 5000, so its dialog closes after about five seconds.
     */
    private void showProgressDialog(String sTitle, String sMessage, int waitingTime) {
        m_ProgressDialog = new ProgressDialog(m_ctx, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        m_ProgressDialog.setTitle(sTitle);
        m_ProgressDialog.setCancelable(false);
        m_ProgressDialog.setMessage(sMessage);
        m_ProgressDialog.show();
        // Written before the post, so the worker reads this call's wait and not an older one.
        nDelayTime = waitingTime;
        // Start Thread
        mThread = new HandlerThread("showprogressdialog");
        mThread.start();
        // The handler uses the new thread's looper, so the sleep blocks that thread and not the
        // UI.
        mThreadHandler = new Handler(mThread.getLooper());
        mThreadHandler.post(showPorgressDelay);
    }
    
    /**
     * Runs on the HandlerThread. The dismissal is posted to mUI_Handler, because Android views and
     * dialogs must be touched on the thread that owns them. If the sleep is interrupted, the
     * dialog is dismissed early.
     */
    private Runnable showPorgressDelay = new Runnable() {
        @Override
        public void run() {
            // Keep the progress dialog up for nDelayTime milliseconds
            try {
                Thread.sleep(nDelayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Notifying the handler upon finishing the task
            mUI_Handler.post(dissProgressDialog);
        }
    };
    
    /**
     * Runs on mUI_Handler's thread. It dismisses the dialog, drops any queued sleep and quits the
     * looper, which ends the HandlerThread.
     */
    private Runnable dissProgressDialog = new Runnable() {
        @Override
        public void run() {
	        if (m_ProgressDialog != null) {
	            m_ProgressDialog.dismiss();
	        }
            if (mThreadHandler != null)
            	mThreadHandler.removeCallbacks(showPorgressDelay);
            if (mThread != null)
            	mThread.quit();
        }
    };
   
    /**
     * Called with the tapped row view. It reads the current app settings and sets default IDs
     * where they are empty. If the row is the current device, it switches the source, and only
     * when the activity reports it holds the control right. Otherwise it saves every preference
     * for the new device and resets the player. Both paths refresh the device list after 1000 ms.
     */
    private void saveCurrentSetting(View view)
    {
		String strChannleID = m_ctx.GetCurChannelID();
		String strProfileID = String.valueOf(m_ctx.GetCurProfileID());
		int nAudioMode = m_ctx.GetCurAudioModeByPreference();// get save preference audio mode
		int nAudioMixweMode = m_ctx.GetCurAudioMixerMode();
		int nSubTitleMode = m_ctx.GetCurSubTitleMode();
		int nLanguageID = m_ctx.GetCurLanguageID();
    	int nSupportHLSMode = m_ctx.GetSupportHLSMode();
    	int nVol = m_ctx.GetVolumeLength();
		int nScreenType = m_ctx.GetScreenSizeType();
		boolean bIsSameDevice = false;

		// An empty channel ID becomes "1" and is saved back, so PreferenceData never carries an
		// empty channel.
		if("".equals(strChannleID))
		{
			strChannleID = "1";
			if(m_SettingConfigMgr != null)
			{
				m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ChannelID", "1", m_ctx);	
			}
		}	
		
		if("".equals(strProfileID))
		{
			strProfileID = "1";
			if(m_SettingConfigMgr != null)
			{
				m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ProfileID", "1", m_ctx);
			}
		}

		KRSPreferenceKeyDef dataDef = new KRSPreferenceKeyDef();
		// The source type of the tapped row, used by the same-device branch.
		SourceIDEnum SourceType = SourceIDEnum.instance(m_DeviceListViewCursorAdapter.getViewHolder(view).get_sourcetypeid());
		
		// The row counts as the current device when its host ID matches ignoring case and its
		// device ID matches the current one.
		if(m_DeviceListViewCursorAdapter.getViewHolder(view).get_hostid().equalsIgnoreCase(m_ctx.GetCurHostID()) &&
		   m_DeviceListViewCursorAdapter.getViewHolder(view).get_deviceid() == m_ctx.GetCurDevID())
		{
			bIsSameDevice = true;
		}

	    // Each posted task catches and logs its own exception, so a failure in one does not stop
	    // the others.
	    Runnable updateDevice = new Runnable() {
	    	public void run() { 
		    	try {
					KRSLog.getInstance().v("AAAA", "updateDevice");
					m_DeviceListAdapter.notifyDataSetChanged();
				} catch(Exception e) {
					e.printStackTrace();
				}
	    	}        
	    };

	    Runnable runnable_changesource = new Runnable() {
	    	public void run() {
		    	try {
					KRSLog.getInstance().v("AAAA", " runnable_changesource works");
					m_ctx.SetSourceType(SourceType);					
				} catch(Exception e) {
					e.printStackTrace();
				}
	    	}        
	    };

		if(bIsSameDevice)
		{
	    	// change input source only when holding the control right
			if(m_ctx.GetControlRight())
			{
				// The source switch runs after 10 ms and the list refresh after 1000 ms, so the
				// refresh comes after the switch.
				mUI_Handler.postDelayed(runnable_changesource, 10);
				mUI_Handler.postDelayed(updateDevice, 1000);
			}
		}
		else
		{
			// Combines the tapped row's device fields with the current channel, profile, audio,
			// mixer, subtitle, language, HLS, volume and screen values and Build.SERIAL. It is
			// created as an inner-class instance through dataDef.new.
			KRSPreferenceKeyDef.PreferenceData data = dataDef.new PreferenceData(
					m_DeviceListViewCursorAdapter.getViewHolder(view).get_version(), 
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
					nAudioMode, nAudioMixweMode, nSubTitleMode, nLanguageID,
					m_DeviceListViewCursorAdapter.getViewHolder(view).get_serviceversion(),
					nSupportHLSMode, nVol, nScreenType);
			// Save first, then mark the tapped row's holder with status 1, the value onItemClick
			// treats as a device that has a source.
			m_SettingConfigMgr.SaveAllPreferenceSettings(data, m_ctx);
			m_DeviceListViewCursorAdapter.getViewHolder(view).set_devicestatus(1);
	
		    Runnable runnable_resetplayer = new Runnable() {
		    	public void run() {
			    	try {
						KRSLog.getInstance().v("Settings::", " runnable_resetplayer works");
						m_ctx.ResetPlayer();					 		
					} catch(Exception e) {
						e.printStackTrace();
					}
		    	}        
		    };
			// As in the same-device branch, the reset runs after 10 ms and the refresh after 1000
			// ms.
			mUI_Handler.postDelayed(runnable_resetplayer, 10);
			mUI_Handler.postDelayed(updateDevice, 1000);
		}
    }
    
    /**
     * Restarts loader 0 on every change, so onLoadFinished rebuilds all sections from fresh
     * queries.
     */
    private class DeviceListObserver extends ContentObserver 
    {
        public DeviceListObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			KRSLog.getInstance().i("AAAA", "Setting DeviceListObserver onChange");			
			// Skipped after exitSetting has cleared deviceObserver, and while the fragment is not
			// added, because getLoaderManager needs an attached fragment.
			if (deviceObserver!=null && isAdded()) {
				getLoaderManager().restartLoader(0, null, mGroupMetadataLoaderListener);
			}
		}
    }

    /**
     * Unregisters the device observer when the settings close.
     */
    public void exitSetting() {
    	// A second call finds deviceObserver null and does nothing.
    	if (deviceObserver!=null) {
	    	m_ctx.getContentResolver().unregisterContentObserver(deviceObserver);
	    	deviceObserver = null;
    	}
    }
     
    /**
     * The steps run in this order: clear the search IP list, show a 10000 ms dialog, detach the
     * list adapter so it stops reading rows about to be deleted, empty both tables, start the
     * search and schedule StopSearch after 9500 ms. If StartSearch throws IOException, the catch
     * runs and no stop is scheduled; the dialog still closes on its timer.
     */
    private void reScanDevice() {
    	try {
    		MainActivity.m_SearchIPList.clear();
    		showProgressDialog("", getResources().getString(R.string._010102_searching), nDeviceSearchTimeDialog);
    		if (settingDeviceSelectListView!=null) {
    			settingDeviceSelectListView.setAdapter(null);
    		}
	    	m_ctx.getContentResolver().delete(Uri.parse(DBDEVICEINFOQUERY), null, null);
    		m_ctx.getContentResolver().delete(Uri.parse(DBDEVICELISTQUERY), null, null);
			
	    	m_ctx.StartSearch();
	    	// Bound to the calling thread's looper, so StopSearch runs there after the delay.
	    	Handler  handler = new Handler();
	    	handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						m_ctx.StopSearch();
					
					}
					catch (IOException e) {
						e.printStackTrace();
					}				
				}
	    	}, nDeviceSearchTime);    	
			
    	} catch (IOException e) {
			e.printStackTrace();
		}	    	
    }
    
    /**
     * The reload button runs the same rescan as opening the page.
     */
    private View.OnClickListener mDeviceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			reScanDevice();
		}
	};
	
	// Builds the device list sections once the device info has been loaded
	private LoaderManager.LoaderCallbacks<Cursor> mGroupMetadataLoaderListener = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public CursorLoader onCreateLoader(int id, Bundle args) {
			// onLoadFinished reads DEVICELIST and DEVICEINFO with its own queries.
			return new SettingDeviceSelect_CursorLoader(m_ctx, Uri.parse(DBDEVICEINFOQUERY));
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// Builds one section per DEVICELIST row. Each section lists that device's DEVICEINFO
			// rows, matched on host ID, name, IP and device ID. The DEVICELIST column is
			// "deviceip", but the DEVICEINFO column is "ip". The cursors of the list this load
			// replaces are closed first.
			if(m_deviceListCursor != null)
			{
				// The DEVICELIST cursor and each section cursor from the previous build are closed
				// before the new ones are made.
				m_deviceListCursor.close();
			}
			if(m_DeviceListAdapter != null)
			{
				for (Object section : m_DeviceListAdapter.sections.values())
					((SettingDeviceListViewCursorAdapter) section).getCursor().close();
			}
			m_DeviceListAdapter = new SectionListAdapter(m_ctx);
			// Kept in the static field, so the next load can close it.
			m_deviceListCursor = m_ctx.getContentResolver().query(Uri.parse(DBDEVICELISTQUERY), null, null, null, null);

			if(m_deviceListCursor != null)
			{
				m_deviceListCursor.moveToFirst();
			}
			
			// The four placeholders are bound in the order hostid, devicename, ip, deviceid.
			String devSelectionString = "(hostid=? AND devicename=? AND ip=? AND deviceid=?);";		    
	            	
			// moveToFirst above positions the cursor on row 0. The loop reads the current row and
			// then moves to the next one at the end of each pass.
			for (int i = 0; i < m_deviceListCursor.getCount(); i++)
			{
				String devSelectionArgs[] = {m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("hostid")),
		                           m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("devicename")),
						           m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("deviceip")),
						           m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("deviceid"))};
						           
		
				// Each section owns its own cursor, which stays open until the next load closes
				// it.
				Cursor mDeviceInfoCursor = m_ctx.getContentResolver().query(Uri.parse(DBDEVICEINFOQUERY), null, devSelectionString, devSelectionArgs, null);
				// Creating the cursor adapter for this device's sources
				m_DeviceListViewCursorAdapter = new SettingDeviceListViewCursorAdapter(m_ctx, mDeviceInfoCursor);
				// The header is the device name followed by its IP in square brackets. The section
				// is keyed by device ID.
				String sectionNameString = m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("devicename"))+ "[" + m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("deviceip")) + "]";
				String sectionID = m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("deviceid"));
				m_DeviceListAdapter.addSection(sectionNameString, m_DeviceListViewCursorAdapter, sectionID);
				m_deviceListCursor.moveToNext();
			}//end for
			
			// Getting reference to the ListView of the sub setting layout
			settingDeviceSelectListView = (ListView) m_View.findViewById(R.id.sub_setting_listview);
			if (settingDeviceSelectListView!=null) {
				// Setting the adapter to the listView
				settingDeviceSelectListView.setAdapter(m_DeviceListAdapter);
				// Attach listeners to the ListView
				settingDeviceSelectListView.setOnItemClickListener(new DeviceSelectSettingClick());		
			} 
			else {
				KRSLog.getInstance().i(TAG, "3-----------onLoadFinished Deviceflistview null!!!!!!!!");
			}
		}	

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

    /**
     * On a tap of a source row whose radio state is false, it sends that device's source list to
     * the activity and compares versions. It then shows the dialog matching the row's device
     * status, or connects through saveCurrentSetting. A row whose get_RadioButton is true does
     * nothing.
     */
    private class DeviceSelectSettingClick implements 	android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapterView, final View view,
				int pos, long l) {
			if(m_DeviceListViewCursorAdapter.getViewHolder(view).get_RadioButton() == false) {
				
		        // The same four-column match used in onLoadFinished. The device ID is bound as a
		        // string.
		        String devSelectionString = "(hostid=? AND devicename=? AND ip=? AND deviceid=?)";
		            	
				String devSelectionArgs[] = {
						m_DeviceListViewCursorAdapter.getViewHolder(view).get_hostid(),
						m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicename(),
						m_DeviceListViewCursorAdapter.getViewHolder(view).get_IP(),
						String.valueOf(m_DeviceListViewCursorAdapter.getViewHolder(view).get_deviceid())
						};
	            
				Cursor mCurDeviceInfoCursor = m_ctx.getContentResolver().query(Uri.parse(DBDEVICEINFOQUERY), null, devSelectionString, devSelectionArgs, null);
				if(mCurDeviceInfoCursor != null)
				{
					mCurDeviceInfoCursor.moveToFirst();
				}
	
				// Each DEVICEINFO row of the device becomes one SourceListEntry. A non-numeric
				// sourcetypeid, sourcetypestatus or nextgen throws NumberFormatException.
				int nCount = mCurDeviceInfoCursor.getCount();

				List<PstHomeFreeDataDef.SourceListEntry> info = new ArrayList<PstHomeFreeDataDef.SourceListEntry>();		
				for(int nIdx = 0; nIdx < nCount; ++nIdx)
				{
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
				}//end for
				
				// The list is sent before any status check, so the activity receives it even when
				// a dialog then stops the connection.
				m_ctx.SetSourceTypeAvailableList(info);
				mCurDeviceInfoCursor.close();
				
              // Compares the app's supported version with the host's version, each reduced by /10
              // to its first two digits. For example, app "2.1.0" is 210 (21): host "2.1.3" is 213
              // (21), which is compatible; host "2.0.9" is 209, so host update; host "2.2.0" is
              // 220 (22), so app update. Together the three branches cover every pair of values.
              int nDeviceVerion = versionToInt(getResources().getString(R.string.support_api_version));
              int nHostVerion = versionToInt(m_DeviceListViewCursorAdapter.getViewHolder(view).get_version());
              int nDeviceFront2Code = nDeviceVerion/10;
              int nHostFront2Code = nHostVerion/10;
              KRSLog.getInstance().i("AAAA","nDeviceVerion="+ nDeviceVerion+" nHostVerion="+nHostVerion+" device status="+m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicestatus());
              // Status -1 only shows the no-signal dialog, and its button does nothing more.
              if(m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicestatus() == -1)// disconnected
              {
              	final AlertDialog.Builder dialog = new AlertDialog.Builder(m_ctx,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            	dialog.setTitle(getResources().getString(R.string._010801_no_signal_source));
            	dialog.setMessage(getResources().getString(R.string._010802_channel_rescan_required));
            	dialog.setCancelable(false);
            	dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), 
            						  	new DialogInterface.OnClickListener() {
									  		@Override
									  		public void onClick(DialogInterface arg0, int arg1) {
									  		}
					          	  		});
	           	dialog.show();
              }
              else if (m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicestatus() == 2)// reserved
	               {
            	     // Status 2 only shows the device-occupied dialog.
            	     final AlertDialog.Builder dialog = new AlertDialog.Builder(m_ctx,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
	            	 dialog.setTitle(getResources().getString(R.string._010901_device_occupied));
	            	 dialog.setMessage(getResources().getString(R.string._010902_turn_off_avertv_research));
	            	 dialog.setCancelable(false);
	            	 dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), 
	            			                 new DialogInterface.OnClickListener() {
										  		@Override
										  		public void onClick(DialogInterface arg0, int arg1) {
										  		}
						          	        });
	            	 dialog.show();
	               }
               else if (m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicestatus() == 1)//have source
              {
            	   // This branch handles status 1. With matching front digits and an app version
            	   // not above the host's, source status 0 asks for confirmation before
            	   // connecting; any other source status shows the no-signal dialog.
            	   if(nDeviceFront2Code == nHostFront2Code && nDeviceVerion <= nHostVerion)// compatible version
            	   {
	            	  if(m_DeviceListViewCursorAdapter.getViewHolder(view).get_sourcetypestatus() == 0)//available
	                  {            		  
	        	      	 final AlertDialog.Builder dialog = new AlertDialog.Builder(m_ctx,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
	        	      	 dialog.setTitle(getResources().getString(R.string._010701_signal_occupied));
	        	      	 dialog.setMessage(getResources().getString(R.string._010702_cannot_operate_after_connect));
	        	      	 dialog.setCancelable(false);
	        	      	 dialog.setNegativeButton(getResources().getString(R.string._010703_reselect), 
	        			                 		  new DialogInterface.OnClickListener() {
												  		@Override
												  		public void onClick(DialogInterface arg0, int arg1) {
												  		}
								          	  		  });
	        	      	 dialog.setPositiveButton(getResources().getString(R.string._010704_connect), 
	     	         	                		  new DialogInterface.OnClickListener() {
												  		@Override
												  		public void onClick(DialogInterface arg0, int arg1) {
            	            								// Confirming shows a 15000 ms dialog, then posts
            	            								// saveCurrentSetting with a 10 ms delay, so the save
            	            								// runs after this click handler returns.
            	            								if(m_SettingConfigMgr != null) 
   																{
   																   showProgressDialog(getResources().getString(R.string._040301_processing), 
                                       										              getResources().getString(R.string._040301_processing), nDeviceSelectTime);
													  			   Runnable savesetting = new Runnable() {
													  		    	public void run() {
															    	try {
																	KRSLog.getInstance().v("AAAA", "savesetting");
																	saveCurrentSetting(view);					 		
																} catch(Exception e) {
																	e.printStackTrace();
																  }
												    			   }        
												   	          	   };
												    	           mUI_Handler.postDelayed(savesetting, 10);												   
	            								                }
												  		}
								          	           });
	        	      	dialog.show();
	                  }
	                  else
	                  {
	        		      final AlertDialog.Builder dialog = new AlertDialog.Builder(m_ctx,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
	        		      dialog.setTitle(getResources().getString(R.string._010801_no_signal_source));
	        		      dialog.setMessage(getResources().getString(R.string._010802_channel_rescan_required));
	        		      dialog.setCancelable(false);
	        		      dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), 
	        			                   	      new DialogInterface.OnClickListener() {
												  		@Override
												  		public void onClick(DialogInterface arg0, int arg1) {
												  		}
								          	          });
	        		      dialog.show();
	        	      }
            	   }//if(nDeviceFront2Code == nHostFront2Code && nDeviceVerion <= nHostVerion)
            	   else if(nDeviceVerion > nHostVerion)// host needs update
	               {
	            	 // Reached when the app version is above the host's, whatever the front
	            	 // digits.
	            	 final AlertDialog.Builder dialog = new AlertDialog.Builder(m_ctx,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
	            	 dialog.setTitle(getResources().getString(R.string._010601_driver_update_required));
	            	 dialog.setMessage(getResources().getString(R.string._010602_app_not_supported_driver_update_required));
	            	 dialog.setCancelable(false);
	            	 dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), 
	            			                 new DialogInterface.OnClickListener() {
										  		@Override
										  		public void onClick(DialogInterface arg0, int arg1) {
										  		}
						          	        });
	            	 dialog.show();
	               }
            	   else if(nDeviceFront2Code < nHostFront2Code)// app needs update
                    {
            			// Reached when the front digits differ and the app version is lower. Here
            			// the app's front digits are below the host's.
            			final AlertDialog.Builder dialog = new AlertDialog.Builder(m_ctx,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                   	 	dialog.setTitle(getResources().getString(R.string._010501_app_update_required));
                   	 	dialog.setMessage(getResources().getString(R.string._010502_app_version_incompatible));
                   	 	dialog.setCancelable(false);
                   	 	dialog.setNegativeButton(getResources().getString(R.string._010503_confirm), 
                   			                     	 new DialogInterface.OnClickListener() {
											  		  		@Override
											  		  		public void onClick(DialogInterface arg0, int arg1) {
											  		  		}
         	          	                                 });
              	      	dialog.setPositiveButton(getResources().getString(R.string._010504_update_now), 
              	                               	 	 new DialogInterface.OnClickListener() {
											  		  		@Override
											  		  		public void onClick(DialogInterface arg0, int arg1) {
											  		  			// Opens the URI below with ACTION_VIEW through
											  		  			// startActivity.
											  		  			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=HomeFree TV"));
							 		 	                     	startActivity(intent);
											  		  		}
	  	          	                                   });
                   	 	dialog.show();
                    }              	   
               }//end else if (m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicestatus() == 1)
               else// other device status
               {
	        		// Any device status other than -1, 2 or 1 uses the same version checks as
	        		// status 1. The difference is that an available source (status 0) connects at
	        		// once, with no confirmation dialog.
	        		if(nDeviceFront2Code == nHostFront2Code && nDeviceVerion <= nHostVerion)// compatible version
	        		{
	        		  if(m_DeviceListViewCursorAdapter.getViewHolder(view).get_sourcetypestatus() == 0)// available
	                  {            		  
        				   if(m_SettingConfigMgr != null)
						   {
								   // The same 15000 ms dialog and 10 ms posted save as the
								   // confirmed path for status 1.
								   showProgressDialog(getResources().getString(R.string._040301_processing), 
                                					  getResources().getString(R.string._040301_processing), nDeviceSelectTime);
							   	   Runnable savesetting = new Runnable() {
							  		public void run() {
							    	try {
										KRSLog.getInstance().v("AAAA", "savesetting");
										saveCurrentSetting(view);					 		
									} catch(Exception e) {
										e.printStackTrace();
									  }
							      }        
								};
								mUI_Handler.postDelayed(savesetting, 10);
						   }
                      }
	                  else
	                  {
	        		      final AlertDialog.Builder dialog = new AlertDialog.Builder(m_ctx,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
	        		      dialog.setTitle(getResources().getString(R.string._010801_no_signal_source));
	        		      dialog.setMessage(getResources().getString(R.string._010802_channel_rescan_required));
	        		      dialog.setCancelable(false);
	        		      dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), 
	        			                   	      new DialogInterface.OnClickListener() {
												  		@Override
												  		public void onClick(DialogInterface arg0, int arg1) {
												  		}
								          	          });
	        		      dialog.show();
	        	      }
	            	}//if(nDeviceFront2Code == nHostFront2Code && nDeviceVerion <= nHostVerion)
	            	else if(nDeviceVerion > nHostVerion)// host needs update
	               {
	            	 final AlertDialog.Builder dialog = new AlertDialog.Builder(m_ctx,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
	            	 dialog.setTitle(getResources().getString(R.string._010601_driver_update_required));
	            	 dialog.setMessage(getResources().getString(R.string._010602_app_not_supported_driver_update_required));
	            	 dialog.setCancelable(false);
	            	 dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), 
	            			                 new DialogInterface.OnClickListener() {
										  		@Override
										  		public void onClick(DialogInterface arg0, int arg1) {
										  		}
						          	    });
	            	 dialog.show();
	               }
	            	else if(nDeviceFront2Code < nHostFront2Code)// app needs update
	                 {
	         			final AlertDialog.Builder dialog = new AlertDialog.Builder(m_ctx,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
	                	 	dialog.setTitle(getResources().getString(R.string._010501_app_update_required));
	                	 	dialog.setMessage(getResources().getString(R.string._010502_app_version_incompatible));
	                	 	dialog.setCancelable(false);
	                	 	dialog.setNegativeButton(getResources().getString(R.string._010503_confirm), 
	                			                     	 new DialogInterface.OnClickListener() {
											  		  		@Override
											  		  		public void onClick(DialogInterface arg0, int arg1) {
											  		  		}
	         	          	                             });
	              	    dialog.setPositiveButton(getResources().getString(R.string._010504_update_now), 
	              	                               	 new DialogInterface.OnClickListener() {
											  		  		@Override
											  		  		public void onClick(DialogInterface arg0, int arg1) {
											  		  			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=HomeFree TV"));
							 		 	                     	startActivity(intent);
											  		  		}
	  	          	                                   });
	                	 	dialog.show();
	                  }
               }	
			}//end if
		}//end onItemClick
	}//end class DeviceSelectSettingClick          
}
