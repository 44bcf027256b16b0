/*
 * The helper is a single process-wide SQLite instance over one table, pokemons, keyed by id with
 * an end_time column. existsPokemon reports whether an id is stored. addPokemon inserts a row or
 * overwrites the stored end time. Rows are only ever inserted or replaced in this class.
 */
package com.lantelor.pokelist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantelor.pokelist.model.PokemonID;

/**
 * Ids of the entries the user already went to, with their end time (seconds), so refreshed lists
 * leave them out.
 */
public class PokeDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "pokelist.db";
    /**
     * Raising this value makes SQLite call onUpgrade on existing databases, and onUpgrade here
     * does nothing.
     */
    private static final int DATABASE_VERSION = 1;
    private static PokeDatabaseHelper instance;

    public static synchronized PokeDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton never keeps an activity or a service
            // alive.
            instance = new PokeDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private PokeDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pokemons (id TEXT PRIMARY KEY, end_time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean existsPokemon(String id) {
        // The id is bound as a ? argument rather than pasted into the SQL. try-with-resources
        // closes the cursor.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM pokemons WHERE id = ?", new String[]{id})) {
            // True when at least one row matched.
            return cursor.moveToFirst();
        }
    }

    public void addPokemon(PokemonID pokemon) {
        ContentValues values = new ContentValues();
        values.put("id", pokemon.getID());
        values.put("end_time", pokemon.getEndTime());
        // CONFLICT_REPLACE means that adding an id already present overwrites its end_time instead
        // of failing on the primary key.
        getWritableDatabase().insertWithOnConflict("pokemons", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
