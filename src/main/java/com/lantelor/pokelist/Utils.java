/*
 * Holds static helpers for time in seconds and milliseconds, and for display text for clock times,
 * distances and jump cooldowns. It also reads and edits filter preferences, loads JSON tables from
 * raw resources with Gson, sets gender icons and resolves implicit service intents. A filter key
 * is a profile id plus a suffix such as "_filter_pokemon". getProfile reads every key of a given
 * id. The getProfile* and updateFilter* methods work only on the active profile, which is named by
 * the "profile" preference and defaults to "Profile1". Id lists are stored as ";"-joined strings.
 */
package com.lantelor.pokelist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantelor.pokelist.model.Pokedex;
import com.lantelor.pokelist.model.ProfileObj;
import com.lantelor.pokelist.model.Rocket;
import com.lantelor.pokelist.model.SelectBox;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
    /**
     * Jump cooldowns: up to DISTANCE_KM[i] km waits COOLDOWN_MIN[i] minutes; farther waits 120.
     */
    private static final float[] DISTANCE_KM = {1, 2, 4, 10, 12, 15, 20, 25, 30, 40, 45, 60, 80, 100,
            125, 150, 180, 200, 300, 400, 500, 600, 700, 800, 1000, 1250};
    /**
     * Parallel to DISTANCE_KM, index by index. Both arrays must keep the same length and ascending
     * order, because formattedCooldown takes the first bound that is not below the distance.
     */
    private static final int[] COOLDOWN_MIN = {1, 1, 2, 8, 9, 11, 13, 15, 18, 22, 23, 25, 27, 30,
            33, 36, 39, 42, 50, 60, 64, 72, 80, 82, 88, 100};

    public static long getCurrentTime() {
        // Whole seconds: the integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    public static long getCurrentTimeMili() {
        return System.currentTimeMillis();
    }

    /** Local clock time of a time in seconds, e.g. "14:05:09". */
    public static String getDate(long seconds) {
        // Takes Unix seconds and scales them to milliseconds for Date. The result is shown in the
        // device's default time zone.
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** "850 m" below one kilometre, else "12.35 km". */
    public static String PrintDistance(float km) {
        if (km < 1) {
            // Rounds to whole metres: 0.8504 km gives "850 m". 0.9996 km gives "1000 m", because
            // the test is made before rounding.
            return Math.round(km * 1000) + " m";
        }
        // Locale.US keeps a dot as the decimal separator whatever the device language is.
        return String.format(Locale.US, "%.2f km", km);
    }

    /**
     * Cooldown still to wait after a jump of km kilometres, less elapsedSeconds already waited, as
     * "m:ss"; never negative.
     */
    public static String formattedCooldown(float km, long elapsedSeconds) {
        // Stays at 120 when km is beyond the last bound, 1250. It also stays at 120 for NaN, since
        // every comparison with NaN is false.
        int minutes = 120;
        // Example: 11 km passes 10, stops at 12 and gives 9 minutes. With 100 s elapsed, 540 - 100
        // = 440 s remain, shown as "7:20".
        for (int i = 0; i < DISTANCE_KM.length; i++) {
            if (km <= DISTANCE_KM[i]) {
                minutes = COOLDOWN_MIN[i];
                break;
            }
        }
        // Clamped so that a finished cooldown reads "0:00" rather than a negative time.
        long left = Math.max(0, minutes * 60L - elapsedSeconds);
        return String.format(Locale.US, "%d:%02d", left / 60, left % 60);
    }

    /** Three-digit image number: 25 gives "025". */
    public static String get_number_pokemon(int number) {
        // Wider numbers keep all their digits: 1000 gives "1000".
        return String.format(Locale.US, "%03d", number);
    }

    public static String upper_first_char(String text) {
        // The empty check keeps substring(0, 1) from throwing. A null text still throws.
        if (text.isEmpty()) return text;
        // Only the first character changes, using the default locale: "charmander" gives
        // "Charmander".
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /** Position of the entry with that value, or 0 (the first entry) when there is none. */
    public static int getPostionSelectBox(List<SelectBox> list, String value) {
        for (int i = 0; i < list.size(); i++) {
            // If values repeat, the first match wins. A null value never matches, so it gives 0.
            if (list.get(i).getValue().equals(value)) return i;
        }
        return 0;
    }

    /** The filter of a profile; -1 stands for "All". */
    public static ProfileObj getProfile(String profileId, SharedPreferences sharedPref) {
        // A profile that was never saved comes back with level, gender and rocket gender at -1, IV
        // at 100–100, attack, defense and HP at 15–15, IV switch on, PVP and leader off, form and
        // size "all", and empty id lists.
        ProfileObj profile = new ProfileObj();
        profile.setFilterLevelMin(sharedPref.getInt(profileId + "_filter_level_min", -1));
        profile.setFilterLevelMax(sharedPref.getInt(profileId + "_filter_level_max", -1));
        profile.setFilterIVMin(sharedPref.getInt(profileId + "_filter_iv_min", 100));
        profile.setFilterIVMax(sharedPref.getInt(profileId + "_filter_iv_max", 100));
        profile.setFilterAttackMin(sharedPref.getInt(profileId + "_filter_attack_min", 15));
        profile.setFilterAttackMax(sharedPref.getInt(profileId + "_filter_attack_max", 15));
        profile.setFilterDefenseMin(sharedPref.getInt(profileId + "_filter_defense_min", 15));
        profile.setFilterDefenseMax(sharedPref.getInt(profileId + "_filter_defense_max", 15));
        profile.setFilterHPMin(sharedPref.getInt(profileId + "_filter_hp_min", 15));
        profile.setFilterHPMax(sharedPref.getInt(profileId + "_filter_hp_max", 15));
        profile.setFilterSwitchIV(sharedPref.getBoolean(profileId + "_filter_switchiv", true));
        profile.setFilterSwitchPVP(sharedPref.getBoolean(profileId + "_filter_switchpvp", false));
        profile.setFilterPokemon(sharedPref.getString(profileId + "_filter_pokemon", ""));
        profile.setFilterIgnorePokemon(sharedPref.getString(profileId + "_filter_ignore_pokemon", ""));
        profile.setFilterGender(sharedPref.getInt(profileId + "_filter_gender", -1));
        profile.setFilterForm(sharedPref.getString(profileId + "_filter_form", "all"));
        profile.setFilterPokemonSize(sharedPref.getString(profileId + "_filter_pokemon_size", "all"));
        profile.setFilterRocket(sharedPref.getString(profileId + "_filter_rocket", ""));
        profile.setFilterRocketGender(sharedPref.getInt(profileId + "_filter_rocket_gender", -1));
        profile.setSwitchRoketLeader(sharedPref.getBoolean(profileId + "_switch_rocket_leader", false));
        profile.setFilterRocketLeader(sharedPref.getString(profileId + "_filter_rocket_leader", ""));
        return profile;
    }

    private static String profileKey(SharedPreferences sharedPref, String suffix) {
        // The active profile is read on every call, so after a profile switch the next read or
        // write goes to the new profile's keys without any cache.
        return sharedPref.getString("profile", "Profile1") + suffix;
    }

    public static String getProfilePokemon(SharedPreferences sharedPref) {
        return sharedPref.getString(profileKey(sharedPref, "_filter_pokemon"), "");
    }

    public static String getProfileIgnorePokemon(SharedPreferences sharedPref) {
        return sharedPref.getString(profileKey(sharedPref, "_filter_ignore_pokemon"), "");
    }

    public static String getProfileRocket(SharedPreferences sharedPref) {
        return sharedPref.getString(profileKey(sharedPref, "_filter_rocket"), "");
    }

    public static String getProfileRocketLeader(SharedPreferences sharedPref) {
        return sharedPref.getString(profileKey(sharedPref, "_filter_rocket_leader"), "");
    }

    /** Adds id to, or removes it from, the current profile's ";" list under suffix. */
    private static void updateFilterList(SharedPreferences sharedPref, String suffix, String id, boolean add) {
        String key = profileKey(sharedPref, suffix);
        List<String> ids = new ArrayList<>();
        // An empty stored value splits to a single "" token, which is skipped. Every copy of id is
        // dropped here.
        for (String token : sharedPref.getString(key, "").split(";")) {
            if (!token.isEmpty() && !token.equals(id)) ids.add(token);
        }
        // Adding therefore never duplicates and puts the id last. Example: from "4;6", removing 4
        // gives "6", and adding 4 gives "6;4".
        if (add) ids.add(id);
        // commit writes synchronously, so a read right after this call sees the new list.
        sharedPref.edit().putString(key, String.join(";", ids)).commit();
    }

    public static void updateFilterPokemon(SharedPreferences sharedPref, String id, boolean add) {
        updateFilterList(sharedPref, "_filter_pokemon", id, add);
    }

    public static void updateFilterIgnore(SharedPreferences sharedPref, String id, boolean add) {
        updateFilterList(sharedPref, "_filter_ignore_pokemon", id, add);
    }

    public static void updateFilterRocket(Context context, SharedPreferences sharedPref, String id, boolean add) {
        updateFilterList(sharedPref, "_filter_rocket", id, add);
    }

    public static void updateFilterRocketLeader(SharedPreferences sharedPref, String id, boolean add) {
        updateFilterList(sharedPref, "_filter_rocket_leader", id, add);
    }

    private static <T> ArrayList<T> readRaw(Context context, int resId, Class<T[]> type) {
        try (InputStreamReader reader = new InputStreamReader(
                context.getResources().openRawResource(resId), "utf-8")) {
            // Gson parses the whole JSON array into T[], which is copied into a new ArrayList the
            // caller can change.
            return new ArrayList<>(Arrays.asList(new Gson().fromJson(reader, type)));
        } catch (java.io.IOException e) {
            // IO failures, including one on close, become unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public static ArrayList<Pokedex> getPokedex(Context context) {
        // Each call opens and parses the raw file again. Nothing is cached between calls.
        return readRaw(context, R.raw.pokedex, Pokedex[].class);
    }

    public static ArrayList<Rocket> getRocket(Context context) {
        return readRaw(context, R.raw.rockets, Rocket[].class);
    }

    public static ArrayList<Rocket> getRocketLeader(Context context) {
        return readRaw(context, R.raw.rocket_leaders, Rocket[].class);
    }

    /** Shows the male (1) or female (2) sign; any other gender hides the image. */
    public static void updateImageGender(Context context, ImageView imageView, int gender) {
        if (gender == 1) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.male, context.getTheme()));
            imageView.setVisibility(View.VISIBLE);
        } else if (gender == 2) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.female, context.getTheme()));
            imageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the image's space in the layout, so rows line up whether or not a
            // sign is shown.
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The explicit form of an implicit service intent, when exactly one installed service answers
     * it; else null.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // No match and several matches both give null, and the caller cannot tell them apart.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        Intent explicitIntent = new Intent(implicitIntent);
        // The copy keeps the implicit intent's action, data and extras, and adds the single
        // matching service's package and class.
        explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
        return explicitIntent;
    }
}
