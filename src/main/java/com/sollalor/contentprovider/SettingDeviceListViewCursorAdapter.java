/*
 * Fills each row of a source list from a cursor. newView inflates the row layout and stores its
 * widgets in a DeviceListViewHolder tag. bindView reads the row's columns, copies them into that
 * holder, and sets the label, radio button, icon, detail text and colour. Each row is judged
 * against two things: the hosting MainActivity's current IP, device ID, source type and control
 * right, and the host ID, device ID and source type ID saved in preferences. Version checks
 * compare the row's version column with the app's support_api_version string, after versionToInt
 * converts both to numbers.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.averhomefree.R;
import com.sollalor.define.KRSPreferenceKeyDef;
import com.sollalor.utility.AVerHomeFreeSetting;

public class SettingDeviceListViewCursorAdapter extends CursorAdapter{
	/**
	 * Hosting activity, read on every bind for the current connection state; set in the
	 * constructor by casting the given context.
	 */
	private MainActivity m_ctx = null;  
	private LayoutInflater mInflater;
	/**
	 * Reads the saved selection from preferences during each bind.
	 */
	private AVerHomeFreeSetting m_SettingConfigMgr = new AVerHomeFreeSetting();		
	private KRSPreferenceKeyDef m_PreferenceKeyDef = new KRSPreferenceKeyDef();		
	
	public SettingDeviceListViewCursorAdapter(Context context, Cursor c) {
		// With this flag the adapter registers a content observer on the cursor and reacts to
		// change notifications from it.
		super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER );
		mInflater = LayoutInflater.from(context);  
		// The context must be a MainActivity; any other Context type throws ClassCastException
		// here.
		m_ctx = (MainActivity) context;
	}
	
    /**
     * Returns the holder that newView attached as the view's tag, so the view must be one created
     * by newView.
     */
    public DeviceListViewHolder getViewHolder(View view) {
    	return (DeviceListViewHolder) view.getTag();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
		
	    // Every column read here must exist in the cursor; getColumnIndex gives -1 for a missing
	    // name and getString then fails.
	    String sSourceTypeID=cursor.getString(cursor.getColumnIndex("sourcetypeid"));		    
	    String sDeviceStatus=cursor.getString(cursor.getColumnIndex("devicestatus"));	
	    String sVersion = cursor.getString(cursor.getColumnIndex("version"));	
	    String sIP=cursor.getString(cursor.getColumnIndex("ip"));
	    String sDeviceID=cursor.getString(cursor.getColumnIndex("deviceid"));
	    
	    // Snapshot of the activity's current connection, used for the status override and for the
	    // occupied checks in the status switch.
	    String strCurrentIP = m_ctx.GetCurIP();		
        int nCurrentDevID = m_ctx.GetCurDevID();
        long lCurrentSourceTypeID = m_ctx.GetCurSourceType();
        boolean bControlRight = m_ctx.GetControlRight();
        
        // parseInt throws NumberFormatException if any of these numeric columns is null or not an
        // integer string.
        int nSourceTypeID = Integer.parseInt(sSourceTypeID);
        int nDeviceStatus = Integer.parseInt(sDeviceStatus);
        int nSourceTypeStatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex("sourcetypestatus")));
        int nDeviceID = Integer.parseInt(sDeviceID);
        
	    // Obtain the view holder.
	    DeviceListViewHolder holder = (DeviceListViewHolder) view.getTag();

	    // Store the row's values in the view holder.
	    holder.set_version(cursor.getString(cursor.getColumnIndex("version")) );
	    holder.set_serviceversion(cursor.getString(cursor.getColumnIndex("serviceversion")) );        
	    holder.set_hostid( cursor.getString(cursor.getColumnIndex("hostid")));
	    holder.set_deviceid(nDeviceID);
	    
        // The device currently controlled by this app counts as available.
        if(sIP.equalsIgnoreCase(strCurrentIP) )
        {
        	// The stored status is forced to 0 only when the IP (ignoring case) and the device ID
        	// both match and the activity holds control right. For example, a row at the current
        	// IP and device with devicestatus 2 gets 0 in the holder, while the status switch
        	// further down still uses the cursor's 2.
        	if(nDeviceID == nCurrentDevID)
        	{
        		if(bControlRight)
        		{
        			holder.set_devicestatus(0);
        		}
        		else
        		{
        			holder.set_devicestatus(nDeviceStatus);
        		}
        	}
        	else
        	{
        		holder.set_devicestatus(nDeviceStatus);
        	}
        }
        else
        {
        	holder.set_devicestatus(nDeviceStatus);
        }
               
	    holder.set_devicename(cursor.getString(cursor.getColumnIndex("devicename")) );	    
	    holder.set_sourcetypeid(nSourceTypeID);
	    holder.set_sourcetypestatus(nSourceTypeStatus);
	    holder.set_sourcetypenextgen(Integer.parseInt(cursor.getString(cursor.getColumnIndex("nextgen"))));
	    holder.set_IP(sIP);
	    holder.set_Port(cursor.getString(cursor.getColumnIndex("deviceport")));
	    
	    // The radio button is checked only when host ID (ignoring case), device ID and source type
	    // ID all equal these saved values; the saved source type is cast to int before the
	    // comparison.
	    String strHostID = m_SettingConfigMgr.GetPreferenceStringValue("AVerHomeFree_HostID", context );
	    int nDevID = m_SettingConfigMgr.GetPreferenceIntValue("AVerHomeFree_DeviceID", context );
	    long lSourceTypeID = m_SettingConfigMgr.GetPreferenceLongValue("AVerHomeFree_SourceTypeID", context );	    	    
	    
	    //////set selected device///////////////	    	    

		if( holder.get_hostid().equalsIgnoreCase(strHostID) && (holder.get_deviceid() == nDevID) && (holder.get_sourcetypeid() == (int)lSourceTypeID))
		{
			holder.sourcetype_radiobuttonSource_RB.setChecked(true);
		}
		else
		{
			// Cleared explicitly because a recycled row may still be checked from the item it
			// showed before.
			holder.sourcetype_radiobuttonSource_RB.setChecked(false);
		}
		
        //////set source type///////////////	    	    
        switch(nSourceTypeID)
        {    	
        // These IDs all share the digital TV label. An ID not listed in this switch leaves the
        // label text as the view already had it.
        case 65536: 
    	case 131072: 
    	case 262144:
    	case 524288:
    	case 2097152:
    	case 4194304:
        case 8388608: 
        	holder.sourcetype_name_TV.setText(view.getResources().getString(R.string._010403_digital_tv));
        	break;        	
        case 1: 
        	holder.sourcetype_name_TV.setText(view.getResources().getString(R.string._010404_analog_tv));
        	break;
        case 2: 
        	holder.sourcetype_name_TV.setText(view.getResources().getString(R.string._010405_av_connector));
        	break;            	
        case 4: 
        	holder.sourcetype_name_TV.setText(view.getResources().getString(R.string._010406_s_video));
        	break;
        case 8: 
        	holder.sourcetype_name_TV.setText(view.getResources().getString(R.string.source_type_8_string));
        	break;		        	    
        case 16: 
        	holder.sourcetype_name_TV.setText(view.getResources().getString(R.string.source_type_10_string));
        	break;		        	    
        case 32: 
        	holder.sourcetype_name_TV.setText(view.getResources().getString(R.string.source_type_20_string));
        	break;
        case 64: 
        	holder.sourcetype_name_TV.setText(view.getResources().getString(R.string.source_type_40_string));
        	break;		        	        	    
        }//switch
	    //////set source type///////////////	
        
        //////set device status///////////////
	    int nDeviceVerion = versionToInt(view.getContext().getString(R.string.support_api_version)); 
        // versionToInt packs "a.b.c" as a*100+b*10+c, so "1.2.3" becomes 123. Dividing by 10 drops
        // the last part, giving the front code 12.
        int nHostVerion = versionToInt(sVersion); 
        int nDeviceFront2Code = nDeviceVerion / 10;
        int nHostFront2Code = nHostVerion / 10;        
        
        //Recycled rows may have hidden the icon
        holder.sourcetype_status_IV.setVisibility(View.VISIBLE);

	    // Branches on the cursor's devicestatus, not the value stored in the holder above.
	    switch(nDeviceStatus)
	    {
	    case 0:  
	    		// A front-code mismatch is checked first. Example: app 130 (front 13) against row
	    		// 123 (front 12) shows driver update required. App 130 against row 135 has the
	    		// same front 13 and is not newer, so it falls through to the signal checks.
	    		if(nDeviceFront2Code != nHostFront2Code)
	    		{
		    		if(nDeviceVerion > nHostVerion)
		    		{
	                	holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_error_normal);
	                	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010411_driver_update_required));
	                	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
		    		}
		    		else if(nDeviceFront2Code < nHostFront2Code)
		    		{
	                	holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_error_normal);
	                	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010412_app_update_required));
	                	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
		    		}	
	    		}
	    		else if(nDeviceVerion > nHostVerion)
	    		{
	    			holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_error_normal);
                	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010411_driver_update_required));
                	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
	    		}
	    		else
	    		{
	    		
		    		// Once the versions pass, sourcetypestatus 1 selects the channel-scan message;
		    		// any other value hides the icon and shows the normal-signal text.
		    		if(nSourceTypeStatus == 1)
			        {
			        	holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_error_normal);;
			        	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010409_no_signal_need_channel_scan));
			        	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
			        }
			        else
			        {	        	
			        	// INVISIBLE keeps the icon's space in the layout, so the detail text does
			        	// not shift.
			        	holder.sourcetype_status_IV.setVisibility(View.INVISIBLE);
			        	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010407_signal_normal));
			        	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#FFFFFF"));
			        }	        		        
		        }
		        break;
	    case 1:  
	    		// Same version checks as case 0; only the compatible branch differs, adding the
	    		// IP, device and control-right checks.
	    		if(nDeviceFront2Code != nHostFront2Code)
	    		{
		    		if(nDeviceVerion > nHostVerion)
		    		{
	                	holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_error_normal);
	                	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010411_driver_update_required));
	                	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
		    		}
		    		else if(nDeviceFront2Code < nHostFront2Code)
		    		{
	                	holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_error_normal);
	                	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010412_app_update_required));
	                	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
		    		}	
	    		}
		        else if(nDeviceVerion > nHostVerion)
	    		{
	    			holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_error_normal);
                	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010411_driver_update_required));
                	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
	    		}
		        else
		        {		        
			        if(nSourceTypeStatus == 1)
			        {
			        	holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_error_normal);
			        	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010409_no_signal_need_channel_scan));
			        	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
			        }
			        else if(sIP.equalsIgnoreCase(strCurrentIP))
			        {		    	    		        	
			        	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#FFFFFF"));
			        	
			        	// At the current IP, normal signal is shown only for the current device ID
			        	// while the activity has control right. Without control right, or for
			        	// another device at that IP, the row shows signal occupied.
			        	if(nDeviceID == nCurrentDevID)
			        	{		    	    	
			        		if(lCurrentSourceTypeID == nSourceTypeID)
			        		{
			        			if(bControlRight)
			        			{
			        				holder.sourcetype_status_IV.setVisibility(View.INVISIBLE);// hide 
						        	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010407_signal_normal));   			    		    			
			        			}
			        			else
			        			{
			        				holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_warning_normal);
			                		holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010408_signal_occupied));			    	    			
			        			}
			        		}
			        		else
			        		{
			        			if(bControlRight)
			        			{
			        				holder.sourcetype_status_IV.setVisibility(View.INVISIBLE);//hide 
						        	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010407_signal_normal));
			        			}
			        			else
			        			{
			        				holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_warning_normal);
			                		holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010408_signal_occupied));    	    			
			        			}			        		
			        		}	   
			        	}
			        	else
			        	{
			        		holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_warning_normal);
			        		holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010408_signal_occupied));			    	    			
			        	}
			        	
			        }
			        else
			        {
			        		// Rows on any other IP always show signal occupied.
			        		holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_warning_normal);
			        		holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010408_signal_occupied)); //signal occupied
				        	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#FFFFFF"));
			        }		    
		        }		        		        
		        break;  
		    // Status 2 shows device occupied with the prohibit icon and skips the version checks.
		    case 2:  
		    	holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
		    	holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010410_device_occupied));
		    	holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_prohibit_normal);
	            break;	    
	        // Status -1 shows the no-signal-source text with the error icon, also without version
	        // checks.
	        case -1:  
	            holder.sourcetype_name_TV.setTextColor(Color.parseColor("#646464"));
	            holder.sourcetype_detail_TV.setText(view.getContext().getString(R.string._010801_no_signal_source));
	         	holder.sourcetype_status_IV.setImageResource(R.drawable.component_icon_error_normal);
	         	break;	              
	    }   
	    //////set device status///////////////	    
	}


	@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflate a new view.
		DeviceListViewHolder holder = new DeviceListViewHolder();
		// Inflated without a parent, so layout parameters on the row's root element are not
		// applied against the list.
		View itemView = mInflater.inflate(R.layout.setting_devicelist_layout,  null);
		
		//source type		
		holder.sourcetype_name_TV = (TextView)itemView.findViewById(R.id.sourcetype_name);  	
	  	holder.sourcetype_detail_TV = (TextView)itemView.findViewById(R.id.sourcetype_detail);
	  	holder.sourcetype_status_IV = (ImageView)itemView.findViewById(R.id.sourcetype_status); 
		holder.sourcetype_occupied_TV = (TextView)itemView.findViewById(R.id.sourcetype_occupied);   	
		
		holder.sourcetype_radiobuttonSource_RB = (RadioButton)itemView. findViewById(R.id.sourcetype_radiobutton);  
	  	
	    // Set the view holder for fast access.
	    itemView.setTag(holder);
	    // bindView and getViewHolder cast this tag back to DeviceListViewHolder, so every row view
	    // they receive must come from here.
	    return itemView;
	}	
	
	
	/**
	 * Converts "a.b.c" to a*100+b*10+c, e.g. "2.1.4" gives 214. An empty string gives -1, which is
	 * lower than any parsed version. Fewer than three dot-separated parts, or a non-numeric part,
	 * throws.
	 */
	private int versionToInt(String sVersion) {
		int nVersion = -1;
		if (sVersion.equals("")) {
			nVersion = -1;
		} else {
			String[] splitVersion = sVersion.split("\\.");
			nVersion = Integer.parseInt(splitVersion[0]) * 100 + Integer.parseInt(splitVersion[1]) * 10
					+ Integer.parseInt(splitVersion[2]);
		}
		return nVersion;
	}	
}
