/*
 * Shows the current and next program for the active channel and reports the free preview area to
 * the host activity. onCreateView registers a local broadcast receiver and then requests program
 * info from MainActivity for the current device, source and channel, passing 2 and the current
 * Unix time in seconds. When the reply arrives, the listener fills the text views from the first
 * two entries and sends the broadcast. The receiver counts attempts in m_tryCount and requests
 * again while the channel title is still empty. After the first layout pass, a one-shot listener
 * measures the views and passes a preview Rect to the activity.
 */
package com.sollalor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.averhomefree.R;
import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.define.FragmentEnumType;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.krslog.KRSLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ProgramListFragment extends KRSBaseFragment {
	private static final String TAG = "Program List Fragment";
	private View m_view = null;
	private MainActivity m_ctx = null;
	/**
	 * Attempts left, shared by onCreateView, which resets it, and the receiver, which decrements
	 * it. Starting at 3, if the title stays empty, three replies give 2 and a retry, 1 and a
	 * retry, then 0 and the receiver is unregistered.
	 */
	private int m_tryCount = 3;
	/**
	 * Each view has its own receiver, unregistered at the latest when the view is destroyed.
	 */
	private ProgramInfoArrivalReceiver m_ProgramInfoArrivalReceiver = null;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KRSLog.getInstance().i(TAG, "onTouch");
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A reply that never came would otherwise leave the receiver registered.
		LocalBroadcastManager.getInstance(m_ctx).unregisterReceiver(m_ProgramInfoArrivalReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// m_ctx must be set first, because the receiver registration, updateProgramInfo and the
		// layout callback all go through it.
		m_ctx = (MainActivity)getActivity();
		KRSLog.getInstance().v("KRSLog::", "onCreateView()");
		m_view = inflater.inflate(R.layout.program_info_new, container, false);
		m_ProgramInfoArrivalReceiver = new ProgramInfoArrivalReceiver();
		// The receiver is registered before the request is sent, so the broadcast sent from the
		// reply listener has somewhere to arrive.
		LocalBroadcastManager.getInstance(m_ctx).registerReceiver(m_ProgramInfoArrivalReceiver,
			      new IntentFilter("com.sollalor.ui.ProgramInfoReturned"));
		// Each new view starts with a fresh budget of three attempts, whatever an earlier view
		// left behind.
		m_tryCount = 3;
		updateProgramInfo();

		// if there is no signal, change the background
		RelativeLayout layout1st = (RelativeLayout) m_view.findViewById(R.id.layoutFirst);
		RelativeLayout layoutParent = (RelativeLayout) m_view.findViewById(R.id.layoutProgramInfo);
		if(m_ctx != null){
			// The background is swapped only when the activity reports its no-signal flag;
			// otherwise the layout's own background stays.
			if ( layoutParent != null && true == m_ctx.GetIsShowNoSignalFlag() ){
				layoutParent.setBackgroundResource(R.drawable.display_area_background);
			}
		}
		// Sizes are zero until layout has run, so the measurement waits for the first global
		// layout pass.
		layout1st.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @SuppressWarnings("deprecation")
			@Override
		    public void onGlobalLayout() {
		        // The listener is removed at once, so the preview rect is computed only on the
		        // first layout pass and not on every later relayout.
		        layout1st.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				RelativeLayout layoutParent = (RelativeLayout)layout1st.getParent();
				// Width left beside the first layout; for example, a parent 1280 wide with
				// layout1st 400 wide gives videoWidth 880.
				int videoWidth = layoutParent.getWidth() - layout1st.getWidth();
				ViewGroup viewpagerParent = (ViewGroup) layout1st.getParent();
				// Takes the parent's second child as the sibling whose height is subtracted; for
				// example, a parent 720 high and a sibling 200 high give videoHeight 520.
				View viewLayout2nd = viewpagerParent.getChildAt(1);
				int videoHeight = layoutParent.getHeight() - viewLayout2nd.getHeight();

				KRSLog.getInstance().v(TAG, "layout1st height:" + layout1st.getHeight());
				KRSLog.getInstance().v(TAG, "sibling height:" + viewLayout2nd.getHeight());
				KRSLog.getInstance().v(TAG, "parent height:" + layoutParent.getHeight());
				KRSLog.getInstance().v(TAG, "video height:" + videoHeight);
				// preview area: the space left beside the first layout and above the sibling
				if(m_ctx != null)
				{
					Rect rect;

					// Only the top offset differs by device type; with the sample numbers a tablet
					// gets Rect(16, 64, 880, 560) and any other device gets Rect(16, 52, 880,
					// 560).
					if(m_ctx.isTablet() == true)
					{
						rect = new Rect(16,64, videoWidth, videoHeight+40);
					}
					else
					{
						rect = new Rect(16,52, videoWidth, videoHeight+40);
					}

					m_ctx.SetPreviewScreenSizeByRect(rect);
				}
			}
		});

		return m_view;
	}


	/**
	 * Expects "start-end" with both parts in Unix seconds and formats each part as HH:mm in the
	 * device's default time zone; for example, "3600-7200" in a UTC zone gives "01:00-02:00". A
	 * part that is not a number throws NumberFormatException, and input without a '-' throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String startEndTime( String inputS)
	{
		String[] result = null;
		KRSLog.getInstance().v("startTime::", "Received:"+ inputS);
		result = inputS.split("-");
		// result[0] start time
		// result[1] end time
		return utcToHHmm(Long.valueOf(result[0])*1000L)+"-"+utcToHHmm(Long.valueOf(result[1])*1000L);
	}

	private String utcToHHmm( long utc)
	{
		Calendar cInst = Calendar.getInstance();
		cInst.setTimeInMillis(utc);
		// Locale.US keeps the digits ASCII whatever the device language is; the time zone still
		// comes from Calendar's default.
		SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.US);
		return inputFormat.format(cInst.getTime());
	}

	private void updateProgramInfo()
	{
		KRSLog.getInstance().v(TAG, "updateProgramInfo() triggered");
		// The reply is delivered through the anonymous listener below; only
		// onReceiveProgramInfoData does any work, and the other callbacks are left empty.
		m_ctx.GetProgramInfos(	m_ctx.GetCurDevID(), SourceIDEnum.instance(m_ctx.GetCurSourceType()),
								m_ctx.GetCurChannelID(), 2, String.valueOf(System.currentTimeMillis()/1000L), new IPstHomeFreeDataReceiveListener()
				{

					@Override
					public void onReceiveChannelListEntryData( List<PstHomeFreeDataDef.ChannelListEntry> data) {

					}
					@Override
					public void onReceiveDeviceStatusData(List<PstHomeFreeDataDef.DeviceStatus> data){}
					@Override
					public void onReceiveEncodeProfilelistData( List<PstHomeFreeDataDef.EncodeProfilelist> data)
					{

					}

					@Override
					public void onReceiveProgramListData(List<PstHomeFreeDataDef.Programlist> data){}

					@Override
					public void onReceiveProgramInfoData( List<PstHomeFreeDataDef.ProgramInfo> list)
					{
						KRSLog.getInstance().v("IPstHomeFree::", "list size:" + list.size());

						// Nothing is drawn and no broadcast is sent while m_view is null, so the
						// retry chain stops there.
						if(m_view != null)
						{
							// The first entry fills the current program and the channel title,
							// which the receiver later checks to decide whether to retry.
							if(list.size() > 0)
							{
								TextView tvProgramDescription = (TextView)m_view.findViewById(R.id.textviewProgramDescription);
								TextView tvProgramTitle = (TextView)m_view.findViewById(R.id.textviewProgramTitle);
								TextView tvProgramTime = (TextView)m_view.findViewById(R.id.textviewProgramTime);
								TextView tvChannelTitle = (TextView)m_view.findViewById(R.id.textviewChannelTitle);
								TextView tvChannelID = (TextView)m_view.findViewById(R.id.textviewChannelID);
								tvProgramDescription.setText(list.get(0).m_strProgramDescription);
								tvProgramTitle.setText(list.get(0).m_strProgramTitle);
								tvProgramTime.setText(startEndTime(list.get(0).m_strStartEndTime));
								tvChannelID.setText("CH" +list.get(0).m_strChannelId);
								tvChannelTitle.setText(list.get(0).m_strChannelTitle);
							}
							// The second entry fills the next program fields; with a one-entry
							// list those views keep whatever they showed before.
							if(list.size() > 1)
							{
								TextView tvNextProgramTime = (TextView)m_view.findViewById(R.id.textviewNextProgramTime);
								TextView tvNextProgramTitle = (TextView)m_view.findViewById(R.id.textviewNextProgramTitle);
								TextView tvNextProgramDescription = (TextView)m_view.findViewById(R.id.textviewNextProgramDescription);
								tvNextProgramTime.setText(startEndTime(list.get(1).m_strStartEndTime));
								tvNextProgramTitle.setText(list.get(1).m_strProgramTitle);
								tvNextProgramDescription.setText(list.get(1).m_strProgramDescription);
							}
							// notify the arrival receiver, which retries if the channel title is still empty
							LocalBroadcastManager mBroadcaster = LocalBroadcastManager.getInstance(m_ctx);
							mBroadcaster.sendBroadcast(new Intent("com.sollalor.ui.ProgramInfoReturned"));
						}
			    	}

					@Override
					public void onReceiveEPGInfoData( List<PstHomeFreeDataDef.EPGInfo> data){}
					@Override
					public void onReceiveAvailableAudioMode( List<AudioModeEnum> data){}
					@Override
					public void onReceiveAudioMode( AudioModeEnum audioType){}
					@Override
					public void onReceiveDeviceInterfaceList( List<PstHomeFreeDataDef.DeviceInterface> data)
					{}
					@Override
					public void onReceiveDeviceList( List<PstHomeFreeDataDef.DeviceInfo> data){};
					@Override
					public void onReceiveParentalSetting( PstHomeFreeDataDef.ParentalSetting data){}
					@Override
					public void onReceiveCheckParentalControlResult( boolean bIsCorrect){}
				});
	}

	@Override
	public FragmentEnumType getFragmentEnumType()
	{
		return FragmentEnumType.ProgramInfo;
	}
	/**
	 * Drives the retry loop: each reply broadcast lands here, and the loop ends either when a
	 * title appears or when the attempts run out.
	 */
	private class ProgramInfoArrivalReceiver extends BroadcastReceiver
	{
		private String LOGTAG = "ProgramListFragment.programInfoArrivalReceiver::";
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Decremented before the check, so this reply already counts as one of the three
			// attempts.
			m_tryCount--;
			KRSLog.getInstance().v(LOGTAG, " program info listener RETURNED!! tryCount left:"+ m_tryCount);
			if(m_view != null)
			{
				TextView currentChannelTitle = (TextView)m_view.findViewById(R.id.textviewChannelTitle);
				String title = new String(currentChannelTitle.getText().toString());
				if(title.isEmpty() && m_tryCount > 0) {
					// if the title is not there, try again
					KRSLog.getInstance().v(LOGTAG, " Channel title"+ title);
					// The receiver stays registered, so the reply to this new request comes back
					// here again.
					updateProgramInfo();
				}else if(title.isEmpty() && m_tryCount <= 0) {
					// if the title is not there and tried 3 times, stop telling callback
					LocalBroadcastManager.getInstance(context).unregisterReceiver(m_ProgramInfoArrivalReceiver);
				}else {
					// if there is the title, then this is succeeded
					// manually set 3, and stop telling callback
					m_tryCount = 3;
					LocalBroadcastManager.getInstance(context).unregisterReceiver(m_ProgramInfoArrivalReceiver);
				}
			}

		}
 	}
}
