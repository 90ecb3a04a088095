package com.sollalor.ui;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The tablet settings list of the UI language, one row checked.
 */
public class SettingLanguageSelectListAdapter extends SettingSelectListAdapter {

    public SettingLanguageSelectListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
