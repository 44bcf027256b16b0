/*
 * setUp stores a second profile's filters and then builds FilterActivity, which opens on the
 * default profile. The helpers drive the widgets. select picks a spinner entry by its shown text
 * and idles the looper so the listeners run. selected reads back a SelectBox's stored value, or
 * the item's text. row builds a list row through the adapter. Each test changes controls and
 * checks what lands in preferences under the active profile's key prefix. It also checks which
 * boxes become visible. "All" is stored as -1.
 */
package com.lantelor.pokelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.lantelor.pokelist.adapter.RocketAdapter;
import com.lantelor.pokelist.model.Pokedex;
import com.lantelor.pokelist.model.SelectBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The filter screen, its profiles and its pickers. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    private FilterActivity activity;
    /**
     * The same preferences the activity writes, read directly by key in the assertions.
     */
    private final SharedPreferences prefs = TestSupport.prefs();

    @Before
    public void setUp() {
        // Only Profile2 is seeded. Profile1's keys stay unset, so the activity first shows
        // Profile1 with default values. Gender 2, IV 90–95 and the IV switch off are what
        // switchingProfileReloadsItsControls expects to see after the switch.
        prefs.edit().putString("Profile2_filter_pokemon", "25")
                .putInt("Profile2_filter_gender", 2)
                .putInt("Profile2_filter_iv_min", 90).putInt("Profile2_filter_iv_max", 95)
                .putBoolean("Profile2_filter_switchiv", false).commit();
        activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Compares toString, which is a SelectBox's label. A label that does not exist fails the test
     * with an AssertionError instead of selecting nothing.
     */
    private static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i);
                // Without this idle, the selection listener would not yet have written to
                // preferences.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static String selected(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        // For SelectBox items this gives the stored value, such as "2" for a gender labelled
        // otherwise. Other items give their text.
        return item instanceof SelectBox ? ((SelectBox) item).getValue() : item.toString();
    }

    @Test
    public void listTypeIsSavedAndShowsItsBoxes() {
        select(view(R.id.selectType), "Rocket");
        // Choosing a list type writes it at once and swaps the visible boxes: Rocket shows the
        // rocket box and hides the pokemon box.
        assertEquals("Rocket", prefs.getString("list_type", null));
        assertEquals(View.VISIBLE, view(R.id.boxFRocket).getVisibility());
        assertEquals(View.GONE, view(R.id.boxPokemon).getVisibility());

        select(view(R.id.selectType), "Raid");
        assertEquals(View.VISIBLE, view(R.id.boxPokemonRaid).getVisibility());
        assertEquals(View.GONE, view(R.id.boxFRocket).getVisibility());

        select(view(R.id.selectSort), "CP");
        assertEquals("CP", prefs.getString("sort_by", null));
    }

    @Test
    public void switchingProfileReloadsItsControls() {
        select(view(R.id.selectProfile), activity.getString(R.string.filter_profile2));

        // Switching profile stores the new profile id, and the controls then show Profile2's
        // seeded values.
        assertEquals("Profile2", prefs.getString("profile", null));
        assertEquals("2", selected(view(R.id.selectGender)));
        assertEquals("90", selected(view(R.id.selectIVMin)));
        assertEquals("95", selected(view(R.id.selectIVMax)));
        assertFalse(((Switch) view(R.id.switchIV)).isChecked());
        // With the IV switch off, the attack/defense/HP box replaces the IV box.
        assertEquals(View.VISIBLE, view(R.id.boxAtkHP).getVisibility());
        assertEquals(View.GONE, view(R.id.boxIV).getVisibility());

        // Writes now go to the second profile's keys.
        select(view(R.id.selectLevelMax), "33");
        // Writes now use the "Profile2_" prefix. Profile1's key is still unset, so it reads back
        // as the default -1.
        assertEquals(33, prefs.getInt("Profile2_filter_level_max", 0));
        assertEquals(-1, prefs.getInt("Profile1_filter_level_max", -1));
    }

    @Test
    public void minAboveMaxRaisesMaxAndAllClearsBoth() {
        // The max compared with is the one stored now.
        prefs.edit().putInt("Profile1_filter_attack_max", 10).commit();
        // Rebuilt after storing attack max 10, so the screen loads it. Picking min 12, which is
        // above 10, must then raise the max to 12, both in preferences and in the max spinner.
        activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        select(view(R.id.selectAttackMin), "12");
        assertEquals(12, prefs.getInt("Profile1_filter_attack_min", 0));
        assertEquals(12, prefs.getInt("Profile1_filter_attack_max", 0));
        assertEquals("12", selected(view(R.id.selectAttackMax)));

        select(view(R.id.selectAttackMin), "All");
        // "All" (-1) for the min also clears the max to -1.
        assertEquals(-1, prefs.getInt("Profile1_filter_attack_min", 0));
        assertEquals(-1, prefs.getInt("Profile1_filter_attack_max", 0));
        assertEquals("All", selected(view(R.id.selectAttackMax)));
    }

    @Test
    public void loadingAndRaisingTheMaxKeepStoredRanges() {
        // Stores mixed ranges: level min 20 with max "All", and HP min "All" with max 12.
        prefs.edit().putInt("Profile1_filter_level_min", 20).putInt("Profile1_filter_level_max", -1)
                .putInt("Profile1_filter_hp_min", -1).putInt("Profile1_filter_hp_max", 12)
                .putInt("Profile1_filter_iv_min", 80).putInt("Profile1_filter_iv_max", 90).commit();
        activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Loading must not rewrite stored ranges: level max stays -1 even though min is 20, and HP
        // max stays 12.
        assertEquals(-1, prefs.getInt("Profile1_filter_level_max", 0));
        assertEquals(12, prefs.getInt("Profile1_filter_hp_max", 0));

        // A max raised after loading is the one a new min is compared with.
        select(view(R.id.selectIVMax), "100");
        select(view(R.id.selectIVMin), "95");
        // 95 is above the loaded IV max 90 but not above the newly selected 100, so the max must
        // stay 100.
        assertEquals(100, prefs.getInt("Profile1_filter_iv_max", 0));
    }

    @Test
    public void switchesShowTheirBoxes() {
        ((Switch) view(R.id.switchIV)).setChecked(false);
        // Switch changes are written at once, without idling the looper.
        assertFalse(prefs.getBoolean("Profile1_filter_switchiv", true));
        assertEquals(View.GONE, view(R.id.boxIV).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.boxAtkHP).getVisibility());

        ((Switch) view(R.id.switchPVP)).setChecked(true);
        assertTrue(prefs.getBoolean("Profile1_filter_switchpvp", false));
        // Turning PVP on hides the IV settings box.
        assertEquals(View.GONE, view(R.id.boxSettingIV).getVisibility());

        assertEquals(View.GONE, view(R.id.boxRocketLeader).getVisibility());
        ((Switch) view(R.id.switchLeaderButton)).setChecked(true);
        assertTrue(prefs.getBoolean("Profile1_switch_rocket_leader", false));
        assertEquals(View.VISIBLE, view(R.id.boxRocketLeader).getVisibility());
    }

    private static View row(ListView list, int position) {
        // Each call builds a new row through the adapter, so checkbox changes on it go through the
        // adapter's own listeners.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void pokemonPickerNarrowsAndStoresIds() {
        view(R.id.btnSelectPokemons).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.lvPokemons);
        ((EditText) dialog.findViewById(R.id.txtSearchPokemon)).setText("Char");
        // Searching "Char" matches 4 entries. Generation 4 puts Chimchar first. Generation 1
        // leaves 3 entries, with Charmander first.
        assertEquals(4, list.getAdapter().getCount());
        select(dialog.findViewById(R.id.selectGen), "4");
        assertEquals("Chimchar", ((Pokedex) list.getAdapter().getItem(0)).getName());
        select(dialog.findViewById(R.id.selectGen), "1");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Charmander", ((Pokedex) list.getAdapter().getItem(0)).getName());

        View charmander = row(list, 0);
        ((CheckBox) charmander.findViewById(R.id.chPokedex)).setChecked(true);
        ((CheckBox) row(list, 2).findViewById(R.id.chPokedex)).setChecked(true);
        // Rows 0 and 2 of the generation 1 list hold ids 4 and 6, stored in the order they were
        // checked.
        assertEquals("4;6", prefs.getString("Profile1_filter_pokemon", null));

        // Checking ignore unchecks the other box, which takes the id out of its list.
        ((CheckBox) charmander.findViewById(R.id.chIgnore)).setChecked(true);
        // The same row view is reused, so it shows the pokemon box being unchecked when ignore is
        // checked.
        assertFalse(((CheckBox) charmander.findViewById(R.id.chPokedex)).isChecked());
        assertEquals("6", prefs.getString("Profile1_filter_pokemon", null));
        assertEquals("4", prefs.getString("Profile1_filter_ignore_pokemon", null));

        ((Switch) dialog.findViewById(R.id.switchSelected)).setChecked(true);
        // With the switch on, the list narrows to 2 entries: the same count as the ids now stored,
        // 6 chosen and 4 ignored.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void rocketPickerAndLeaderListStoreIds() {
        view(R.id.btnSelectRocket).performClick();
        ListView rockets = ShadowDialog.getLatestDialog().findViewById(R.id.lvRocket);
        ((CheckBox) row(rockets, 1).findViewById(R.id.chRocket)).setChecked(true);
        ((CheckBox) row(rockets, 2).findViewById(R.id.chRocket)).setChecked(true);
        ((CheckBox) row(rockets, 1).findViewById(R.id.chRocket)).setChecked(false);
        // Rows 1 and 2 are checked and then row 1 is unchecked, leaving only row 2's id.
        assertEquals("8", prefs.getString("Profile1_filter_rocket", null));

        ListView leaders = view(R.id.lvRocketLeader);
        ((CheckBox) row(leaders, 3).findViewById(R.id.chRocket)).setChecked(true);
        // The leader list is on the screen itself, not in a dialog. Row 3 stores id "44".
        assertEquals("44", prefs.getString("Profile1_filter_rocket_leader", null));

        ((RocketAdapter) rockets.getAdapter()).clear();
        // Clearing the adapter is enough to empty the ListView.
        assertEquals(0, rockets.getCount());
    }
}
