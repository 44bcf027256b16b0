/*
 * Fetches a filtered list of spawns from a web endpoint in the background and shows it in a
 * ListView. The constructor only stores its inputs and opens the "PokeList" preferences;
 * doInBackground reads the filter settings, builds the query URL, parses the JSON reply, drops
 * entries already in the local database or rejected by the filters, and fills the shared pokemons
 * list with distances from a reference position. onPostExecute then runs on the UI thread: it
 * sorts and truncates that same list and binds it to a new PokeListAdapter.
 */
package com.lantelor.pokelist.plass;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ListView;

import com.lantelor.pokelist.LocationUtils;
import com.lantelor.pokelist.Utils;
import com.lantelor.pokelist.adapter.PokeListAdapter;
import com.lantelor.pokelist.database.PokeDatabaseHelper;
import com.lantelor.pokelist.model.Pokemon;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAPITask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetAPITask";
    private PokeDatabaseHelper db;
    private DatabaseReference myRef;
    /**
     * Base endpoint; doInBackground appends the whole query string to it, so it should carry no
     * query part of its own.
     */
    private String URL;
    private Context c;
    private ListView listView;
    private PokeListAdapter customAdapter;
    /**
     * Written only by doInBackground and read by onPostExecute; AsyncTask runs the second after
     * the first returns, so no locking is needed.
     */
    private ArrayList<Pokemon> pokemons = new ArrayList<>();
    private SharedPreferences sharedPref;

    public GetAPITask(Context c, String URL, ListView listView, PokeDatabaseHelper db) {
        this.URL = URL;
        this.db = db;
        this.c = c;
        this.listView = listView;
        // Every filter, position and display setting below comes from this one preferences file,
        // which the services in this package also read.
        sharedPref = c.getSharedPreferences("PokeList", Context.MODE_PRIVATE);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        // true selects threshold mode, where IV must reach filter_iv; false selects exact mode,
        // where attack, defense and HP must each match. The same choice is sent to the server as
        // iv_type 1 or 0.
        boolean filter_switchiv = sharedPref.getBoolean("filter_switchiv", true);
        String list_type = sharedPref.getString("list_type", "Pokemon");

        // IV
        int filter_iv = sharedPref.getInt("filter_iv", 100);
        int filter_attack = sharedPref.getInt("filter_attack", 15);
        int filter_defense = sharedPref.getInt("filter_defense", 15);
        int filter_hp = sharedPref.getInt("filter_hp", 15);
        int filter_level = sharedPref.getInt("filter_level", 1);
        boolean isShiny = sharedPref.getBoolean("isShiny", false);
        // Current position
        long home_time = sharedPref.getLong("home_time", 0);
        long ctime = Utils.getCurrentTime();
        // Coordinates are stored as strings. With the "0" defaults and no recent home position,
        // distances are measured from latitude 0, longitude 0.
        double last_lat = Double.valueOf(sharedPref.getString("last_latitude", "0"));
        double last_lng = Double.valueOf(sharedPref.getString("last_longitude", "0"));
        Location homeLocation = new Location("gps");
        homeLocation.setLatitude(last_lat);
        homeLocation.setLongitude(last_lng);
        // home_time must be newer than the current time minus 7200, in the units
        // Utils.getCurrentTime returns.
        if (home_time > (ctime - 7200)) {
            double home_lat = Double.valueOf(sharedPref.getString("home_latitude", "0"));
            double home_lng = Double.valueOf(sharedPref.getString("home_longitude", "0"));
            // A zero in either home coordinate counts as unset and keeps the last position.
            if (home_lat != 0 && home_lng != 0) {
                // A recently set home position overrides the last position
                homeLocation.setLatitude(home_lat);
                homeLocation.setLongitude(home_lng);
            }
        }

        // Reused for every entry; each distance is computed right after its coordinates are set,
        // so reuse is harmless.
        Location newLocation = new Location("gps");

        // Filter

        String pokemonString = sharedPref.getString("filter_pokemon", "");
        String[] pokes = pokemonString.split(";");
        boolean filter_pokemon = false;
        // Splitting an empty string yields one empty element, so the empty default turns the
        // number filter off; "25;150" gives ["25","150"] and turns it on.
        if (pokes.length >= 1 && !pokes[0].isEmpty()) filter_pokemon = true;
        String url;
        HttpHandler sh = new HttpHandler();
        // The two URLs differ only in iv_type, so the server gets the same filters the local loop
        // applies. For "25;150" the mons parameter becomes "25,150".
        if (filter_switchiv) {
            url = URL + "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",")
                    + "&level=" + filter_level + "&iv_type=1&iv=" + filter_iv
                    + "&attack=" + filter_attack + "&defense=" + filter_defense + "&hp=" + filter_hp;
        } else {
            url = URL + "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",")
                    + "&level=" + filter_level + "&iv_type=0&iv=" + filter_iv
                    + "&attack=" + filter_attack + "&defense=" + filter_defense + "&hp=" + filter_hp;
        }

        // Making a request to url and getting response
        String jsonStr = sh.makeServiceCall(url);
        Log.e(TAG, "url: " + url);
        if (jsonStr != null) {
            try {

                // Cleared before parsing so a reply that fails early leaves no entries from an
                // earlier run of this instance.
                pokemons.clear();
                JSONObject jsonObj = new JSONObject(jsonStr);
                // The top-level "type" selects which extra fields each entry must carry:
                // "pokemons" entries add form and stats, "raid" entries add only a level, and any
                // other type reads just the common fields.
                String type = jsonObj.getString("type");
                // Getting JSON Array node
                JSONArray _pokemons = jsonObj.getJSONArray("pokemons");
                // looping through All Pokemon from API
                for (int i = 0; i < _pokemons.length(); i++) {
                    // This local c shadows the Context field c for the rest of the loop body.
                    JSONObject c = _pokemons.getJSONObject(i);
                    Pokemon p = new Pokemon();
                    String id = c.getString("id");
                    String name = c.getString("name");
                    int number = c.getInt("number");
                    int shiny = c.getInt("shiny");
                    String country = c.getString("country");
                    double latitude = c.getDouble("latitude");
                    double longitude = c.getDouble("longitude");
                    long startTime = c.getLong("startTime");
                    long endTime = c.getLong("endTime");

                    p.setID(id);
                    p.setName(name);
                    p.setNumber(number);
                    p.setShiny(shiny);
                    p.setCountry(country);
                    p.setLatitude(latitude);
                    p.setLongitude(longitude);
                    p.setStartTime(startTime);
                    p.setEndTime(endTime);

                    if (type.equals("pokemons")) {
                        String form = c.getString("form");
                        int level = c.getInt("level");
                        int cp = c.getInt("cp");
                        int iv = c.getInt("iv");
                        int attack = c.getInt("attack");
                        int defense = c.getInt("defense");
                        int hp = c.getInt("hp");
                        int gender = c.getInt("gender");

                        p.setForm(form);
                        p.setLevel(level);
                        p.setCP(cp);
                        p.setIV(iv);
                        p.setAttack(attack);
                        p.setDefense(defense);
                        p.setHP(hp);
                        p.setGender(gender);
                    } else if (type.equals("raid")) {
                        int level = c.getInt("level");
                        p.setLevel(level);
                    }

                    // An ID already stored in the local database is skipped before any other
                    // filter runs.
                    if (db.existsPokemon(p.getID())) continue;

                    // Matches the decimal form of the number against the split tokens, so 25
                    // matches "25" but not "025" or " 25".
                    if (filter_pokemon && Arrays.asList(pokes).contains(String.valueOf(p.getNumber()))) {

                    } else if (filter_pokemon) {
                        continue;
                    }

                    // When isShiny is set, only entries whose shiny flag is exactly 1 pass.
                    if (isShiny && p.getShiny() == 1) {

                    } else if (isShiny) {
                        continue;
                    }

                    // For any list type other than "Pokemon", entries that pass the number and
                    // shiny filters are kept without IV checks; only their distance is added.
                    if (!"Pokemon".equals(list_type)) { // Range or Gym
                        newLocation.setLatitude(p.getLatitude());
                        newLocation.setLongitude(p.getLongitude());
                        Float distance = LocationUtils.getDistance(homeLocation, newLocation);
                        p.setDistance(distance);
                        pokemons.add(p);
                        continue;
                    }

                    // Threshold mode: with filter_iv 90, an entry with IV 90 is kept and one with
                    // IV 89 is dropped.
                    if ((filter_switchiv) && (p.getIV() >= filter_iv)) {
                        newLocation.setLatitude(p.getLatitude());
                        newLocation.setLongitude(p.getLongitude());
                        Float distance = LocationUtils.getDistance(homeLocation, newLocation);
                        p.setDistance(distance);
                        pokemons.add(p);
                    } else if (!filter_switchiv) {

                        // Exact mode needs all three stats equal; with the defaults of 15, only a
                        // 15/15/15 entry passes.
                        if ((p.getAttack() == filter_attack) && (p.getDefense() == filter_defense) && (p.getHP() == filter_hp)) {
                            newLocation.setLatitude(p.getLatitude());
                            newLocation.setLongitude(p.getLongitude());
                            Float distance = LocationUtils.getDistance(homeLocation, newLocation);
                            p.setDistance(distance);
                            pokemons.add(p);
                        }
                    }
                }
            } catch (final JSONException e) {
                // A missing or mistyped key in any entry throws here and ends the loop, so entries
                // added before that entry are still shown.
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // A list_size of 0 or less turns truncation off.
        int list_size = sharedPref.getInt("list_size", 200);

        //Only sort case of Pokemon (not shiny, not raid => list with IV%)
        String sort_by = sharedPref.getString("sort_by", "Level");
        String list_type = sharedPref.getString("list_type", "Pokemon");
        if (pokemons.size() > 0) {
            // List.sort and Comparator.comparing need API 24; on older devices the list stays in
            // server order and is only truncated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if ("Pokemon".equals(list_type)) {
                        // Level, CP and IV sort highest first and Distance nearest first; any
                        // other sort_by value leaves server order.
                        if (sort_by.equals("Level")) {
                            pokemons.sort(Comparator.comparing(Pokemon::getLevel).reversed());
                        } else if (sort_by.equals("CP")) {
                            pokemons.sort(Comparator.comparing(Pokemon::getCP).reversed());
                        } else if (sort_by.equals("IV")) {
                            pokemons.sort(Comparator.comparing(Pokemon::getIV).reversed());
                        } else if (sort_by.equals("Distance")) {
                            pokemons.sort(Comparator.comparing(Pokemon::getDistance));
                        }
                    } else {
                        pokemons.sort(Comparator.comparing(Pokemon::getDistance));
                    }
            }

            // Truncation happens after sorting, so with the default of 200 the first 200 entries
            // by the chosen order are kept.
            if (list_size > 0) {
                ArrayList<Pokemon> tpokemons = new ArrayList<>();
                for (Pokemon p : pokemons) {
                    if (tpokemons.size() >= list_size) {
                        break;
                    }
                    tpokemons.add(p);
                }
                pokemons = tpokemons;
            }

            // Reached only when at least one entry survived; an empty result leaves the ListView's
            // current adapter and rows unchanged.
            customAdapter = new PokeListAdapter(c, listView, pokemons);
            listView.setAdapter(customAdapter);
        }
    }


}
