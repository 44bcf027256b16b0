package com.lantelor.pokelist.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lantelor.pokelist.model.SelectBox;

import java.util.List;

/**
 * Spinner adapter that shows each SelectBox's label; the selected item is the SelectBox itself.
 */
public class SelectBoxAdapter extends ArrayAdapter<SelectBox> {
    public SelectBoxAdapter(Context context, List<SelectBox> items) {
        super(context, android.R.layout.simple_spinner_dropdown_item, items);
    }
}
