/*
 * Watches one node of a Firebase Realtime Database and rebuilds a ListView of Pokemon entries each
 * time that node changes. The constructor fixes the node from the "list_type" preference.
 * refreshdata() attaches a value listener whose snapshots go to getupdates(). getupdates() filters
 * each child against saved preferences and the local PokeDatabaseHelper, computes its distance in
 * km from a home or last-known point, sorts, trims to a maximum size, and installs a fresh
 * adapter. Filter settings are re-read from shared preferences on every call, so changes take
 * effect on the next refresh or the next data change.
 */
package com.lantelor.pokelist;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.widget.ListView;

import com.lantelor.pokelist.adapter.PokeListAdapter;
import com.lantelor.pokelist.database.PokeDatabaseHelper;
import com.lantelor.pokelist.model.Pokemon;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FirebaseClient {
    Context c;
    PokeDatabaseHelper db;
    String DB_URL;
    ListView listView;

    /**
     * Rebuilt from scratch on every snapshot and may be replaced by a trimmed copy, so the adapter
     * holds whichever list was current when it was created.
     */
    ArrayList<Pokemon> pokemons = new ArrayList<>();

    String TAG = "FirebaseClient";
    DatabaseReference myRef;

    PokeListAdapter customAdapter;
    private final SharedPreferences sharedPref;
    /**
     * queryFB and listenerFB are remembered together so the next refreshdata() can detach exactly
     * the listener it attached before.
     */
    private Query queryFB;
    private ValueEventListener listenerFB;

    public void savedata(String name, String url){
    }

    // Construct Firebase Client
    public FirebaseClient(Context c, String db_url, ListView listView, PokeDatabaseHelper DBhelper){
        this.c = c;
        this.db = DBhelper;
        this.DB_URL = db_url;
        this.listView = listView;
        sharedPref = c.getSharedPreferences("PokeList", Context.MODE_PRIVATE);
        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance(DB_URL);
        String list_type = sharedPref.getString("list_type", "Pokemon");
        // The node is chosen only here, so a later change to "list_type" changes the filtering in
        // refreshdata() and getupdates() but not which node is read until a new client is built.
        if (list_type.equals("Pokemon")) myRef = mDatabase.getReference("pokemons");
        else if (list_type.equals("Rocket")) myRef = mDatabase.getReference("rocket");
        else if (list_type.equals("Raid")) myRef = mDatabase.getReference("raid");
        else myRef = mDatabase.getReference("quests");
    }

    /**
     * Adds a persistent listener that rebuilds the list on each change. Each call first removes
     * the listener the call before added.
     */
    public void refreshdata(){
        if (queryFB != null) queryFB.removeEventListener(listenerFB);
        boolean filter_switchiv = sharedPref.getBoolean("filter_switchiv", true);
        String list_type = sharedPref.getString("list_type", "Pokemon");
        int filter_iv = sharedPref.getInt("filter_iv", 100);
        int filter_level = sharedPref.getInt("filter_level", 1);
        int filter_attack = sharedPref.getInt("filter_attack", 15);
        int filter_defense = sharedPref.getInt("filter_defense", 15);
        int filter_hp = sharedPref.getInt("filter_hp", 15);
        if (list_type.equals("Pokemon")) {
            if (filter_switchiv) {
                // The server returns only children whose "iv" is at least filter_iv, e.g.
                // filter_iv 90 skips every entry below 90 before it reaches the device.
                queryFB = myRef.orderByChild("iv").startAt(filter_iv);
                listenerFB = queryFB.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        getupdates(dataSnapshot);
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Getting Post failed, log a message
                        Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
                    }
                });
            } else {
                // With the IV switch off, the server-side filter uses level instead. The attack,
                // defense and HP thresholds are applied later, in getupdates().
                queryFB = myRef.orderByChild("level").startAt(filter_level);
                listenerFB = queryFB.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        getupdates(dataSnapshot);
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Getting Post failed, log a message
                        Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
                    }
                });
            }
        } else {
            Log.w(TAG, "Why error");
            // Other list types apply no server-side filter, so the whole node is delivered on
            // every change.
            queryFB = myRef;
            listenerFB = queryFB.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    getupdates(dataSnapshot);
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Getting Post failed, log a message
                    Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
                }
            });
        }
    }

    public void getupdates(DataSnapshot input){
        boolean switchIv = sharedPref.getBoolean("filter_switchiv", true);
        String list_type = sharedPref.getString("list_type", "Pokemon");
        int filter_iv = sharedPref.getInt("filter_iv", 100);
        int filter_attack = sharedPref.getInt("filter_attack", 15);
        int filter_defense = sharedPref.getInt("filter_defense", 15);
        int filter_hp = sharedPref.getInt("filter_hp", 15);
        String sort_by = sharedPref.getString("sort_by", "Level");
        boolean isShiny = sharedPref.getBoolean("isShiny", false);
        long home_time = sharedPref.getLong("home_time", 0);
        long ctime = Utils.getCurrentTime();
        double last_lat = Double.valueOf(sharedPref.getString("last_latitude", "0"));
        double last_lng = Double.valueOf(sharedPref.getString("last_longitude", "0"));
        int list_size = sharedPref.getInt("list_size", 200);

        // set default is last location
        Location homeLocation = new Location("gps");
        homeLocation.setLatitude(last_lat);
        homeLocation.setLongitude(last_lng);
        // The saved home point overrides the last location only if home_time is within 7200 units
        // of the value Utils.getCurrentTime() returns. With the default home_time of 0, this holds
        // only while that current time is below 7200.
        if (home_time > ctime - 7200) {
            double home_lat = Double.valueOf(sharedPref.getString("home_latitude", "0"));
            double home_lng = Double.valueOf(sharedPref.getString("home_longitude", "0"));
            // A zero in either coordinate is treated as unset, and the last location is kept.
            if ((home_lat != 0) && (home_lng != 0)) {
                homeLocation.setLatitude(home_lat);
                homeLocation.setLongitude(home_lng);
            }
        }
        Location newLocation = new Location("gps");
        // Splitting the default "" gives one empty element, so hasPokeFilter becomes 0 and every
        // number passes. For "25;150", only numbers 25 and 150 pass.
        String[] pokes = sharedPref.getString("filter_pokemon", "").split(";");
        int hasPokeFilter = (pokes.length >= 1 ) ? ((pokes[0].isEmpty()) ? 0 : 1) : 0;
        pokemons.clear();
        for (DataSnapshot ds: input.getChildren()){
            Pokemon pokemon = ds.getValue(Pokemon.class);
            // Entries whose ID is already in the local database are left out of the list.
            if (db.existsPokemon(pokemon.getID())) continue;
            if ( (hasPokeFilter == 1 && Arrays.asList(pokes).contains(String.valueOf(pokemon.getNumber()))) || hasPokeFilter == 0) {
                // With isShiny on, only entries whose shiny flag equals 1 pass. With it off,
                // everything passes.
                if ((isShiny && pokemon.getShiny() == 1) || !isShiny) {
                    if (list_type.equals("Pokemon")) {
                        // With the switch on, IV is checked again on the client. With it off, all
                        // three stats must meet their thresholds, e.g. 15/15/14 fails the default
                        // 15/15/15.
                        if ((switchIv && pokemon.getIV() >= filter_iv)) {
                            newLocation.setLatitude(pokemon.getLatitude());
                            newLocation.setLongitude(pokemon.getLongitude());
                            // Both locations are non-null here, so the returned distance is a
                            // value in kilometres rather than null.
                            Float distance = LocationUtils.getDistance(homeLocation, newLocation);
                            pokemon.setDistance(distance);
                            pokemons.add(pokemon);
                        } else if (!switchIv && (
                                (pokemon.getAttack() >= filter_attack) &&
                                        (pokemon.getDefense() >= filter_defense) &&
                                        (pokemon.getHP() >= filter_hp)
                        )) {
                            newLocation.setLatitude(pokemon.getLatitude());
                            newLocation.setLongitude(pokemon.getLongitude());
                            Float distance = LocationUtils.getDistance(homeLocation, newLocation);
                            pokemon.setDistance(distance);
                            pokemons.add(pokemon);
                        }
                    } else {
                        // Non-Pokemon lists skip the IV and stat checks and only get their
                        // distance set.
                        newLocation.setLatitude(pokemon.getLatitude());
                        newLocation.setLongitude(pokemon.getLongitude());
                        Float distance = LocationUtils.getDistance(homeLocation, newLocation);
                        pokemon.setDistance(distance);
                        pokemons.add(pokemon);
                    }
                }
            }
        }
        // When nothing passes the filters, an empty adapter is set so the old entries disappear.
        if (pokemons.size() > 0) {
            // List.sort and Comparator.comparing need API 24. On older devices, entries stay in
            // snapshot order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (list_type.equals("Pokemon")) {
                    if (sort_by.equals("Level")) {
                        // Level, CP and IV sort highest first, Distance sorts nearest first, and
                        // any other sort_by value leaves the order unchanged.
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

            // Trimming runs after sorting, so it keeps the best entries, e.g. 350 matches with
            // list_size 200 keep the first 200. A list_size of 0 or less keeps all of them.
            if(list_size > 0){
                ArrayList<Pokemon> tpokemons = new ArrayList<Pokemon>();
                for (Pokemon p : pokemons) {
                    if (tpokemons.size() >= list_size) break;
                    tpokemons.add(p);
                }
                pokemons = tpokemons;
            }

            customAdapter = new PokeListAdapter(c, listView, pokemons);
            listView.setAdapter(customAdapter);
        } else {
            // An empty adapter is still installed, so entries from the previous snapshot are
            // cleared from the view.
            customAdapter = new PokeListAdapter(c, listView, pokemons);
            listView.setAdapter(customAdapter);
        }
    }

}
