/*
 * Renders each row of a device cursor as a list item. newView inflates the row layout once and
 * caches its child views in a DeviceListViewHolder stored as the view's tag. bindView, which
 * CursorAdapter calls for every row shown (recycled views included), reads that tag back, copies
 * the row's columns into it, and sets the label, detail text, colour and icon. The label comes
 * from the numeric source type. The detail text and icon come from the device status combined with
 * a comparison between the app's supported API version and the row's version string. Because views
 * are reused, bindView must reset anything a previous row may have changed.
 */
package com.sollalor.contentprovider;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalor.averhomefree.R;

public class DeviceListViewCursorAdapter extends CursorAdapter {
	/**
	 * Built once from the constructor's context and reused by newView for every row.
	 */
	private LayoutInflater mInflater;
	

	public DeviceListViewCursorAdapter(Context context, Cursor c) {
		// With the observer flag, the adapter listens for changes to the data behind the cursor so
		// the list is updated when that data changes.
		super(context, c,CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);	//FLAG_REGISTER_CONTENT_OBSERVER
		mInflater = LayoutInflater.from(context);		
	}

	public DeviceListViewHolder getViewHolder(View view) {
		// Returns the holder that newView attached as the tag; the cast only succeeds for views
		// created by this adapter.
		return (DeviceListViewHolder) view.getTag();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Columns are looked up by name, so the cursor must carry every name read here; status and
		// type columns are stored as text and parsed, so a null or non-numeric value throws
		// NumberFormatException.
		String sSourceTypeID = cursor.getString(cursor.getColumnIndex("sourcetypeid"));    
		String sDeviceStatus = cursor.getString(cursor.getColumnIndex("devicestatus"));
		
		// Raw host version string, compared below with the app's supported API version through
		// versionToInt.
		String sVersion = cursor.getString(cursor.getColumnIndex("version"));
		
		int nSourceTypeID = Integer.parseInt(sSourceTypeID);
		int nDeviceStatus = Integer.parseInt(sDeviceStatus);
		int nSourceTypeStatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex("sourcetypestatus")));
		
		//The holder must carry the row's data for later lookups
		DeviceListViewHolder device_list_view_Holder = (DeviceListViewHolder)view.getTag();		
		device_list_view_Holder.set_version( cursor.getString(cursor.getColumnIndex("version")) );
		device_list_view_Holder.set_serviceversion( cursor.getString(cursor.getColumnIndex("serviceversion")) );		
		device_list_view_Holder.set_hostid( cursor.getString(cursor.getColumnIndex("hostid")) );
		
		// Numeric columns go through Integer.parseInt and share the same parsing precondition as
		// the reads above.
		device_list_view_Holder.set_deviceid( Integer.parseInt( cursor.getString(cursor.getColumnIndex("deviceid")) ) );
		device_list_view_Holder.set_devicestatus( Integer.parseInt( cursor.getString(cursor.getColumnIndex("devicestatus")) ) );
		device_list_view_Holder.set_devicename( cursor.getString(cursor.getColumnIndex("devicename")) );
		
		device_list_view_Holder.set_sourcetypeid( Integer.parseInt( cursor.getString(cursor.getColumnIndex("sourcetypeid"))) );
		device_list_view_Holder.set_sourcetypenextgen( Integer.parseInt( cursor.getString(cursor.getColumnIndex("nextgen"))) );
		
		device_list_view_Holder.set_sourcetypestatus( Integer.parseInt( cursor.getString(cursor.getColumnIndex("sourcetypestatus"))) );
		// IP and port are kept as the strings stored in the cursor, with no parsing.
		device_list_view_Holder.set_IP(cursor.getString(cursor.getColumnIndex("ip")));
		device_list_view_Holder.set_Port(cursor.getString(cursor.getColumnIndex("deviceport")));
		
		
		// Maps the source type ID to its label; each listed ID is a distinct power of two, and
		// every listed ID from 65536 upward shows the same digital TV label. An ID not listed
		// leaves whatever text the view showed before.
		switch (nSourceTypeID) {
		case 1:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string._010404_analog_tv ));
			break;
		case 2:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string._010405_av_connector ));
			break;
		case 4:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string._010406_s_video ));
			break;
		case 8:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string.source_type_8_string ));
			break;
		case 16:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string.source_type_10_string ));
			break;
		case 32:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string.source_type_20_string ));
			break;
		case 64:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string.source_type_40_string ));
			break;
		case 65536:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string._010403_digital_tv ));
			break;
		case 131072:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string._010403_digital_tv ));
			break;
		case 262144:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string._010403_digital_tv ));
			break;
		case 524288:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string._010403_digital_tv ));
			break;
		case 2097152:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string._010403_digital_tv ));	
			break;
		case 4194304:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string._010403_digital_tv ));	
			break;
		case 8388608:
			device_list_view_Holder.sourcetype_name_TV.setText(view.getResources().getString( R.string._010403_digital_tv ));
			break;
		}
		
		// versionToInt turns "a.b.c" into a*100 + b*10 + c, and dividing by 10 drops the last
		// part, so "1.2.3" gives 123 and front code 12; the checks below compare both the full
		// number and this front code.
		int nDeviceVerion = versionToInt( view.getContext().getString(R.string.support_api_version) );
		int nHostVerion = versionToInt(sVersion);
		int nDeviceFront2Code = nDeviceVerion / 10;
		int nHostFront2Code = nHostVerion /10;

		//Recycled rows may have hidden the icon
		device_list_view_Holder.sourcetype_status_IV.setVisibility(View.VISIBLE);

		// Statuses -1 and 2 set a fixed look, while 0 and 1 depend on the version check; any other
		// status leaves the detail text, colour and icon from the row this view last showed.
		switch (nDeviceStatus) {
		case -1:
			device_list_view_Holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));			
			device_list_view_Holder.sourcetype_detail_TV.setText( view.getContext().getString(R.string._010801_no_signal_source));
			device_list_view_Holder.sourcetype_status_IV.setImageResource( R.drawable.component_icon_error_normal );			
			break;

		case 0:
			// Example with supported version 1.2.3 (123, front 12): host 1.2.5 (125, front 12)
			// passes here; host 1.2.1 (121) fails the <= test and reaches the driver-update
			// branch; host 1.3.0 (130, front 13) reaches the app-update branch.
			if((nDeviceFront2Code == nHostFront2Code) && ( nDeviceVerion <= nHostVerion)) {		
				// A source type status of 1 replaces the normal text with the channel-scan message
				// and the error icon.
				if (nSourceTypeStatus == 1) {
					device_list_view_Holder.sourcetype_status_IV.setImageResource( R.drawable.component_icon_error_normal );
					device_list_view_Holder.sourcetype_detail_TV.setText( view.getContext().getString(R.string._010409_no_signal_need_channel_scan));
					device_list_view_Holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
				} else {
					// Only this branch hides the icon; the reset before the switch undoes it when
					// the view is rebound to another row.
					device_list_view_Holder.sourcetype_status_IV.setVisibility (View.INVISIBLE);
					device_list_view_Holder.sourcetype_detail_TV.setText( view.getContext().getString(R.string._010407_signal_normal ));
					device_list_view_Holder.sourcetype_name_TV.setTextColor(Color.parseColor("#FFFFFF"));
				}
			} else if( nDeviceVerion > nHostVerion){
				device_list_view_Holder.sourcetype_status_IV.setImageResource( R.drawable.component_icon_error_normal );
				device_list_view_Holder.sourcetype_detail_TV.setText( view.getContext().getString(R.string._010411_driver_update_required));
				device_list_view_Holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
			} else if( nDeviceFront2Code < nHostFront2Code){
				device_list_view_Holder.sourcetype_status_IV.setImageResource( R.drawable.component_icon_error_normal );
				device_list_view_Holder.sourcetype_detail_TV.setText( view.getContext().getString(R.string._010412_app_update_required));
				device_list_view_Holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
			}
			break;
			
		case 1:
			// Same version checks as status 0; in the compatible case the only difference is a
			// warning icon and occupied text instead of the hidden icon and normal text.
			if((nDeviceFront2Code == nHostFront2Code) && ( nDeviceVerion <= nHostVerion)) {
				if (nSourceTypeStatus == 1) {
					device_list_view_Holder.sourcetype_status_IV.setImageResource( R.drawable.component_icon_error_normal );
					device_list_view_Holder.sourcetype_detail_TV.setText( view.getContext().getString(R.string._010409_no_signal_need_channel_scan));
					device_list_view_Holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
				} else {
					device_list_view_Holder.sourcetype_status_IV.setImageResource( R.drawable.component_icon_warning_normal );
					device_list_view_Holder.sourcetype_detail_TV.setText( view.getContext().getString(R.string._010408_signal_occupied));
					device_list_view_Holder.sourcetype_name_TV.setTextColor(Color.parseColor("#FFFFFF"));
				}
				
			} else if( nDeviceVerion > nHostVerion){
				device_list_view_Holder.sourcetype_status_IV.setImageResource( R.drawable.component_icon_error_normal );
				device_list_view_Holder.sourcetype_detail_TV.setText( view.getContext().getString(R.string._010411_driver_update_required));
				device_list_view_Holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
			} else if( nDeviceFront2Code < nHostFront2Code){
				device_list_view_Holder.sourcetype_status_IV.setImageResource( R.drawable.component_icon_error_normal );
				device_list_view_Holder.sourcetype_detail_TV.setText( view.getContext().getString(R.string._010412_app_update_required));
				device_list_view_Holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
			}		
			break;
			
		case 2:
			// Status 2 ignores both the version comparison and the source type status.
			device_list_view_Holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
			device_list_view_Holder.sourcetype_detail_TV.setText( view.getContext().getString(R.string._010410_device_occupied));
			device_list_view_Holder.sourcetype_status_IV.setImageResource( R.drawable.component_icon_prohibit_normal );
			break;
		}
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {			
		final DeviceListViewHolder device_list_view_Holder = new DeviceListViewHolder();			
		// Inflated with a null parent, so the list's layout parameters are not applied to the root
		// at inflation time.
		final View view = mInflater.inflate(R.layout.devicelist_layout, null);		
		device_list_view_Holder.sourcetype_name_TV = (TextView) view.findViewById(R.id.sourcetype_name);
		device_list_view_Holder.sourcetype_detail_TV = (TextView) view.findViewById(R.id.sourcetype_detail);
		device_list_view_Holder.sourcetype_status_IV = (ImageView) view.findViewById(R.id.sourcetype_status);
		device_list_view_Holder.sourcetype_occupied_TV = (TextView) view.findViewById(R.id.sourcetype_occupied);		
		// Storing the holder as the tag lets bindView reach the child views without calling
		// findViewById on every rebind.
		view.setTag(device_list_view_Holder);
		
		return view;
	}
	
	/**
	 * Converts a dotted version string to an int: an empty string gives -1, whose front code -1/10
	 * is 0; otherwise the string needs at least three dot-separated integer parts, so "2.0.1"
	 * becomes 200 + 0 + 1 = 201, and any parts past the third are ignored.
	 */
	private int versionToInt(String sVersion) {
		int nIndexTemp = 0;
		int version;

		if (sVersion.equals("")) {
			version = -1;
		} else {
			// The dot is escaped because String.split takes a regular expression.
			final String  sDelims = "\\.";
			String[] sVersionTemp = sVersion.split(sDelims);

			nIndexTemp = Integer.parseInt(sVersionTemp[0]);
			nIndexTemp *= 100;
			version = nIndexTemp;

			nIndexTemp = Integer.parseInt(sVersionTemp[1]);
			nIndexTemp *= 10;
			version += nIndexTemp;

			nIndexTemp = Integer.parseInt(sVersionTemp[2]);
			version += nIndexTemp;
		}
		
		return version;
	}
	
}
