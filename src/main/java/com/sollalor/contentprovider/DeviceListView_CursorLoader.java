/*
 * Loads the device list by querying the given content URI on a background thread with no
 * projection, selection or sort order, so every column the adapter reads by name is returned.
 */
package com.sollalor.contentprovider;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

public class DeviceListView_CursorLoader extends CursorLoader {

	private Context mContext = null;	
	private Uri uri = null;
	
	public DeviceListView_CursorLoader(Context context, Uri sUri) {
		super(context);
		mContext = context;
		uri = sUri;
	}

	@Override
	protected Cursor onLoadInBackground() { 
		return mContext.getContentResolver().query(uri, null, null, null, null);
	}

}
