/*
 * Settings screen with two spinners whose choices are saved to the "PokeList" shared preferences
 * as soon as they are picked, plus a button that closes the screen. The fly method is stored as
 * its label text under "fly_method". The fake GPS target is stored as an int under
 * "fake_gps_type", parsed from the chosen SelectBox value. On each open, the saved values are read
 * first and used to preselect each spinner before its listener is attached.
 */
package com.lantelor.pokelist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelor.pokelist.adapter.SelectBoxAdapter;
import com.lantelor.pokelist.joystick.SupportedJoysticks;
import com.lantelor.pokelist.model.SelectBox;

import java.util.ArrayList;

public class FakeGPSActivity extends AppCompatActivity {
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor sharedPrefeditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_gps);
        // The same preference file name is read by FirebaseClient, so the keys written here must
        // keep matching what other code looks up.
        sharedPref = getSharedPreferences("PokeList", Context.MODE_PRIVATE);
        sharedPrefeditor = sharedPref.edit();
        String fly_method = sharedPref.getString("fly_method", "Tele");
        Spinner selectFlyMethod = findViewById(R.id.selectFlyType);
        ArrayList<String> arrayListFlyMethod = new ArrayList<>();
        arrayListFlyMethod.add("Tele");
        arrayListFlyMethod.add("Tele & Copy");
        arrayListFlyMethod.add("Only Copy");
        ArrayAdapter<String> selectFlyMethodAdap = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, arrayListFlyMethod);
        selectFlyMethod.setAdapter(selectFlyMethodAdap);
        // The stored label is matched against the list text, so it must equal one of the three
        // strings exactly, e.g. "Tele & Copy" selects position 1.
        int spinnerPositionFlyMethod = selectFlyMethodAdap.getPosition(fly_method);
        selectFlyMethod.setSelection(spinnerPositionFlyMethod);
        // Android also delivers onItemSelected for the initial selection after layout, so opening
        // the screen re-commits the value it just loaded.
        selectFlyMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                sharedPrefeditor.putString("fly_method", parent.getItemAtPosition(position).toString());
                // commit() writes synchronously, so the choice is on disk before the callback
                // returns.
                sharedPrefeditor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Defaults to the auto-detect entry.
        int fake_gps_type = sharedPref.getInt("fake_gps_type", SupportedJoysticks.DETECT);
        Spinner selectFakeType = findViewById(R.id.selectFakeType);
        // Each entry pairs a numeric value string with a display label; the value is what gets
        // persisted, so the labels can change without affecting stored settings.
        ArrayList<SelectBox> arrayFakeType = new ArrayList<>();
        arrayFakeType.add(new SelectBox("0", getString(R.string.auto_detect_fake_gps)));
        arrayFakeType.add(new SelectBox("1", "Copy to Clipboard"));
        arrayFakeType.add(new SelectBox("2", "Ninjas GPS JoyStick"));
        arrayFakeType.add(new SelectBox("3", "Fake GPS Location Spoofer"));
        arrayFakeType.add(new SelectBox("4", "Polygon"));
        SelectBoxAdapter selectFakeTypeAdap = new SelectBoxAdapter(this, arrayFakeType);
        selectFakeType.setAdapter(selectFakeTypeAdap);
        // The stored int is turned back into its string form, e.g. 3 becomes "3", to find the
        // entry whose value matches.
        int spinnerPositionFakeType = Utils.getPostionSelectBox(arrayFakeType, String.valueOf(fake_gps_type));
        selectFakeType.setSelection(spinnerPositionFakeType);
        selectFakeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                SelectBox clickedItem = (SelectBox) parent.getItemAtPosition(position);
                String value = clickedItem.getValue();
                // Every value in the list is a digit string from "0" to "4", so the parse cannot
                // fail for these entries.
                sharedPrefeditor.putInt("fake_gps_type", Integer.valueOf(value));
                sharedPrefeditor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        Button btn_close = findViewById(R.id.btnClose);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
