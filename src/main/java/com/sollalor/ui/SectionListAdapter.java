/*
 * Merges several child adapters into one list, placing a header row before each section's items.
 * Sections keep their insertion order in a LinkedHashMap, and the headers adapter holds the titles
 * in the same order. Every lookup walks the sections in that order, subtracting each section's
 * count plus one until the position falls inside a section. For example, sections of 2 and 3 items
 * give: 0 header A, 1–2 A's items, 3 header B, 4–6 B's items, for a total count of 7.
 */
package com.sollalor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.sollalor.averhomefree.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class SectionListAdapter extends BaseAdapter {

    public static final int TYPE_SECTION_HEADER = 0;

    public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
    public final ArrayAdapter<String> headers;

    public SectionListAdapter(Context context) {
        headers = new ArrayAdapter<String>(context, R.layout.device_list_header,R.id.list_header_title);
    }

    /**
     * The map key joins section and usnTitle, so two sections can share a visible label while the
     * header row shows only section.
     */
    public void addSection(String section, Adapter adapter,String usnTitle)
    {
        String newSectionname = section + usnTitle;
        headers.add(section);
        sections.put(newSectionname, adapter);
    }
    public void addSection(String section, Adapter adapter)
    {
        headers.add(section);
        sections.put(section, adapter);
    }
    /**
     * Header rows return the section key string rather than a child item, and positions past the
     * end return null.
     */
    public Object getItem(int position) {
        for(Object section : this.sections.keySet())
        {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if(position == 0)
                return (section);

            if (position < size)
                return (adapter.getItem(position - 1));

            position -= size;
        }
        return (null);
    }

    public int getCount()
    {
        int total = 0;
        for(Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return (total);
    }

    @Override
    public int getViewTypeCount()
    {
        // One type for headers, plus every child's own types, so the view-type ranges never
        // overlap.
        int total = 1;
        for(Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return (total);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Child types are shifted past the header type and past earlier sections' types; for
        // example, if section A has 1 type, B's type 0 maps to 2.
        int type = 1;
        for(Object section : this.sections.keySet())
        {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if(position == 0)
                return (TYPE_SECTION_HEADER);

            if (position < size)
                return (type + adapter.getItemViewType(position - 1));

            position -= size;
            type += adapter.getViewTypeCount();
        }
        return (-1);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return (false);
    }

    @Override
    public boolean isEnabled(int position)
    {
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // sectionnum indexes headers, which lines up with the map because both were filled in the
        // same order by addSection.
        int sectionnum = 0;
        for(Object section : this.sections.keySet())
        {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if(position == 0)
                return (headers.getView(sectionnum, convertView, parent));

            if (position < size)
                return (adapter.getView(position - 1, convertView, parent));

            position -= size;
            sectionnum++;
        }
        return (null);
    }

    @Override
    public long getItemId(int position)
    {
        return (position);
    }
}
