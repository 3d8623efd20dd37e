package com.mellabex.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the list-based settings screen, one label each.
 */
public class SettingsListAdapter extends ArrayAdapter<String> {

    public SettingsListAdapter(Context context, String[] items) {
        // The platform's one-TextView row layout; each label is shown as it stands.
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
