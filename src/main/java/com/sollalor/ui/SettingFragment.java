/*
 * Drives a settings screen made of a row of page buttons and one shared right-hand list view that
 * each page refills: sound, video quality, subtitle, device selection, language and information. A
 * page button loads its page when it gains focus in touch mode, and nCurrentIdx records which page
 * is showing. Asynchronous audio replies from the activity change the list only while nCurrentIdx
 * still names the sound page. The device page empties the provider tables, starts a network search
 * and rebuilds its sections whenever its content observer reports a change. Changes that take time
 * show a progress dialog, which a background timer or the player's hide notification dismisses.
 */
package com.sollalor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Switch;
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
import com.sollalor.interfaces.IPlayerHideTemporaryStateListener;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.utility.AVerHomeFreeSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettingFragment extends KRSBaseFragment
{		
	private final static String TAG = "SettingFragment";

	/**
	 * Host activity, set in onAttach and again in onCreateView; every call into the player, the
	 * preferences and the content resolver goes through it.
	 */
	private MainActivity m_ctx = null;
	/**
	 * Root of the inflated layout; every page loader looks up the title view and the shared list
	 * view under it.
	 */
	private View m_view;
	
	/**
	 * Section adapter for the sound page. loadSoundSetting adds the track section and
	 * onSettingReceiveAvailableAudioMode later adds the mode section, so both must act on the same
	 * instance.
	 */
	private SectionListAdapter settingsoundlistadapter;
	
	/**
	 * Both fields are looked up from setting_layout_right_listview_LV, the same view every page
	 * fills; they are kept so the audio reply and reScanDevice can reach it.
	 */
	private ListView settingsoundListView;
	private ListView settingDeviceSelectListView;
	
	/**
	 * Static, so these adapters outlive a single fragment instance; each page load replaces the
	 * one it uses.
	 */
	private static SettingSoundTrackSelectListAdapter settingSimpleAdapter_sound_track;
	private static SettingLanguageSelectListAdapter settingSimpleAdapter_language;
	private static SettingAvaliableSoundAdater settingSimpleAdapter_sound_mode;
	private static SettingVideoQualitySelectListAdapter settingSimpleAdapter_video_quality;
	
	/**
	 * Resource id of the page button last chosen, or of the back or reload button last clicked; a
	 * late audio reply compares it with R.id.audio_setting_button before touching the list.
	 */
	private static int nCurrentIdx=1;
	/**
	 * Row index in the language list, which is also the language id passed to SetCurLanguageID.
	 */
	private static int nCurrentLanguageIdx=0;
	/**
	 * Row in the quality list, 0 to 2; the row equals 3 minus the profile id.
	 */
	private static int nCurrentQualityIdx=0;
	/**
	 * Absolute list positions on the sound page, headers included, of the selected track row and
	 * audio mode row; -1 means nothing is selected yet, so any click counts as a change.
	 */
	private static int nCurrentAudioMixerModeIdx=-1;
	private static int nCurrentAudioModeIdx=-1;
	
    private Button m_AudioButton =null;	
    private Button m_QualityButton=null;
    private Button m_SubtitleButton=null;	
    private Button m_DeviceButton=null;
    private Button m_LanguageButton=null;
    private Button m_InformationButton=null;
    private Switch m_SubtileSwitch=null;
    
    private Button m_ReloadButton=null;
    private Button m_BackButton=null;	

    private ProgressDialog m_ProgressDialog;
    
    RadioButton radio;
     
    /**
     * Progress dialog timeouts in milliseconds; the device search stops at 9500 ms, half a second
     * before its 10000 ms dialog times out.
     */
    private final static int nSoundSettingTime=15000;
    private final static int nDeviceSearchTime=9500;
    private final static int nDeviceSearchTimeDialog=10000;
    private final static int nDeviceSelectTime=15000;
    private final static int nVideoQualityTime=15000;
    private final static int nLanguageTime=5000;
	
    
    /**
     * Mixer values sent to SetAudioMixerMode and read back from GetCurAudioMixerMode. The track
     * rows run left, all, right, so for the last two rows the row and the value differ.
     */
    private final int audio_mode_mix_left=0;
    private final int audio_mode_mix_right=1;
    private final int audio_mode_mix_all=2;
    
	/**
	 * Sound page strings: the section headers and the track rows. Their lengths drive the position
	 * arithmetic in the click handler and in the audio mode reply.
	 */
	private String[] setting_text_sound_track=null;
	private String[] setting_sound_header=null;
	/**
	 * Display names built from nlAvaiableAudioMode, one per mode and in the same order, so a row
	 * index maps straight back to its enum.
	 */
	private ArrayList <String> slAvaliableAudioMode = null;
	
    /**
     * Modes from the latest available-mode reply, in reply order; indexOf and get convert between
     * an enum and its mode row.
     */
    private List<AudioModeEnum> nlAvaiableAudioMode=null;
    
	/**
	 * Cursor adapter last built by onLoadFinished, which is the adapter of the last device
	 * section; the device click handler and saveCurrentSetting read row data through its
	 * getViewHolder.
	 */
	private static SettingDeviceListViewCursorAdapter m_DeviceListViewCursorAdapter =null;	
	
	/**
	 * Device page adapter, holding one section for each row of DEVICELIST.
	 */
	private   SectionListAdapter   m_DeviceListAdapter;	
	
	/**
	 * Writes preferences: a single value when an empty channel or profile id defaults to 1, and
	 * the whole record when the user switches device.
	 */
	private AVerHomeFreeSetting m_SettingConfigMgr = new AVerHomeFreeSetting();
	
	private KRSPreferenceKeyDef m_PreferenceKeyDef=new KRSPreferenceKeyDef();
	
	/**
	 * DEVICELIST cursor behind the current device sections; it stays open while those sections are
	 * shown and is closed at the start of the next load.
	 */
	private static Cursor m_deviceListCursor=null;	
	/**
	 * DEVICEINFO rows carry per-source columns and are filtered per device; each DEVICELIST row
	 * becomes one section on the device page.
	 */
	private String DBDEVICEINFOQUERY = "content://com.sollalor.contentprovider/DEVICEINFO";
	private String DBDEVICELISTQUERY = "content://com.sollalor.contentprovider/DEVICELIST";
	
	/**
	 * Observer on DEVICEINFO; non-null only while the device page is registered for changes.
	 */
	protected DeviceListObserver deviceObserver = null;	
	
	/**
	 * Timeout read by showPorgressDelay when it runs; showProgressDialog sets it just before
	 * posting, so each timer sleeps for the value of the call that started it.
	 */
	private static int nDelayTime=30000;
		
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment; dialog dismissal
	 * and list updates are posted here.
	 */
	private Handler mUI_Handler=new Handler();
	/**
	 * Background thread that hosts the dialog timer; showProgressDialog starts a new one for each
	 * dialog, and dissProgressDialog quits it.
	 */
	private HandlerThread mThread;
	
    private Handler mThreadHandler;
    /**
     * Registered in onCreateView and removed in exitSetting. The dismissal is posted to
     * mUI_Handler so it runs on that handler's thread, whatever thread calls back.
     */
    private IPlayerHideTemporaryStateListener iPlayerlistener = new IPlayerHideTemporaryStateListener()
	{
		@Override
		public void OnHideTemporaryStateListener()
		{
			KRSLog.getInstance().i("AAAA", "-----------OnHideTemporaryStateListener");
			mUI_Handler.post(dissProgressDialog);					    			
		}    		
	};    
	
    /**
     * Passed with each GetCurAvailableAudioMode and GetCurAudioMode request; only the two audio
     * replies do anything, and the other callbacks are empty.
     */
    private IPstHomeFreeDataReceiveListener  mSettingCallback = new IPstHomeFreeDataReceiveListener() {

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
		public void onReceiveEPGInfoData(List<PstHomeFreeDataDef.EPGInfo> data) {
			
		}

		@Override
		public void onReceiveAvailableAudioMode(List<AudioModeEnum> data) {
			KRSLog.getInstance().i("AAAA","----------------------------onReceiveAvailableAudioMode, data="+data);
			onSettingReceiveAvailableAudioMode(data);		
		}

		@Override
		public void onReceiveChannelListEntryData(
				List<PstHomeFreeDataDef.ChannelListEntry> data) {
			
		}

		@Override
		public void onReceiveAudioMode(AudioModeEnum audioType) 
		{
			KRSLog.getInstance().i("AAAA","----------------------------onReceiveAudioMode, audioType="+audioType);
			// indexOf returns -1 when the reported mode is not among the available ones; the mode
			// row is then left unmarked.
			int nCurAudioModIndex=nlAvaiableAudioMode.indexOf(audioType);
			int nCurrentAudioMixMode=m_ctx.GetCurAudioMixerMode();
			KRSLog.getInstance().i("AAAA","nCurAudioModIndex="+nCurAudioModIndex+" nCurrentAudioMixMode="+nCurrentAudioMixMode);
			// A reply that arrives after the user has moved to another page is ignored, because
			// the list view then shows that page's adapter.
			if(nCurrentIdx==R.id.audio_setting_button)
			{
				if(settingsoundListView!=null)
				{
					// Track index and list position differ by the one header row. Left is track 0
					// at position 1, all is track 1 at position 2 and right is track 2 at position
					// 3, matching the cases in SoundSettingClick.
					if(nCurrentAudioMixMode==audio_mode_mix_left)
					{
						settingSimpleAdapter_sound_track.setSelectedIndex(0);
						nCurrentAudioMixerModeIdx=1;
					}					
					else if(nCurrentAudioMixMode==audio_mode_mix_right)
					{
						settingSimpleAdapter_sound_track.setSelectedIndex(2);
						nCurrentAudioMixerModeIdx=3;
					}					
					else if(nCurrentAudioMixMode==audio_mode_mix_all)
					{
						settingSimpleAdapter_sound_track.setSelectedIndex(1);
						nCurrentAudioMixerModeIdx=2;
					}					
					
					// Mode rows start after both headers and all track rows, so with two headers
					// and three tracks, mode index 1 sits at position 6. The row is marked only if
					// that position is not past the last visible row.
					if(nCurAudioModIndex>=0 && (nCurAudioModIndex+setting_sound_header.length+setting_text_sound_track.length)<=settingsoundListView.getLastVisiblePosition())
					{
						settingSimpleAdapter_sound_mode.setSelectedIndex(nlAvaiableAudioMode.indexOf(audioType));
						nCurrentAudioModeIdx=(nCurAudioModIndex+setting_sound_header.length+setting_text_sound_track.length);
					}
					
					// One notify on the section adapter redraws both sections after the selections
					// change.
					settingsoundlistadapter.notifyDataSetChanged();
				}
			}
			

		}

		@Override
		public void onReceiveDeviceInterfaceList(List<PstHomeFreeDataDef.DeviceInterface> data) 
		{
			
		}
		@Override
		public void onReceiveDeviceList(List<PstHomeFreeDataDef.DeviceInfo> data) {
			
		}
		@Override
		public void onReceiveParentalSetting(
				PstHomeFreeDataDef.ParentalSetting data) {
			
		}
		@Override
		public void onReceiveCheckParentalControlResult(boolean bIsCorrect) {
			
		}
	};
          
	/**
	 * The loader only signals that DEVICEINFO changed. onLoadFinished ignores the cursor it is
	 * handed and requeries both tables itself.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> mGroupMetadataLoaderListener=new LoaderManager.LoaderCallbacks<Cursor>(){
        @Override
        public CursorLoader onCreateLoader(int id, Bundle args) {  			    
            // Loader id 0 is shared by initLoader in loadDeviceSelectSetting and restartLoader in
            // the observer.
            return new SettingDeviceSelect_CursorLoader(m_ctx, Uri.parse(DBDEVICEINFOQUERY));  			    
        }  
        
        @Override  
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {  
            //The asynchronous load is complete; rebuild the device sections.
        	// The cursors of the list this load replaces are closed first.
        	if(m_deviceListCursor!=null)
        	{
        		m_deviceListCursor.close();
        	}
        	if(m_DeviceListAdapter!=null)
        	{
        		// Each section holds a SettingDeviceListViewCursorAdapter over its own DEVICEINFO
        		// query, so those cursors are closed before the adapter is replaced.
        		for(Object section : m_DeviceListAdapter.sections.values())
        			((SettingDeviceListViewCursorAdapter) section).getCursor().close();
        	}
        	m_DeviceListAdapter = new   SectionListAdapter(m_ctx);    
        	// DEVICELIST gives one row per device, and the loop below turns each row into a
        	// section.
        	m_deviceListCursor = m_ctx.getContentResolver().query(Uri.parse(DBDEVICELISTQUERY), null,null,null,null);
        	if(m_deviceListCursor!=null)
        	{
				m_deviceListCursor.moveToFirst();
        	}
        	// Matches a device's DEVICEINFO rows by four columns; DEVICELIST names the address
        	// column deviceip, while DEVICEINFO names it ip.
        	String DEVICESELECTIONSTRING="(hostid=? AND devicename=? AND ip=? AND deviceid=?);";
			// moveToFirst above and moveToNext at the end of the body walk the rows in order; an
			// empty table yields no sections and an empty list.
			for(int n=0 ; n<m_deviceListCursor.getCount() ;n++)
			{
				String DEVICESELECTIONSTRING_Args[] = { m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("hostid")),
						m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("devicename")),
						m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("deviceip")),
						m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("deviceid"))};
            	//retrieve data and setup listview
            	Cursor mDeviceInfoCursor = m_ctx.getContentResolver().query(Uri.parse(DBDEVICEINFOQUERY), null, DEVICESELECTIONSTRING, DEVICESELECTIONSTRING_Args, null);           		
            	// Overwritten on every pass, so after the loop this static field holds the last
            	// device's adapter.
            	m_DeviceListViewCursorAdapter = new SettingDeviceListViewCursorAdapter(m_ctx, mDeviceInfoCursor);  
        		// The section title is the device name followed by its address in brackets: a row
        		// with devicename X and deviceip Y gives X[Y]. The device id becomes the section
        		// id.
        		String sectionNameString= m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("devicename") )+ "["+  m_deviceListCursor.getString( m_deviceListCursor.getColumnIndex("deviceip")) +"]";
        		String sectionID= m_deviceListCursor.getString(m_deviceListCursor.getColumnIndex("deviceid"));        		
        		m_DeviceListAdapter.addSection(sectionNameString, m_DeviceListViewCursorAdapter,sectionID);           		
				m_deviceListCursor.moveToNext();
			}    

			// Looked up again on each load; this assignment is also what gives reScanDevice the
			// view whose adapter it detaches.
			settingDeviceSelectListView=(ListView)m_view.findViewById(R.id.setting_layout_right_listview_LV);
        	if(settingDeviceSelectListView!=null)
        	{
            	KRSLog.getInstance().i(TAG, "-----------listView.setAdapter!!!!!!!!");  			
            	settingDeviceSelectListView.setAdapter(m_DeviceListAdapter);
            	settingDeviceSelectListView.setEnabled(true); 					 
            	settingDeviceSelectListView.setOnItemClickListener(new DeviceSelectSettingClick());                	       	              							
        	} 
        	else
        	{
        		KRSLog.getInstance().i(TAG, "3-----------onLoadFinished Deviceflistview null!!!!!!!!");
        	}        	

        }  
        
        @Override  
        public void onLoaderReset(Loader<Cursor> loader) {  
       	 
        }        	    
    };  

	/**
	 * Posted to the timer thread's handler by showProgressDialog; after sleeping nDelayTime ms it
	 * posts dissProgressDialog back to the UI handler.
	 */
	private Runnable showPorgressDelay = new Runnable()
	{
		@Override
		public void run() 
		{
			try {
				// Sleeping on the background looper keeps the UI thread free. An interrupt comes
				// from a dismissal that already ran, so nothing is posted then.
				Thread.sleep(nDelayTime);
		    } catch (InterruptedException e) 
		    {
		    	return;
		    }	
			mUI_Handler.post(dissProgressDialog);
		}
	};
	
	/**
	 * Runs on the UI thread. It dismisses the dialog, drops a timer that has not started yet,
	 * interrupts one that is sleeping, so it cannot dismiss a later dialog, and stops the timer
	 * thread.
	 */
	private Runnable dissProgressDialog = new Runnable()
	{
		@Override
		public void run() 
		{
			if(m_ProgressDialog!=null)
				m_ProgressDialog.dismiss();
			if(mThreadHandler!=null)
				mThreadHandler.removeCallbacks(showPorgressDelay);
			if(mThread!=null)
			{
				mThread.interrupt();
				mThread.quit();			
			}
		}
	};
    
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Stored here so it is set before onCreateView runs; onCreateView sets it again from
		// getActivity.
		m_ctx = (MainActivity) activity;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	

	
	/**
	 * Order matters here: findView binds the buttons and already loads the first page,
	 * setupUIComponment then attaches listeners, and only after that is the hide notification
	 * listener registered.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		m_ctx = (MainActivity) getActivity();
		
		View view = inflater.inflate(R.layout.tablet_main_setting_layout, container, false);
		m_view = view;
		
		findView();
		
		setupUIComponment();
		
		m_ctx.AddToListenHideTemporaryStateNotify(iPlayerlistener);    	
		
		return view;
	}
	
	
	
	/**
	 * Builds the sound page in two steps. This method adds the track section and asks for the
	 * available modes; the reply adds the mode section, attaches the adapter and asks for the
	 * current mode, whose own reply marks the selections. Until then the list keeps its previous
	 * adapter.
	 */
	public void loadSoundSetting()
	{
		m_AudioButton.requestFocus();
		// A fresh section adapter on each visit, so sections from an earlier visit are not
		// appended to again.
		settingsoundlistadapter=new SectionListAdapter(m_ctx);
		int nCurDevID = m_ctx.GetCurDevID();
		long lCurSourceTypeID = m_ctx.GetCurSourceType();
		SourceIDEnum sourceType;
		// A source type that does not fit in an int is only logged; no request is sent and the
		// page is not built.
		if (lCurSourceTypeID > Integer.MAX_VALUE) {
	        KRSLog.getInstance().i("AAAA","too big.....!");
	    } else {
	    	sourceType = SourceIDEnum.instance((int) lCurSourceTypeID);
			m_ctx.GetCurAvailableAudioMode(nCurDevID, sourceType, mSettingCallback);
			
			// Reset here; the available-mode reply fills it again before the mode section exists.
			slAvaliableAudioMode=new ArrayList <String>();
			TextView titleTextView=(TextView) m_view.findViewById(R.id.setting_layout_listview_title_TV);
			titleTextView.setText(m_ctx.getResources().getString(R.string._040103_audio_settings));
			setting_sound_header =m_ctx.getResources().getStringArray(R.array.setting_sound_index);		
			setting_text_sound_track=m_ctx.getResources().getStringArray(R.array.setting_sound_track_content);		
			List<Map<String, Object>>items_sound_track=new ArrayList<Map<String,Object>>();  
			// One map per string under the key text, which the SimpleAdapter binds to the cell's
			// name view.
			for(int i=0; i<setting_text_sound_track.length; i++) 
			{
		 
		     Map<String,Object> item=new HashMap<String,Object>();  
		     item.put("text", setting_text_sound_track[i]);  
		     items_sound_track.add(item);  
			}
			settingSimpleAdapter_sound_track=new SettingSoundTrackSelectListAdapter(m_ctx, items_sound_track, R.layout.setting_detail_list_cell_style_2, new String[] {"text"}, new int[] {R.id.setting_detail_list_cell_style_2_name_TV});  
		
			// Header 0 titles the track rows; header 1 is used by the mode section added later.
			settingsoundlistadapter.addSection(setting_sound_header[0], settingSimpleAdapter_sound_track); 						
			
			settingsoundListView = (ListView) m_view.findViewById(R.id.setting_layout_right_listview_LV);
		}
	}
		
	/**
	 * Reply handler for GetCurAvailableAudioMode. It must run after loadSoundSetting, which
	 * creates the settingsoundlistadapter and the header array that this method appends to.
	 */
	public void onSettingReceiveAvailableAudioMode(List<AudioModeEnum> data)
	{
		
		int nCurDevID = m_ctx.GetCurDevID();
		long lCurSourceTypeID = m_ctx.GetCurSourceType();
		SourceIDEnum sourceType;
		
		if (lCurSourceTypeID > Integer.MAX_VALUE) {
	        KRSLog.getInstance().i("AAAA","too big.....!");
	    } else {
	    	sourceType = SourceIDEnum.instance((int) lCurSourceTypeID);
	    	// The received modes become the list of available audio modes.
	    	nlAvaiableAudioMode=data;
	    	
			slAvaliableAudioMode=new ArrayList <String>();    		 				    	
	    	for(int i=0; i<nlAvaiableAudioMode.size(); i++)
			{
				int nAudioEnumValue = nlAvaiableAudioMode.get(i).getValue();
				// Maps each enum's numeric value to a display string; a value without a case gets
				// the unknown string, so names and modes stay one to one.
				switch(nAudioEnumValue)
				{
				case 1:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string._040208_audio_mode_1_mono));
					break;
				case 2:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string._040207_audio_mode_2_stereo));
					break;
				case 3:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string._040209_audio_mode_3_sap));
					break;	
				case 4:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string.audio_mode_4_string));
					break;
				case 5:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string.audio_mode_5_string));
					break;
				case 6:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string._040413_audio_mode_6_both));	
					break;
				case 7:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string._040410_audio_mode_7_dual_a));
					break;
				case 8:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string._040410_audio_mode_8_dual_b));
					break;
				case 9:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string.audio_mode_9_string));
					break;
				case 101:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string._040412_audio_mode_101_dtv_audio_1));
					break;
				case 102:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string._040412_audio_mode_102_dtv_audio_2));
					break;
				case 103:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string._040412_audio_mode_103_dtv_audio_3));
					break;
				case 104:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string._040412_audio_mode_104_dtv_audio_4));
					break;
				case 105:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string._040412_audio_mode_105_dtv_audio_5));
					break;
				default:
					slAvaliableAudioMode.add(m_ctx.getResources().getString(R.string.audio_mode_unknown_string));
					break;
				}			
			}    
			
	    	List<Map<String, Object>>items_sound_mode=new ArrayList<Map<String,Object>>();  					
			for(int i=0; i<slAvaliableAudioMode.size(); i++) 
			{
			 
			     Map<String,Object> item=new HashMap<String,Object>();  
			     item.put("text", slAvaliableAudioMode.get(i));    			     
			     items_sound_mode.add(item);  
			}
			
			settingSimpleAdapter_sound_mode=new SettingAvaliableSoundAdater(m_ctx, items_sound_mode, R.layout.setting_detail_list_cell_style_2, new String[] {"text"}, new int[] {R.id.setting_detail_list_cell_style_2_name_TV});  
			// Appended after the track section, giving the order header, tracks, header, modes
			// that the position arithmetic relies on.
			settingsoundlistadapter.addSection(setting_sound_header[1], settingSimpleAdapter_sound_mode); 						
			
			// A late reply is applied only while the sound page is the one on screen, so it does
			// not replace another page in the shared list view.
			if(settingsoundListView!=null && nCurrentIdx==R.id.audio_setting_button)
			{
				settingsoundListView.setAdapter(settingsoundlistadapter);
				settingsoundListView.setEnabled(true);
				// Asked only once the adapter is attached, so the reply in onReceiveAudioMode
				// finds the list ready to mark.
				m_ctx.GetCurAudioMode(nCurDevID, sourceType, mSettingCallback);
				settingsoundListView.setOnItemClickListener(new SoundSettingClick());					
			}
			else
			{
			   KRSLog.getInstance().i(TAG, "settingListView sound null!!!!!!!!");      		
			}    		 			
    	}
	}
	
	
	public void loadVideoQualitySetting()
	{
		m_QualityButton.requestFocus();		
		// Reset first, so a profile id outside 1 to 3 leaves row 0 recorded with nothing marked.
		nCurrentQualityIdx=0;
		KRSLog.getInstance().i(TAG, "loadVideoQualitySetting------");
		
		TextView titleTextView=(TextView) m_view.findViewById(R.id.setting_layout_listview_title_TV);
		titleTextView.setText(m_ctx.getResources().getString(R.string._040105_quality));
		
		int nCurVideoProfileID = m_ctx.GetCurProfileID();
		KRSLog.getInstance().i("AAAA","loadVideoQualitySetting nCurVideoProfileID="+nCurVideoProfileID);
		String[] setting_video_quality =m_ctx.getResources().getStringArray(R.array.setting_video_quality_content);				
		List<Map<String, Object>>items_video_quality=new ArrayList<Map<String,Object>>();  
		for(int i=0; i<setting_video_quality.length; i++) 
		{
		 
		     Map<String,Object> item=new HashMap<String,Object>();  
		     item.put("text", setting_video_quality[i]);  
		     items_video_quality.add(item);  
		}
		settingSimpleAdapter_video_quality=new SettingVideoQualitySelectListAdapter(m_ctx, items_video_quality, R.layout.setting_detail_list_cell_style_2, new String[] {"text"}, new int[] {R.id.setting_detail_list_cell_style_2_name_TV});  
		
		ListView settingQualityListView = (ListView) m_view.findViewById(R.id.setting_layout_right_listview_LV);
		if(settingQualityListView!=null)
		{
			settingQualityListView.setAdapter(settingSimpleAdapter_video_quality);
			settingQualityListView.setEnabled(true);

			// profile IDs run opposite to the list order
			switch(nCurVideoProfileID)
			{
			// For example, profile 1 is the last row, 2, and profile 3 is row 0; the click handler
			// inverts this with 3 - pos.
			case 1:
				nCurrentQualityIdx=2;
				settingSimpleAdapter_video_quality.setSelectedIndex(2);
				break;
			case 2:
				nCurrentQualityIdx=1;
				settingSimpleAdapter_video_quality.setSelectedIndex(1);
				break;
			case 3:
				nCurrentQualityIdx=0;
				settingSimpleAdapter_video_quality.setSelectedIndex(0);
				break;
			}
			
			settingSimpleAdapter_video_quality.notifyDataSetChanged();
				
			settingQualityListView.setOnItemClickListener(new VideoQualitySelectSettingClick());
			

		}				
		else
		{
		    KRSLog.getInstance().i(TAG, "settingQualityListView null!!!!!!!!");      		
		}      		
	}

	/**
	 * Shows the subtitle options as a plain list that cannot be clicked or focused; it sets no
	 * selection and no item click listener.
	 */
	public void loadVideoSubtitileSetting()
	{
		KRSLog.getInstance().i(TAG, "loadVideoSubtitileSetting------");
		
		TextView titleTextView=(TextView) m_view.findViewById(R.id.setting_layout_listview_title_TV);
		titleTextView.setText(m_ctx.getResources().getString(R.string._040106_subtitle));
		
		String[] setting_video_subtitle =m_ctx.getResources().getStringArray(R.array.setting_video_subtitle_content);		
		List<Map<String, Object>>items_video_subtitle=new ArrayList<Map<String,Object>>();  
		for(int i=0; i<setting_video_subtitle.length; i++) 
		{		 
		     Map<String,Object> item=new HashMap<String,Object>();  
		     item.put("text", setting_video_subtitle[i]);  
		     items_video_subtitle.add(item);  
		}
		SimpleAdapter settingSimpleAdapter_video_subtitle=new SimpleAdapter(m_ctx, items_video_subtitle, R.layout.setting_detail_list_cell_style_3, new String[] {"text"}, new int[] {R.id.setting_detail_list_cell_style_3_name_TV});  
		ListView settingSubtitleListView = (ListView) m_view.findViewById(R.id.setting_layout_right_listview_LV);
		if(settingSubtitleListView!=null)
		{
			settingSubtitleListView.setAdapter(settingSimpleAdapter_video_subtitle);
			settingSubtitleListView.setEnabled(true);
			settingSubtitleListView.setClickable(false);
			settingSubtitleListView.setFocusable(false);
			
		}				
		else
		{
		    KRSLog.getInstance().i("AAAA", "settingSubtitleListView null!!!!!!!!");      		
		}      		
	}

	/**
	 * Only logs the click; the switch state is not read or stored.
	 */
	public void onSwitchClicked(View v)
	{
		KRSLog.getInstance().i("AAAA", "onSwitchClicked click!!!");		
		
		
	}
	
	
	/**
	 * Shows the reload button and starts a rescan before the loader is set up; the rescan empties
	 * both provider tables, so the sections built afterwards come from the new search.
	 */
	public void loadDeviceSelectSetting()
	{		
		m_ReloadButton.setVisibility(View.VISIBLE);
		
		m_DeviceButton.requestFocus();
		reScanDevice();
		KRSLog.getInstance().i(TAG, "loadDeviceSelectSetting------");
		
		TextView titleTextView=(TextView) m_view.findViewById(R.id.setting_layout_listview_title_TV);
		titleTextView.setText(m_ctx.getResources().getString(R.string._040108_device_select));

		Uri  uri=Uri.parse(DBDEVICEINFOQUERY);

		// Any earlier observer is dropped first, so repeated visits do not leave several observers
		// each restarting the loader.
		if(deviceObserver != null)
		{
			m_ctx.getContentResolver().unregisterContentObserver(deviceObserver);
			deviceObserver=null;
		}

		deviceObserver = new DeviceListObserver(new Handler());
		// With notifyForDescendants true, a change on any URI under DEVICEINFO also triggers
		// onChange.
		m_ctx.getContentResolver().registerContentObserver(uri, true, deviceObserver);

		// initLoader creates loader 0 on first use; if it already exists, its last result is
		// delivered again instead of a new query, and later changes go through restartLoader in
		// the observer.
		m_ctx.getSupportLoaderManager().initLoader(0, null, mGroupMetadataLoaderListener);		
	}

	public void loadLanguageSetting()
	{
		m_LanguageButton.requestFocus();		
		KRSLog.getInstance().i(TAG, "loadLanguageSetting------");
		TextView titleTextView=(TextView) m_view.findViewById(R.id.setting_layout_listview_title_TV);
		titleTextView.setText(m_ctx.getResources().getString(R.string._040114_language));	
		
		// The language id serves directly as the row index, so the order of
		// setting_support_language_content must match the ids.
		int nCurrentLanguageID=m_ctx.GetCurLanguageID();
		nCurrentLanguageIdx=nCurrentLanguageID;
		
		
		String[] setting_language =m_ctx.getResources().getStringArray(R.array.setting_support_language_content);		
		List<Map<String, Object>>items_language=new ArrayList<Map<String,Object>>();  
		for(int i=0; i<setting_language.length; i++) 
		{		 
		     Map<String,Object> item=new HashMap<String,Object>();  
		     item.put("text", setting_language[i]);  
		     items_language.add(item);  
		}
		settingSimpleAdapter_language=new SettingLanguageSelectListAdapter(m_ctx, items_language, R.layout.setting_detail_list_cell_style_2, new String[] {"text"}, new int[] {R.id.setting_detail_list_cell_style_2_name_TV});  
		ListView settingLanguageListView = (ListView) m_view.findViewById(R.id.setting_layout_right_listview_LV);
		if(settingLanguageListView!=null)
		{
			settingLanguageListView.setAdapter(settingSimpleAdapter_language);
			settingLanguageListView.setEnabled(true);
			
			settingSimpleAdapter_language.setSelectedIndex(nCurrentLanguageIdx);

			settingSimpleAdapter_language.notifyDataSetChanged();
						
			settingLanguageListView.setOnItemClickListener(new LangaugeSelectSettingClick());
		}				
		else
		{
		    KRSLog.getInstance().i(TAG, "settingLanguageListView null!!!!!!!!");      		
		}    		
	}	
	
	
	public void loadInformationSetting()
	{
		m_InformationButton.requestFocus();		
		KRSLog.getInstance().i(TAG, "loadInformationSetting------");
		SectionListAdapter settinginformationlistadapter=null;
		settinginformationlistadapter=new SectionListAdapter(m_ctx);
		TextView titleTextView=(TextView) m_view.findViewById(R.id.setting_layout_listview_title_TV);
		titleTextView.setText(m_ctx.getResources().getString(R.string._040109_info));
		String[] setting_information_header =m_ctx.getResources().getStringArray(R.array.setting_information_index);		
		String[] setting_text_homefree_app =m_ctx.getResources().getStringArray(R.array.setting_information_software_name_content);
		// Detail arrays pair by index with the name arrays: the app section has one detail, the
		// version name, and the player section two, the service version and then the IP. The
		// resource arrays must therefore not be longer than these.
		String[] setting_text_homefree_app_detail={m_ctx.getDevVersionName()};
		String[] setting_text_homefree_player =m_ctx.getResources().getStringArray(R.array.setting_information_player_name_content);
		String[] setting_text_homefree_player_detail={m_ctx.GetCurHostServiceVersion(),m_ctx.GetCurIP()};		
		List<Map<String, Object>>items_homefree_app=new ArrayList<Map<String,Object>>();  
		for(int i=0; i<setting_text_homefree_app.length; i++) 
		{
		 
		     Map<String,Object> item=new HashMap<String,Object>();  
		     item.put("title", setting_text_homefree_app[i]);  
		     item.put("detail", setting_text_homefree_app_detail[i]);  
		     items_homefree_app.add(item);  
		}
		SimpleAdapter settingSimpleAdapter_homefree_app=new SimpleAdapter(m_ctx, items_homefree_app, R.layout.setting_detail_list_cell_style_4, new String[] {"title","detail"}, new int[] {R.id.setting_detail_list_cell_style_4_name_TV,R.id.setting_detail_list_cell_style_4_detail_TV});  
	
		
		List<Map<String, Object>>items_homefree_player=new ArrayList<Map<String,Object>>();  
		for(int i=0; i<setting_text_homefree_player.length; i++) 
		{
		 
		     Map<String,Object> item=new HashMap<String,Object>();  
		     item.put("title", setting_text_homefree_player[i]);  
		     item.put("detail", setting_text_homefree_player_detail[i]);  
		     items_homefree_player.add(item);  
		}
		
		SimpleAdapter settingSimpleAdapter_homefree_player=new SimpleAdapter(m_ctx, items_homefree_player, R.layout.setting_detail_list_cell_style_4, new String[] {"title","detail"}, new int[] {R.id.setting_detail_list_cell_style_4_name_TV,R.id.setting_detail_list_cell_style_4_detail_TV});  
		settinginformationlistadapter.addSection(setting_information_header[0], settingSimpleAdapter_homefree_app); 
		settinginformationlistadapter.addSection(setting_information_header[1], settingSimpleAdapter_homefree_player); 						
		ListView settinginformationListView = (ListView) m_view.findViewById(R.id.setting_layout_right_listview_LV);
		if(settinginformationListView!=null)
		{
			settinginformationListView.setAdapter(settinginformationlistadapter);
			// Disabled so the rows cannot be clicked; this page only shows values.
			settinginformationListView.setEnabled(false);
		}				
		else
		{
		    KRSLog.getInstance().i(TAG, "settinginformationListView null!!!!!!!!");      		
		} 

	}	
    
	
    /**
     * Shows a non-cancelable dialog and starts a fresh HandlerThread whose timer dismisses it
     * after waitingTime ms, unless the player's hide notification dismisses it first. Afterwards
     * the fields refer only to the newest dialog and thread.
     */
    private void showProgressDialog(String sTitle, String sMessage, int waitingTime)
    {
   	 				
	   m_ProgressDialog=new ProgressDialog(m_ctx,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);   
	   m_ProgressDialog.setTitle(sTitle);   
	   // The back key cannot close it; only dissProgressDialog does.
	   m_ProgressDialog.setCancelable(false);
	   m_ProgressDialog.setMessage(sMessage);   
	   m_ProgressDialog.show();
   				 
	   // the dialog is dismissed after waitingTime or when the player reports it is ready
	   nDelayTime=waitingTime;
	   mThread = new HandlerThread("showprogressdialog");
	   mThread.start();	   
	   // getLooper blocks until the thread has prepared its looper, so the handler can be built
	   // right after start.
	   mThreadHandler = new Handler(mThread.getLooper());
	   mThreadHandler.post(showPorgressDelay);		    			
   }
    
    @Override  
    public FragmentEnumType getFragmentEnumType()  
    {  
        return FragmentEnumType.Setting;  
    }
    
    // "a.b.c" -> a*100 + b*10 + c, empty string -> -1
    private int versionToInt(String sVersion)
    {
    	// For example, "2.1.3" gives 213, and the device click handler divides by 10 to get 21 as
    	// the code of the first two parts. The input must have three dot-separated numeric parts.
    	int result=0;
		if(sVersion.equals(""))
			result=-1;
		else
		{
			String[] version=sVersion.split("\\.");
			result=Integer.parseInt(version[0])*100+Integer.parseInt(version[1])*10+Integer.parseInt(version[2]);
		}
		return result;
    }
    
    /**
     * Called by the back button before it returns to the preview. Nulling deviceObserver also
     * makes an onChange already queued skip its restart.
     */
    public void exitSetting()
    {	
		if(deviceObserver!=null)
		{
			m_ctx.getContentResolver().unregisterContentObserver(deviceObserver);
			deviceObserver=null;
		}    	   	
    	m_ctx.RemoveToListenHideTemporaryStateNotify(iPlayerlistener);
    }
    
    
    /**
     * Applies the device row behind view. A row with the same host and device id as the current
     * one only switches source; any other row saves a full preference record for it and resets the
     * player. Both paths post their work 10 ms later and refresh the device list after 1 s.
     */
    private void saveCurrentSetting(View view)
    {               
    	String strChannleID;
    	String strProfileID;
    	
        strChannleID = m_ctx.GetCurChannelID();
        strProfileID = String.valueOf(m_ctx.GetCurProfileID());
        int nAudioMode= m_ctx.GetCurAudioModeByPreference();
        int nAudioMixweMode= m_ctx.GetCurAudioMixerMode();
        int nSubTitleMode= m_ctx.GetCurSubTitleMode();
        int nLanguageID= m_ctx.GetCurLanguageID();
        int nSupportHLSMode= m_ctx.GetSupportHLSMode();
        int nVol=m_ctx.GetVolumeLength();
        int nScreenType=m_ctx.GetScreenSizeType();
        boolean bIsSameDevice=false;
        
        // An empty channel id falls back to 1, and that default is stored.
        if("".equals(strChannleID))
        {
        	strChannleID = "1";
        	
        	if(m_SettingConfigMgr != null)
        	{
    			m_SettingConfigMgr.SetPreferenceStringValue(
    					"AVerHomeFree_ChannelID", 
    					"1",
    					m_ctx);    		
        	}        	        	
        }
        
        if("".equals(strProfileID))
        {
        	strProfileID = "1";
 
        	if(m_SettingConfigMgr != null)
        	{
    			m_SettingConfigMgr.SetPreferenceStringValue(
    					"AVerHomeFree_ProfileID", 
    					"1",
    					m_ctx);        		
        	}        	          	        	
        }        				
		
		KRSPreferenceKeyDef dataDef = new KRSPreferenceKeyDef();
		// Source type of the clicked row, held final for the runnable below.
		final SourceIDEnum SourceType=SourceIDEnum.instance(m_DeviceListViewCursorAdapter.getViewHolder(view).get_sourcetypeid());  
        // Host ids are compared ignoring case, and device ids must be equal.
        if(m_DeviceListViewCursorAdapter.getViewHolder(view).get_hostid().equalsIgnoreCase(m_ctx.GetCurHostID())&&
        	 m_DeviceListViewCursorAdapter.getViewHolder(view).get_deviceid()==m_ctx.GetCurDevID())
        {
        	bIsSameDevice=true;
        }    
        
		final Runnable runnable_changesource = new Runnable(){
			public void run() {
		        try{   
		            KRSLog.getInstance().v("AAAA", " runnable_changesource works");
		            m_ctx.SetSourceType(SourceType);
		        }catch(Exception ex){
		        	ex.printStackTrace();
		        }
			}
		};   	         	                                      		

		final Runnable updateDevice = new Runnable(){
			public void run() {
		        try{   
		            KRSLog.getInstance().v("AAAA", "updateDevice");
		            m_DeviceListAdapter.notifyDataSetChanged();
		        }catch(Exception ex){
		        	ex.printStackTrace();
		        }               
			}
		};
				     
        if(bIsSameDevice)
        {
        	 // Without control right, a click on the current device changes nothing.
        	 if(m_ctx.GetControlRight())
        	 {
		         mUI_Handler.postDelayed(runnable_changesource, 10);    
		         mUI_Handler.postDelayed(updateDevice, 1000);
        	 }
        }
        else
        {      
			// Built from the clicked row plus the current audio, subtitle, language, HLS, volume
			// and screen values, which are stored together for the new device.
			KRSPreferenceKeyDef.PreferenceData data = 
	    		dataDef.new PreferenceData(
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
	    			nAudioMode,
	    			nAudioMixweMode,
	    			nSubTitleMode,
	    			nLanguageID,
	    			m_DeviceListViewCursorAdapter.getViewHolder(view).get_serviceversion(),
	    			nSupportHLSMode,
	    			nVol,
	    			nScreenType);
	    	
			m_SettingConfigMgr.SaveAllPreferenceSettings(
					data,
					m_ctx);		         
	        // Marks the row as status 1 in its view holder before the list refresh posted below.
	        m_DeviceListViewCursorAdapter.getViewHolder(view).set_devicestatus(1);
	        
	        final Runnable runnable_resetplayer = new Runnable(){
				public void run() {
			        try{			           
			            KRSLog.getInstance().v("AAAA", " runnable_resetplayer works");
			            m_ctx.ResetPlayer();
			        }catch(Exception ex){
			        	ex.printStackTrace();
			        }               
				}
			};
	                                              			
		    mUI_Handler.postDelayed(runnable_resetplayer, 10);    
	        mUI_Handler.postDelayed(updateDevice, 1000);		         	                                      		
        }
    }
    
    /**
     * Clears earlier results, shows the searching dialog for 10 s, empties both tables and starts
     * a search that a posted runnable stops after 9.5 s. An IOException from StartSearch or
     * StopSearch is only printed; if StartSearch throws, the dialog stays until its timer fires.
     */
    private void reScanDevice()
    {    
        try 
        {        	
         	MainActivity.m_SearchIPList.clear();
			showProgressDialog("",getResources().getString(R.string._010102_searching),nDeviceSearchTimeDialog);	         	 			        	

		    if(settingDeviceSelectListView!=null)
		    {
		    	// Detaching the adapter stops the list from showing rows whose cursors point at
		    	// tables that are about to be emptied.
		    	settingDeviceSelectListView.setAdapter(null);
		    }
			m_ctx.getContentResolver().delete(Uri.parse(DBDEVICEINFOQUERY), null, null);
			m_ctx.getContentResolver().delete(Uri.parse(DBDEVICELISTQUERY), null, null);
			
			m_ctx.StartSearch();	    		      	
		   // This handler uses the calling thread's looper, so StopSearch runs on that thread.
		   Handler myHandler = new Handler();               
	       myHandler.postDelayed(new Runnable()
	       {                   
	          public void run() 
	          {                 
	             try 
	             {
					m_ctx.StopSearch();
				 } catch (IOException e) 
				 {
					e.printStackTrace();
				 }                
              }            
	        }, nDeviceSearchTime);
        } catch (IOException e) 
        {        	
            e.printStackTrace();        
        }
	 		            	    
    }
    
    /**
     * Binds the views, then picks the first page: with control right the sound page; otherwise
     * audio and quality are disabled and the device page is loaded. nCurrentIdx is set before each
     * load so that replies for the sound page are accepted.
     */
    private void findView()
	{
    	m_AudioButton=(Button) m_view.findViewById(R.id.audio_setting_button);
    	m_QualityButton=(Button) m_view.findViewById(R.id.quality_button);
    	m_SubtitleButton=(Button) m_view.findViewById(R.id.subtitle_button);
	    m_DeviceButton=(Button) m_view.findViewById(R.id.device_setting_button);
	    m_LanguageButton=(Button) m_view.findViewById(R.id.language_button);
	    m_InformationButton=(Button) m_view.findViewById(R.id.system_info_button);
	    m_SubtileSwitch=(Switch) m_view.findViewById(R.id.subtitle_switch);
	    m_ReloadButton=(Button) m_view.findViewById(R.id.setting_layout_listview_reload_IB);
	    m_BackButton=(Button) m_view.findViewById(R.id.setting_layout_back_IB);  
	    
	    if(m_ctx.GetControlRight()==true)	    
	    {
	        nCurrentIdx = R.id.audio_setting_button;
	    	loadSoundSetting();
	    }
	    else
	    {
	    	m_AudioButton.setEnabled(false);
	    	m_QualityButton.setEnabled(false);
	        nCurrentIdx = R.id.device_setting_button;
	    	loadDeviceSelectSetting();
	    }
	}

    /**
     * The subtitle switch gets the checked listener, reload and back share one click listener, and
     * only the six page buttons get the focus listener.
     */
    private void setupUIComponment()
	{
    	m_SubtileSwitch.setOnCheckedChangeListener(m_CheckedChangeListener);    	    	    
    	m_ReloadButton.setOnClickListener(m_ButtonListener);
    	m_BackButton.setOnClickListener(m_ButtonListener);

    	m_AudioButton.setOnFocusChangeListener(m_ButtonFocusChangeListenerListener);    
        m_QualityButton.setOnFocusChangeListener(m_ButtonFocusChangeListenerListener);    
        m_SubtitleButton.setOnFocusChangeListener(m_ButtonFocusChangeListenerListener);    
        m_DeviceButton.setOnFocusChangeListener(m_ButtonFocusChangeListenerListener);            
        m_LanguageButton.setOnFocusChangeListener(m_ButtonFocusChangeListenerListener);            
        m_InformationButton.setOnFocusChangeListener(m_ButtonFocusChangeListenerListener);    	    	    
	}
	
    
    /**
     * Loads a page when a page button gains focus in touch mode. The load methods call
     * requestFocus on the button that already has focus, so no further change fires. The subtitle
     * button has no case and only updates nCurrentIdx.
     */
    private View.OnFocusChangeListener m_ButtonFocusChangeListenerListener=new View.OnFocusChangeListener() 
    { 
          public void onFocusChange(View v, boolean hasFocus) 
          { 
              if (hasFocus&&v.isInTouchMode()) 
              { 
            	  nCurrentIdx=v.getId();
            	  switch(v.getId())
            	  {
            	  case R.id.audio_setting_button:
	            			// Only the device page shows the reload button;
	            			// loadDeviceSelectSetting makes it visible.
	            			m_ReloadButton.setVisibility(View.GONE);
	            			loadSoundSetting();  
	            			break;
            	  case R.id.quality_button:
	            			m_ReloadButton.setVisibility(View.GONE);
	            			loadVideoQualitySetting();  
	            			break;   
            	  case R.id.device_setting_button:
	            			loadDeviceSelectSetting();  
	            			break; 
            	  case R.id.language_button:
	            			m_ReloadButton.setVisibility(View.GONE);
	            			loadLanguageSetting();  
	            			break;              	
            	  case R.id.system_info_button:
	            			m_ReloadButton.setVisibility(View.GONE);
	            			loadInformationSetting();  
	            			break;
            	  }
              }
          }
    };
    
    private CompoundButton.OnCheckedChangeListener m_CheckedChangeListener=new CompoundButton.OnCheckedChangeListener()
    {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			
		}
    };
    
    private View.OnClickListener m_ButtonListener=new View.OnClickListener()
	{			
		@Override
		public void onClick(View v)
		{		
			// Recording the back or reload id here also makes a pending audio reply leave the list
			// alone.
			nCurrentIdx=v.getId();
			switch(v.getId())
			{
			case R.id.setting_layout_back_IB:					    
				exitSetting();
				m_ctx.BackToPreviewByFragment();
				break;
			case R.id.setting_layout_listview_reload_IB:
					reScanDevice() ;
				break;
			}

		}
	};
    
    /**
     * Clicking the row already chosen does nothing. Any other row is marked, sets profile 3 - pos
     * (row 0 gives 3, row 2 gives 1) and shows a dialog for up to 15 s.
     */
    private class VideoQualitySelectSettingClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
		{
			
			if(nCurrentQualityIdx!=pos)
			{
				nCurrentQualityIdx=pos;
				
				settingSimpleAdapter_video_quality.setSelectedIndex(pos);
				settingSimpleAdapter_video_quality.notifyDataSetChanged();
								
				m_ctx.SetProfileID(3-pos);
				showProgressDialog(getResources().getString(R.string._040301_processing),getResources().getString(R.string._040301_processing),nVideoQualityTime);
				
			}							
		}		
	}


	/**
	 * A new row sets the language id, switches the locale and reopens the main panel. Row 0 is
	 * English, 1 Traditional Chinese and 2 Russian; any other row keeps the current locale but
	 * still reapplies the configuration.
	 */
	private class LangaugeSelectSettingClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
		{
			
			if(nCurrentLanguageIdx!=pos)
			{
				nCurrentLanguageIdx=pos;
				
				settingSimpleAdapter_language.setSelectedIndex(pos);
				settingSimpleAdapter_language.notifyDataSetChanged();
								
				m_ctx.SetCurLanguageID(pos);
				showProgressDialog(getResources().getString(R.string._040301_processing),getResources().getString(R.string._040301_processing),nLanguageTime);
				
	    		Resources resources = getResources();
	    		Configuration config = resources.getConfiguration();
	    		DisplayMetrics dm = resources.getDisplayMetrics();
	    		Locale locale;			
				switch(pos)
				{
				case 0:
		    		locale = Locale.ENGLISH;
		    		config.locale = locale;		    		
					break;
				case 1:		    		
		    		locale = Locale.TRADITIONAL_CHINESE;
		    		config.locale = locale;						    		
					break;				
				case 2:
		    		locale = new Locale("ru", "RU"); 
		    		config.locale = locale;						    		
					break;
				}
				
				// updateConfiguration applies the locale to these Resources, so strings loaded
				// afterwards use it.
				resources.updateConfiguration(config, dm);				
				m_ctx.EnterTheMainPannel();
								
			}							
		}		
	}

	/**
	 * Decides by the row's device status and by version compatibility whether to warn, ask or
	 * connect; connecting posts saveCurrentSetting behind a progress dialog.
	 */
	private class DeviceSelectSettingClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, final View view, int pos, long l)
		{						
			// A row whose radio button is already set is ignored.
			if(!m_DeviceListViewCursorAdapter.getViewHolder(view).get_RadioButton())
			{								
				String DEVICESELECTIONSTRING="(hostid=? AND devicename=? AND ip=? AND deviceid=?)";				
				String[] DEVICESELECTIONSTRING_Args={m_DeviceListViewCursorAdapter.getViewHolder(view).get_hostid(),
						m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicename(),
						m_DeviceListViewCursorAdapter.getViewHolder(view).get_IP(),
						String.valueOf(m_DeviceListViewCursorAdapter.getViewHolder(view).get_deviceid())};
				        		                					                			
				// Reads every DEVICEINFO row of the device and hands the activity its source list
				// before deciding whether to connect.
				Cursor mCurDeviceInfoCursor = m_ctx.getContentResolver().query(Uri.parse(DBDEVICEINFOQUERY), null, DEVICESELECTIONSTRING, DEVICESELECTIONSTRING_Args, null);
				if(mCurDeviceInfoCursor!=null)
		        {
					mCurDeviceInfoCursor.moveToFirst();
		        }
		        int nCount = mCurDeviceInfoCursor.getCount();
		        List<PstHomeFreeDataDef.SourceListEntry> info = new ArrayList<PstHomeFreeDataDef.SourceListEntry>();
		        for(int nIdx = 0; nIdx < nCount; nIdx++)
		           {
		        		PstHomeFreeDataDef dataDef=new PstHomeFreeDataDef();
			        	String sSourceTypeID = mCurDeviceInfoCursor.getString(mCurDeviceInfoCursor.getColumnIndex("sourcetypeid") );
			        	String sSourceTypeStatus = mCurDeviceInfoCursor.getString(mCurDeviceInfoCursor.getColumnIndex("sourcetypestatus") );
			        	String sSourceTypeNextgen = mCurDeviceInfoCursor.getString(mCurDeviceInfoCursor.getColumnIndex("nextgen") );		        	
			        	int nSourceTypeID = Integer.parseInt(sSourceTypeID);
			        	int nSourceTypeStatus = Integer.parseInt(sSourceTypeStatus);
			        	SourceIDEnum SourceID=SourceIDEnum.instance(nSourceTypeID);
			        	SourceTypeStatusEnum SourceStatus = SourceTypeStatusEnum.instance(nSourceTypeStatus);
			        	int nextgen=Integer.parseInt(sSourceTypeNextgen);
			        	PstHomeFreeDataDef.SourceListEntry data=dataDef.new SourceListEntry(SourceID,SourceStatus,nextgen);
			        	info.add(data);
			        	mCurDeviceInfoCursor.moveToNext();
		            }    
		        m_ctx.SetSourceTypeAvailableList(info);
		        mCurDeviceInfoCursor.close();
				
				// A host is compatible when it shares the first two parts with this value and its
				// version is at least as high. For example, 2.1.0 (210) passes against 2.1.3
				// (213). Against 2.0.5 (205) it asks for a driver update, since 210 > 205. Against
				// 2.2.0 (220) it asks for an app update, since 21 < 22.
				String sCurtSupportHLSService = getResources().getString(R.string.support_api_version);
		    	int nDeviceVerion=versionToInt(sCurtSupportHLSService);
				int nHostVerion=versionToInt(m_DeviceListViewCursorAdapter.getViewHolder(view).get_version());
				int nDeviceFront2Code=nDeviceVerion/10;
				int nHostFront2Code=nHostVerion/10;
				KRSLog.getInstance().i("AAAA","nDeviceVerion="+nDeviceVerion+" nHostVerion="+nHostVerion+" device status="+m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicestatus());								
				// Status -1 only shows the no-signal dialog; its button just closes it.
				if(m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicestatus()==-1)
				{
					AlertDialog.Builder dialog=new AlertDialog.Builder(m_ctx,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					dialog.setTitle(getResources().getString(R.string._010801_no_signal_source));
				    dialog.setMessage(getResources().getString(R.string._010802_channel_rescan_required));
				    dialog.setCancelable(false);
				    dialog.setNeutralButton(getResources().getString(R.string._010503_confirm),new DialogInterface.OnClickListener()
				    	{
						 public void onClick(DialogInterface arg0, int arg1){}
				    	});
				    dialog.show();				
				}
				else if(m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicestatus()==2)
				{
					// Status 2 shows the device-occupied dialog and does not connect either.
					AlertDialog.Builder dialog=new AlertDialog.Builder(m_ctx,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					dialog.setTitle(getResources().getString(R.string._010901_device_occupied));
				    dialog.setMessage(getResources().getString(R.string._010902_turn_off_avertv_research));
				    dialog.setCancelable(false);
				    dialog.setNeutralButton(getResources().getString(R.string._010503_confirm),new DialogInterface.OnClickListener()
				    	{
						 public void onClick(DialogInterface arg0, int arg1){}
				    	});
				    dialog.show();				
				}
				else if(m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicestatus()==1)
				{
					// Status 1 needs confirmation: a compatible device with source status 0 asks
					// before connecting, and any other source status shows the no-signal dialog.
					if(nDeviceFront2Code==nHostFront2Code&&nDeviceVerion<=nHostVerion)
					{
						if(m_DeviceListViewCursorAdapter.getViewHolder(view).get_sourcetypestatus()==0)
						{
							AlertDialog.Builder dialog=new AlertDialog.Builder(m_ctx,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
							dialog.setTitle(getResources().getString(R.string._010701_signal_occupied));
							dialog.setMessage(getResources().getString(R.string._010702_cannot_operate_after_connect));
							dialog.setCancelable(false);
							dialog.setNegativeButton(getResources().getString(R.string._010703_reselect),new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface arg0, int arg1){}
							});
							dialog.setPositiveButton(getResources().getString(R.string._010704_connect),new DialogInterface.OnClickListener()
			    			{
								public void onClick(DialogInterface arg0, int arg1)
								{
									if(m_SettingConfigMgr != null)
									{
									
										// The dialog appears first; saving is posted 10 ms later
										// so that it runs after this click returns.
										showProgressDialog(getResources().getString(R.string._040301_processing),getResources().getString(R.string._040301_processing),nDeviceSelectTime);		         	        	        	        			        		
										
										final Runnable savesetting = new Runnable(){
											public void run() {
										        try{                   
										            KRSLog.getInstance().v("AAAA", "savesetting");
										            saveCurrentSetting(view);
										        }catch(Exception ex){
										        	ex.printStackTrace();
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
							AlertDialog.Builder dialog=new AlertDialog.Builder(m_ctx,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
							dialog.setTitle(getResources().getString(R.string._010801_no_signal_source));
							dialog.setMessage(getResources().getString(R.string._010802_channel_rescan_required));
							dialog.setCancelable(false);
			        		dialog.setNeutralButton(getResources().getString(R.string._010503_confirm),new DialogInterface.OnClickListener()
							{
								 public void onClick(DialogInterface arg0, int arg1){}
							});
							dialog.show();							
						}
					}
					else
					{
						// Incompatible versions at status 1: a host below this app's version asks
						// for a driver update, and a host with a higher two-part code asks for an
						// app update.
						if(nDeviceVerion>nHostVerion)
						{
							AlertDialog.Builder dialog=new AlertDialog.Builder(m_ctx,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
							dialog.setTitle(getResources().getString(R.string._010601_driver_update_required));
							dialog.setMessage(getResources().getString(R.string._010602_app_not_supported_driver_update_required));
							dialog.setCancelable(false);
							dialog.setNeutralButton(getResources().getString(R.string._010503_confirm),new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface arg0, int arg1){}
							});
							dialog.show();						
						}
						else 
						{
							if(nDeviceFront2Code<nHostFront2Code)
							{
								AlertDialog.Builder dialog=new AlertDialog.Builder(m_ctx,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
								dialog.setTitle(getResources().getString(R.string._010501_app_update_required));
								dialog.setMessage(getResources().getString(R.string._010502_app_version_incompatible));
								dialog.setCancelable(false);
								dialog.setNegativeButton(getResources().getString(R.string._010503_confirm),new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface arg0, int arg1){}
								});
								dialog.setPositiveButton(getResources().getString(R.string._010504_update_now),new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface arg0, int arg1)
									{									
										startActivity(new Intent(Intent.ACTION_VIEW, 
										        Uri.parse("http://play.google.com/store/apps/details?id=HomeFree TV")));					    											
									}
								});
								dialog.show();							
							}
														
						}						
					}					            					            			
					
				}
				else if(nDeviceFront2Code==nHostFront2Code&&nDeviceVerion<=nHostVerion)
				{
					// any other device status connects directly without asking
					if(m_DeviceListViewCursorAdapter.getViewHolder(view).get_sourcetypestatus()==0)
					{
						if(m_SettingConfigMgr != null)
						{
							showProgressDialog(getResources().getString(R.string._040301_processing),getResources().getString(R.string._040301_processing),nDeviceSelectTime);

							final Runnable savesetting = new Runnable(){
								public void run() {
							        try{                   
							            KRSLog.getInstance().v("AAAA", "savesetting");
							            saveCurrentSetting(view);
							        }catch(Exception ex){
							        	ex.printStackTrace();
							        }               
								}
							};

						    // As in the confirmed path, saving runs 10 ms after the dialog
						    // appears.
						    mUI_Handler.postDelayed(savesetting, 10);
						}
					}
					else
					{
						AlertDialog.Builder dialog=new AlertDialog.Builder(m_ctx,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
						dialog.setTitle(getResources().getString(R.string._010801_no_signal_source));
						dialog.setMessage(getResources().getString(R.string._010802_channel_rescan_required));
						dialog.setCancelable(false);
		        		dialog.setNeutralButton(getResources().getString(R.string._010503_confirm),new DialogInterface.OnClickListener()
						{
							 public void onClick(DialogInterface arg0, int arg1){}
						});
						dialog.show();
					}
				}
				else if(nDeviceVerion>nHostVerion)
				{
					// Remaining statuses with incompatible versions get the same update dialogs as
					// status 1.
					AlertDialog.Builder dialog=new AlertDialog.Builder(m_ctx,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					dialog.setTitle(getResources().getString(R.string._010601_driver_update_required));
					dialog.setMessage(getResources().getString(R.string._010602_app_not_supported_driver_update_required));
					dialog.setCancelable(false);
					dialog.setNeutralButton(getResources().getString(R.string._010503_confirm),new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1){}
					});
					dialog.show();
				}
				else if(nDeviceFront2Code<nHostFront2Code)
				{
					AlertDialog.Builder dialog=new AlertDialog.Builder(m_ctx,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					dialog.setTitle(getResources().getString(R.string._010501_app_update_required));
					dialog.setMessage(getResources().getString(R.string._010502_app_version_incompatible));
					dialog.setCancelable(false);
					dialog.setNegativeButton(getResources().getString(R.string._010503_confirm),new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1){}
					});
					dialog.setPositiveButton(getResources().getString(R.string._010504_update_now),new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							startActivity(new Intent(Intent.ACTION_VIEW, 
							        Uri.parse("http://play.google.com/store/apps/details?id=HomeFree TV")));
						}
					});
					dialog.show();
				}
			}								
		}		
	}
	
	
    /**
     * Restarts loader 0 when DEVICEINFO changes, but only while the page still holds
     * deviceObserver and the fragment is added, so changes after exitSetting or after detaching do
     * nothing.
     */
    class DeviceListObserver extends ContentObserver
    {
    	public DeviceListObserver(Handler handler) 
    	{
    		// onChange runs on this handler's thread, which is the thread that created it in
    		// loadDeviceSelectSetting.
    		super(handler);        

    	}

    	@Override
    	public void onChange(boolean selfChange) 
    	{
    		KRSLog.getInstance().i("AAAA", "Setting DeviceListObserver onChange");
    		
    		if(deviceObserver!=null)
    		{

    			if (isAdded())
				{
					getLoaderManager().restartLoader(0, null, mGroupMetadataLoaderListener);
				}

    		}	
    	}
    }
    
	/**
	 * Handles clicks on the sound page by list position, sending either a mixer value or an audio
	 * mode and showing a dialog for up to 15 s.
	 */
	private class SoundSettingClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
		{
			
			// list layout: header, sound track rows, header, audio mode rows
			if(pos>0&&(pos<=setting_text_sound_track.length))
			{							
				// Choosing the same track again does nothing; otherwise the dialog, the mark and
				// the new mixer value follow.
				if(pos!=nCurrentAudioMixerModeIdx)
				{
					showProgressDialog(getResources().getString(R.string._040301_processing),getResources().getString(R.string._040301_processing),nSoundSettingTime);
					settingSimpleAdapter_sound_track.setSelectedIndex(pos-1);
					settingsoundlistadapter.notifyDataSetChanged();
					
					nCurrentAudioMixerModeIdx=pos;
				
					// Position 1 is left, 2 is all and 3 is right, so position 2 sends value 2 and
					// position 3 sends value 1.
					switch(pos)
					{
					case 1:
						m_ctx.SetAudioMixerMode(audio_mode_mix_left);
						KRSLog.getInstance().i("AAAA", "set SetAudioMixerMode:"+audio_mode_mix_left);
						break;
					case 2:
						m_ctx.SetAudioMixerMode(audio_mode_mix_all);
						KRSLog.getInstance().i("AAAA", "set SetAudioMixerMode:"+audio_mode_mix_all);
						break;	
					case 3:
						m_ctx.SetAudioMixerMode(audio_mode_mix_right);
						KRSLog.getInstance().i("AAAA", "set SetAudioMixerMode:"+audio_mode_mix_right);
						break;
					}							
				}
			}
			else if(pos>(setting_text_sound_track.length+1))
			{
				// Position tracks + 1 is the second header and fails both tests, as does position
				// 0, so header rows do nothing.
				if(nCurrentAudioModeIdx!=pos)
				{
					nCurrentAudioModeIdx=pos;
					showProgressDialog(getResources().getString(R.string._040301_processing),getResources().getString(R.string._040301_processing),nSoundSettingTime);
					// The mode index is the position minus tracks and headers: with three tracks
					// and two headers, position 6 is mode 1.
					settingSimpleAdapter_sound_mode.setSelectedIndex(pos-(setting_text_sound_track.length+setting_sound_header.length));
					settingsoundlistadapter.notifyDataSetChanged();
					m_ctx.SetAudioMode(nlAvaiableAudioMode.get(pos-(setting_text_sound_track.length+setting_sound_header.length)));
					KRSLog.getInstance().i("AAAA", "SetAudioMode:"+nlAvaiableAudioMode.get(pos-(setting_text_sound_track.length+setting_sound_header.length)));
				}				
			}
		}		
	}

	/**
	 * Returning true reports every touch as consumed to whatever dispatches it here; the event
	 * itself is only logged.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KRSLog.getInstance().i(TAG, "onTouch");
		return true;
	}
	
}
