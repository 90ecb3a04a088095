/*
 * Shows the offline program list in a ListView through ChannelListAdapter2 and asks MainActivity
 * for program info on the current channel. When that info arrives, the matching title and
 * start-end time go to the adapter's current row. Tapping a row switches to that channel and
 * returns to the preview. MainActivity passes signal-strength changes in through
 * notifySignalStrChange. Before onCreateView runs, the adapter is null and those updates do
 * nothing.
 */
package com.sollalor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.averhomefree.R;
import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.define.FragmentEnumType;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.krslog.KRSLog;

import java.util.List;

public class ChannelListFragment extends KRSBaseFragment 
{
	private final static String	LOGTAG = "ChannelListFragment";
    private MainActivity m_ctx = null;
    private ChannelListAdapter2 m_adapter;

    /**
     * Order matters here: the channel id is set first, then the preview is restored, then the
     * change-channel fragment is shown for the chosen id.
     */
    private class MyClick implements AdapterView.OnItemClickListener 
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) 
        {
        	
        	KRSLog.getInstance().v(LOGTAG+"::", "Item " +String.valueOf(position) + " click");
        	PstHomeFreeDataDef.Programlist item = 
        			(PstHomeFreeDataDef.Programlist) parent.getAdapter().getItem(position);
            KRSLog.getInstance().v(LOGTAG+"::", "MyClick get:" + item.m_strProgramID);
                
            m_ctx.SetChannelID(item.m_strProgramID);
           	m_ctx.BackToPreviewByFragment();
            m_ctx.ShowChangeChannelFragment(item.m_strProgramID);
        }

    }

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		KRSLog.getInstance().i(LOGTAG, "onTouch");
		return true;  // consume this touch
	}
	@Override
	public void onAttach(Activity activity) 
	{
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		
		// m_ctx is only set here. MyClick and the info listener rely on it, so they work only
		// after the view is created.
		m_ctx = ((MainActivity)getActivity());
		View view = inflater.inflate(R.layout.channellist, container, false);
		
		
        // 準備要顯示在 ListView 裡的項目名稱
		List<PstHomeFreeDataDef.Programlist> programlist = m_ctx.GetProgramListOffline();
		
		// The list view id is passed as the text view resource id. ChannelListAdapter2 inflates
		// its own row layouts, so ArrayAdapter's default row creation is never used.
		m_adapter = new ChannelListAdapter2(m_ctx, R.id.listviewChannelList, programlist);

        // 取得 ListView 物件, 然後放入配接器
		ListView listview = (ListView)view.findViewById(R.id.listviewChannelList);
		if(listview == null) {
			KRSLog.getInstance().e(LOGTAG, " listview is DEAD!!");
		}
		else {
			listview.setAdapter(m_adapter);
		}
		
		// The start time is the current time in whole seconds. Only onReceiveProgramInfoData acts
		// on the reply, and every other callback is empty.
		m_ctx.GetProgramInfos(m_ctx.GetCurDevID(), 
				SourceIDEnum.instance(m_ctx.GetCurSourceType()), 
				m_ctx.GetCurChannelID(), 1, 
				Long.toString(System.currentTimeMillis()/1000), new IPstHomeFreeDataReceiveListener(){

			@Override
			public void onReceiveDeviceStatusData(
					List<PstHomeFreeDataDef.DeviceStatus> readCmd2Data) {
			}

			@Override
			public void onReceiveEncodeProfilelistData(
					List<PstHomeFreeDataDef.EncodeProfilelist> readCmd2Data) {
			}

			@Override
			public void onReceiveProgramListData(List<PstHomeFreeDataDef.Programlist> readCmd2Data) {
			}

			@Override
			public void onReceiveProgramInfoData(List<PstHomeFreeDataDef.ProgramInfo> readCmd2Data) {
				KRSLog.getInstance().v(LOGTAG, " onReceiveProgramInfo returned!!");
				String curChannelID = m_ctx.GetCurChannelID();
				KRSLog.getInstance().v(LOGTAG, " curChannelID=" + curChannelID);
				
				for(int i=0; i<readCmd2Data.size(); i++) {
					// Every entry for the current channel is passed on, so if several match, the
					// last one decides what is shown. The raw start-end string is passed, and the
					// adapter converts it when it has no ":".
					if(readCmd2Data.get(i).m_strChannelId.equals(curChannelID)) {
						setProgramTitleAndTime(readCmd2Data.get(i).m_strProgramTitle, readCmd2Data.get(i).m_strStartEndTime);
					}
					KRSLog.getInstance().v(LOGTAG, " corresponding title=\"" + readCmd2Data.get(i).m_strProgramTitle + "\"");
				}
			}

			@Override
			public void onReceiveEPGInfoData(List<PstHomeFreeDataDef.EPGInfo> readCmd2Data) {
			}

			@Override
			public void onReceiveAvailableAudioMode(
					List<AudioModeEnum> readCmd2Data) {
			}

			@Override
			public void onReceiveAudioMode(AudioModeEnum cmd) {
			}

			@Override
			public void onReceiveDeviceInterfaceList(
					List<PstHomeFreeDataDef.DeviceInterface> data) {
				
			}

			@Override
			public void onReceiveDeviceList(List<PstHomeFreeDataDef.DeviceInfo> data) {
				
			}

			@Override
			public void onReceiveParentalSetting(PstHomeFreeDataDef.ParentalSetting parentalSetting) {
				
			}

			@Override
			public void onReceiveCheckParentalControlResult(
					boolean IsCheckCorrect) {
				
			}

			@Override
			public void onReceiveChannelListEntryData(
					List<PstHomeFreeDataDef.ChannelListEntry> readCmd2Data) {
				
			}
			
		});
	
		
        // 為 ListView 裡的項目命名新的監聽物件
		if(listview != null) {
			listview.setOnItemClickListener(new MyClick());
		}
		return view;
	}
	

    /**
     * Does nothing until onCreateView has built the adapter.
     */
    public void notifySignalStrChange(int signalStr) {

    	if(null != m_adapter) 
    	{
    		m_adapter.updateSignalStr(signalStr);
    	}
	}

	@Override
	public FragmentEnumType getFragmentEnumType() 
	{
		return FragmentEnumType.ChannelList;
	}

	/**
	 * Does nothing until onCreateView has built the adapter.
	 */
	public void setProgramTitleAndTime(String title, String time) {
		
		if(null != m_adapter) 
    	{
			m_adapter.updateCurProgramTitleAndTime(title, time);
    	}
	}
}
