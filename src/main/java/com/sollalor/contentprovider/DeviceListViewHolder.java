/*
 * Holds one list row's cached child views, which the adapter fills in when it creates the row,
 * along with a copy of that row's cursor values, which the adapter's bindView rewrites on each
 * bind. Code that only has the row view can fetch this object from the view's tag and read the
 * device ID, status, address and versions through the getters. The name and detail getters instead
 * read back the text currently shown.
 */
package com.sollalor.contentprovider;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public class DeviceListViewHolder {
    /**
     * Must be assigned before set_RadioButton or get_RadioButton is used.
     */
    public RadioButton sourcetype_radiobuttonSource_RB;
	public TextView sourcetype_name_TV;
	public TextView sourcetype_detail_TV;	
	public TextView sourcetype_occupied_TV;
	public ImageView sourcetype_status_IV;
	
	/**
	 * Per-row values copied from the cursor; they keep their defaults (null or 0) until bindView
	 * runs for this holder.
	 */
	private String sVersion;
	private String sServiceVersion;
	private String sHostid;
	
	private int nDevice_id;
	private int nDevice_status;
	private String sDevice_name;
	
	private int nSourcetype_id;
	private int nSourcetype_status;
	private int nSourcetype_nextgen;
	private String sIP;
	private String sPort;
	
	
	public DeviceListViewHolder() {
    	
	}
	
	public void set_version(String sDataVersion) {
		this.sVersion = sDataVersion;
	}
	
	public String get_version() {
		return this.sVersion;
	}
	
	public void set_serviceversion(String sDataServiceVersion) {
		this.sServiceVersion = sDataServiceVersion;
	}
	
	public String get_serviceversion() {
		return this.sServiceVersion;
	}
	
	public void set_hostid(String sHostid) {
		this.sHostid = sHostid;
	}
	
	public String get_hostid() {
		return this.sHostid;
	}
	
	public void set_deviceid(int nDeviceid) {
		this.nDevice_id = nDeviceid;
	}
	
	public int get_deviceid() {
		return this.nDevice_id;
	}
	
	public void set_devicestatus(int nDevicestatus) {
		this.nDevice_status = nDevicestatus;
	}
	
	public int get_devicestatus() {
		return this.nDevice_status;
	}
	
	public void set_devicename(String sDevicename) {
		this.sDevice_name = sDevicename;
	}
	
	public String get_devicename() {
		return this.sDevice_name;
	}
	
	public void set_sourcetypeid(int nSourcetypeid) {
		this.nSourcetype_id = nSourcetypeid;
	}
	
	public int get_sourcetypeid() {
		return this.nSourcetype_id;
	}
	

	public void set_sourcetypestatus(int nSourcetypestatus) {
		this.nSourcetype_status = nSourcetypestatus;
	}
	
	public int get_sourcetypestatus() {
		return this.nSourcetype_status;
	}	
	
	/**
	 * Reads the label bindView last displayed rather than a stored field, so it returns the mapped
	 * source type text, not the numeric ID.
	 */
	public String get_sourcetypename() {
		return this.sourcetype_name_TV.getText().toString();
	}
	
	/**
	 * Likewise returns the detail message bindView chose from the status and version checks.
	 */
	public String get_sourcetypedetail() {
		return this.sourcetype_detail_TV.getText().toString();
	}
	
	public void set_IP(String sIP) {
		this.sIP = sIP;
	}
	
	public String get_IP() {
		return this.sIP;
	}
	
	public void set_Port(String sPort) {
		this.sPort = sPort;
	}
	
	public String get_Port() {
		return this.sPort;
	}

	public void set_RadioButton( boolean IsRadioChecked) {
		this.sourcetype_radiobuttonSource_RB.setChecked(IsRadioChecked);
	}
	
	public boolean get_RadioButton() {
		return this.sourcetype_radiobuttonSource_RB.isChecked();
	}

	public void set_sourcetypenextgen(int nSourcetypenextgen) {
		this.nSourcetype_nextgen = nSourcetypenextgen;
	}
	
	public int get_sourcetypenextgen() {
		return this.nSourcetype_nextgen;
	}
	
}
