/*
 * Checks stored data without the server: Settings export and import through JSON, the PokemonList
 * store of IDs kept in preferences, and one PokemonAdapter row. All tests use the app's "PokeList"
 * preferences from TestSupport.prefs(). The import tests show that profile-prefixed keys such as
 * Profile2_filter_iv travel through per-profile filter objects ("filter1", "filter2", …) in the
 * export. They also show that a filter object the import cannot read ends the import at that
 * profile.
 */
package com.lantelor.pokelist;

import static com.lantelor.pokelist.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.lantelor.pokelist.adapter.PokemonAdapter;
import com.lantelor.pokelist.model.Pokemon;
import com.lantelor.pokelist.model.PokemonID;
import com.lantelor.pokelist.model.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings export/import, the PokemonID list, PokemonAdapter rows. */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {
    private final SharedPreferences prefs = prefs();

    @Test
    public void settingsRoundTripThroughJson() throws Exception {
        // At least one value of each stored kind: ints, strings, a boolean, and filter keys of
        // Profile2 and of Profile5, a profile other than the selected one.
        prefs.edit().putInt("list_size", 50).putString("list_type", "Raid").putString("profile", "Profile2")
                .putBoolean("auto_hunt_shiny", true).putInt("auto_hunt_click_times", 3).putInt("load_map_x2", 640)
                .putBoolean("auto_hunt_catch_pokemon", true).putInt("auto_hunt_catch_wait_time", 5)
                .putString("auto_hunt_restart", "Force")
                .putInt("Profile2_filter_iv", 90).putString("Profile2_filter_pokemon", "1;4")
                .putString("Profile5_filter_form", "alola").commit();
        // Going through toString and a fresh parse checks that the export survives as JSON text,
        // not only as the object in memory.
        JSONObject exported = new JSONObject(Settings.export_settings(prefs).toString());
        // Cleared, so each value asserted below can only have come from the import.
        prefs.edit().clear().commit();

        // The values can be read right after, with no commit here, so import_settings writes the
        // editor's changes itself.
        Settings.import_settings(exported, prefs.edit());

        assertEquals(50, prefs.getInt("list_size", 0));
        assertEquals("Raid", prefs.getString("list_type", null));
        assertEquals("Profile2", prefs.getString("profile", null));
        assertTrue(prefs.getBoolean("auto_hunt_shiny", false));
        assertEquals(3, prefs.getInt("auto_hunt_click_times", 0));
        assertEquals(640, prefs.getInt("load_map_x2", 0));
        assertTrue(prefs.getBoolean("auto_hunt_catch_pokemon", false));
        assertEquals(5, prefs.getInt("auto_hunt_catch_wait_time", 0));
        assertEquals("Force", prefs.getString("auto_hunt_restart", null));
        assertEquals(90, prefs.getInt("Profile2_filter_iv", 0));
        assertEquals("1;4", prefs.getString("Profile2_filter_pokemon", null));
        assertEquals("alola", prefs.getString("Profile5_filter_form", null));
    }

    @Test
    public void aBrokenProfileStopsTheImportOfTheOnesAfterIt() throws Exception {
        // Exported from empty preferences, so the filter objects hold only what export writes by
        // default; three of them are then edited.
        JSONObject exported = Settings.export_settings(prefs);
        exported.getJSONObject("filter1").put("hp", 7);
        // Without iv, filter2 cannot be imported: Profile2 gets no hp, and neither does Profile3,
        // although its filter object is intact.
        exported.getJSONObject("filter2").remove("iv");
        exported.getJSONObject("filter3").put("hp", 9);

        Settings.import_settings(exported, prefs.edit());

        assertEquals(7, prefs.getInt("Profile1_filter_hp", 0));
        assertFalse(prefs.contains("Profile2_filter_hp"));
        assertFalse(prefs.contains("Profile3_filter_hp"));
    }

    /**
     * The end time is compared with Utils.getCurrentTime, so the offsets below (-10 and +600) are
     * in that clock's unit.
     */
    private static PokemonID id(String id, long endTime) {
        PokemonID p = new PokemonID();
        p.setID(id);
        p.setEndTime(endTime);
        return p;
    }

    @Test
    public void pokemonListKeepsIdsUntilTheyEnd() {
        long now = Utils.getCurrentTime();
        // IDs are stored as added even when they have already ended, as "old" has.
        PokemonList.addPokemonIDs(prefs, id("old", now - 10));
        PokemonList.addPokemonIDs(prefs, id("new", now + 600));
        assertEquals(2, PokemonList.getPokemonIDs(prefs).size());
        assertTrue(PokemonList.checkPokemonID(prefs, "old"));
        assertFalse(PokemonList.checkPokemonID(prefs, "other"));

        // clearPokemons drops only IDs whose end time has passed: "old" (now - 10) goes, "new"
        // (now + 600) stays.
        PokemonList.clearPokemons(prefs);
        assertFalse(PokemonList.checkPokemonID(prefs, "old"));
        assertTrue(PokemonList.checkPokemonID(prefs, "new"));

        // "selectedpokemons" holds the stored list; text that is not JSON reads back as an empty
        // list instead of throwing.
        prefs.edit().putString("selectedpokemons", "{not json").commit();
        assertTrue(PokemonList.getPokemonIDs(prefs).isEmpty());
    }

    @Test
    public void pokemonAdapterRowShowsNameAndPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PokemonAdapter adapter = new PokemonAdapter(activity, R.layout.pokemon_item);
        Pokemon pokemon = new Pokemon();
        pokemon.setName("Lapras");
        pokemon.setLatitude(35.5);
        pokemon.setLongitude(139.25);
        adapter.add(pokemon);

        // With a null convertView the adapter inflates a new row from R.layout.pokemon_item.
        View row = adapter.getView(0, null, null);
        assertEquals("Lapras", ((TextView) row.findViewById(R.id.txtPokemonName)).getText().toString());
        // The coordinates show as plain double text: 35.5 gives "35.5" and 139.25 gives "139.25".
        assertEquals("35.5", ((TextView) row.findViewById(R.id.txtLatitude)).getText().toString());
        assertEquals("139.25", ((TextView) row.findViewById(R.id.txtLongitude)).getText().toString());
    }
}
