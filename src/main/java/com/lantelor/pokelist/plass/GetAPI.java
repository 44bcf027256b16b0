/*
 * Fetches a list of nearby entries from a JSON web endpoint, filters it against the active
 * profile's settings, and either shows it in a ListView or keeps it in a public field. Each update
 * rereads the profile and preferences, picks a reference location, builds a query string for the
 * selected list type, and then checks each returned entry against gender, ignore list, database,
 * number list, shiny and stat-range rules. The kept entries get a distance from the reference
 * point, are sorted on API 24 and up, and are capped in count. UpdateData1 and
 * UpdateRocketLeaderData1 fetch synchronously through makeHttpRequest and block the calling
 * thread. UpdateData and UpdateRocketLeaderData send the request through one static Volley queue
 * and do the same filtering in the response callback. The regular list ends up in customAdapter or
 * customFAdapter, set on listView, while rocket leader results end up in rocketLeaders.
 */
package com.lantelor.pokelist.plass;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lantelor.pokelist.LocationUtils;
import com.lantelor.pokelist.Utils;
import com.lantelor.pokelist.adapter.PokeListAdapter;
import com.lantelor.pokelist.adapter.PokeListFAdapter;
import com.lantelor.pokelist.database.PokeDatabaseHelper;
import com.lantelor.pokelist.model.Pokemon;
import com.lantelor.pokelist.model.ProfileObj;
import com.google.firebase.database.DatabaseReference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one base URL, one ListView, one database helper and one display type.
 * Every update method reads the preferences again, so a settings change takes effect on the next
 * call without building a new object.
 */
public class GetAPI {
    private static final String TAG = "PokemonAPI";
    private static final int MY_SOCKET_TIMEOUT_MS = 10 * 1000;

    private ArrayList<Pokemon> pokemons = new ArrayList<Pokemon>();
    /**
     * Replaced as a whole by updateRocketLeaderVal after a successful rocket leader update, and
     * holds at most 50 entries. It becomes an empty list when nothing matches, and keeps its
     * previous contents when the request or the parse fails.
     */
    public ArrayList<Pokemon> rocketLeaders = new ArrayList<Pokemon>();
    /**
     * Base endpoint that every update extends with a query string starting with "?", so the value
     * passed in should carry no query of its own.
     */
    private String URL;
    /**
     * Used only through existsPokemon: any entry whose ID the helper already reports is left out
     * of every list this class builds.
     */
    private PokeDatabaseHelper db;
    /**
     * Context used to open the preferences, to build the list adapters and, on first use, to
     * create the shared Volley queue.
     */
    private Context c;

    /**
     * Preferences file "PokeList" in private mode; holds the profile name, list type, distance,
     * list size, sort key, shiny switch and the stored locations.
     */
    private SharedPreferences sharedPref;
    private ListView listView;
    /**
     * Adapter from the latest update when ltype is not "Full"; null until such an update
     * completes, and replaced by a new adapter on each later one.
     */
    public PokeListAdapter customAdapter;
    /**
     * Same role as customAdapter, but filled only when ltype equals "Full".
     */
    public PokeListFAdapter customFAdapter;
    private DatabaseReference myRef;
    /**
     * Display mode passed by the caller: exactly "Full" selects PokeListFAdapter, and any other
     * value selects PokeListAdapter.
     */
    private String ltype;
    /** One Volley queue, with its worker threads, serves every update. */
    private static RequestQueue queue;

    /**
     * Only stores its arguments and opens the preferences file; no request is made until one of
     * the update methods is called.
     */
    public GetAPI(Context c, String URL, ListView listView, PokeDatabaseHelper DBhelper, String type) {
        this.URL = URL;
        this.db = DBhelper;
        this.c = c;
        this.listView = listView;
        this.ltype = type;
        sharedPref = c.getSharedPreferences("PokeList", Context.MODE_PRIVATE);
    }

