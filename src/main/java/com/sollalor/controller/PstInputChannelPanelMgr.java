/*
 * Drives an on-screen numeric keypad for typing a channel number, using views looked up from
 * m_context.m_MediumViewPage. OnInputChannelKey is one click handler shared by every key; it
 * switches on the view id and keeps the typed text in m_strText, mirrored into m_EditText. Enter
 * asks mMediaCtrl whether the channel exists and, on success, hands the number to the activity.
 * Back, a successful enter and any touch outside the panel background all close the panel the same
 * way: hide it, re-register the home button listener, and call
 * SetPstPreviewTouchEventMgrFlag(true).
 */
package com.sollalor.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.averhomefree.R;
import com.sollalor.krslog.KRSLog;

public class PstInputChannelPanelMgr implements View.OnTouchListener{

	/**
	 * The constructor casts ctx to MainActivity, so passing any other Context throws
	 * ClassCastException.
	 */
	private MainActivity m_context;
	private static final String TAG="PstInputChannelPanelMgr";
	private RelativeLayout m_input_channel_panel;
	private RelativeLayout m_input_channel_panel_bg;
	private TextView m_EditText;
	private TextView m_TextError;
	/**
	 * False until the first key press, which clears whatever the field showed before handling that
	 * key; only the constructor sets it back to false.
	 */
	private boolean m_bIstartType=false;
	/**
	 * The typed channel text, at most 10 characters; it is null until the first key press, but
	 * that press sets it to "" before the switch runs, so no case sees null.
	 */
	private String m_strText;
	
	public PstInputChannelPanelMgr(Context ctx)
	{
		m_context=(MainActivity)ctx;
		m_input_channel_panel=(RelativeLayout)m_context.m_MediumViewPage.findViewById(R.id.input_channel_pannel_layout);
		m_input_channel_panel_bg=(RelativeLayout)m_context.m_MediumViewPage.findViewById(R.id.input_channel_bg_layout);
		m_EditText=(TextView)m_context.m_MediumViewPage.findViewById(R.id.input_channel_edit);
		m_TextError=(TextView)m_context.m_MediumViewPage.findViewById(R.id.input_channel_error);
		m_TextError.setText("");
		
		m_bIstartType=false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KRSLog.getInstance().d(TAG, "onTouch");
		float fX=event.getX();
		float fY=event.getY();
		// The bounds come from getLeft/getRight/getTop/getBottom, which are relative to the
		// background's parent, so the test assumes the touched view shares that coordinate space.
		Rect layout=new Rect();
		layout.left=m_input_channel_panel_bg.getLeft();
		layout.right=m_input_channel_panel_bg.getRight();
		layout.top=m_input_channel_panel_bg.getTop();
		layout.bottom=m_input_channel_panel_bg.getBottom();
		// Rect.contains excludes the right and bottom edges: with left 100 and right 500, x=500
		// counts as outside and closes the panel, while x=499 does not.
		if(false==layout.contains((int)fX, (int)fY))
		{		
			KRSLog.getInstance().d(TAG, "Not In layout!");
			m_input_channel_panel.setVisibility(View.GONE);
			m_context.registerHomeButtonClickListener();
			m_context.SetPstPreviewTouchEventMgrFlag(true);
		}
		
		// Every touch is consumed, inside or outside the panel, so views beneath it never receive
		// it.
		return true;
	}
	
	public void OnInputChannelKey(View v)
	{
		if(false==m_bIstartType)
		{
			// On the first key press the field is cleared and restyled even when that key is
			// delete, back or enter.
			m_strText="";
			m_EditText.setText(m_strText);
			m_EditText.setTextColor(Color.parseColor("#000000"));
			if(m_context.isTablet())
				m_EditText.setTextSize(36);
			else
				m_EditText.setTextSize(28);
			m_bIstartType=true;
		}
		
		switch(v.getId())
		{			
			case R.id.input_channel_key1:
				// This is the 10-character cap shared by the digit and dot keys: with "1234567890"
				// typed, a further key is ignored and the text stays unchanged.
				if(10>m_strText.length())
				{
					m_strText=m_strText + "1";
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;
				
			case R.id.input_channel_key2:
				if(10>m_strText.length())
				{
					m_strText=m_strText + "2";
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;
				
			case R.id.input_channel_key3:
				if(10>m_strText.length())
				{
					m_strText=m_strText + "3";
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;
				
			case R.id.input_channel_key4:
				if(10>m_strText.length())
				{
					m_strText=m_strText + "4";
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;
				
			case R.id.input_channel_key5:
				if(10>m_strText.length())
				{
					m_strText=m_strText + "5";
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;
				
			case R.id.input_channel_key6:
				if(10>m_strText.length())
				{
					m_strText=m_strText + "6";
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;				
			case R.id.input_channel_key7:
				if(10>m_strText.length())
				{
					m_strText=m_strText + "7";
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;
				
			case R.id.input_channel_key8:
				if(10>m_strText.length())
				{
					m_strText=m_strText + "8";
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;
				
			case R.id.input_channel_key9:
				if(10>m_strText.length())
				{
					m_strText=m_strText + "9";
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;
				
			case R.id.input_channel_keydelete:
				// Delete does nothing on empty text; otherwise it drops the last character ("123"
				// becomes "12") and also clears any error message left by a failed enter.
				if(0<m_strText.length())
				{
					m_strText=m_strText.substring(0, m_strText.length()-1);				
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					m_TextError.setText("");
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;
				
			case R.id.input_channel_key0:
				if(10>m_strText.length())
				{
					m_strText=m_strText + "0";
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;
				
			case R.id.input_channel_keydot:
				// The dot counts toward the 10-character cap and may be typed any number of times;
				// no format check is made here.
				if(10>m_strText.length())
				{
					m_strText=m_strText + ".";
					m_EditText.setText(m_strText);
					m_EditText.setTextColor(Color.parseColor("#000000"));
					if(m_context.isTablet())
						m_EditText.setTextSize(36);
					else
						m_EditText.setTextSize(28);
				}
				break;
				
			case R.id.input_channel_back:
				m_input_channel_panel.setVisibility(View.GONE);
				m_context.registerHomeButtonClickListener();
				m_context.SetPstPreviewTouchEventMgrFlag(true);
				break;
				
			case R.id.input_channel_enter:
				// When mMediaCtrl is null, enter does nothing and the panel stays open.
				if(null!=m_context.mMediaCtrl)
				{
					if(true==m_context.mMediaCtrl.IsChannelExist(m_strText))
					{
						// The channel ID is stored before the panel closes and the change-channel
						// fragment is shown with the same text.
						m_context.SetChannelID(m_strText);
						m_input_channel_panel.setVisibility(View.GONE);
						m_context.registerHomeButtonClickListener();
						m_context.SetPstPreviewTouchEventMgrFlag(true);
						m_context.ShowChangeChannelFragment(m_strText);
					}	
					else
					{	
						// On failure the panel stays open with the typed text kept, so the user
						// can correct it; the message clears on the next delete.
						String strText=m_context.getResources().getString(R.string._020703_confirm_channel_number);
						m_TextError.setText(strText);
					}
				}
				break;
			
		}
	}
}
