/*
 * Interprets touches on the preview through a GestureDetector: horizontal scrolls become drag
 * start, drag move and change-channel callbacks on the listener, and single taps toggle the top
 * and bottom panel bars. m_ShowHandler posts m_ShowHideRunnable after TIMEPERIOD, and it toggles
 * the bars when it fires. SetTouchEventFromOther makes onTouch swallow exactly one event without
 * passing it to the detector. The bar views are looked up again whenever one is still null,
 * because the constructor's lookup may find nothing.
 */
package com.sollalor.controller;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.averhomefree.R;
import com.sollalor.define.ChangeChannelDirection;
import com.sollalor.interfaces.IPstChannelChannelListener;
import com.sollalor.krslog.KRSLog;

public class PstPreviewTouchEventMgr implements View.OnTouchListener{

	private static final String TAG="PstPreviewTouchEventMgr";
	private GestureDetector gestureDetector;
	private MainActivity m_context;
	/**
	 * Delay in milliseconds, 5 seconds, before m_ShowHideRunnable toggles the bars.
	 */
	private static final long TIMEPERIOD=5000;
	private LinearLayout m_MainPanelBottomBar;
	private RelativeLayout m_MainPanelTopBar;
	private Handler m_ShowHandler=new Handler();
	/**
	 * X of the down event that started the current scroll gesture; it tells a new gesture apart
	 * from continued scrolling.
	 */
	private	float m_fOrginX=0;
	boolean m_bIsScrolling=false;
	private int m_nWidth;
	/**
	 * Absolute horizontal distance in pixels accumulated since the current gesture's start.
	 */
	private float m_fMovingCount=0.000f;
	IPstChannelChannelListener m_listener;
	boolean m_bChanged=true;
	private boolean m_bIsFromOther=false;
	public PstPreviewTouchEventMgr(Context ctx,IPstChannelChannelListener listener)
	{
			
			m_context=(MainActivity)ctx;
			m_listener=listener;
						
			m_MainPanelBottomBar=(LinearLayout)m_context.m_MediumViewPage.findViewById(R.id.main_panel_bottom_bar);
			m_MainPanelTopBar=(RelativeLayout)m_context.m_MediumViewPage.findViewById(R.id.main_panel_top_bar);
			
			// m_ShowHideRunnable is a field initializer, so it already exists here even though it
			// is declared below; after 5 seconds the bars toggle, hiding them if they are shown.
			m_ShowHandler.postDelayed(m_ShowHideRunnable,TIMEPERIOD);
			
			//Get Screen Size
			DisplayMetrics dm = new DisplayMetrics();
             m_context.getWindowManager().getDefaultDisplay().getMetrics(dm);             
            
            m_nWidth=dm.widthPixels;	
        
			gestureDetector = new GestureDetector(ctx, new GestureDetector.OnGestureListener() {
			    @Override
			    public boolean onDown(MotionEvent e) {
			    	KRSLog.getInstance().d(TAG, "onDown");
			        return false;
			    }

			    @Override
			    public boolean onFling(MotionEvent e1, MotionEvent e2,
			            float velocityX, float velocityY) {
			        return false;
			    }

			    @Override
			    public void onLongPress(MotionEvent e) {
			    	KRSLog.getInstance().d(TAG, "onLongPress");   	

			    }

			    @Override
			    public boolean onScroll(MotionEvent e1, MotionEvent e2,
			            float distanceX, float distanceY) {
			    	
			    	m_bIsScrolling=true;
			    	
			    	// e1 is the same down event for every callback of one gesture, so an x
			    	// differing by more than 1 pixel marks a new gesture: origin and count are
			    	// reset and only onDragStart is sent. Two gestures starting within 1 pixel of
			    	// each other share one count.
			    	if(1f<Math.abs(e1.getX()-m_fOrginX))
			    	{
			    			    		
			    		m_fOrginX=e1.getX();			    		
			    		m_fMovingCount=0;
			    		
			    		if(null!=m_listener)
			    		{
			    			KRSLog.getInstance().i(TAG, "onScroll-Reset");
			    			m_listener.onDragStart(e1.getX(), e1.getY());
			    		}
			    	}
			    	else if(m_nWidth*0.33>m_fMovingCount)
			    	{
			    		m_fMovingCount=m_fMovingCount+Math.abs(distanceX);
			    		
			    		if(null!=m_listener)
						{
			    			// distanceX is the previous x minus the current x, so a positive value
			    			// means the finger moved left.
			    			if(0<distanceX)
			    				m_listener.onDragMove(Math.abs(distanceX),ChangeChannelDirection.ToLeft);
			    			else
			    				m_listener.onDragMove(Math.abs(distanceX),ChangeChannelDirection.ToRight);
						}
			    	}
			    	else
			    	{
			    		if(null!=m_listener)
			    		{
			    			m_listener.onChangeChannel();
			    		}		    	
			    	}
			   
			        return true;
			    }

			    @Override
			    public void onShowPress(MotionEvent e) {
			    	KRSLog.getInstance().d(TAG, "onShowPress");

			    }

			    //Click
			    @Override
			    public boolean onSingleTapUp(MotionEvent e) {
			    	KRSLog.getInstance().d(TAG, "onSingleTapUp");
			    	boolean bReturn=false;
			    	if((null!=m_MainPanelBottomBar)&&(null!=m_MainPanelTopBar))
			    	{
				    	
				    	// Hiding cancels the pending timed toggle; showing posts a new one so the
				    	// bars hide again after 5 seconds.
				    	if(m_MainPanelBottomBar.isShown())
				    	{
				    		KRSLog.getInstance().d(TAG, "Main Panel Gone");
				    		m_MainPanelBottomBar.setVisibility(View.GONE);	
				    		m_MainPanelTopBar.setVisibility(View.GONE);
				    		m_ShowHandler.removeCallbacks(m_ShowHideRunnable);
				    	}
				    	else
				    	{
				    		KRSLog.getInstance().d(TAG, "Main Panel Show");
				    		m_MainPanelBottomBar.setVisibility(View.VISIBLE);
				    		m_MainPanelTopBar.setVisibility(View.VISIBLE);
				    		m_ShowHandler.postDelayed(m_ShowHideRunnable,TIMEPERIOD);
				    	}
				    	
				    	bReturn=true;
			    	}
			    	// True only when both bars were found, since that is the only case where the
			    	// tap did anything.
			    	return bReturn;

			    }
			});
		

		
	}
	
	
	private Runnable m_ShowHideRunnable=new Runnable(){

		@Override
		public void run() 
		{			
			if((null!=m_MainPanelBottomBar)&&(null!=m_MainPanelTopBar))
			{
				KRSLog.getInstance().i(TAG, "Show/Hide");	    	
		    	// The runnable toggles rather than only hiding: if the bars are hidden when it
		    	// fires it shows them and does not post itself again.
		    	if(m_MainPanelBottomBar.isShown())
		    	{
		    		KRSLog.getInstance().d(TAG, "Main Panel Gone");
		    		m_MainPanelBottomBar.setVisibility(View.GONE);	
		    		m_MainPanelTopBar.setVisibility(View.GONE);
		    	}
		    	else
		    	{
		    		KRSLog.getInstance().d(TAG, "Main Panel Show");
		    		m_MainPanelBottomBar.setVisibility(View.VISIBLE);
		    		m_MainPanelTopBar.setVisibility(View.VISIBLE);
		    	}
			}		
			
		}
	};
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isHandled=false;	
		