    /**
     * Synchronous update: makeHttpRequest blocks until the whole response is read, and then
     * filtering, sorting, trimming and the setAdapter call all run on the calling thread. When the
     * request yields null, the method returns without touching the list, so the previous adapter
     * stays on screen.
     */
    public void UpdateData1() {
        Log.d(TAG, "UpdateData " + ltype);
        // The "profile" key names the active profile, "Profile1" when unset, and Utils.getProfile
        // resolves it into the object that supplies every filter value below.
        String rProfile = sharedPref.getString("profile", "Profile1");
        ProfileObj objProfile = Utils.getProfile(rProfile, sharedPref);

        // Wherever both switches are checked below, the PVP switch is tested first, so with both
        // on the request and the local filter follow the PVP path and IV bounds are ignored.
        final boolean filter_switchiv = objProfile.getFilterSwitchIV();
        final boolean filter_switchpvp = objProfile.getFilterSwitchPVP();
        String list_type = sharedPref.getString("list_type", "Pokemon");
        int filter_iv_min = objProfile.getFilterIVMin();
        int filter_attack_min = objProfile.getFilterAttackMin();
        int filter_defense_min = objProfile.getFilterDefenseMin();
        int filter_hp_min = objProfile.getFilterHPMin();
        int filter_level_min = objProfile.getFilterLevelMin();
        int filter_iv_max = objProfile.getFilterIVMax();
        int filter_attack_max = objProfile.getFilterAttackMax();
        int filter_defense_max = objProfile.getFilterDefenseMax();
        int filter_hp_max = objProfile.getFilterHPMax();
        int filter_level_max = objProfile.getFilterLevelMax();
        int filter_gender = objProfile.getFilterGender();
        int filter_rocket_gender = objProfile.getFilterRocketGender();
        String filter_form = objProfile.getFilterForm();
        String filter_pokemon_size = objProfile.getFilterPokemonSize();
        // Sent to the server unchanged as the distance parameter; nothing in this method filters
        // by distance locally.
        int list_distance = sharedPref.getInt("list_distance", 0);
        boolean isShiny = sharedPref.getBoolean("isShiny", false);
        // Maximum number of entries shown, 200 when unset; a value of 0 or less turns the cap off.
        int list_size = sharedPref.getInt("list_size", 200);
        String sort_by = sharedPref.getString("sort_by", "Distance");
        // Time at which the home point was stored, 0 when it was never stored, so the window test
        // below then fails and the last location is used.
        final long home_time = sharedPref.getLong("home_time", 0);
        final long ctime = Utils.getCurrentTime();
        // Coordinates are stored as strings; Double.valueOf parses them and throws
        // NumberFormatException on text that is not a number, while the "0" default gives 0.0.
        final double last_lat = Double.valueOf(sharedPref.getString("last_latitude", "0"));
        final double last_lng = Double.valueOf(sharedPref.getString("last_longitude", "0"));
        // The reference point starts at the last known location and is replaced by the home point
        // only when the home point is recent and set.
        final Location homeLocation = new Location("gps");
        homeLocation.setLatitude(last_lat);
        homeLocation.setLongitude(last_lng);
        // The home point counts as recent for 7200 units of Utils.getCurrentTime. Example: ctime
        // 10000 and home_time 3000 gives 3000 > 2800, so the home point is used; home_time 2500
        // keeps the last location.
        if (home_time > (ctime - 7200)) {
            double home_lat = Double.valueOf(sharedPref.getString("home_latitude", "0"));
            double home_lng = Double.valueOf(sharedPref.getString("home_longitude", "0"));
            // Both coordinates must be nonzero, so a home point stored with either value at
            // exactly 0 is treated as unset.
            if (home_lat != 0 && home_lng != 0) {
                homeLocation.setLatitude(home_lat);
                homeLocation.setLongitude(home_lng);
            }
        }
        // Scratch location reused for every entry: its coordinates are overwritten just before
        // each distance is computed, so the distance has to be taken right after they are set.
        final Location newLocation = new Location("gps");
        String pokemonString = objProfile.getFilterPokemon();
        String IgnoreString = objProfile.getFilterIgnorePokemon();
        String pokemonRocket = objProfile.getFilterRocket();
        // Profile lists are stored ";"-separated, for example "1;4;7" gives three entries, each
        // compared later as text against the entry's number.
        String[] pokes = pokemonString.split(";");
        String[] rockets = pokemonRocket.split(";");
        String[] ignore_pokes = IgnoreString.split(";");

        boolean filter_pokemon = false;
        // Splitting an empty setting gives one empty element, so a length test alone would not
        // detect it. An empty first element turns the number filter off, even if later elements
        // hold values.
        if (pokes.length < 1 || pokes[0].equals("")) {
            filter_pokemon = false;
        } else {
            filter_pokemon = true;
        }

        // Same rule for the ignore list: an empty first element means nothing is ignored.
        boolean filter_ignore = false;
        if (ignore_pokes.length < 1 || ignore_pokes[0].equals("")) {
            filter_ignore = false;
        } else {
            filter_ignore = true;
        }

        // The list type chooses the query. Example: list type "Raid" with mons "1;4" sends
        // type=raid&mons=1,4 followed by gender, form, the reference coordinates and the distance.
        String newURL = URL;
        if (list_type.equals("Rocket")) {
            // Only the rocket query adds the rockets parameter, built from the profile's rocket
            // list with ";" turned into ",".
            newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&rockets=" + pokemonRocket.replace(";", ",") + "&gender=" + filter_gender + "&form=" + filter_form + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
        } else {
            // The Raid and Quest queries have the same shape and differ only in the type value.
            if (list_type.equals("Raid")) {
                newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&gender=" + filter_gender + "&form=" + filter_form + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
            } else {
                if (list_type.equals("Quest")) {
                    newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&gender=" + filter_gender + "&form=" + filter_form + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
                } else {
                    // The PVP query adds level bounds, form, size and ispvp=1, and leaves out the
                    // IV and stat bounds.
                    if (filter_switchpvp) {
                        newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&levelMin=" + filter_level_min + "&levelMax=" + filter_level_max + "&gender=" + filter_gender + "&form=" + filter_form + "&size=" + filter_pokemon_size + "&ispvp=1&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
                    } else {
                        // With PVP off, iv_type is 1 when the IV switch is on and 0 when it is
                        // off; both variants send the full IV, attack, defense and HP bounds.
                        if (filter_switchiv) {
                            newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&levelMin=" + filter_level_min + "&levelMax=" + filter_level_max + "&gender=" + filter_gender + "&form=" + filter_form + "&size=" + filter_pokemon_size + "&iv_type=1&ivMin=" + filter_iv_min + "&ivMax=" + filter_iv_max + "&attackMin=" + filter_attack_min + "&attackMax=" + filter_attack_max + "&defenseMin=" + filter_defense_min + "&defenseMax=" + filter_defense_max + "&hpMin=" + filter_hp_min + "&hpMax=" + filter_hp_max + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
                        } else {
                            newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&levelMin=" + filter_level_min + "&levelMax=" + filter_level_max + "&gender=" + filter_gender + "&form=" + filter_form + "&size=" + filter_pokemon_size + "&iv_type=0&ivMin=" + filter_iv_min + "&ivMax=" + filter_iv_max + "&attackMin=" + filter_attack_min + "&attackMax=" + filter_attack_max + "&defenseMin=" + filter_defense_min + "&defenseMax=" + filter_defense_max + "&hpMin=" + filter_hp_min + "&hpMax=" + filter_hp_max + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
                        }
                    }
                }
            }
        }

        // Returns null on any connection, read or parse failure, and also when the body is empty.
        JSONObject jsonObj = makeHttpRequest(newURL);

        if (jsonObj != null) {
            // Entries that pass every filter are collected here and then sorted, trimmed and
            // handed to the adapter.
            ArrayList<Pokemon> vpokemons = new ArrayList<Pokemon>();
            try {
                // The response's own type value, not the local list type, decides which extra
                // fields are read for each entry.
                final String type = jsonObj.getString("type");
                final JSONArray pokemons = jsonObj.getJSONArray("pokemons");
                // Each entry must carry all common keys. A missing key throws JSONException, which
                // ends the loop, and the catch below then drops everything collected so far.
                for (int i = 0; i < pokemons.length(); i++) {
                    JSONObject c = pokemons.getJSONObject(i);
                    final Pokemon p = new Pokemon();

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
                    p.setType(type);
                    // "pokemons" entries carry form, level, CP, IV, attack, defense, HP and
                    // gender; all of them are required.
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
                        // A negative gender setting means no gender filter. Otherwise a mismatch
                        // skips the entry before the database and ignore checks. Example: filter 1
                        // drops an entry with gender 2.
                        if (filter_gender >= 0) {
                            if (filter_gender != gender) {
                                continue;
                            }
                        }
                    } else if (type.equals("raid")) {
                        int level = c.getInt("level");
                        int isegg = c.getInt("isegg");

                        p.setLevel(level);
                        p.setIsEgg(isegg);
                    } else if (type.equals("quests")) {
                        String quest = c.getString("quest");
                        int mega_candy = c.getInt("mega_candy");

                        p.setQuest(quest);
                        p.setMegaCandy(mega_candy);
                    } else if (type.equals("rocket")) {
                        int gender = c.getInt("gender");

                        p.setGender(gender);

                        String rocket_type = c.getString("rocket_type");
                        p.setRocketType(rocket_type);
                    }

                    // The ignore list applies only when the list type is "Pokemon" and compares
                    // the decimal text of the number. Example: ignore "16;19" drops number 19 but
                    // keeps 190.
                    boolean notIgnored = true;
                    if (list_type.equals("Pokemon") && filter_ignore) {
                        if (Arrays.asList(ignore_pokes).contains(String.valueOf(p.getNumber()))) {
                            notIgnored = false;
                        }
                    }
                    // An entry whose ID the database already holds is dropped whatever the other
                    // filters say.
                    if (!db.existsPokemon(p.getID()) && notIgnored) {
                        boolean passesNumber = false;
                        boolean passesShiny = false;
                        // Rocket entries skip the number, shiny and stat tests and are kept as
                        // soon as they pass the database check.
                        if (type.equals("rocket")) {
                            newLocation.setLatitude(p.getLatitude());
                            newLocation.setLongitude(p.getLongitude());
                            Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                            p.setDistance(dist);
                            vpokemons.add(p);
                        } else {
                            // With a number list set, only listed numbers pass; with none set,
                            // every number passes.
                            if (filter_pokemon && Arrays.asList(pokes).contains(String.valueOf(p.getNumber()))) {
                                passesNumber = true;
                            } else if (!filter_pokemon) {
                                passesNumber = true;
                            }

                            // With the shiny switch on, only entries whose shiny value is exactly
                            // 1 pass; with it off, the shiny value is not checked.
                            if (passesNumber) {
                                if (isShiny && p.getShiny() == 1) {
                                    passesShiny = true;
                                } else if (!isShiny) {
                                    passesShiny = true;
                                }
                            }

                            if (passesShiny) {
                                // Stat filtering applies only to the "Pokemon" list type; raid and
                                // quest entries that pass the shiny test are kept directly in the
                                // else branch.
                                if (list_type.equals("Pokemon")) {
                                    // The PVP path keeps every entry that reached this point and
                                    // leaves any stat selection to the server query built above.
                                    if (filter_switchpvp) {
                                        newLocation.setLatitude(p.getLatitude());
                                        newLocation.setLongitude(p.getLongitude());
                                        Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                                        p.setDistance(dist);
                                        vpokemons.add(p);
                                    } else if (filter_switchiv) {
                                        // The IV range is inclusive. Example: min 80 and max 100
                                        // keep IV 80 and 100 and drop 79. A max of -1 ("All") has
                                        // no bound.
                                        if (p.getIV() >= filter_iv_min && (filter_iv_max == -1 || p.getIV() <= filter_iv_max)) {
                                            newLocation.setLatitude(p.getLatitude());
                                            newLocation.setLongitude(p.getLongitude());
                                            Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                                            p.setDistance(dist);
                                            vpokemons.add(p);
                                        }
                                    } else {
                                        // With both switches off, attack, defense and HP must each
                                        // lie in their inclusive range, where a max of -1 ("All")
                                        // has no bound. One stat out of range drops the item.
                                        if (p.getAttack() >= filter_attack_min && (filter_attack_max == -1 || p.getAttack() <= filter_attack_max) && p.getDefense() >= filter_defense_min && (filter_defense_max == -1 || p.getDefense() <= filter_defense_max) && p.getHP() >= filter_hp_min && (filter_hp_max == -1 || p.getHP() <= filter_hp_max)) {
                                            newLocation.setLatitude(p.getLatitude());
                                            newLocation.setLongitude(p.getLongitude());
                                            Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                                            p.setDistance(dist);
                                            vpokemons.add(p);
                                        }
                                    }
                                } else {
                                    // Non-"Pokemon" list types get only a distance and are added
                                    // without any stat test.
                                    newLocation.setLatitude(p.getLatitude());
                                    newLocation.setLongitude(p.getLongitude());
                                    Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                                    p.setDistance(dist);
                                    vpokemons.add(p);
                                }
                            }
                        }
                    }
                }

                //Sort Pokemon
                if (vpokemons.size() > 0) {
                    // List.sort and Comparator.comparing need API level 24, so on older devices
                    // the list keeps the order of the server response.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (list_type.equals("Pokemon")) {
                            if (sort_by.equals("Level")) {
                                // reversed() makes Level, CP and IV sorts descending, highest
                                // first.
                                vpokemons.sort(Comparator.comparing(Pokemon::getLevel).reversed());
                            } else if (sort_by.equals("CP")) {
                                vpokemons.sort(Comparator.comparing(Pokemon::getCP).reversed());
                            } else if (sort_by.equals("IV")) {
                                vpokemons.sort(Comparator.comparing(Pokemon::getIV).reversed());
                            } else if (sort_by.equals("Distance")) {
                                // Distance sorts ascending, nearest first. Any sort_by value other
                                // than the four listed leaves the order unchanged.
                                vpokemons.sort(Comparator.comparing(Pokemon::getDistance));
                            }
                        } else {
                            // Every list type other than "Pokemon" is always ordered by distance,
                            // whatever sort_by says.
                            vpokemons.sort(Comparator.comparing(Pokemon::getDistance));
                        }
                    }

                    //Filter Pokemon List by List Size
                    if (list_size > 0) {
                        // The cap is applied after sorting, so it keeps the best-ranked entries.
                        // Example: 350 matches with list_size 200 keeps the first 200 in sorted
                        // order.
                        ArrayList<Pokemon> tpokemons = new ArrayList<Pokemon>();
                        for (Pokemon vp : vpokemons) {
                            if (tpokemons.size() >= list_size) {
                                break;
                            }
                            tpokemons.add(vp);
                        }
                        vpokemons = tpokemons;
                    }

                    // A new adapter is built on each update and set on the list, which replaces
                    // whatever the list showed before.
                    if (ltype.equals("Full")) {
                        customFAdapter = new PokeListFAdapter(c, listView,
                                vpokemons);
                        listView.setAdapter(customFAdapter);
                    } else {
                        customAdapter = new PokeListAdapter(c, listView,
                                vpokemons);
                        listView.setAdapter(customAdapter);
                    }
                } else {
                    // With no matches an empty adapter is still installed, so stale rows from an
                    // earlier update are cleared.
                    if (vpokemons.size() == 0) {
                        if (ltype.equals("Full")) {
                            customFAdapter = new PokeListFAdapter(c, listView,
                                    vpokemons);
                            listView.setAdapter(customFAdapter);
                        } else {
                            customAdapter = new PokeListAdapter(c, listView,
                                    vpokemons);
                            listView.setAdapter(customAdapter);
                        }
                    }
                }

            } catch (JSONException e) {
                // On a parse error no adapter is set, so the list keeps its previous contents.
                e.printStackTrace();
                Log.e(TAG, "UpdateData " + e.getMessage().toString());
            }
        }

    }

    /**
     * Synchronous rocket leader update: it blocks on makeHttpRequest and stores the result in
     * rocketLeaders instead of a list view. A null response leaves rocketLeaders unchanged.
     */
    public void UpdateRocketLeaderData1() {
        Log.d(TAG, "UpdateRocketLeaderData");

        String rProfile = sharedPref.getString("profile", "Profile1");
        ProfileObj objProfile = Utils.getProfile(rProfile, sharedPref);
        boolean rocket_leader_switch = objProfile.getSwitchRoketLeader();

        int list_distance = sharedPref.getInt("list_distance", 0);
        // Fixed cap of 50 rocket leader entries; the list_size preference plays no part here.
        int list_size = 50;
        String sort_by = sharedPref.getString("sort_by", "Distance");
        final long home_time = sharedPref.getLong("home_time", 0);
        final long ctime = Utils.getCurrentTime();
        // Reference point chosen the same way as in UpdateData1: the home point if it was stored
        // within the 7200-unit window and both coordinates are nonzero, otherwise the last
        // location.
        final double last_lat = Double.valueOf(sharedPref.getString("last_latitude", "0"));
        final double last_lng = Double.valueOf(sharedPref.getString("last_longitude", "0"));
        final Location homeLocation = new Location("gps");
        homeLocation.setLatitude(last_lat);
        homeLocation.setLongitude(last_lng);
        if (home_time > (ctime - 7200)) {
            double home_lat = Double.valueOf(sharedPref.getString("home_latitude", "0"));
            double home_lng = Double.valueOf(sharedPref.getString("home_longitude", "0"));
            if (home_lat != 0 && home_lng != 0) {
                homeLocation.setLatitude(home_lat);
                homeLocation.setLongitude(home_lng);
            }
        }
        final Location newLocation = new Location("gps");
        String pokemonRocketLeader = objProfile.getFilterRocketLeader();
        String[] pokes = pokemonRocketLeader.split(";");
        // The mons parameter is sent empty and the rockets parameter carries the profile's rocket
        // leader list, for example "a;b" becomes rockets=a,b.
        String newURL = URL + "?type=rocket_leader&mons=&rockets=" + pokemonRocketLeader.replace(";", ",") + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;

        JSONObject jsonObj = makeHttpRequest(newURL);

        if (jsonObj != null) {
            try {
                final String type = jsonObj.getString("type");
                final JSONArray pokemons = jsonObj.getJSONArray("pokemons");
                ArrayList<Pokemon> vpokemons = new ArrayList<Pokemon>();
                for (int i = 0; i < pokemons.length(); i++) {
                    JSONObject c = pokemons.getJSONObject(i);
                    final Pokemon p = new Pokemon();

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
                    p.setType(type);

                    // rocket_type is read from every entry regardless of the response type, so an
                    // entry without it throws and aborts the whole parse.
                    String rocket_type = c.getString("rocket_type");
                    p.setRocketType(rocket_type);

                    // The database check is the only local filter for rocket leaders; gender,
                    // number, shiny and stats are not tested.
                    if (!db.existsPokemon(p.getID())) {
                        newLocation.setLatitude(p.getLatitude());
                        newLocation.setLongitude(p.getLongitude());
                        Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                        p.setDistance(dist);
                        vpokemons.add(p);
                    }
                }

                //Sort Pokemon
                if (vpokemons.size() > 0) {
                    // Rocket leaders are always ordered nearest first on API 24 and up, and keep
                    // server order below that level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        vpokemons.sort(Comparator.comparing(Pokemon::getDistance));
                    }

                    //Filter Pokemon List by List Size
                    if (list_size > 0) {
                        ArrayList<Pokemon> tpokemons = new ArrayList<Pokemon>();
                        for (Pokemon vp : vpokemons) {
                            if (tpokemons.size() >= list_size) {
                                break;
                            }
                            tpokemons.add(vp);
                        }
                        vpokemons = tpokemons;
                        // The stored list is always the trimmed one, because list_size is fixed at
                        // 50.
                        updateRocketLeaderVal(vpokemons);
                    }
                } else {
                    if (vpokemons.size() == 0) {
                        // An empty result still replaces rocketLeaders, so leaders from an earlier
                        // update do not linger.
                        updateRocketLeaderVal(vpokemons);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Main " + e.getMessage().toString());
            }
        }
    }

    /**
     * Stores the given list object itself, not a copy, so later changes made through either
     * reference show in both.
     */
    public void updateRocketLeaderVal(ArrayList<Pokemon> vpokemons) {
        rocketLeaders = vpokemons;
    }

    /**
     * Asynchronous update: the settings are read and the URL is built now, but the filtering and
     * the adapter change happen later in the Volley callback. The method returns right after
     * queuing the request.
     */
    public void UpdateData() {
        Log.d(TAG, "UpdateData " + ltype);

        String rProfile = sharedPref.getString("profile", "Profile1");
        ProfileObj objProfile = Utils.getProfile(rProfile, sharedPref);

        // These locals are captured by the response listener, so the filter applied is the
        // settings snapshot taken when the request was sent, not the settings in effect when the
        // response arrives.
        final boolean filter_switchiv = objProfile.getFilterSwitchIV();
        final boolean filter_switchpvp = objProfile.getFilterSwitchPVP();
        String list_type = sharedPref.getString("list_type", "Pokemon");
        int filter_iv_min = objProfile.getFilterIVMin();
        int filter_attack_min = objProfile.getFilterAttackMin();
        int filter_defense_min = objProfile.getFilterDefenseMin();
        int filter_hp_min = objProfile.getFilterHPMin();
        int filter_level_min = objProfile.getFilterLevelMin();
        int filter_iv_max = objProfile.getFilterIVMax();
        int filter_attack_max = objProfile.getFilterAttackMax();
        int filter_defense_max = objProfile.getFilterDefenseMax();
        int filter_hp_max = objProfile.getFilterHPMax();
        int filter_level_max = objProfile.getFilterLevelMax();
        int filter_gender = objProfile.getFilterGender();
        int filter_rocket_gender = objProfile.getFilterRocketGender();
        String filter_form = objProfile.getFilterForm();
        String filter_pokemon_size = objProfile.getFilterPokemonSize();
        int list_distance = sharedPref.getInt("list_distance", 0);
        boolean isShiny = sharedPref.getBoolean("isShiny", false);
        int list_size = sharedPref.getInt("list_size", 200);
        String sort_by = sharedPref.getString("sort_by", "Distance");
        final long home_time = sharedPref.getLong("home_time", 0);
        final long ctime = Utils.getCurrentTime();
        final double last_lat = Double.valueOf(sharedPref.getString("last_latitude", "0"));
        final double last_lng = Double.valueOf(sharedPref.getString("last_longitude", "0"));
        final Location homeLocation = new Location("gps");
        homeLocation.setLatitude(last_lat);
        homeLocation.setLongitude(last_lng);
        if (home_time > (ctime - 7200)) {
            double home_lat = Double.valueOf(sharedPref.getString("home_latitude", "0"));
            double home_lng = Double.valueOf(sharedPref.getString("home_longitude", "0"));
            if (home_lat != 0 && home_lng != 0) {
                homeLocation.setLatitude(home_lat);
                homeLocation.setLongitude(home_lng);
            }
        }
        final Location newLocation = new Location("gps");
        String pokemonString = objProfile.getFilterPokemon();
        String IgnoreString = objProfile.getFilterIgnorePokemon();
        String pokemonRocket = objProfile.getFilterRocket();
        String[] pokes = pokemonString.split(";");
        String[] rockets = pokemonRocket.split(";");
        String[] ignore_pokes = IgnoreString.split(";");

        // Assigned exactly once so the anonymous listener below may read it.
        final boolean filter_pokemon;
        if (pokes.length < 1 || pokes[0].equals("")) {
            filter_pokemon = false;
        } else {
            filter_pokemon = true;
        }

        final boolean filter_ignore;
        if (ignore_pokes.length < 1 || ignore_pokes[0].equals("")) {
            filter_ignore = false;
        } else {
            filter_ignore = true;
        }

        // Same query selection as in UpdateData1; only the _time suffix added below differs.
        String newURL = URL;
        if (list_type.equals("Rocket")) {
            newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&rockets=" + pokemonRocket.replace(";", ",") + "&gender=" + filter_gender + "&form=" + filter_form + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
        } else {
            if (list_type.equals("Raid")) {
                newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&gender=" + filter_gender + "&form=" + filter_form + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
            } else {
                if (list_type.equals("Quest")) {
                    newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&gender=" + filter_gender + "&form=" + filter_form + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
                } else {
                    if (filter_switchpvp) {
                        newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&levelMin=" + filter_level_min + "&levelMax=" + filter_level_max + "&gender=" + filter_gender + "&form=" + filter_form + "&size=" + filter_pokemon_size + "&ispvp=1&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
                    } else {
                        if (filter_switchiv) {
                            newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&levelMin=" + filter_level_min + "&levelMax=" + filter_level_max + "&gender=" + filter_gender + "&form=" + filter_form + "&size=" + filter_pokemon_size + "&iv_type=1&ivMin=" + filter_iv_min + "&ivMax=" + filter_iv_max + "&attackMin=" + filter_attack_min + "&attackMax=" + filter_attack_max + "&defenseMin=" + filter_defense_min + "&defenseMax=" + filter_defense_max + "&hpMin=" + filter_hp_min + "&hpMax=" + filter_hp_max + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
                        } else {
                            newURL += "?type=" + list_type.toLowerCase() + "&mons=" + pokemonString.replace(";", ",") + "&levelMin=" + filter_level_min + "&levelMax=" + filter_level_max + "&gender=" + filter_gender + "&form=" + filter_form + "&size=" + filter_pokemon_size + "&iv_type=0&ivMin=" + filter_iv_min + "&ivMax=" + filter_iv_max + "&attackMin=" + filter_attack_min + "&attackMax=" + filter_attack_max + "&defenseMin=" + filter_defense_min + "&defenseMax=" + filter_defense_max + "&hpMin=" + filter_hp_min + "&hpMax=" + filter_hp_max + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
                        }
                    }
                }
            }
        }

        // The millisecond stamp makes every request URL distinct, so no response cached under an
        // earlier, identical URL can be handed back.
        final String rURL = newURL + "&_time=" + Utils.getCurrentTimeMili();

        // The queue is static and created on first use with this instance's context, after which
        // every GetAPI instance shares it.
        if (queue == null) queue = Volley.newRequestQueue(c);
        // GET with no request body; Volley parses the reply as a JSONObject before calling
        // onResponse, and a body that fails to parse goes to the error listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, rURL, null, new Response.Listener<JSONObject>() {
            // Each call creates a new listener, so this collection starts empty for every request
            // and belongs to that one response.
            private ArrayList<Pokemon> vpokemons = new ArrayList<Pokemon>();

            @Override
            public void onResponse(JSONObject jsonObj) {
                // Volley delivers responses on the main thread by default, which is what allows
                // setAdapter further down in this callback.
                Log.d(TAG, "UpdateData " + ltype + " Complete");
                try {
                    // A reply without "type" or "pokemons" throws here and is handled by the catch
                    // at the end, leaving the list unchanged.
                    final String type = jsonObj.getString("type");
                    final JSONArray pokemons = jsonObj.getJSONArray("pokemons");
                    for (int i = 0; i < pokemons.length(); i++) {
                        JSONObject c = pokemons.getJSONObject(i);
                        final Pokemon p = new Pokemon();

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
                        p.setType(type);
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
                            // A negative gender setting disables this test; a mismatch skips the
                            // entry before any database lookup.
                            if (filter_gender >= 0) {
                                if (filter_gender != gender) {
                                    continue;
                                }
                            }
                        } else if (type.equals("raid")) {
                            int level = c.getInt("level");
                            int isegg = c.getInt("isegg");

                            p.setLevel(level);
                            p.setIsEgg(isegg);
                        } else if (type.equals("quests")) {
                            String quest = c.getString("quest");
                            int mega_candy = c.getInt("mega_candy");

                            p.setQuest(quest);
                            p.setMegaCandy(mega_candy);
                        } else if (type.equals("rocket")) {
                            int gender = c.getInt("gender");

                            p.setGender(gender);

                            String rocket_type = c.getString("rocket_type");
                            p.setRocketType(rocket_type);
                        }

                        boolean notIgnored = true;
                        // The ignore list is checked only for the "Pokemon" list type, by exact
                        // decimal text of the number.
                        if (list_type.equals("Pokemon") && filter_ignore) {
                            if (Arrays.asList(ignore_pokes).contains(String.valueOf(p.getNumber()))) {
                                notIgnored = false;
                            }
                        }
                        // Entries whose ID the database already holds are dropped here, before any
                        // number, shiny or stat test.
                        if (!db.existsPokemon(p.getID()) && notIgnored) {
                            boolean passesNumber = false;
                            boolean passesShiny = false;
                            // Rocket entries bypass the number, shiny and stat tests.
                            if (type.equals("rocket")) {
                                newLocation.setLatitude(p.getLatitude());
                                newLocation.setLongitude(p.getLongitude());
                                Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                                p.setDistance(dist);
                                vpokemons.add(p);
                            } else {
                                // An empty number list lets every number through; otherwise only
                                // listed numbers pass.
                                if (filter_pokemon && Arrays.asList(pokes).contains(String.valueOf(p.getNumber()))) {
                                    passesNumber = true;
                                } else if (!filter_pokemon) {
                                    passesNumber = true;
                                }

                                if (passesNumber) {
                                    // With the shiny switch on, only a shiny value of exactly 1
                                    // passes.
                                    if (isShiny && p.getShiny() == 1) {
                                        passesShiny = true;
                                    } else if (!isShiny) {
                                        passesShiny = true;
                                    }
                                }

                                if (passesShiny) {
                                    if (list_type.equals("Pokemon")) {
                                        // PVP mode keeps every entry that reached this point
                                        // without testing any stat.
                                        if (filter_switchpvp) {
                                            newLocation.setLatitude(p.getLatitude());
                                            newLocation.setLongitude(p.getLongitude());
                                            Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                                            p.setDistance(dist);
                                            vpokemons.add(p);
                                        } else if (filter_switchiv) {
                                            // When min is not above max, both bounds are
                                            // inclusive. Example: min 80 and max 100 keep IV 80,
                                            // 90 and 100 and drop 79 and 101.
                                            if (filter_iv_min <= filter_iv_max && (p.getIV() >= filter_iv_min && p.getIV() <= filter_iv_max)) {
                                                newLocation.setLatitude(p.getLatitude());
                                                newLocation.setLongitude(p.getLongitude());
                                                Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                                                p.setDistance(dist);
                                                vpokemons.add(p);
                                            } else if ((filter_iv_max == -1 || filter_iv_min > filter_iv_max) && p.getIV() >= filter_iv_min) {
                                                newLocation.setLatitude(p.getLatitude());
                                                newLocation.setLongitude(p.getLongitude());
                                                Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                                                p.setDistance(dist);
                                                vpokemons.add(p);
                                            }
                                        } else {
                                            // Attack, defense and HP must each be within their
                                            // inclusive range, where a max of -1 means no upper
                                            // bound; one stat outside its range drops the entry.
                                            if (p.getAttack() >= filter_attack_min && (filter_attack_max == -1 || p.getAttack() <= filter_attack_max) && p.getDefense() >= filter_defense_min && (filter_defense_max == -1 || p.getDefense() <= filter_defense_max) && p.getHP() >= filter_hp_min && (filter_hp_max == -1 || p.getHP() <= filter_hp_max)) {
                                                newLocation.setLatitude(p.getLatitude());
                                                newLocation.setLongitude(p.getLongitude());
                                                Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                                                p.setDistance(dist);
                                                vpokemons.add(p);
                                            }
                                        }
                                    } else {
                                        // Raid and quest list types reach this point only after
                                        // the number and shiny tests and are added without stat
                                        // checks.
                                        newLocation.setLatitude(p.getLatitude());
                                        newLocation.setLongitude(p.getLongitude());
                                        Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                                        p.setDistance(dist);
                                        vpokemons.add(p);
                                    }
                                }
                            }
                        }
                    }

                    //Sort Pokemon
                    if (vpokemons.size() > 0) {
                        // Sorting needs API 24; below that level the server order is kept, and
                        // then capped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (list_type.equals("Pokemon")) {
                                if (sort_by.equals("Level")) {
                                    // Level, CP and IV sorts are reversed so the highest values
                                    // come first.
                                    vpokemons.sort(Comparator.comparing(Pokemon::getLevel).reversed());
                                } else if (sort_by.equals("CP")) {
                                    vpokemons.sort(Comparator.comparing(Pokemon::getCP).reversed());
                                } else if (sort_by.equals("IV")) {
                                    vpokemons.sort(Comparator.comparing(Pokemon::getIV).reversed());
                                } else if (sort_by.equals("Distance")) {
                                    // Distance sorts ascending; an unknown sort_by value leaves
                                    // the order as collected.
                                    vpokemons.sort(Comparator.comparing(Pokemon::getDistance));
                                }
                            } else {
                                vpokemons.sort(Comparator.comparing(Pokemon::getDistance));
                            }
                        }

                        //Filter Pokemon List by List Size
                        if (list_size > 0) {
                            // Keeps at most list_size entries from the sorted list; 0 or less
                            // keeps them all.
                            ArrayList<Pokemon> tpokemons = new ArrayList<Pokemon>();
                            for (Pokemon vp : vpokemons) {
                                if (tpokemons.size() >= list_size) {
                                    break;
                                }
                                tpokemons.add(vp);
                            }
                            vpokemons = tpokemons;
                        }

                        // "Full" selects the full-layout adapter; the public field is updated
                        // before setAdapter so callers can reach the adapter that is on screen.
                        if (ltype.equals("Full")) {
                            customFAdapter = new PokeListFAdapter(c, listView,
                                    vpokemons);
                            listView.setAdapter(customFAdapter);
                        } else {
                            customAdapter = new PokeListAdapter(c, listView,
                                    vpokemons);
                            listView.setAdapter(customAdapter);
                        }
                    } else {
                        // An empty result still gets an empty adapter, which clears the rows of
                        // the previous update.
                        if (vpokemons.size() == 0) {
                            if (ltype.equals("Full")) {
                                customFAdapter = new PokeListFAdapter(c, listView,
                                        vpokemons);
                                listView.setAdapter(customFAdapter);
                            } else {
                                customAdapter = new PokeListAdapter(c, listView,
                                        vpokemons);
                                listView.setAdapter(customAdapter);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Parse failures are only logged, and neither adapter field is changed.
                    e.printStackTrace();
                    Log.e(TAG, "UpdateData " + e.getMessage().toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts, non-success replies and unparsable bodies end here;
                // they are logged, and the list keeps what it showed.
                Log.e(TAG, "UpdateData Error " + error.toString());
            }
        });

        // Queuing returns at once, so the adapter fields still hold the previous update when this
        // method returns.
        queue.add(jsonObjectRequest);

    }

    /**
     * Asynchronous rocket leader update. Because rocketLeaders changes only inside the callback,
     * reading it right after this call returns still gives the previous result.
     */
    public void UpdateRocketLeaderData() {
        Log.d(TAG, "UpdateRocketLeaderData");

        String rProfile = sharedPref.getString("profile", "Profile1");
        ProfileObj objProfile = Utils.getProfile(rProfile, sharedPref);
        boolean rocket_leader_switch = objProfile.getSwitchRoketLeader();

        int list_distance = sharedPref.getInt("list_distance", 0);
        // Fixed cap of 50 entries, as in the synchronous version.
        int list_size = 50;
        String sort_by = sharedPref.getString("sort_by", "Distance");
        final long home_time = sharedPref.getLong("home_time", 0);
        final long ctime = Utils.getCurrentTime();
        final double last_lat = Double.valueOf(sharedPref.getString("last_latitude", "0"));
        final double last_lng = Double.valueOf(sharedPref.getString("last_longitude", "0"));
        final Location homeLocation = new Location("gps");
        homeLocation.setLatitude(last_lat);
        homeLocation.setLongitude(last_lng);
        if (home_time > (ctime - 7200)) {
            double home_lat = Double.valueOf(sharedPref.getString("home_latitude", "0"));
            double home_lng = Double.valueOf(sharedPref.getString("home_longitude", "0"));
            if (home_lat != 0 && home_lng != 0) {
                homeLocation.setLatitude(home_lat);
                homeLocation.setLongitude(home_lng);
            }
        }
        final Location newLocation = new Location("gps");
        String pokemonRocketLeader = objProfile.getFilterRocketLeader();
        String[] pokes = pokemonRocketLeader.split(";");
        String newURL = URL + "?type=rocket_leader&mons=&rockets=" + pokemonRocketLeader.replace(";", ",") + "&lat=" + homeLocation.getLatitude() + "&lng=" + homeLocation.getLongitude() + "&distance=" + list_distance;
        // Adds the current milliseconds so every request URL is unique.
        newURL += "&_time=" + Utils.getCurrentTimeMili();

        if (queue == null) queue = Volley.newRequestQueue(c);
        // The listener is created per call, so the collection it builds belongs to this request
        // only.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, newURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                Log.d(TAG, "UpdateRocketLeaderData Complete");
                try {
                    // A reply without "type" or "pokemons" throws here and leaves rocketLeaders
                    // unchanged.
                    final String type = jsonObj.getString("type");
                    final JSONArray pokemons = jsonObj.getJSONArray("pokemons");
                    ArrayList<Pokemon> vpokemons = new ArrayList<Pokemon>();
                    for (int i = 0; i < pokemons.length(); i++) {
                        JSONObject c = pokemons.getJSONObject(i);
                        final Pokemon p = new Pokemon();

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
                        p.setType(type);

                        // Every entry must have rocket_type; one missing value aborts the whole
                        // response.
                        String rocket_type = c.getString("rocket_type");
                        p.setRocketType(rocket_type);

                        // The database check is the only filter; every other entry gets a distance
                        // and is kept.
                        if (!db.existsPokemon(p.getID())) {
                            newLocation.setLatitude(p.getLatitude());
                            newLocation.setLongitude(p.getLongitude());
                            Float dist = LocationUtils.getDistance(homeLocation, newLocation);
                            p.setDistance(dist);
                            vpokemons.add(p);
                        }
                    }

                    //Sort Pokemon
                    if (vpokemons.size() > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Nearest first on API 24 and up; server order below that level.
                            vpokemons.sort(Comparator.comparing(Pokemon::getDistance));
                        }

                        //Filter Pokemon List by List Size
                        if (list_size > 0) {
                            ArrayList<Pokemon> tpokemons = new ArrayList<Pokemon>();
                            for (Pokemon vp : vpokemons) {
                                if (tpokemons.size() >= list_size) {
                                    break;
                                }
                                tpokemons.add(vp);
                            }
                            vpokemons = tpokemons;
                            // Publishes the capped list; code that reads rocketLeaders sees it
                            // only after this callback has run.
                            updateRocketLeaderVal(vpokemons);
                        }
                    } else {
                        if (vpokemons.size() == 0) {
                            // An empty result replaces earlier leaders with an empty list.
                            updateRocketLeaderVal(vpokemons);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "UpdateRocketLeaderData " + e.getMessage().toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, rocketLeaders keeps its earlier value.
                Log.e(TAG, "UpdateRocketLeaderData Error " + error.toString());
            }
        });

        // Returns before any response arrives.
        queue.add(jsonObjectRequest);

    }

    /**
     * Blocking GET that returns the parsed response body. It returns null when the connection or
     * read fails, when the body is empty, or when the body is not a JSON object. A non-2xx reply
     * whose error body is valid JSON is parsed and returned like a success.
     */
    private JSONObject makeHttpRequest(String url) {
        HttpURLConnection con = null;
        String json = "";
        JSONObject jObj = null;
        try {
            Log.d(TAG, "url " + url);
            URL uri = new URL(url);
            con = (HttpURLConnection) uri.openConnection();
            // A plain GET that asks for JSON; setDoOutput(false) means no request body is written.
            con.setRequestMethod("GET");
            con.setRequestProperty("Accept", "application/json");
            con.setDoOutput(false);
            con.connect();

            // getResponseCode sends the request if needed and blocks until the status line
            // arrives, and it throws IOException on connection failure, which the catches below
            // handle.
            int responseCode = con.getResponseCode();
            InputStream inps;
            // Only 2xx statuses read the normal stream; others read the error stream, which
            // HttpURLConnection may return as null, and the reader construction then throws into
            // the generic catch, leaving json empty.
            if (200 <= responseCode && responseCode <= 299) {
                inps = con.getInputStream();
            } else {
                inps = con.getErrorStream();
            }
            // The body is decoded as UTF-8, and try-with-resources closes the reader even if a
            // read fails.
            try (BufferedReader br2 = new BufferedReader(new InputStreamReader(inps, "utf-8"))) {
                StringBuilder response = new StringBuilder();
                String responseLine = null;
                while ((responseLine = br2.readLine()) != null) {
                    // Each line is trimmed and appended without a separator, so a body that spans
                    // several lines becomes one string before parsing.
                    response.append(responseLine.trim());
                }
                br2.close();
                json = response.toString();
            }

        } catch (MalformedURLException e) {
            // Each failure is logged and the method falls through with json still empty, so the
            // result is null.
            e.printStackTrace();
            Log.e(TAG, "Error parsing data " + e.toString());
        } catch (ProtocolException e) {
            e.printStackTrace();
            Log.e(TAG, "Error parsing data " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Error parsing data " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error parsing data " + e.toString());
        }

        try {
            // An empty string, whether from a failure or from an empty body, skips parsing and
            // leaves the result null.
            if (!json.equals("")) {
                jObj = new JSONObject(json);
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is logged and also gives null.
            Log.e(TAG, "Error parsing data " + e.toString());
        }
        return jObj;
    }

    /**
     * Background task that fetches a URL through HttpHandler and only logs the result; it neither
     * parses the response nor changes any list.
     */
    private class aUpdateData extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // A new handler is created for each execution; its makeServiceCall result is treated
            // as nullable text.
            HttpHandler sh = new HttpHandler();
            // The URL is the first argument passed to execute; calling execute with no arguments
            // would throw ArrayIndexOutOfBoundsException here.
            String url = params[0];
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);

            // The whole response is logged at error level, including when it is null.
            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr == null) {
                Log.e(TAG, "Couldn't get json from server.");
            }

            // Returns nothing, so onPostExecute receives null and only calls the superclass.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

}
