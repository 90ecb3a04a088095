/*
 * Fills a channel ListView with one row per program entry. It uses a digital or an analog row
 * layout, chosen from the source type read from MainActivity when the adapter is built. The row
 * whose program id matches the current channel becomes m_currentChannelView. updateSignalStr and
 * updateCurProgramTitleAndTime later draw the signal icon and the current program title and time
 * into that row. The last title and time are cached, so a rebuilt current row gets them back.
 * Start-end times in seconds are converted to "HH:mm-HH:mm" before display.
 */
package com.sollalor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.averhomefree.R;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.krslog.KRSLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChannelListAdapter2  extends ArrayAdapter<PstHomeFreeDataDef.Programlist> {

	MainActivity m_act;
	Context m_context;
	private ArrayList<PstHomeFreeDataDef.Programlist> list;
	/**
	 * Holds the row of the playing channel, as last set by getView. It stays null until that row
	 * has been built, and the update methods do nothing while it is null.
	 */
	View m_currentChannelView;
	/**
	 * The current channel, source type and signal strength are captured once in the constructor
	 * and not refreshed afterwards.
	 */
	String curChannelID;
	long curSrcType;
	int signalStr;

	/**
	 * Cached by updateCurProgramTitleAndTime and applied again whenever getView rebuilds the
	 * current row.
	 */
	String curProgramTitle = new String("");
	String curProgramTime = new String("");

	static class DigitalViewHolder {		
		TextView programID;
		TextView channelID;
		TextView currentProgramTitle;
		TextView currentProgramTime;
		
		ImageView isPlaying;
		ImageView isLocked;
		ImageView signalStr;
	
	}
	static class AnalogViewHolder {		
		TextView channelID;
		ImageView isPlaying;
		ImageView signalStr;
	}
	

	/**
	 * The context must be a MainActivity, or the cast throws ClassCastException. The rows are
	 * copied into the adapter's own list, and getView reads from that copy by position.
	 */
	public ChannelListAdapter2(Context context, int textViewResourceId, List<PstHomeFreeDataDef.Programlist> rowDataList) {
		super(context, textViewResourceId, rowDataList);
		m_act = (MainActivity)context;
		list = new ArrayList<PstHomeFreeDataDef.Programlist>();
		curChannelID = m_act.GetCurChannelID();
		curSrcType = m_act.GetCurSourceType();
		signalStr = m_act.GetCurSignalStrength();
		list.addAll(rowDataList);
		
	}
	
	// 這個方法在 ListView 裡每顯示一個項目時就會呼叫 (可能同時會顯示好幾個項目)
    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {
    	// A new row is inflated on every call and convertView is overwritten, so views are not
    	// recycled. The holders are only local groupings of the row's child views.
    	DigitalViewHolder holder = new DigitalViewHolder();
    	AnalogViewHolder Aholder = new AnalogViewHolder();
    	// 初始化填充選項顯示的方案
        LayoutInflater inflator = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    		// All rows use the same layout, because it depends on the source type captured in the
    		// constructor, not on the row.
    		if(m_act.IsSignalDigtal(SourceIDEnum.instance(curSrcType))) 
    		{
	                //inflates each row with the layout we have created
	                convertView = inflator.inflate(R.layout.channellist_entry,
	                        null);
	                //sets up the viewholder object
	                holder.programID = (TextView) convertView.findViewById(R.id.textviewProgramID);
	                holder.currentProgramTime = (TextView) convertView.findViewById(R.id.textviewCurrentProgramTime);
	                holder.currentProgramTitle = (TextView) convertView.findViewById(R.id.textviewCurrentProgramTitle);
	                holder.isPlaying = (ImageView) convertView.findViewById(R.id.imageviewIsPlaying);
	                holder.signalStr = (ImageView) convertView.findViewById(R.id.imageviewSignalStr);
	                holder.channelID = (TextView) convertView.findViewById(R.id.textviewChannelID);
	                holder.isLocked = (ImageView) convertView.findViewById(R.id.imageviewLock);
	                
	                //uses holder viewer object to populate the data to each row
	            if(null != list.get(position))
       		    {
		            // The program id is shown with a "CH" prefix; for example, id "5" becomes
		            // "CH5".
		            holder.programID.setText("CH" + list.get(position).m_strProgramID);
		            holder.channelID.setText(list.get(position).m_strProgramName);
		            // The lock icon is hidden only when m_nIsEncrpt is 0. Any other value leaves
		            // it as the layout defines it.
		            if(0 == list.get(position).m_nIsEncrpt )
		            	holder.isLocked.setVisibility(View.INVISIBLE);
		            
		            // This row becomes m_currentChannelView. It is then filled with the captured
		            // signal strength and the cached title and time.
		            if(curChannelID.equals(list.get(position).m_strProgramID))
		            {
		            	holder.isPlaying.setVisibility(View.VISIBLE);
	    	        	m_currentChannelView = convertView;
		            	updateSignalStr(signalStr);
		            	// The cached time is already in "HH:mm-HH:mm" form. It contains ":", so
		            	// updateCurProgramTitleAndTime keeps it as is. An empty cached time has no
		            	// ":", and startEndTime returns "" for it.
		            	updateCurProgramTitleAndTime(curProgramTitle, curProgramTime);
		            }		            
		            else 
		            {
		            	holder.isPlaying.setVisibility(View.INVISIBLE);
		            	// Rows for other channels hide both the playing icon and the signal icon.
		            	holder.signalStr.setVisibility(View.INVISIBLE);
		         	}	              
    		    }

    		}
    		else 
    			{
    			//inflates each row with the layout we have created
                convertView = inflator.inflate(R.layout.channellist_analogentry,
                        null);
                //sets up the viewholder object
                Aholder.channelID = (TextView)convertView.findViewById(R.id.textviewChannelIDAnalog);
                Aholder.signalStr = (ImageView)convertView.findViewById(R.id.imageviewSignalStrAnalog);
                Aholder.isPlaying = (ImageView)convertView.findViewById(R.id.imageviewIsPlayingAnalog);
                //uses holder viewer object to populate the data to each row
            
            if(null != list.get(position))
   		    {
            	// Analog rows show only the channel number, with no program title or time.
            	Aholder.channelID.setText("CH" + list.get(position).m_strProgramID);
	            if(curChannelID.equals(list.get(position).m_strProgramID)){
	            	Aholder.isPlaying.setVisibility(View.VISIBLE);
	            	m_currentChannelView = convertView;
	            	updateSignalStr(signalStr);

	            }
	            else
	            {
	            	Aholder.isPlaying.setVisibility(View.INVISIBLE);
	            	Aholder.signalStr.setVisibility(View.INVISIBLE);
	            }
            	
   		    }
    	}	
    
    
    return convertView;

    }
    
	/**
	 * A time without ":" is treated as "start-end" in seconds and converted, while a time that is
	 * already formatted is kept. The converted value is cached so getView can apply it again. Null
	 * views, such as those missing from an analog row, are skipped.
	 */
	public void updateCurProgramTitleAndTime(String title, String time) {

		curProgramTitle = title;
		if(!time.contains(":"))
			curProgramTime = startEndTime(time);
		else 
			curProgramTime = time;
		
		if(null != m_currentChannelView ) 
    	{
    		TextView tvProgramTitle = (TextView)m_currentChannelView.findViewById(R.id.textviewCurrentProgramTitle);
    		TextView tvProgramTime = (TextView)m_currentChannelView.findViewById(R.id.textviewCurrentProgramTime);
    		
    		if(tvProgramTitle != null)
    			tvProgramTitle.setText(title);
    		if(tvProgramTime != null)
    			tvProgramTime.setText(curProgramTime);
    	}
	}
	
	/**
	 * The parameter shadows the signalStr field. The field keeps its constructor value and is what
	 * getView uses when it rebuilds the current row.
	 */
	public void updateSignalStr(int signalStr)
	{
	   KRSLog.getInstance().v("updateSignalStr()::", "signalStr=" + signalStr);

	   if(null != m_currentChannelView ) 
	   {
		   ImageView imgSignalStr;
		   
		   // Digital and analog rows use different ids for the signal icon, so the id is picked by
		   // the same source-type test that getView uses.
		   if(m_act.IsSignalDigtal(SourceIDEnum.instance(curSrcType))) 
		   {
			   imgSignalStr = (ImageView)m_currentChannelView.findViewById(R.id.imageviewSignalStr);
		   }
		   else 
		   {
			   imgSignalStr = (ImageView)m_currentChannelView.findViewById(R.id.imageviewSignalStrAnalog);
		   }
		   
		   if(imgSignalStr == null) {
				KRSLog.getInstance().e("updateSignalStr()", "WTF? no imageSignalStr!!");
			}
			else
			{
				imgSignalStr.setVisibility(View.VISIBLE);
				// Maps strength to icons as follows: below 15 gives signal0, 15–59 signal1, 60–69
				// signal2, 70–79 signal3, 80–89 signal4 and 90–100 signal5. For example, 65 shows
				// signal2. A value above 100 makes the icon visible but leaves its image
				// unchanged.
				if(signalStr < 15) {
					imgSignalStr.setImageResource(R.drawable.component_icon_signal0_normal);
				}
				else if(signalStr < 60)	{
					imgSignalStr.setImageResource(R.drawable.component_icon_signal1_normal);
				}
				else if(signalStr < 70)	{
					imgSignalStr.setImageResource(R.drawable.component_icon_signal2_normal);
				}
				else if(signalStr < 80)	{
					imgSignalStr.setImageResource(R.drawable.component_icon_signal3_normal);
				}
				else if(signalStr < 90)	{
					imgSignalStr.setImageResource(R.drawable.component_icon_signal4_normal);
				}
				else if(signalStr <= 100) {
					imgSignalStr.setImageResource(R.drawable.component_icon_signal5_normal);
				}

			}
		}
	}
	
	private String startEndTime(String inputS) {
		/**
		 * Converts inputS given as start_time-end_time (UTC seconds)
		 * into HH:mm-HH:mm
		 */
		
		String s = "";
		
		if(inputS.isEmpty())
			return s;
		
		KRSLog.getInstance().v("startTime::", "GOT:" + inputS);
		String[] times = inputS.split("-");
		KRSLog.getInstance().v("startTime::", "passing:"+times[0]);
		// Each part is seconds and is multiplied by 1000 to get milliseconds. For example,
		// "3600-7200" gives "01:00-02:00" when the device time zone is UTC. A string without "-"
		// makes times[1] throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
		// NumberFormatException.
		s = utcToHHmm(Long.valueOf(times[0]) * 1000l) + "-" + utcToHHmm(Long.valueOf(times[1]) * 1000l); 
		return s;
	}
	/**
	 * Formats in the device's default time zone, because neither the Calendar nor the formatter
	 * gets an explicit zone. Locale.US keeps the digits ASCII, and HH gives a 24-hour clock.
	 */
	private String utcToHHmm(long utc) {

		Calendar cInst = Calendar.getInstance();
		cInst.setTimeInMillis(utc);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);

	    return formatter.format(cInst.getTime());
	}
	
}
