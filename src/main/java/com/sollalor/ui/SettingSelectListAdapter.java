package com.sollalor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.sollalor.averhomefree.R;

import java.util.List;
import java.util.Map;

/**
 * Single-choice rows of setting_detail_list_cell_style_2 for the tablet settings lists: the row at
 * the selected index shows its radio button checked. Before any setSelectedIndex, and for an index
 * outside the rows, no row is checked.
 */
public class SettingSelectListAdapter extends SimpleAdapter {

    private int m_nSelectedIndex = -1;

    public SettingSelectListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    public void setSelectedIndex(int nIndex) {
        m_nSelectedIndex = nIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        RadioButton selectRB = (RadioButton) view.findViewById(R.id.setting_detail_list_cell_style_2_select_RB);
        selectRB.setChecked(position == m_nSelectedIndex);
        return view;
    }
}
