package com.sollalor.averhomefree;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.cmddata.protocol.def.SourceTypeStatusEnum;
import com.sollalor.contentprovider.DeviceListViewCursorAdapter;
import com.sollalor.contentprovider.DeviceListView_CursorLoader;
import com.sollalor.controller.CmdCtrl;
import com.sollalor.controller.KRSTCPEventData;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.ui.SectionListAdapter;
import com.sollalor.utility.AVerHomeFreeSetting;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements
		IPSTPlayerEventListener {

	private HandlerThread mThread;
	private Handler mThreadHandler;
	private CmdCtrl m_CmdCtrl;
	/**
	 * These fields are static, so the list view, adapter and cursor are shared by all instances of
	 * this activity and outlive any single one.
	 */
	private static ListView m_DeviceListView;
	private static DeviceListViewCursorAdapter m_DeviceListViewCursorAdapter = null;
	private ProgressDialog m_ProgressDialog;

	private static Cursor m_deviceListCursor = null;
	private SectionListAdapter m_DeviceListAdapter;
	private final AVerHomeFreeSetting m_SettingConfigMgr = new AVerHomeFreeSetting();

	private boolean m_bIsHasControlRight = false;
	private boolean m_bIsAP6Occupied = false;
	private boolean m_bIsStartEnterAPP = false;
	/**
	 * When set, this suppresses the "no usable signal source" dialog in onLoadFinished.
	 */
	private boolean m_bIsNoDeviceAvaliable = false;

	private final String DBDEVICEINFOQUERY = "content://com.sollalor.contentprovider/DEVICEINFO";
	private final String DBDEVICELISTQUERY = "content://com.sollalor.contentprovider/DEVICELIST";
	protected DeviceListObserver deviceObserver = null;

	private List<PstHomeFreeDataDef.Programlist> m_ProgramList = new ArrayList<PstHomeFreeDataDef.Programlist>();

	private final List<PstHomeFreeDataDef.DeviceInfo> m_DeviceList = new ArrayList<PstHomeFreeDataDef.DeviceInfo>();

	private int m_nSignalStrength = 50;

	private int m_nWifiRssi = -50;

	private int m_nRetryCount = 0;

	private final Handler mUI_Handler = new Handler();

	/**
	 * This filter matches the broadcast that homePressReceiver listens for.
	 */
	final IntentFilter homeFilter = new IntentFilter(
			Intent.ACTION_CLOSE_SYSTEM_DIALOGS);;
	// IO Event Handling
	Handler m_TCPMsgHandler = new Handler()
	{
		/**
		 * UI thread handler for the IO events.
		 **/
		@Override
		public void handleMessage(Message msg) {
			// msg.what selects the event class and msg.arg1 the event ID.
			switch (msg.what) {
			// Class -1 acts only when the ID is also -1. It then tears down the connection and
			// switches to the no-device page.
			case -1:
				int nID = msg.arg1;

				// Only handle the message whose ID is -1
				if (-1 == nID) {
					UnInitialized();
					ChangeToNoDeviceAvailablePage();
				}
				break;
			case 0:
				nID = msg.arg1;
				// Device AP6 Occupied
				KRSLog.getInstance().d("MainActivity-Main-Controller",
						"Type :" + msg.what + "\n" + " ID: "
								+ String.valueOf(nID) + "\n");
				// The occupied flag is set and the controller torn down before the dialog opens.
				// The dialog cannot be cancelled, so the user must confirm. Confirming detaches
				// the list adapter, shows the progress dialog and returns to the main layout.
				m_bIsAP6Occupied = true;
				UnInitialized();
				AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
						AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				dialog.setTitle(getResources().getString(
						R.string._010901_device_occupied));
				dialog.setMessage(getResources().getString(
						R.string._010902_turn_off_avertv_research));
				dialog.setCancelable(false);
				dialog.setNeutralButton(
						getResources().getString(
								R.string._010503_confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								if (m_DeviceListView != null) {
									m_DeviceListView.setAdapter(null);
								}
								showProgressDialog();
								jumpToMainLayout();
							}
						});
				dialog.show();
				break;
			case 1:
				nID = msg.arg1;
				KRSTCPEventData data;
				// ID 51 carries a KRSTCPEventData in msg.obj, and nHasCtrl 0 means the control
				// right is lost.
				if (51 == nID) { // Control Right
					data = (KRSTCPEventData) msg.obj;
					if (data.nHasCtrl == 0) {
						m_bIsHasControlRight = false;
						// On loss of control, polling stops and the device status list for the
						// current device is requested through OnReceiveXMLDataListener instead.
						if (m_CmdCtrl != null) {
							StopPolling();
							OnReceiveXMLDataListener onReceiveXMLDataListener = new OnReceiveXMLDataListener();
							m_CmdCtrl.GetDevStatusListByID(GetCurDevID(),
									onReceiveXMLDataListener);
						}
						ChangeMainPannelBtn4CtrlStatus(false);
						m_bIsStartEnterAPP = true;
					} else {
						m_bIsHasControlRight = true;
						ChangeMainPannelBtn4CtrlStatus(true);

						// m_bIsStartEnterAPP starts false, so the first control-right event shows
						// no notice. Every later grant shows the 5 s notice.
						if (true == m_bIsStartEnterAPP) {
							showProgressDialog5s(
									getResources()
											.getString(
													R.string._050401_signal_operatable),
									getResources()
											.getString(
													R.string._050402_funtion_and_settings_available));
						}
						m_bIsStartEnterAPP = true;
					}

					KRSLog.getInstance().d("MainActivity-Main-Controller",
							"Type :" + msg.what + "\n" + " ID: "
									+ String.valueOf(nID) + "\n"
									+ " Data:" + "\n" + " HasCtrl: "
									+ String.valueOf((data).nHasCtrl) + "\n");

				} else if (52 == nID) { // Parental Control
					// ID 52 carries parental control data in msg.obj; it is only logged here.
					data = (KRSTCPEventData) msg.obj;
					
					KRSLog.getInstance().d("MainActivity-Main-Controller",
							"Type :" + msg.what + "\n" + " ID: "
									+ String.valueOf(nID) + "\n"
									+ " Data:" + "\n" + " ContryCode: "
									+ (data).ParentalCtrlCountyCode + "\n"
									+ "Rating: "
									+ String.valueOf((data).ParentalCtrlRating)
									+ "\n");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private final LoaderManager.LoaderCallbacks<Cursor> mGroupMetadataLoaderListener = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public CursorLoader onCreateLoader(int id, Bundle args) {
			return new DeviceListView_CursorLoader(getApplicationContext(),
					Uri.parse(DBDEVICEINFOQUERY));
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// Each load rebuilds the whole sectioned list. There is one section per DEVICELIST
			// row, and it holds the DEVICEINFO rows of that device.
			m_DeviceListAdapter = new SectionListAdapter(
					getApplicationContext());

			m_deviceListCursor = getApplicationContext()
					.getContentResolver()
					.query(Uri
							.parse("content://com.sollalor.contentprovider/DEVICELIST"),
							null, null, null, null);

			if (m_deviceListCursor != null)
				m_deviceListCursor.moveToFirst();

			// After concatenation the selection reads "(hostid=? AND devicename=? AND ip=? AND
			// deviceid=?);". The four values below must stay in this order.
			String devSelectionString = "(hostid=? AND devicename=? AND ip=? AND deviceid=?";
			devSelectionString += ");";

			for (int i = 0; i < m_deviceListCursor.getCount(); i++) {
				// DEVICELIST stores the address in "deviceip", while DEVICEINFO filters it as
				// "ip".
				String args[] = {
						m_deviceListCursor.getString(m_deviceListCursor
								.getColumnIndex("hostid")),
						m_deviceListCursor.getString(m_deviceListCursor
								.getColumnIndex("devicename")),
						m_deviceListCursor.getString(m_deviceListCursor
								.getColumnIndex("deviceip")),
						m_deviceListCursor.getString(m_deviceListCursor
								.getColumnIndex("deviceid")) };
				Cursor mDeviceInfoCursor = getApplicationContext()
						.getContentResolver().query(Uri.parse(DBDEVICEINFOQUERY),
								null, devSelectionString, args, null);

				// The section title is the device name followed by its address in brackets, and
				// the section is keyed by deviceid.
				String sectionNameString = m_deviceListCursor
						.getString(m_deviceListCursor
								.getColumnIndex("devicename"))
						+ "["
						+ m_deviceListCursor.getString(m_deviceListCursor
								.getColumnIndex("deviceip"))
						+ "]";
				String sectionID = m_deviceListCursor
						.getString(m_deviceListCursor
								.getColumnIndex("deviceid"));

				// Each pass replaces this field, so after the loop it holds the adapter of the
				// last section. The click handler reads view holders through it.
				m_DeviceListViewCursorAdapter = new DeviceListViewCursorAdapter(
						getApplicationContext(), mDeviceInfoCursor);
				m_DeviceListAdapter.addSection(sectionNameString,
						m_DeviceListViewCursorAdapter, sectionID);
				m_deviceListCursor.moveToNext();
			}

			m_DeviceListView = (ListView) findViewById(R.id.list_devicelist);

			if (m_DeviceListView != null) {
				KRSLog.getInstance().i("MainActivity-Main-Controller",
						"-----------listView.setAdapter!!!!!!!!");
				m_DeviceListView.setAdapter(m_DeviceListAdapter);
				int nAvaliableDeive = 0;
				// Device statuses 0 and 1 count as available.
				String args[] = { "0", "1" };
				
				String mCurrentDevSelectionString = "(devicestatus=? OR devicestatus=? );";
				
				Cursor mCurrentDeviceCursor = getApplicationContext()
						.getContentResolver().query(
								Uri.parse(DBDEVICEINFOQUERY),
								null, mCurrentDevSelectionString, args, null);
				nAvaliableDeive = mCurrentDeviceCursor.getCount();
				
				KRSLog.getInstance().i("AAAA","L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() 
							+ " nAvaliableDeive size=" + nAvaliableDeive);
				// The warning appears only when no device is available and the no-device state is
				// not already set.
				if(nAvaliableDeive == 0 && false == m_bIsNoDeviceAvaliable) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
							AlertDialog.THEME_DEVICE_DEFAULT_DARK);
						dialog.setTitle(getResources().getString(
								R.string._011201_no_usable_signal_source));
						dialog.setMessage(getResources().getString(
								R.string._011202_signal_occupied));
						dialog.setCancelable(false);
						dialog.setNeutralButton(
								getResources().getString(
										R.string._010503_confirm),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								});
						dialog.show();
				}

				m_DeviceListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView,
									View view, int pos, long l) {

								// This uses the same four-column match as the section query, built
								// from the tapped row's view holder.
								String devSelectionString = "(hostid=? AND devicename=? AND ip=? AND deviceid=?)";
								String args[] = {
										m_DeviceListViewCursorAdapter
												.getViewHolder(view).get_hostid(),
										m_DeviceListViewCursorAdapter
												.getViewHolder(view).get_devicename(),
										m_DeviceListViewCursorAdapter
												.getViewHolder(view).get_IP(),
										String.valueOf(m_DeviceListViewCursorAdapter
												.getViewHolder(view).get_deviceid()) };
								
								Cursor mCurDeviceInfoCursor = getApplicationContext()
										.getContentResolver().query(
												Uri.parse(DBDEVICEINFOQUERY),
												null, devSelectionString, args, null);
								if (mCurDeviceInfoCursor != null)
									mCurDeviceInfoCursor.moveToFirst();
								int nCount = mCurDeviceInfoCursor.getCount();
								List<PstHomeFreeDataDef.SourceListEntry> info = new ArrayList<PstHomeFreeDataDef.SourceListEntry>();
								// One SourceListEntry is made per DEVICEINFO row of the tapped
								// device. The sourcetypeid, sourcetypestatus and nextgen columns
								// must hold decimal integers, or parseInt throws
								// NumberFormatException.
								for (int nIdx = 0; nIdx < nCount; nIdx++) {
									PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
									String sSourceTypeID = mCurDeviceInfoCursor
											.getString(mCurDeviceInfoCursor
													.getColumnIndex("sourcetypeid"));
									String sSourceTypeStatus = mCurDeviceInfoCursor
											.getString(mCurDeviceInfoCursor
													.getColumnIndex("sourcetypestatus"));
									String sSourceTypeNextgen = mCurDeviceInfoCursor
											.getString(mCurDeviceInfoCursor
													.getColumnIndex("nextgen"));
									int nSourceTypeID = Integer
											.parseInt(sSourceTypeID);
									int nSourceTypeStatus = Integer
											.parseInt(sSourceTypeStatus);
									SourceIDEnum SourceID = SourceIDEnum
											.instance(nSourceTypeID);
									SourceTypeStatusEnum SourceStatus = SourceTypeStatusEnum
											.instance(nSourceTypeStatus);
									int nextgen = Integer
											.parseInt(sSourceTypeNextgen);
									PstHomeFreeDataDef.SourceListEntry data = dataDef.new SourceListEntry(SourceID, SourceStatus, nextgen);
									info.add(data);
									mCurDeviceInfoCursor.moveToNext();
								}
								mCurDeviceInfoCursor.close();
								KRSLog.getInstance().i("AAAA","L:" + 
										Thread.currentThread().getStackTrace()[2].getLineNumber() + " mCurDeviceInfoCursor.close()");
								// The source list is handed over before any status or version
								// check, so it is set even when the tap ends in an error dialog.
								SetSourceTypeAvailableList(info);

								int nDeviceVerion = versionToInt(getResources()
										.getString(R.string.support_api_version));
								int nHostVerion = versionToInt(m_DeviceListViewCursorAdapter
										.getViewHolder(view).get_version());

								// Versions are compared on two levels: the value divided by 10
								// (the front code) must match, and the app's value must not exceed
								// the host's. For 123 against 125 both front codes are 12 and 123
								// <= 125, so the device may be used.
								int nDeviceFront2Code = nDeviceVerion / 10;
								int nHostFront2Code = nHostVerion / 10;
								KRSLog.getInstance().i(
										"MainActivity-Main-Controller",
										"nDeviceVerion=" + nDeviceVerion
												+ " nHostVerion=" + nHostVerion
												+ " device status="
												+ m_DeviceListViewCursorAdapter
														.getViewHolder(view)
														.get_devicestatus());

								// The device status of the tapped row picks the path. Statuses -1
								// and 2 only show a dialog. Status 1 needs the version check and a
								// confirmation. Any other status gets the version check and is
								// entered directly.
								if (m_DeviceListViewCursorAdapter.getViewHolder(view)
										.get_devicestatus() == -1) {
									AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
											AlertDialog.THEME_DEVICE_DEFAULT_DARK);
								
										dialog.setTitle(getResources().getString(
												R.string._010801_no_signal_source));
										dialog.setMessage(getResources().getString(
												R.string._010802_channel_rescan_required));
										dialog.setCancelable(false);
										dialog.setNeutralButton(
												getResources().getString(
														R.string._010503_confirm),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
													}
												});
										dialog.show();
									
								} else if (m_DeviceListViewCursorAdapter.getViewHolder(view)
										.get_devicestatus() == 2) {
									AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
											AlertDialog.THEME_DEVICE_DEFAULT_DARK);
									
										dialog.setTitle(getResources().getString(
												R.string._010901_device_occupied));
										dialog.setMessage(getResources().getString(
												R.string._010902_turn_off_avertv_research));
										dialog.setCancelable(false);
										dialog.setNeutralButton(
												getResources().getString(
														R.string._010503_confirm),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
													}
												});
										dialog.show();
									
								} else if ((m_DeviceListViewCursorAdapter.getViewHolder(view)
										.get_devicestatus() == 1)) {
									// The first branch is a matching front code with the app
									// version not above the host's. If that fails and the app
									// version is still at most the host's, the app front code can
									// only be lower. So the three branches cover every case.
									if (nDeviceFront2Code == nHostFront2Code
											&& nDeviceVerion <= nHostVerion) {
										int nSourceTypeStatus = m_DeviceListViewCursorAdapter
												.getViewHolder(view)
												.get_sourcetypestatus();
										// Only sourcetypestatus 0 lets the device be entered. Any
										// other value reports that a channel rescan is needed.
										if (nSourceTypeStatus == 0) {
											// With device status 1 the user must confirm before
											// connecting. "Reselect" does nothing, while "connect"
											// saves the setting and enters the main panel.
											AlertDialog.Builder dialog = new AlertDialog.Builder(
													MainActivity.this,
													AlertDialog.THEME_DEVICE_DEFAULT_DARK);
							
												dialog.setTitle(getResources()
														.getString(R.string._010701_signal_occupied));
												dialog.setMessage(getResources()
														.getString(
																R.string._010702_cannot_operate_after_connect));
												dialog.setCancelable(false);
												dialog.setNegativeButton(
														getResources()
																.getString(
																		R.string._010703_reselect),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
															}
														});
												dialog.setPositiveButton(
														getResources()
																.getString(
																		R.string._010704_connect),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
																if (m_SettingConfigMgr != null) {
																	saveCurrentSetting(view);
																}
																// The shared static device-list cursor is closed
																// before leaving the list; onLoadFinished assigns a
																// new one on the next load.
																m_deviceListCursor
																		.close();
																KRSLog.getInstance().i("AAAA","L:" + 
																		Thread.currentThread().getStackTrace()[2].getLineNumber() + " m_deviceListCursor.close()");
																EnterTheMainPannel();

															}
														});
												dialog.show();
											
										} else {
											AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
													AlertDialog.THEME_DEVICE_DEFAULT_DARK);
											
												dialog.setTitle(getResources().getString(
														R.string._010801_no_signal_source));
												dialog.setMessage(getResources().getString(
														R.string._010802_channel_rescan_required));
												dialog.setCancelable(false);
												dialog.setNeutralButton(
														getResources().getString(
																R.string._010503_confirm),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
															}
														});
												dialog.show();
											
										}
									} else if (nDeviceVerion > nHostVerion) {
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
												AlertDialog.THEME_DEVICE_DEFAULT_DARK);
										
											dialog.setTitle(getResources().getString(
													R.string._010601_driver_update_required));
											dialog.setMessage(getResources().getString(
													R.string._010602_app_not_supported_driver_update_required));
											dialog.setCancelable(false);
											dialog.setNeutralButton(
													getResources().getString(
															R.string._010503_confirm),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
														}
													});
											dialog.show();
										
									}else if (nDeviceFront2Code < nHostFront2Code) {
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
												AlertDialog.THEME_DEVICE_DEFAULT_DARK);
											dialog.setTitle(getResources().getString(
													R.string._010501_app_update_required));
											dialog.setMessage(getResources().getString(
													R.string._010502_app_version_incompatible));
											dialog.setCancelable(false);
											dialog.setNegativeButton(
													getResources().getString(
															R.string._010503_confirm),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
														}
													});
											dialog.setPositiveButton(
													getResources().getString(
															R.string._010504_update_now),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
															startActivity(new Intent(
																	Intent.ACTION_VIEW,
																	Uri.parse("http://play.google.com/store/apps/details?id=HomeFree TV")));
														}
													});
											dialog.show();
										
									}
								} else {
									if (nDeviceFront2Code == nHostFront2Code
											&& nDeviceVerion <= nHostVerion) {
										int nSourceTypeStatus = m_DeviceListViewCursorAdapter
												.getViewHolder(view)
												.get_sourcetypestatus();
										// Unlike status 1, this path enters the main panel at
										// once, with no confirmation dialog.
										if (nSourceTypeStatus == 0) {
											if (m_SettingConfigMgr != null) {
												saveCurrentSetting(view);
											}
											m_deviceListCursor.close();
											KRSLog.getInstance().i("AAAA","L:" + 
													Thread.currentThread().getStackTrace()[2].getLineNumber() + " m_deviceListCursor.close()");
											EnterTheMainPannel();
										} else {
											AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
													AlertDialog.THEME_DEVICE_DEFAULT_DARK);
											
												dialog.setTitle(getResources().getString(
														R.string._010801_no_signal_source));
												dialog.setMessage(getResources().getString(
														R.string._010802_channel_rescan_required));
												dialog.setCancelable(false);
												dialog.setNeutralButton(
														getResources().getString(
																R.string._010503_confirm),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
															}
														});
												dialog.show();
											
										}
									} else if (nDeviceVerion > nHostVerion) {
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
												AlertDialog.THEME_DEVICE_DEFAULT_DARK);
											dialog.setTitle(getResources().getString(
													R.string._010601_driver_update_required));
											dialog.setMessage(getResources().getString(
													R.string._010602_app_not_supported_driver_update_required));
											dialog.setCancelable(false);
											dialog.setNeutralButton(
													getResources().getString(
															R.string._010503_confirm),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
														}
													});
											dialog.show();
										
									} else if (nDeviceFront2Code < nHostFront2Code) {
										AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this,
												AlertDialog.THEME_DEVICE_DEFAULT_DARK);
										
											dialog.setTitle(getResources().getString(
													R.string._010501_app_update_required));
											dialog.setMessage(getResources().getString(
													R.string._010502_app_version_incompatible));
											dialog.setCancelable(false);
											dialog.setNegativeButton(
													getResources().getString(
															R.string._010503_confirm),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
														}
													});
											dialog.setPositiveButton(
													getResources().getString(
															R.string._010504_update_now),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
															startActivity(new Intent(
																	Intent.ACTION_VIEW,
																	Uri.parse("http://play.google.com/store/apps/details?id=HomeFree TV")));
														}
													});
											dialog.show();
										
									}
								}
							}
						});
			} else
				KRSLog.getInstance().i("MainActivity-Main-Controller",
						"3-----------onLoadFinished Deviceflistview null!!!!!!!!");
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};
	
	/**
	 * This runnable blocks its thread for 10 s and then posts the dismissal to mUI_Handler, which
	 * was created with the activity and so runs on its thread. If the sleep is interrupted, the
	 * dismissal is posted at once.
	 */
	private final Runnable showPorgressDelay = new Runnable() {
		
		@Override
		public void run() {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			mUI_Handler.post(dissProgressDialog);
		}
	};
	
	/**
	 * This is the same as the 10 s runnable, with a 5 s wait.
	 */
	private final Runnable showPorgressDelay5s = new Runnable() {
		
		@Override
		public void run() {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mUI_Handler.post(dissProgressDialog);
		}
	};
	
	/**
	 * Every step checks for null and clears its field afterwards, so a second run does nothing.
	 */
	private final Runnable dissProgressDialog = new Runnable() {

		@Override
		public void run() {
			if(m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
			}
			if(mThreadHandler != null) {
				// Only the 10 s runnable is removed from the queue here. Quitting the thread
				// afterwards ends its looper.
				mThreadHandler.removeCallbacks(showPorgressDelay);
				mThreadHandler = null;
			}
			if(mThread != null) {
				mThread.quit();
				mThread = null;
			}
		}
	};

	private int m_nCurViewPageerSelected = 1;
	private boolean m_bIsPaging = false;

	/**
	 * Logs when the HOME key closes the system dialogs
	 * (ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey").
	 */
	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent
						.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null
						&& reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					KRSLog.getInstance().i("MainActivity-Main-Controller","home key press");
				}
			}
		}
	};


}
