package com.sollalor.averhomefree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sollalor.define.FragmentEnumType;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.interfaces.IPstPollingDataReceiveListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.ui.ChannelListFragment;
import com.sollalor.ui.KRSBaseFragment;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements
		IPSTPlayerEventListener {
	
	private KRSBaseFragment m_CurFragment;

	private RelativeLayout m_NoSignalUI;
	private final Handler m_DetectorNoSignal = new Handler();
	private boolean m_bIsReturnFromBackground = false;


	private boolean m_bIsShowingTheSignalDlg = false;
	private boolean m_bIsShowingTheWifiSiganlDlg = false;
	private boolean m_bIsStartPolling = false;
	private boolean m_bIsStartDectorSignal = false;
	private boolean m_bIsShowTheNoSignalUI = false;
	
	private int m_nRetryCount;

	public View m_MediumViewPage;
	
	// ---------------------------------------------------------
	// Polling data
	// ---------------------------------------------------------
	private class OnReceivePollingDataListener implements IPstPollingDataReceiveListener {

		@Override
		public void onReceivePollingChannelInfo(String strChannelInfoTitle) { 
			
				KRSLog.getInstance().i("MainActivity-Main-Controller", "Polling-data channel title :" + strChannelInfoTitle);
				// UI updates are skipped while the activity is finishing or coming back from the
				// background.
				if ( true != isFinishing() && true != m_bIsReturnFromBackground )
				{
					if ( m_MediumViewPage != null )
					{
							
							TextView channalNameTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_name_TV);
							if ( null != channalNameTV )
							{
								channalNameTV.setText(strChannelInfoTitle);
							}
							
							TextView channalIDTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_id_TV);
							if ( null != channalIDTV )
							{
								channalIDTV.setText("CH "+ GetCurChannelID());
							}
					} 
				}
		}

		@Override
		public void onReceivePollingProgramInfo(String strProgramTitle, String strStartEndTime) {
			 
			KRSLog.getInstance().i("MainActivity-Main-Controller", "Polling-data Program title :" + strProgramTitle + " Time: "+ strStartEndTime);
			
			if ( true != isFinishing() && true != m_bIsReturnFromBackground )
			{
				if ( m_MediumViewPage != null )
				{
					
					TextView programNameTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_program_name_TV);
					String sProgramInfo = strProgramTitle + "("+startEndTime(strStartEndTime)+")";
					
					// An empty time string blanks the whole line, title included, not just the
					// bracketed time.
					if ( 0 >= strStartEndTime.length() )
					{
						sProgramInfo = "";
					}
					if ( null != programNameTV )
					{
						programNameTV.setText(sProgramInfo);
					}
					
				}
				
			}
		}
		

		@Override
		public void onReceivePollingProgramSignals(int nSignalStrength) {
			KRSLog.getInstance().i("MainActivity-Main-Controller", "Polling-data Signal Strength :" + String.valueOf(nSignalStrength) + "App is Destroyed: " + String.valueOf(isFinishing()));
			if ( true != isFinishing() && true != m_bIsReturnFromBackground )
			{
				if ( m_MediumViewPage != null )
				{
						
						{
							TextView channalNameTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_name_TV);
							if ( null != channalNameTV )
							{
								// Here the channel-name view gets the current program name, not
								// the polled channel title.
								channalNameTV.setText(GetCurChannelProgramName());
							}
							
							TextView channalIDTV = (TextView) m_MediumViewPage.findViewById(R.id.preview_layout_channel_id_TV);
							if ( null != channalIDTV )
							{
								channalIDTV.setText("CH "+ GetCurChannelID());
							}
						}
						
				} 
				

				// The cast relies on a ChannelList enum type always meaning a ChannelListFragment
				// instance.
				if ( null != m_CurFragment && FragmentEnumType.ChannelList  == m_CurFragment.getFragmentEnumType() )
				{
					((ChannelListFragment) m_CurFragment).notifySignalStrChange(nSignalStrength);
				} 
				
				if ( m_MediumViewPage != null )
				{
						
						{

							ImageView nSignalIV = (ImageView) m_MediumViewPage.findViewById(R.id.preview_icon_signal_IV);
							if ( null != nSignalIV )
							{
							
								
								// Icon bands: <15 → 0, 15..59 → 1, 60..69 → 2, 70..79 → 3, 80..89
								// → 4, 90 and up → 5. Only 60 and up hide the no-signal view.
								if ( nSignalStrength < 15 )
								{
									// Start the no-signal detector once
									if ( null != m_DetectorNoSignal && null != m_DetrctorNoSignalRunnable 
											&& true != m_bIsStartDectorSignal )
									{
										// Posted once, 10 s later. While the flag is set, later
										// weak readings do not queue the runnable again.
										m_DetectorNoSignal.postDelayed(m_DetrctorNoSignalRunnable, (10 * 1000));
										m_bIsStartDectorSignal = true;
									}

									
									// The dialog appears only when the signal falls from 60 or
									// more to below 15, no fragment is shown, polling has started
									// and no such dialog is open.
									if ( true != m_bIsShowingTheSignalDlg && (60 <= GetCurSignalStrength()) && null == m_CurFragment && m_bIsStartPolling)
									{
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
										dialog.setTitle(getResources().getString(R.string._050601_video_weak_signal));
										dialog.setMessage(getResources().getString(R.string._050602_video_weak_signal_confirm_again));
										dialog.setCancelable(false);
										dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface arg0,
													int arg1) {
												m_bIsShowingTheSignalDlg = false;
												
											}
										});
										
										// Set before show(). The dialog is not cancelable, so only
										// its button clears the flag again.
										m_bIsShowingTheSignalDlg = true;
										
										if ( null != dialog )
											dialog.show();
									}
									nSignalIV.setImageResource(R.drawable.preview_icon_signal0_normal);

								}
								else if ( nSignalStrength < 60 )
								{
									nSignalIV.setImageResource(R.drawable.preview_icon_signal1_normal);
									
									// Same drop check for a fall from 60 or more into 15..59, but
									// without the polling-started condition.
									if ( true != m_bIsShowingTheSignalDlg && (60 <= GetCurSignalStrength()) && null == m_CurFragment) 
									{
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
										dialog.setTitle(getResources().getString(R.string._050601_video_weak_signal));
										dialog.setMessage(getResources().getString(R.string._050602_video_weak_signal_confirm_again));
										dialog.setCancelable(false);
										dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface arg0,
													int arg1) {
												m_bIsShowingTheSignalDlg = false;
												
											}

										
										});
										
										m_bIsShowingTheSignalDlg = true;
										
										dialog.show();
									}
	
								}
								else if ( nSignalStrength < 70 )
								{
									
									nSignalIV.setImageResource(R.drawable.preview_icon_signal2_normal);
									if ( null != m_NoSignalUI )
									{
										m_bIsShowTheNoSignalUI = false;
										
										m_NoSignalUI.setVisibility(View.GONE);
									}
								}
								else if ( nSignalStrength < 80 )
								{
									
									nSignalIV.setImageResource(R.drawable.preview_icon_signal3_normal);
									if ( null != m_NoSignalUI )
									{
										m_bIsShowTheNoSignalUI = false;
										m_NoSignalUI.setVisibility(View.GONE);
									}
								}
								else if ( nSignalStrength < 90 )
								{
									nSignalIV.setImageResource(R.drawable.preview_icon_signal4_normal);
									if ( null != m_NoSignalUI )
									{
										m_bIsShowTheNoSignalUI = false;
										
										m_NoSignalUI.setVisibility(View.GONE);
									}
								}
								else
								{
									nSignalIV.setImageResource(R.drawable.preview_icon_signal5_normal);
									if ( null != m_NoSignalUI )
									{
										m_bIsShowTheNoSignalUI = false;
										
										m_NoSignalUI.setVisibility(View.GONE);
									}
								}
								
								// Stored only after the comparisons above, so
								// GetCurSignalStrength() there still returns the previous reading.
								// Moving this earlier would stop the weak-signal dialog from ever
								// firing.
								SetCurSignalStrength(nSignalStrength);
							}
						}
				}
					
			}
		}

		@Override
		public void onReceiveNoDataResponse() {
			KRSLog.getInstance().i("MainActivity-Main-Controller", "~~~~~~~~~~~~onReceiveNoDataResponse~~~~~~~~~~~~~" + String.valueOf(m_nRetryCount));
			
			if ( true != isFinishing() && true != m_bIsReturnFromBackground )
			{
				// The counter is checked before it is raised. Three no-data responses raise it to
				// 3, and the fourth switches to the no-device page and uninitializes.
				if ( 3 == GetCurRetryCount() )
				{
					KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " ChangeToNoDeviceAvailablePage()");
					ChangeToNoDeviceAvailablePage();
					
					UnInitialized();
				}
				else
				{
					IncreaseCurRetryCount();
				}
			} 
			
		}

		@Override
		public void onReceivePollongWifiSignal(int nSignalStrength) {
			if ( true != isFinishing() && true != m_bIsReturnFromBackground )
			{
				// Shows the dialog only when the reading crosses from above -90 to below -90. The
				// stored value is updated after the check, so the test compares against the
				// previous reading.
				if ( nSignalStrength < -90 && true != m_bIsShowingTheWifiSiganlDlg && null == m_CurFragment && GetCurWifiStrength () > -90 && true == m_bIsStartPolling)
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					dialog.setTitle(getResources().getString(R.string._050501_weak_signal));
					dialog.setMessage(getResources().getString(R.string._050502_confirm_bandwidth) + "Signal is " + String.valueOf(nSignalStrength));
					dialog.setCancelable(false);
					dialog.setNeutralButton(getResources().getString(R.string._010503_confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0,
								int arg1) {
							m_bIsShowingTheWifiSiganlDlg = false;
							
						}

					
					});
					
					dialog.show(); 
					m_bIsShowingTheWifiSiganlDlg = true;
				}
				
				SetCurWifiStrength(nSignalStrength);
			}
		}

		private String startEndTime(String inputS)
		{
			String strRet = "";
			KRSLog.getInstance().v("startTime::", "Received:"+inputS);
			String[] times = inputS.split("-");
			// Expects "start-end" in epoch seconds, e.g. "3600-7200" → 3 600 000 and 7 200 000 ms.
			// Without a dash, or with an empty side, this returns "". A non-numeric side makes
			// Long.valueOf throw NumberFormatException.
			if ( 0 < inputS.length() && 1 < times.length )
			{
				if ( 0 < times[0].length() && 0 < times[1].length() )
				{
					strRet = utcToHHmm(Long.valueOf(times[0]) * 1000l ) +"-" + utcToHHmm(Long.valueOf(times[1]) * 1000l ); 
				}
			}
			return strRet;
		}
		
		private String utcToHHmm(long utc)
		{
			// Uses the device's default time zone. Locale.US keeps the digits ASCII on every
			// device locale.
			Calendar cInst = Calendar.getInstance();
			cInst.setTimeInMillis(utc);
			SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm", Locale.US);
			return sdf.format(cInst.getTime());
		}
		
	}
	// ---------------------------------------------------------
	// Polling data end
	// ---------------------------------------------------------
}
