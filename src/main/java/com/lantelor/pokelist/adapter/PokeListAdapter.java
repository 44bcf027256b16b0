package com.lantelor.pokelist.adapter;

import android.content.Context;
import android.widget.ListView;

import com.lantelor.pokelist.model.Pokemon;

import java.util.List;

/**
 * The list adapter of the non-"Full" callers (GetAPITask, FirebaseClient, GetAPI); it shows and
 * handles rows exactly as PokeListFAdapter does.
 */
public class PokeListAdapter extends PokeListFAdapter {
    public PokeListAdapter(Context aContext, ListView list, List<Pokemon> listData) {
        super(aContext, list, listData);
    }
}
