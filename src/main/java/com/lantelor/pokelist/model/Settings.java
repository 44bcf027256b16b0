/*
 * Converts the app's SharedPreferences to a JSONObject and back. export_settings writes top-level
 * keys for list, sorting and auto-hunt options, plus five nested objects "filter1" to "filter5"
 * built from the "ProfileN_" preference keys. import_settings reads the same JSON keys, writes
 * them through the given editor, and commits at the end. The only name that differs between the
 * two sides is "filter", which maps to and from the "profile" preference.
 */
package com.lantelor.pokelist.model;

import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {

    /**
     * Each value is read with a built-in default, so a fresh install still exports a complete
     * object, for example list_size 200 and sort_by "Distance".
     */
    public static JSONObject export_settings(SharedPreferences sharedPref) {
        // The object is filled in place and returned even if a put fails partway, so callers may
        // get a partial export.
        JSONObject _Settings = new JSONObject();
        try {
            _Settings.put("list_size",  sharedPref.getInt("list_size", 200));
            _Settings.put("list_type",  sharedPref.getString("list_type", "Pokemon"));
            _Settings.put("sort_by", sharedPref.getString("sort_by", "Distance"));
            _Settings.put("list_distance",sharedPref.getInt("list_distance", 0));
            // Stores the name of the selected profile, "Profile1" when none is saved, under the
            // JSON key "filter", distinct from the nested "filter1" to "filter5" objects.
            _Settings.put("filter", sharedPref.getString("profile", "Profile1"));

            _Settings.put("auto_hunt_click", sharedPref.getBoolean("auto_hunt_click", false));
            _Settings.put("auto_hunt_shiny", sharedPref.getBoolean("auto_hunt_shiny", false));
            _Settings.put("auto_hunt_iv100", sharedPref.getBoolean("auto_hunt_iv100", false));
            _Settings.put("auto_hunt_ditto", sharedPref.getBoolean("auto_hunt_ditto", false));
            _Settings.put("auto_hunt_vibrate", sharedPref.getBoolean("auto_hunt_vibrate", false));
            _Settings.put("auto_hunt_ringstone", sharedPref.getBoolean("auto_hunt_ringstone", false));
            // Unlike the other auto-hunt switches, this one defaults to true.
            _Settings.put("auto_hunt_next_iv100", sharedPref.getBoolean("auto_hunt_next_iv100", true));
            _Settings.put("auto_hunt_next_shiny", sharedPref.getBoolean("auto_hunt_next_shiny", false));
            _Settings.put("auto_hunt_check_pokemon", sharedPref.getBoolean("auto_hunt_check_pokemon", false));
            _Settings.put("auto_hunt_fix_loadmap", sharedPref.getBoolean("auto_hunt_fix_loadmap", false));
            _Settings.put("auto_hunt_catch_pokemon", sharedPref.getBoolean("auto_hunt_catch_pokemon", false));
            _Settings.put("auto_hunt_continue_hunt", sharedPref.getBoolean("auto_hunt_continue_hunt", false));


            // Timing and count options are exported as plain ints, with defaults such as a wait
            // time of 35 and 8 clicks.
            _Settings.put("auto_hunt_wait_time",  sharedPref.getInt("auto_hunt_wait_time", 35));
            _Settings.put("auto_hunt_click_times", sharedPref.getInt("auto_hunt_click_times", 8));
            _Settings.put("auto_hunt_fix_load_failed_num",  sharedPref.getInt("auto_hunt_fix_load_failed_num", 3));
            _Settings.put("auto_hunt_catch_wait_time", sharedPref.getInt("auto_hunt_catch_wait_time", 2));
            _Settings.put("auto_hunt_catch_polygon_throw", sharedPref.getInt("auto_hunt_catch_polygon_throw", 2));
            _Settings.put("auto_hunt_restart", sharedPref.getString("auto_hunt_restart", "HAL"));

            // Screen coordinates default to 0 when never set.
            _Settings.put("load_map_x1", sharedPref.getInt("load_map_x1",0 ));
            _Settings.put("load_map_y1", sharedPref.getInt("load_map_y1",0 ));
            _Settings.put("load_map_x2", sharedPref.getInt("load_map_x2",0 ));
            _Settings.put("load_map_y2", sharedPref.getInt("load_map_y2",0 ));
            _Settings.put("auto_hunt_mouse_x", sharedPref.getInt("auto_hunt_mouse_x", 0));
            _Settings.put("auto_hunt_mouse_y", sharedPref.getInt("auto_hunt_mouse_y",0));
            // The loop runs for i = 1 to 5, so exactly five profiles are exported. For i = 3,
            // preferences such as "Profile3_filter_level" go into a new object stored under
            // "filter3".
            for (int i =1;i < 6;i++) {
                JSONObject filter = new JSONObject();
                String profileID = "Profile" + i;
                // A level of -1 is the default when the preference is absent, and gender and
                // rocket_gender below do the same.
                filter.put("level", sharedPref.getInt(profileID + "_filter_level", -1));
                filter.put("switchiv", sharedPref.getBoolean(profileID + "_filter_switchiv", true));

                filter.put("switch_rocket_leader", sharedPref.getBoolean(profileID + "_switch_rocket_leader", false));
                // IV defaults to 100, and attack, defense and HP default to 15 each.
                filter.put("iv", sharedPref.getInt(profileID + "_filter_iv", 100));
                filter.put("attack", sharedPref.getInt(profileID + "_filter_attack", 15));
                filter.put("defense", sharedPref.getInt(profileID + "_filter_defense", 15));
                filter.put("hp", sharedPref.getInt(profileID + "_filter_hp", 15));
                filter.put("pokemon", sharedPref.getString(profileID + "_filter_pokemon", ""));
                filter.put("ignore_pokemon", sharedPref.getString(profileID + "_filter_ignore_pokemon", ""));
                filter.put("rocket", sharedPref.getString(profileID + "_filter_rocket", ""));
                filter.put("rocket_leader", sharedPref.getString(profileID + "_filter_rocket_leader", ""));
                filter.put("gender", sharedPref.getInt(profileID + "_filter_gender", -1));
                filter.put("rocket_gender", sharedPref.getInt(profileID + "_filter_rocket_gender", -1));
                // Form defaults to "all", while the other string filters default to an empty
                // string.
                filter.put("form", sharedPref.getString(profileID + "_filter_form", "all"));
                _Settings.put("filter" + i, filter);
            }
        } catch (JSONException e) {
            // Any JSONException ends the export at that point; the keys already put stay in the
            // returned object.
            e.printStackTrace();
            Log.e("Settings", e.getMessage().toString());
        }
        return _Settings;
    }

    /**
     * Each key group has its own try block, so a missing or mistyped key skips only the rest of
     * its group, and earlier groups are still applied. The editor is committed at the end whether
     * or not errors occurred, so a partial import is persisted.
     */
    public static void import_settings(JSONObject _Settings, SharedPreferences.Editor sharedPrefeditor) {
        // A null object returns before commit, so nothing in the editor is written.
        if (_Settings == null)
            return;
        // list_size, list_type, sort_by and list_distance are each imported alone, so one missing
        // key never blocks the others.
        try {
            int list_size = _Settings.getInt("list_size");
            sharedPrefeditor.putInt("list_size", list_size);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Settings", e.getMessage().toString());
        }

        try {
            String list_type = _Settings.getString("list_type");
            sharedPrefeditor.putString("list_type", list_type);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Settings", e.getMessage().toString());
        }

        try {
            String sort_by = _Settings.getString("sort_by");
            sharedPrefeditor.putString("sort_by", sort_by);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Settings", e.getMessage().toString());
        }

        try {
            int list_distance = _Settings.getInt("list_distance");
            sharedPrefeditor.putInt("list_distance", list_distance);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Settings", e.getMessage().toString());
        }

        // Within this group, values are put in order, so if load_map_y2 is missing, x1, y1 and x2
        // have already been written and the mouse coordinates are skipped.
        try {
            int load_map_x1 = _Settings.getInt("load_map_x1");
            sharedPrefeditor.putInt("load_map_x1", load_map_x1);
            int load_map_y1 = _Settings.getInt("load_map_y1");
            sharedPrefeditor.putInt("load_map_y1", load_map_y1);

            int load_map_x2 = _Settings.getInt("load_map_x2");
            sharedPrefeditor.putInt("load_map_x2", load_map_x2);
            int load_map_y2 = _Settings.getInt("load_map_y2");
            sharedPrefeditor.putInt("load_map_y2", load_map_y2);

            int auto_hunt_mouse_x = _Settings.getInt("auto_hunt_mouse_x");
            sharedPrefeditor.putInt("auto_hunt_mouse_x", auto_hunt_mouse_x);
            int auto_hunt_mouse_y = _Settings.getInt("auto_hunt_mouse_y");
            sharedPrefeditor.putInt("auto_hunt_mouse_y", auto_hunt_mouse_y);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Settings", e.getMessage().toString());
        }

        // The twelve auto-hunt switches succeed or fail as one group, but switches read before a
        // missing key are already in the editor.
        try {
            boolean auto_hunt_click = _Settings.getBoolean("auto_hunt_click");
            sharedPrefeditor.putBoolean("auto_hunt_click", auto_hunt_click);
            boolean auto_hunt_shiny = _Settings.getBoolean("auto_hunt_shiny");
            sharedPrefeditor.putBoolean("auto_hunt_shiny", auto_hunt_shiny);
            boolean auto_hunt_iv100 = _Settings.getBoolean("auto_hunt_iv100");
            sharedPrefeditor.putBoolean("auto_hunt_iv100", auto_hunt_iv100);
            boolean auto_hunt_ditto = _Settings.getBoolean("auto_hunt_ditto");
            sharedPrefeditor.putBoolean("auto_hunt_ditto", auto_hunt_ditto);
            boolean auto_hunt_vibrate = _Settings.getBoolean("auto_hunt_vibrate");
            sharedPrefeditor.putBoolean("auto_hunt_vibrate", auto_hunt_vibrate);
            boolean auto_hunt_ringstone = _Settings.getBoolean("auto_hunt_ringstone");
            sharedPrefeditor.putBoolean("auto_hunt_ringstone", auto_hunt_ringstone);
            boolean auto_hunt_next_iv100 = _Settings.getBoolean("auto_hunt_next_iv100");
            sharedPrefeditor.putBoolean("auto_hunt_next_iv100", auto_hunt_next_iv100);
            boolean auto_hunt_next_shiny = _Settings.getBoolean("auto_hunt_next_shiny");
            sharedPrefeditor.putBoolean("auto_hunt_next_shiny", auto_hunt_next_shiny);
            boolean auto_hunt_check_pokemon = _Settings.getBoolean("auto_hunt_check_pokemon");
            sharedPrefeditor.putBoolean("auto_hunt_check_pokemon", auto_hunt_check_pokemon);
            boolean auto_hunt_fix_loadmap = _Settings.getBoolean("auto_hunt_fix_loadmap");
            sharedPrefeditor.putBoolean("auto_hunt_fix_loadmap", auto_hunt_fix_loadmap);
            boolean auto_hunt_catch_pokemon = _Settings.getBoolean("auto_hunt_catch_pokemon");
            sharedPrefeditor.putBoolean("auto_hunt_catch_pokemon", auto_hunt_catch_pokemon);
            boolean auto_hunt_continue_hunt = _Settings.getBoolean("auto_hunt_continue_hunt");
            sharedPrefeditor.putBoolean("auto_hunt_continue_hunt", auto_hunt_continue_hunt);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Settings", e.getMessage().toString());
        }

        // The five int options and the restart string share one try block; a missing
        // auto_hunt_restart leaves the ints already written.
        try {
            int auto_hunt_wait_time = _Settings.getInt("auto_hunt_wait_time");
            sharedPrefeditor.putInt("auto_hunt_wait_time", auto_hunt_wait_time);
            int auto_hunt_click_times = _Settings.getInt("auto_hunt_click_times");
            sharedPrefeditor.putInt("auto_hunt_click_times", auto_hunt_click_times);
            int auto_hunt_fix_load_failed_num = _Settings.getInt("auto_hunt_fix_load_failed_num");
            sharedPrefeditor.putInt("auto_hunt_fix_load_failed_num", auto_hunt_fix_load_failed_num);
            int auto_hunt_catch_wait_time = _Settings.getInt("auto_hunt_catch_wait_time");
            sharedPrefeditor.putInt("auto_hunt_catch_wait_time", auto_hunt_catch_wait_time);
            int auto_hunt_catch_polygon_throw = _Settings.getInt("auto_hunt_catch_polygon_throw");
            sharedPrefeditor.putInt("auto_hunt_catch_polygon_throw", auto_hunt_catch_polygon_throw);
            String auto_hunt_restart = _Settings.getString("auto_hunt_restart");
            sharedPrefeditor.putString("auto_hunt_restart", auto_hunt_restart);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Settings", e.getMessage().toString());
        }

        try {
            // The JSON key "filter" holds the selected profile name and is written back to the
            // "profile" preference.
            String filter = _Settings.getString("filter");
            sharedPrefeditor.putString("profile", filter);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Settings", e.getMessage().toString());
        }

        // a broken profile stops the import of the remaining ones
        for (int i =1;i < 6;i++) {
            try {
                // "filter" + i is matched to "Profile" + i, so "filter2" fills the Profile2_ keys;
                // a missing nested object throws here before any key of that profile is written.
                JSONObject filter = _Settings.getJSONObject("filter"+i);
                String profileID = "Profile" + i;
                // The nested keys mirror the export exactly: the same fourteen names, each written
                // to "ProfileN_" plus its preference suffix.
                sharedPrefeditor.putInt(profileID + "_filter_level", filter.getInt("level"));
                sharedPrefeditor.putBoolean(profileID + "_filter_switchiv", filter.getBoolean("switchiv"));
                sharedPrefeditor.putBoolean(profileID + "_switch_rocket_leader", filter.getBoolean("switch_rocket_leader"));

                sharedPrefeditor.putInt(profileID + "_filter_iv", filter.getInt("iv"));
                sharedPrefeditor.putInt(profileID + "_filter_attack", filter.getInt("attack"));
                sharedPrefeditor.putInt(profileID + "_filter_defense", filter.getInt("defense"));
                sharedPrefeditor.putInt(profileID + "_filter_hp", filter.getInt("hp"));
                sharedPrefeditor.putString(profileID + "_filter_pokemon", filter.getString("pokemon"));
                sharedPrefeditor.putString(profileID + "_filter_ignore_pokemon", filter.getString("ignore_pokemon"));
                sharedPrefeditor.putString(profileID + "_filter_rocket", filter.getString("rocket"));
                sharedPrefeditor.putString(profileID + "_filter_rocket_leader", filter.getString("rocket_leader"));
                sharedPrefeditor.putInt(profileID + "_filter_gender", filter.getInt("gender"));
                sharedPrefeditor.putInt(profileID + "_filter_rocket_gender", filter.getInt("rocket_gender"));
                sharedPrefeditor.putString(profileID + "_filter_form", filter.getString("form"));

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Settings", e.getMessage().toString());
                // Profiles before the failing one keep their imported values, and earlier keys of
                // the failing profile are also already in the editor.
                break;
            }
        }

        // commit writes synchronously, and its boolean result is not checked here.
        sharedPrefeditor.commit();
    }
}
