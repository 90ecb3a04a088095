package com.sollalor.ui;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The tablet settings list of the audio track (left, both, right), one row checked.
 */
public class SettingSoundTrackSelectListAdapter extends SettingSelectListAdapter {

    public SettingSoundTrackSelectListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
