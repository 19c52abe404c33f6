package com.telvenix.quest.adapter.dropdown;

import android.content.Context;

/**
 * The village drop-down of the lists: the same checked list as ListDropDownAdapter.
 */
public class CityDropDownAdapter extends ListDropDownAdapter {

    public CityDropDownAdapter(Context context, String[] list) {
        super(context, list);
    }
}
