package com.lantelor.pokelist;

import static com.lantelor.pokelist.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantelor.pokelist.adapter.PokeListAdapter;
import com.lantelor.pokelist.database.PokeDatabaseHelper;
import com.lantelor.pokelist.model.Pokemon;
import com.lantelor.pokelist.model.PokemonID;
import com.lantelor.pokelist.plass.GetAPI;
import com.lantelor.pokelist.plass.GetAPITask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** FirebaseClient, GetAPITask, GetAPI.UpdateData1 and the rocket leader fetch. */
@RunWith(RobolectricTestRunner.class)
public class OtherFetchTest {
    /** Nothing listens there. */
    private static final String DEAD_URL = "http://127.0.0.1:9/";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String url;
    private PokeDatabaseHelper db;
    private ListView listView;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        url = TestSupport.url(server);
        db = PokeDatabaseHelper.getInstance(app);
        PokemonID done = new PokemonID();
        done.setID("p1");
        db.addPokemon(done);
        listView = new ListView(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static List<String> ids(ListAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) ids.add(((Pokemon) adapter.getItem(i)).getID());
        return ids;
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(message));
    }

    @Test
    public void firebaseClientShowsTheNodeOfTheListType() throws Exception {
        // orderByChild("iv").startAt(100): IV 100 only, p1 is done, sorted by level.
        new FirebaseClient(app, url, listView, db).refreshdata();
        TestSupport.waitFor(() -> listView.getAdapter() != null);
        assertTrue(listView.getAdapter() instanceof PokeListAdapter);
        assertEquals(List.of("p2", "p4", "p3"), ids(listView.getAdapter()));

        prefs().edit().putBoolean("filter_switchiv", false).putInt("filter_level", 28)
                .putInt("filter_attack", 15).putInt("filter_defense", 14).putInt("filter_hp", 12).commit();
        new FirebaseClient(app, url, listView, db).refreshdata();
        TestSupport.waitFor(() -> ids(listView.getAdapter()).size() == 2);
        assertEquals(List.of("p2", "p5"), ids(listView.getAdapter()));

        prefs().edit().putString("list_type", "Raid").commit();
        new FirebaseClient(app, url, listView, db).refreshdata();
        TestSupport.waitFor(() -> ids(listView.getAdapter()).size() == 3);
        assertEquals(List.of("r2", "r1", "r3"), ids(listView.getAdapter()));
    }

    @Test
    public void firebaseClientRefreshKeepsOneListenerAndEmptiesTheList() throws Exception {
        int[] adapters = {0};
        ListView counted = new ListView(app) {
            @Override
            public void setAdapter(ListAdapter adapter) {
                adapters[0]++;
                super.setAdapter(adapter);
            }
        };
        FirebaseClient client = new FirebaseClient(app, url, counted, db);
        client.refreshdata();
        client.refreshdata();
        TestSupport.waitFor(() -> counted.getCount() == 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapters[0]);

        prefs().edit().putString("filter_pokemon", "999").commit();
        client.refreshdata();
        TestSupport.waitFor(() -> counted.getCount() == 0);
    }

    @Test
    public void firebaseClientFailureLeavesTheView() throws Exception {
        ArrayAdapter<String> shown = new ArrayAdapter<>(app, android.R.layout.simple_list_item_1);
        listView.setAdapter(shown);
        new FirebaseClient(app, DEAD_URL, listView, db).refreshdata();
        TestSupport.waitFor(() -> logged("FirebaseClient", "loadPost:onCancelled"));
        assertSame(shown, listView.getAdapter());
    }

    @Test
    public void getApiTaskFiltersAndBinds() throws Exception {
        new GetAPITask(app, url, listView, db).execute();
        TestSupport.waitFor(() -> listView.getAdapter() != null);
        assertEquals(List.of("p2", "p4", "p3"), ids(listView.getAdapter()));

        ArrayAdapter<String> shown = new ArrayAdapter<>(app, android.R.layout.simple_list_item_1);
        listView.setAdapter(shown);
        new GetAPITask(app, DEAD_URL, listView, db).execute();
        TestSupport.waitFor(() -> logged("GetAPITask", "Couldn't get json from server."));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, listView.getAdapter());
    }

    @Test
    public void updateData1BindsWhatUpdateDataBinds() throws Exception {
        prefs().edit().putInt("Profile1_filter_iv_min", 40).putInt("Profile1_filter_iv_max", 100).commit();
        GetAPI api = new GetAPI(app, url, listView, db, "List");
        api.UpdateData();
        TestSupport.waitFor(() -> listView.getAdapter() != null);
        List<String> async = ids(listView.getAdapter());

        ListView blockingView = new ListView(app);
        GetAPI blocking = new GetAPI(app, url, blockingView, db, "List");
        Thread thread = new Thread(blocking::UpdateData1);
        thread.start();
        thread.join(10_000);
        assertSame(blocking.customAdapter, blockingView.getAdapter());
        assertEquals(async, ids(blockingView.getAdapter()));
        assertEquals(List.of("p2", "p4", "p5", "p3", "p6"), async);

        // A max of "All" sets no bound.
        prefs().edit().putInt("Profile1_filter_iv_max", -1).commit();
        thread = new Thread(blocking::UpdateData1);
        thread.start();
        thread.join(10_000);
        assertEquals(async, ids(blockingView.getAdapter()));
    }

    @Test
    public void rocketLeadersAreFetchedSortedAndCapped() throws Exception {
        prefs().edit().putString("Profile1_filter_rocket_leader", "41;44").commit();
        GetAPI api = new GetAPI(app, url, listView, db, "Full");
        api.UpdateRocketLeaderData();
        TestSupport.waitFor(() -> !api.rocketLeaders.isEmpty());
        assertEquals(List.of("l1", "l3"), ids(new ArrayAdapter<>(app, 0, api.rocketLeaders)));

        StringBuilder many = new StringBuilder("{\"type\":\"rocket_leader\",\"pokemons\":[");
        for (int i = 60; i > 0; i--) {
            many.append("{\"id\":\"x").append(i).append("\",\"name\":\"Arlo\",\"number\":0,\"shiny\":0,\"country\":\"US\"")
                    .append(",\"latitude\":").append(i * 0.1).append(",\"longitude\":0,\"startTime\":0,\"endTime\":0")
                    .append(",\"rocket_type\":\"42\"}").append(i > 1 ? "," : "]}");
        }
        List<String> queries = new ArrayList<>();
        HttpServer answer = TestSupport.answer(many.toString(), queries);
        try {
            GetAPI blocking = new GetAPI(app, TestSupport.url(answer), listView, db, "Full");
            Thread thread = new Thread(blocking::UpdateRocketLeaderData1);
            thread.start();
            thread.join(10_000);
            assertTrue(queries.get(0), queries.get(0).startsWith("type=rocket_leader&mons=&rockets=41,44&"));
            assertEquals(50, blocking.rocketLeaders.size());
            assertEquals("x1", blocking.rocketLeaders.get(0).getID());
            assertEquals("x50", blocking.rocketLeaders.get(49).getID());
        } finally {
            answer.stop(0);
        }
    }
}
