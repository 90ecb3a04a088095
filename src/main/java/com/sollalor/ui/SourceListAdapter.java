/*
 * Lists a device's video sources with a title, a status text and a radio button marking the
 * current source. The constructor copies the rows into its own list and takes a one-time snapshot
 * of the current source type and device status from MainActivity. getView reads from that copy,
 * turning the numeric source ID and status into strings through typeToString and statusToString.
 * SetItemData replaces one row in the copy and asks the list to redraw.
 */
package com.sollalor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.averhomefree.R;
import com.sollalor.cmddata.protocol.def.SourceTypeStatusEnum;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.krslog.KRSLog;

import java.util.ArrayList;

public class SourceListAdapter extends ArrayAdapter<PstHomeFreeDataDef.SourceListEntry>{

	Context m_context;
	private ArrayList<PstHomeFreeDataDef.SourceListEntry> list;
	private  MainActivity m_act = null;
	private int m_currentDevStatus;
	private	long m_currentSource;
	public SourceListAdapter(Context context, int textViewResourceId,
			ArrayList<PstHomeFreeDataDef.SourceListEntry> rowDataList) {
		super(context, textViewResourceId, rowDataList);
		// The context must be a MainActivity; any other context makes this cast throw
		// ClassCastException.
		m_act = (MainActivity) context;

		list = new ArrayList<PstHomeFreeDataDef.SourceListEntry>();
		// Snapshot values: a later change of source in the activity is not shown until a new
		// adapter is built.
		m_currentDevStatus = m_act.GetCurDevStatus();
		m_currentSource = m_act.GetCurSourceType();
		list.addAll(rowDataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not used, so the holder lives
		// only for the duration of this call.
		View view = inflater.inflate(R.layout.sourcelist_entry, null);
		SourceViewHolder holder = new SourceViewHolder();
		// Only the row whose ID equals the snapshot source has its radio button looked up and
		// checked; every other row keeps the layout's default state.
		if(list.get(position).m_SourceID.getValue() == m_currentSource) {
			holder.radioButton = (RadioButton) view.findViewById(R.id.radiobuttonSource);
			holder.radioButton.setChecked(true);
		}
		holder.sourceTitle = (TextView) view.findViewById(R.id.textviewSourceTitle);
		holder.imgStatus = (ImageView) view.findViewById(R.id.imageviewSourceStatus);
		KRSLog.getInstance().v("SourceList[]::", "received:"+ list.get(position).m_SourceID.getValue());
		holder.sourceTitle.setText( typeToString(view, list.get(position).m_SourceID.getValue()));

		SourceTypeStatusEnum devSta =  list.get(position).m_SourceStatus;
		holder.status= (TextView) view.findViewById(R.id.textviewStatus);
		holder.status.setText(statusToString(view,  list.get(position).m_SourceStatus));
		KRSLog.getInstance().v("SourceList[]::", "deviceStatus:"+ list.get(position).m_SourceStatus);
		KRSLog.getInstance().v("SourceList[]::", " supposed to show:"+ statusToString(view,  list.get(position).m_SourceStatus));

		// Only Unavailable gets the error icon; other statuses keep the layout's default image.
		if( ( devSta == SourceTypeStatusEnum.Unavailable ) )
		{
			holder.imgStatus.setImageResource(R.drawable.component_icon_error_normal);
		}
		return view;
	}

	/**
	 * Only raw values 0 and 1 are mapped to resource strings; any other value returns "UNKNOWN".
	 */
	public String statusToString(View view, SourceTypeStatusEnum inputS )
	{
		String signal = "UNKNOWN";
		switch(inputS.getValue())
		{
			case 0: //Available
				signal = view.getResources().getString(R.string._010407_signal_normal);
				break;
			case 1: //Unavailable
				signal = view.getResources().getString(R.string._020309_channel_rescan_required);
				break;
		}
		return signal;
	}

	/**
	 * Narrows the long ID to int and matches single-bit values; the three cases from 65536 to
	 * 262144 share the digital TV string, and any unmatched ID returns "UNKNOWN!!".
	 */
	public String typeToString(View view, long inputS )
	{
		int cType = (int) inputS;
		String signal = new String("UNKNOWN!");
		switch(cType)
		{
			case 1:
				signal = view.getResources().getString(R.string._010404_analog_tv);
				break;
			case 2:
				signal = view.getResources().getString(R.string._010405_av_connector);
				break;
			case 4:
				signal = view.getResources().getString(R.string._010406_s_video);
				break;
			case 8:
				signal = view.getResources().getString(R.string.source_type_8_string);
				break;
			case 16:
				signal = view.getResources().getString(R.string.source_type_10_string);
				break;
			case 32:
				signal = view.getResources().getString(R.string.source_type_20_string);
				break;
			case 64:
				signal = view.getResources().getString(R.string.source_type_40_string);
				break;
			case 65536:
				signal = view.getResources().getString(R.string._010403_digital_tv);
				break;
			case 131072:
				signal = view.getResources().getString(R.string._010403_digital_tv);
				break;
			case 262144:
				signal = view.getResources().getString(R.string._010403_digital_tv);
				break;
			case 524288:
				signal = view.getResources().getString(R.string.source_type_80000_string);
				break;
			case 2097152:
				signal = view.getResources().getString(R.string.source_type_200000_string);
				break;
			case 4194304:
				signal = view.getResources().getString(R.string.source_type_400000_string);
				break;
			case 8388608:
				signal = view.getResources().getString(R.string.source_type_800000_string);
				break;
			default:
				signal = "UNKNOWN!!";
				break;
		}
		return signal;
	}
	static class AnalogViewHolder
	{
		ImageView isPlaying;
		TextView channelID;
		ImageView signalStr;

	}
	/**
	 * Filled and used only inside getView.
	 */
	static class SourceViewHolder
	{
		RadioButton radioButton;
		TextView sourceTitle;
		TextView status;
		ImageView imgStatus;

	}

	/**
	 * An index outside 0..size-1 is ignored; for example, with 3 rows, nIdx 3 returns without
	 * changing anything.
	 */
	public void SetItemData(int nIdx, PstHomeFreeDataDef.SourceListEntry data)
	{
		if(nIdx < 0 || nIdx >= list.size())
			return;

		list.set(nIdx,data);
		this.notifyDataSetChanged();
	}
}
