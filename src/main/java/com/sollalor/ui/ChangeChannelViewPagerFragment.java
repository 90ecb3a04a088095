/*
 * Builds the pages of a channel-change view pager. newInstance fixes each page's id, and
 * onCreateView uses that id to inflate either the analog channel layout or a transparent layout.
 * It then sets the label to the stored title when the layout has one. Touches are logged and
 * consumed.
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

public class ChangeChannelViewPagerFragment extends KRSBaseFragment
{
	private final static String	TAG = "ChangeChannelViewPagerFragment";
	private String m_strTitle = "Ch1";
	private View m_View = null;
	private int m_nID = 0;
	
	/**
	 * Only stores the title. It shows up the next time onCreateView runs, and a view that already
	 * exists is not updated.
	 */
	public void SetTitle(String strTitle)
	{
		m_strTitle = strTitle;
	}

	public static ChangeChannelViewPagerFragment newInstance(int id) 
	{
		KRSLog.getInstance().i(TAG, "newInstance ID is " + String.valueOf(id));
		ChangeChannelViewPagerFragment fragment = new ChangeChannelViewPagerFragment();
		// The id picks the layout in onCreateView: 0 and 2 give the channel layout, 1 and any
		// other value give the transparent one. Each page keeps its own id.
		fragment.m_nID = id;
		return fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		KRSLog.getInstance().i(TAG, "onTouch");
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
		KRSLog.getInstance().i(TAG, "ID is " + String.valueOf(m_nID));
		switch(m_nID)
		{
			case 0:
				// Inflating with a null parent means the root element's layout parameters are not
				// applied. The pager decides how the page is sized.
				m_View = inflater.inflate(R.layout.change_channel_analog, null);
				// Channel pages are made non-clickable. The transparent pages keep their layout's
				// own setting.
				m_View.setClickable(false);
				break;
			case 1:
				m_View = inflater.inflate(R.layout.transparent, null);
				break;
			case 2:
				m_View = inflater.inflate(R.layout.change_channel_analog, null);
				m_View.setClickable(false);
				break;
			default:
				m_View = inflater.inflate(R.layout.transparent, null);
				break;
		}
		
		
		// findViewById returns null when the inflated layout has no view with this id. The null
		// check then skips setting the label.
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
		return FragmentEnumType.ChangeChannelViewPager;
	}
}
