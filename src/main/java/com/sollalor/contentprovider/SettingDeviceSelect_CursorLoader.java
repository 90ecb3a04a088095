/*
 * Runs one query against the given content URI on the loader's background thread and returns the
 * resulting cursor.
 */
package com.sollalor.contentprovider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class SettingDeviceSelect_CursorLoader extends CursorLoader {
	private Context mContext;
    private Uri uri;
    
    public SettingDeviceSelect_CursorLoader(Context context, Uri sUri){    	
        super(context);
        mContext = context;	
        uri = sUri;
    }    
    
	@Override
	protected Cursor onLoadInBackground() {
		// Null projection, selection and sort order request all columns and rows in the provider's
		// default order.
		return mContext.getContentResolver().query(uri, null, null, null, null);
	}
}
