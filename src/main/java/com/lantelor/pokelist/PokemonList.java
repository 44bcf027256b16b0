/*
 * Keeps a list of PokemonID entries in shared preferences as one JSON string, wrapped in a Wrapper
 * under the "selectedpokemons" key. Each method reads the whole list through getPokemonIDs().
 * Writers rebuild the whole list and commit it again.
 */
package com.lantelor.pokelist;

import android.content.SharedPreferences;

import com.lantelor.pokelist.model.PokemonID;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PokemonList {
    private static String pokemon_key = "selectedpokemons";

    public static ArrayList<PokemonID> getPokemonIDs(SharedPreferences sharedPref) {
        ArrayList<PokemonID> arrayItems = new ArrayList<PokemonID>();
        String pk = sharedPref.getString(pokemon_key, null);
        if (pk != null) {
            Gson gson = new Gson();
            Wrapper dataWrapper = null;
            try {
                // Malformed JSON is swallowed here, so the caller gets an empty list rather than
                // an exception.
                dataWrapper = gson.fromJson(pk, Wrapper.class);
            } catch (Exception e) {
            }

            if (dataWrapper != null && dataWrapper.dataList != null){
                arrayItems = dataWrapper.dataList;
            }
        }
        return arrayItems;
    }

    /**
     * Appends without checking for an existing ID, so adding the same entry twice stores it twice.
     */
    public static void addPokemonIDs(SharedPreferences sharedPref, PokemonID obj) {
        SharedPreferences.Editor editor = sharedPref.edit();
        ArrayList<PokemonID> arrayItems = getPokemonIDs(sharedPref);
        arrayItems.add(obj);
        Wrapper wrapper = new Wrapper();
        wrapper.setDataList(arrayItems);
        Gson gson = new Gson();
        String jsonObject = gson.toJson(wrapper);
        editor.putString(pokemon_key, jsonObject);
        editor.commit();
    }

    public static void clearPokemons(SharedPreferences sharedPref) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = sharedPref.edit();
        ArrayList<PokemonID> new_arrayItems = new ArrayList<PokemonID>();
        ArrayList<PokemonID> arrayItems = getPokemonIDs(sharedPref);
        double ctime = Utils.getCurrentTime();
        for (PokemonID p : arrayItems) {
            // Entries whose end time is already before now are dropped. An entry ending exactly
            // now is kept.
            if (p.getEndTime() < ctime) continue;
            new_arrayItems.add(p);
        }
        Wrapper wrapper = new Wrapper();
        wrapper.setDataList(new_arrayItems);
        String jsonObject = gson.toJson(wrapper);
        editor.putString(pokemon_key, jsonObject);
        editor.commit();
    }

    /**
     * The id must be non-null because equals is called on it. The search is a linear scan over the
     * decoded list.
     */
    public static boolean checkPokemonID(SharedPreferences sharedPref, String id) {
        ArrayList<PokemonID> arrayItems = getPokemonIDs(sharedPref);
        for (PokemonID p : arrayItems) {
            if (id.equals(p.getID())) return true;
        }
        return false;
    }
}