		if((null==m_MainPanelBottomBar)||(null==m_MainPanelTopBar))
		{
			KRSLog.getInstance().d(TAG, "Assign Main Panel");
			m_MainPanelBottomBar=(LinearLayout)m_context.m_MediumViewPage.findViewById(R.id.main_panel_bottom_bar);
			m_MainPanelTopBar=(RelativeLayout)m_context.m_MediumViewPage.findViewById(R.id.main_panel_top_bar);
		}
		
		// Only the single next event is skipped while the flag is set, because it is cleared as
		// that event is consumed.
		if(false==m_bIsFromOther)	
			isHandled=gestureDetector.onTouchEvent(event);
		else
		{
			m_bIsFromOther=false;
			isHandled=true;
		}
		return isHandled;
	}
	
	/**
	 * Besides arming the skip, this schedules a timed toggle if the bottom bar is currently shown.
	 */
	public void SetTouchEventFromOther(boolean bIsFromOther)
	{
		if((null==m_MainPanelBottomBar)||(null==m_MainPanelTopBar))
		{
			KRSLog.getInstance().d(TAG, "Assign Main Panel");
			m_MainPanelBottomBar=(LinearLayout)m_context.m_MediumViewPage.findViewById(R.id.main_panel_bottom_bar);
			m_MainPanelTopBar=(RelativeLayout)m_context.m_MediumViewPage.findViewById(R.id.main_panel_top_bar);
		}
		m_bIsFromOther=bIsFromOther;
		if((null!=m_MainPanelBottomBar))
		{
			if(m_MainPanelBottomBar.isShown())
			{
				m_ShowHandler.postDelayed(m_ShowHideRunnable,TIMEPERIOD);
			}
		}
	}
	
	/**
	 * Cancels any pending toggle, then hides the bars if the bottom bar is shown, leaving them
	 * hidden with no timer.
	 */
	public void CancelTimerShowHide()
	{
		if((null==m_MainPanelBottomBar)||(null==m_MainPanelTopBar))
		{
			KRSLog.getInstance().d(TAG, "Assign Main Panel");
			m_MainPanelBottomBar=(LinearLayout)m_context.m_MediumViewPage.findViewById(R.id.main_panel_bottom_bar);
			m_MainPanelTopBar=(RelativeLayout)m_context.m_MediumViewPage.findViewById(R.id.main_panel_top_bar);
		}
		
		if(null!=m_ShowHandler)
			m_ShowHandler.removeCallbacks(m_ShowHideRunnable);
		
		if((null!=m_MainPanelBottomBar)&&(null!=m_MainPanelTopBar))
		{
			if(m_MainPanelBottomBar.isShown())
			{				    	
				m_MainPanelBottomBar.setVisibility(View.GONE);	
				m_MainPanelTopBar.setVisibility(View.GONE);				
			}		
		}
		
	}
	
	/**
	 * Only cancels the pending toggle; the bars keep their current visibility.
	 */
	public void RemoveTimerShowHide()
	{
		if(null!=m_ShowHandler)
			m_ShowHandler.removeCallbacks(m_ShowHideRunnable);
	}

}
