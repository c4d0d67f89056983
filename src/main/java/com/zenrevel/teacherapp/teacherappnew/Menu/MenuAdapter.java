/*
 * Adapts a list of title strings to platform simple_list_item_1 rows for the drawer's ListView;
 * the item for a position is its title.
 */
package com.zenrevel.teacherapp.teacherappnew.Menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The drawer menu's rows: one title each, in the order given.
 */
public class MenuAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy, so its size and order decide the rows.
     */
    private ArrayList<String> mTitles;

    public MenuAdapter(ArrayList<String> titles) {
        this.mTitles = titles;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if titles are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView title = convertView.findViewById(android.R.id.text1);
        title.setText(mTitles.get(position));
        return convertView;
    }
}
