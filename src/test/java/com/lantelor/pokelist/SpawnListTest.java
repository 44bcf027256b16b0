package com.lantelor.pokelist;

import static com.lantelor.pokelist.TestSupport.prefs;
import static com.lantelor.pokelist.TestSupport.refresh;
import static com.lantelor.pokelist.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.lantelor.pokelist.database.PokeDatabaseHelper;
import com.lantelor.pokelist.model.Pokemon;
import com.lantelor.pokelist.model.PokemonID;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The list, tapping a row, dislike, joysticks and boot, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SpawnListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<HttpServer> servers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        point(TestSupport.startServer());
    }

    @After
    public void tearDown() {
        for (HttpServer server : servers) server.stop(0);
    }

    private void point(HttpServer server) {
        servers.add(server);
        prefs().edit().putString("api_url", TestSupport.url(server)).commit();
    }

    private static String pokemon(String id, int number, int shiny, int iv, int level, int attack, int defense, int hp) {
        return "{\"id\":\"" + id + "\",\"name\":\"N" + number + "\",\"number\":" + number + ",\"shiny\":" + shiny
                + ",\"country\":\"US\",\"latitude\":1,\"longitude\":1,\"startTime\":0,\"endTime\":0,\"form\":\"normal\""
                + ",\"level\":" + level + ",\"cp\":100,\"iv\":" + iv + ",\"attack\":" + attack + ",\"defense\":" + defense
                + ",\"hp\":" + hp + ",\"gender\":1}";
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) ids.add(((Pokemon) adapter.getItem(i)).getID());
        return ids;
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void queryCarriesTheActiveProfileAndPosition() throws Exception {
        List<String> queries = new ArrayList<>();
        point(TestSupport.answer("{\"type\":\"pokemons\",\"pokemons\":[]}", queries));
        prefs().edit().putString("profile", "Profile3").putString("Profile3_filter_pokemon", "149;25")
                .putInt("Profile3_filter_level_min", 20).putInt("Profile3_filter_level_max", 35)
                .putInt("Profile3_filter_iv_min", 90).putInt("Profile3_filter_gender", 1)
                .putString("Profile3_filter_pokemon_size", "XL").putInt("list_distance", 50)
                .putString("last_latitude", "40.7").putString("last_longitude", "-73.9").commit();
        ListView list = TestSupport.startFromLauncher();
        assertTrue(queries.get(0), queries.get(0).startsWith("type=pokemon&mons=149,25&levelMin=20&levelMax=35"
                + "&gender=1&form=all&size=XL&iv_type=1&ivMin=90&ivMax=100&attackMin=15"));
        assertTrue(queries.get(0).contains("&lat=40.7&lng=-73.9&distance=50&_time="));

        // A home set within the last two hours replaces the last position; PVP sends no IV bounds.
        prefs().edit().putLong("home_time", Utils.getCurrentTime()).putString("home_latitude", "48.8")
                .putString("home_longitude", "2.3").putBoolean("Profile3_filter_switchpvp", true)
                .putString("list_type", "Raid").commit();
        refresh(list);
        assertTrue(queries.get(1), queries.get(1).startsWith("type=raid&mons=149,25&gender=1&form=all&lat=48.8&lng=2.3&"));
        prefs().edit().putString("list_type", "Pokemon").commit();
        refresh(list);
        assertTrue(queries.get(2), queries.get(2).contains("&ispvp=1&lat=48.8") && !queries.get(2).contains("ivMin"));
    }

    @Test
    public void localFiltersSortAndCapTheList() throws Exception {
        String body = "{\"type\":\"pokemons\",\"pokemons\":[" + String.join(",",
                pokemon("a", 1, 1, 95, 20, 15, 14, 14), pokemon("b", 2, 1, 100, 40, 15, 15, 15),
                pokemon("c", 3, 1, 100, 40, 15, 15, 15), pokemon("d", 4, 0, 100, 40, 15, 15, 15),
                pokemon("e", 5, 1, 100, 40, 15, 15, 15), pokemon("f", 1, 1, 80, 40, 15, 15, 15),
                pokemon("g", 5, 1, 100, 30, 15, 15, 15), pokemon("h", 4, 1, 92, 25, 12, 15, 15)) + "]}";
        point(TestSupport.answer(body, new ArrayList<>()));
        prefs().edit().putString("Profile1_filter_pokemon", "1;3;4;5").putString("Profile1_filter_ignore_pokemon", "3")
                .putBoolean("isShiny", true).putInt("Profile1_filter_iv_min", 90).putString("sort_by", "Level")
                .putInt("list_size", 2).commit();
        PokemonID done = new PokemonID();
        done.setID("e");
        PokeDatabaseHelper.getInstance(app).addPokemon(done);

        // b: not a wanted number; c: ignored; d: not shiny; e: done; f: IV below 90; cap 2 drops a.
        ListView list = TestSupport.startFromLauncher();
        assertEquals(List.of("g", "h"), ids(list));

        // An IV maximum drops g (100); a (95) now fits in the cap.
        prefs().edit().putInt("Profile1_filter_iv_max", 95).commit();
        refresh(list);
        assertEquals(List.of("h", "a"), ids(list));

        // With the IV switch off, each stat must lie in its range instead.
        prefs().edit().putBoolean("Profile1_filter_switchiv", false).putInt("Profile1_filter_attack_min", 14)
                .putInt("Profile1_filter_defense_min", 14).putInt("Profile1_filter_hp_min", 14).commit();
        refresh(list);
        assertEquals(List.of("f", "g"), ids(list));

        // A max of "All" sets no bound.
        prefs().edit().putInt("Profile1_filter_attack_max", -1).commit();
        refresh(list);
        assertEquals(List.of("f", "g"), ids(list));
    }

    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void refreshesShareOneRequestQueue() throws Exception {
        ListView list = TestSupport.startFromLauncher();
        long threads = volleyThreads();
        refresh(list);
        refresh(list);
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void raidQuestAndRocketRowsShowTheirOwnText() throws Exception {
        prefs().edit().putString("list_type", "Raid").commit();
        ListView list = TestSupport.startFromLauncher();
        assertEquals(List.of("r2", "r1", "r3"), ids(list));
        View egg = row(list, 0);
        assertEquals(app.getDrawable(R.drawable.raid1).getConstantState(),
                ((ImageView) egg.findViewById(R.id.imgFPokemon)).getDrawable().getConstantState());
        assertTrue(text(egg, R.id.txtFDispawn).startsWith(app.getString(R.string.egg_hatch_time)));
        assertEquals(app.getDrawable(R.drawable.raid6).getConstantState(),
                ((ImageView) row(list, 2).findViewById(R.id.imgFPokemon)).getDrawable().getConstantState());
        assertEquals("Level: 5", text(row(list, 1), R.id.txtFInfo));

        prefs().edit().putString("list_type", "Quest").commit();
        refresh(list);
        View quest = row(list, 0);
        assertEquals("Quest: Win 3 raids", text(quest, R.id.txtFQuest));
        assertEquals(View.VISIBLE, quest.findViewById(R.id.imgFMegaCandy).getVisibility());

        prefs().edit().putString("list_type", "Rocket").commit();
        refresh(list);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgFDislike).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingARowCopiesShowsStoresAndRemovesIt() throws Exception {
        prefs().edit().putString("fly_method", "Only Copy").putString("last_latitude", "48.85")
                .putString("last_longitude", "2.35").commit();
        ListView list = TestSupport.startFromLauncher();
        assertEquals("p2", ids(list).get(0));
        SimpleDateFormat paris = new SimpleDateFormat("dd/MM HH:mm");
        paris.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        String before = paris.format(new Date());

        row(list, 0).performClick();

        assertEquals("48.8584,2.2945", clipboard());
        String toast = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        assertTrue(toast, toast.startsWith("Snorlax") && toast.contains("Cooldown: 8:00") && toast.endsWith("Copied"));
        assertTrue(toast, toast.contains(app.getString(R.string.location_time) + " " + before)
                || toast.contains(app.getString(R.string.location_time) + " " + paris.format(new Date())));
        try (Cursor cursor = PokeDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT end_time FROM pokemons WHERE id = ?", new String[]{"p2"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1765901800L + 300, cursor.getLong(0));
        }
        assertEquals(3, list.getAdapter().getCount());
        refresh(list);
        assertEquals(List.of("p4", "p1", "p3"), ids(list));
        assertEquals("48.8584", prefs().getString("last_latitude", null));
    }

    @Test
    public void teleportGoesThroughAnInstalledFakeGpsApp() throws Exception {
        ComponentName joystick = new ComponentName("theappninjas.gpsjoystick", "theappninjas.gpsjoystick.TeleportService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(joystick);
        shadowOf(app.getPackageManager()).addIntentFilterForService(joystick,
                new IntentFilter("theappninjas.gpsjoystick.TELEPORT"));
        ListView list = TestSupport.startFromLauncher();
        shadowOf(app).clearStartedServices();

        row(list, 0).performClick();

        Intent teleport = shadowOf(app).getNextStartedService();
        assertEquals(joystick, teleport.getComponent());
        assertEquals(48.8584f, teleport.getFloatExtra("lat", 0), 0.0001);
        assertEquals(2.2945f, teleport.getFloatExtra("lng", 0), 0.0001);
        assertNull(clipboard());
        assertTrue(PokeDatabaseHelper.getInstance(app).existsPokemon("p2"));
    }

    @Test
    public void teleportWithoutFakeGpsAppOnlyWarns() throws Exception {
        ListView list = TestSupport.startFromLauncher();
        row(list, 0).performClick();

        assertEquals(app.getString(R.string.cant_find_fake_gps_app), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());
        assertFalse(PokeDatabaseHelper.getInstance(app).existsPokemon("p2"));
        assertNull(clipboard());
    }

    @Test
    public void copyToClipboardIsFakeGpsTypeOne() throws Exception {
        prefs().edit().putInt("fake_gps_type", 1).commit();
        ListView list = TestSupport.startFromLauncher();
        row(list, 0).performClick();

        assertTrue(ShadowToast.showedToast("Copied coordinates to clipboard"));
        assertEquals("48.8584, 2.2945", clipboard());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void dislikeIgnoresTheNumberFromTheNextRefresh() throws Exception {
        ListView list = TestSupport.startFromLauncher();
        row(list, 0).findViewById(R.id.imgFDislike).performClick();
        assertEquals("143", prefs().getString("Profile1_filter_ignore_pokemon", null));

        refresh(list);
        assertEquals(List.of("p4", "p1", "p3"), ids(list));
    }

    @Test
    public void answerWithoutPokemonsKeepsTheList() throws Exception {
        ListView list = TestSupport.startFromLauncher();
        ListAdapter shown = list.getAdapter();
        List<String> queries = new ArrayList<>();
        point(TestSupport.answer("{\"type\":\"pokemons\"}", queries));

        list.getRootView().findViewById(R.id.btnRefresh).performClick();
        TestSupport.waitFor(() -> !queries.isEmpty());
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertSame(shown, list.getAdapter());
        assertEquals(4, shown.getCount());
    }

    @Test
    public void bootCompletedStartsTheList() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(PokeListService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
