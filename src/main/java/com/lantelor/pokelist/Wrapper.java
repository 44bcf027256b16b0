/*
 * Gson container whose dataList field name becomes the JSON key of the stored list.
 */
package com.lantelor.pokelist;

import com.lantelor.pokelist.model.PokemonID;

import java.util.ArrayList;

class Wrapper {
    ArrayList<PokemonID> dataList;


    public Wrapper() {
    }

    public void setDataList(ArrayList<PokemonID> dataList) {
        this.dataList = dataList;
    }
}
