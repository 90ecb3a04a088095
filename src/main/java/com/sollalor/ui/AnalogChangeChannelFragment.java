/*
 * Shows the change_channel_analog layout with a channel label, which is "Ch1" until SetTitle is
 * called. SetTitle stores the text and writes it to the label only once onCreateView has inflated
 * the layout. Because onCreateView copies the stored title into the label, a title set before
 * inflation still appears. Touches are logged and consumed.
 */
package com.sollalor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollalor.averhomefree.R;
import com.sollalor.define.FragmentEnumType;
import com.sollalor.krslog.KRSLog;

public class AnalogChangeChannelFragment extends KRSBaseFragment 
{
	private final static String	TAG = "AnalogChangeChannelFragment";
	private String m_strTitle = "Ch1";
	private View m_View = null;
	
	public void SetTitle(String strTitle)
	{	
		m_strTitle = strTitle;
		// Before onCreateView runs, m_View is null, so only m_strTitle changes and onCreateView
		// applies it later.
		if(null != m_View)
		{
			TextView Name = (TextView)m_View.findViewById(R.id.change_channel_analog_channel_id_TV);
			
			if(null != Name)
			{				
				Name.setText(m_strTitle);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		KRSLog.getInstance().i(TAG, "onTouch");
		// Returning true consumes the touch, so it does not pass to views behind this fragment.
		return true;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		m_View = inflater.inflate(R.layout.change_channel_analog, container, false);
		
		TextView Name = (TextView)m_View.findViewById(R.id.change_channel_analog_channel_id_TV);
		if(null != Name)
		{
			Name.setText(m_strTitle);
		}
		return m_View;
	}
	
	
	@Override
	public FragmentEnumType getFragmentEnumType() 
	{
		return FragmentEnumType.ChangeChanelAnalog;
	}
}
