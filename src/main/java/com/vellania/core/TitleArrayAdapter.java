package com.vellania.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Action bar navigation list: the closed item shows the screen title (text1) above the
 * selected entry.
 */
class TitleArrayAdapter extends ArrayAdapter<String> {
    final VellaniaActionBarActivity activity;

    TitleArrayAdapter(VellaniaActionBarActivity activity, Context context, int resource, int textViewResourceId,
            String[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        if (title != null && activity.mTitle != null) {
            title.setText(activity.mTitle);
        }
        return view;
    }
}
