/*
 * Runs the filter settings screen: each spinner and switch is restored from the "PokeList"
 * SharedPreferences, and when the user changes it, it writes the new value back and commits at
 * once. Screen-wide settings (list size, list type, sort, distance and active profile) use plain
 * keys. The settings built in loadProfile use keys prefixed with the active profile id, which each
 * of their listeners rereads from preferences when it fires. Choosing another profile commits its
 * id and calls loadProfile again, which rebuilds every profile control from that profile's stored
 * values. Two dialogs, created at the end of onCreate, list Pokédex and Rocket entries, and each
 * opening rebuilds their adapter from Utils.
 */
package com.lantelor.pokelist;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelor.pokelist.adapter.PokedexAdapter;
import com.lantelor.pokelist.adapter.RocketAdapter;
import com.lantelor.pokelist.adapter.RocketLeaderAdapter;
import com.lantelor.pokelist.adapter.SelectBoxAdapter;
import com.lantelor.pokelist.model.Pokedex;
import com.lantelor.pokelist.model.ProfileObj;
import com.lantelor.pokelist.model.Rocket;
import com.lantelor.pokelist.model.SelectBox;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.Locale;

public class FilterActivity extends AppCompatActivity {
    String TAG = "FilterActivity";
    /**
     * Built once by createDialogPokemon and then only shown or hidden by changeDialogPokemon, so
     * its search text, generation and switch keep their state between openings.
     */
    private Dialog dialogPokemon;
    private Dialog dialogRocket;
    private ListView lvPokemons;
    private ListView lvRocket;
    private ListView lvRocketLeader;
    /**
     * Replaced with a fresh adapter on each opening of the Pokémon dialog; the dialog's search,
     * generation and switch listeners read this field when they fire, so they always act on the
     * adapter currently shown.
     */
    PokedexAdapter customAdapter;
    RocketAdapter customRocketAdapter;
    private RocketLeaderAdapter customRocketLeaderAdapter;

    private Spinner selectIVMax;
    /**
     * The max-side adapters are kept as fields because the matching min-side listeners look up
     * positions in them to move the max spinner; the IV, level, attack, defense and HP pairs all
     * follow this pattern.
     */
    private ArrayAdapter<String> selectIVMaxAdap;
    private Spinner selectIVMin;
    private ArrayAdapter<String> selectIVMinAdap;
    private Spinner selectLevelMax;
    private ArrayAdapter<String> selectLevelMaxAdap;
    private Spinner selectLevelMin;
    private ArrayAdapter<String> selectLevelMinAdap;
    private Spinner selectDefenseMax;
    private ArrayAdapter<String> selectDefenseMaxAdap;
    private Spinner selectDefenseMin;
    private ArrayAdapter<String> selectDefenseMinAdap;
    private Spinner selectAttackMax;
    private ArrayAdapter<String> selectAttackMaxAdap;
    private Spinner selectAttackMin;
    private ArrayAdapter<String> selectAttackMinAdap;
    private Spinner selectHPMax;
    private ArrayAdapter<String> selectHPMaxAdap;
    private Spinner selectHPMin;
    private ArrayAdapter<String> selectHPMinAdap;
    private Spinner selectRocketGender;
    private Spinner selectGen;
    private EditText editSearch;
    private Spinner selectListSize;
    private Spinner selectListDistance;
    private Spinner selectProfile;
    private Spinner selectSort;
    private Spinner selectForm;
    private Spinner selectGender;
    private Spinner selectPokemonSize;
    private Spinner selectType;
    private EditText editListSize;
    private ImageButton btnClose;
    private ImageButton btnSave;
    private LinearLayout boxPokemon;
    private LinearLayout boxPokemonRaid;
    private LinearLayout boxListPokemon;
    private LinearLayout boxRocket;
    private LinearLayout boxRocketLeader;
    private LinearLayout boxSettingIV;
    private LinearLayout boxIV;
    private LinearLayout boxAtkHP;
    private SharedPreferences sharedPref;
    /**
     * A single editor shared by every listener on this screen; puts build up on it until the next
     * commit, and each listener commits right after its own puts, so nothing stays pending between
     * callbacks.
     */
    private SharedPreferences.Editor sharedPrefeditor;
    private Switch switchSelected;
    private Switch switchIV;
    private Switch switchPVP;
    private Switch switchLeaderButton;
    DatabaseReference myRef;
    String DB_URL = "https://rtdb-host.example/";

	/**
	 * Shows or hides the four filter boxes for a list type: Pokemon shows the Pokémon, raid and
	 * list boxes; Rocket shows only the Rocket box; Raid shows the raid and list boxes.
	 */
	public void updateLayout(String ltype) {
		if (ltype.equals("Pokemon")) {
			boxPokemon.setVisibility(View.VISIBLE);
			boxPokemonRaid.setVisibility(View.VISIBLE);
			boxListPokemon.setVisibility(View.VISIBLE);
			boxRocket.setVisibility(View.GONE);
        } else if (ltype.equals("Rocket")) {
            boxPokemon.setVisibility(View.GONE);
            boxPokemonRaid.setVisibility(View.GONE);
            boxListPokemon.setVisibility(View.GONE);
            boxRocket.setVisibility(View.VISIBLE);
        } else if (ltype.equals("Raid")) {
            boxPokemon.setVisibility(View.GONE);
            boxPokemonRaid.setVisibility(View.VISIBLE);
            boxListPokemon.setVisibility(View.VISIBLE);
            boxRocket.setVisibility(View.GONE);
        } else {
            // Any other type, including Quest from the type spinner, keeps only the Pokémon list
            // box visible.
            boxPokemon.setVisibility(View.GONE);
            boxPokemonRaid.setVisibility(View.GONE);
            boxListPokemon.setVisibility(View.VISIBLE);
            boxRocket.setVisibility(View.GONE);
        }
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
		
		// Every read and write on this screen goes through this private "PokeList" file; other
		// screens that read the same keys see each value as soon as its listener commits.
		sharedPref = getApplicationContext().getSharedPreferences("PokeList", Context.MODE_PRIVATE);
        sharedPrefeditor = sharedPref.edit();
        boxPokemon = findViewById(R.id.boxPokemon);
        boxPokemonRaid = findViewById(R.id.boxPokemonRaid);
        boxListPokemon = findViewById(R.id.boxFListPokemon);
        boxRocket = findViewById(R.id.boxFRocket);
        boxSettingIV = findViewById(R.id.boxSettingIV);
        boxIV = findViewById(R.id.boxIV);
        boxAtkHP = findViewById(R.id.boxAtkHP);
        boxRocketLeader = findViewById(R.id.boxRocketLeader);

        //=======
        // Initialize Spinner Max List Size
        //=======
        int list_size = sharedPref.getInt("list_size", 200);
        // The stored size defaults to 200 and is matched against the option values as a string, so
        // a stored 150 becomes "150" and selects the fifth entry.
        selectListSize = findViewById(R.id.selectListSize);
        ArrayList<SelectBox> arrayListSize = new ArrayList<>();
        // Each SelectBox pairs the stored value with the label shown; here both are the same
        // number.
        arrayListSize.add(new SelectBox("10","10"));
        arrayListSize.add(new SelectBox("20","20"));
        arrayListSize.add(new SelectBox("50","50"));
        arrayListSize.add(new SelectBox("100","100"));
        arrayListSize.add(new SelectBox("150","150"));
        arrayListSize.add(new SelectBox("200","200"));
        arrayListSize.add(new SelectBox("250","250"));
        SelectBoxAdapter selectListSizeAdap = new SelectBoxAdapter(this, arrayListSize);
        selectListSize.setAdapter(selectListSizeAdap);
		int spinnerPositionListSize = Utils.getPostionSelectBox(arrayListSize, String.valueOf(list_size));
		selectListSize.setSelection(spinnerPositionListSize);
        // When the spinner first lays out, it reports the restored selection to this listener, so
        // the shown value is written back once even without a user change.
        selectListSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectBox clickedItem = (SelectBox) parent.getItemAtPosition(position);
                String value = clickedItem.getValue();
                // The option values are numeric strings built above, so the parse gives the int
                // stored under "list_size".
                sharedPrefeditor.putInt("list_size", Integer.valueOf(value));
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //=======
        // Initialize Spinner Type
        //=======
        String list_type = sharedPref.getString("list_type", "Pokemon");
		// The boxes are set from the stored type before the spinner exists, so the layout is right
		// on the first frame; the listener below updates it again for each later choice.
		updateLayout(list_type);
		selectType = findViewById(R.id.selectType);
        ArrayList<String> arrayListType = new ArrayList<>();
        arrayListType.add("Pokemon");
        arrayListType.add("Rocket");
        arrayListType.add("Raid");
        arrayListType.add("Quest");
        ArrayAdapter<String> selectTypeAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListType);
        selectType.setAdapter(selectTypeAdap);
        // ArrayAdapter.getPosition matches the stored string against the four type names, so the
        // stored string must be spelled exactly as one of them.
        int spinnerPositionType = selectTypeAdap.getPosition(list_type);
        selectType.setSelection(spinnerPositionType);
        selectType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String ltype = parent.getItemAtPosition(position).toString();
				// The layout is switched before the type is stored, so the visible boxes follow
				// the choice even if the commit below fails.
				updateLayout(ltype);
                sharedPrefeditor.putString("list_type", ltype);
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //=======
        // Initialize Spinner Sort
        //=======
        String sort_by = sharedPref.getString("sort_by", "Distance");
        selectSort = findViewById(R.id.selectSort);
        ArrayList<String> arrayListSort = new ArrayList<>();
        arrayListSort.add("Level");
        arrayListSort.add("Distance");
        arrayListSort.add("IV");
        arrayListSort.add("CP");
        ArrayAdapter<String> selectSortAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListSort);
        selectSort.setAdapter(selectSortAdap);
        // With the default "Distance" this finds index 1, the second entry of Level, Distance, IV,
        // CP.
        int spinnerPositionSort = selectSortAdap.getPosition(sort_by);
        selectSort.setSelection(spinnerPositionSort);
        selectSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sharedPrefeditor.putString("sort_by", parent.getItemAtPosition(position).toString());
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //=======
        // Initialize Spinner ListDistance
        //=======
        int list_distance = sharedPref.getInt("list_distance", 0);
        selectListDistance = findViewById(R.id.selectListDistance);
        ArrayList<SelectBox> arrayListDistance = new ArrayList<>();
        // Value 0 stands for no distance limit and is the default read above; the other values are
        // kilometres, stored as ints under "list_distance".
        arrayListDistance.add(new SelectBox("0",getResources().getString(R.string.filter_all)));
        arrayListDistance.add(new SelectBox("2","2km"));
        arrayListDistance.add(new SelectBox("5","5km"));
        arrayListDistance.add(new SelectBox("10","10km"));
        arrayListDistance.add(new SelectBox("20","20km"));
        arrayListDistance.add(new SelectBox("50","50km"));
        arrayListDistance.add(new SelectBox("100","100km"));
        arrayListDistance.add(new SelectBox("150","150km"));
        arrayListDistance.add(new SelectBox("200","200km"));
        arrayListDistance.add(new SelectBox("250","250km"));
        arrayListDistance.add(new SelectBox("500","500km"));
        arrayListDistance.add(new SelectBox("750","750km"));
        arrayListDistance.add(new SelectBox("1000","1000km"));
        arrayListDistance.add(new SelectBox("1250","1250km"));
        arrayListDistance.add(new SelectBox("1500","1500km"));
        SelectBoxAdapter selectListDistanceAdap = new SelectBoxAdapter(this, arrayListDistance);
        selectListDistance.setAdapter(selectListDistanceAdap);
        int spinnerPositionListDistance = Utils.getPostionSelectBox(arrayListDistance, String.valueOf(list_distance));
        selectListDistance.setSelection(spinnerPositionListDistance);
        selectListDistance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectBox clickedItem = (SelectBox) parent.getItemAtPosition(position);
                String value = clickedItem.getValue();
                sharedPrefeditor.putInt("list_distance", Integer.valueOf(value));
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //=======
        // Initialize Spinner Select Profile
        //=======
        String strProfile = sharedPref.getString("profile", "Profile1");
        Log.d("item",strProfile);
        selectProfile = findViewById(R.id.selectProfile);
        ArrayList<SelectBox> arrayListProfile = new ArrayList<>();
        arrayListProfile.add(new SelectBox("Profile1",getResources().getString(R.string.filter_profile1)));
        arrayListProfile.add(new SelectBox("Profile2",getResources().getString(R.string.filter_profile2)));
        arrayListProfile.add(new SelectBox("Profile3",getResources().getString(R.string.filter_profile3)));
        arrayListProfile.add(new SelectBox("Profile4",getResources().getString(R.string.filter_profile4)));
        arrayListProfile.add(new SelectBox("Profile5",getResources().getString(R.string.filter_profile5)));
        SelectBoxAdapter selectListProfileAdap = new SelectBoxAdapter(this, arrayListProfile);
        selectProfile.setAdapter(selectListProfileAdap);
        // Profile ids Profile1 to Profile5 are stored as strings; their labels come from string
        // resources, while the stored id stays the same in every language.
        int spinnerPositionListProfile = Utils.getPostionSelectBox(arrayListProfile, strProfile);
        selectProfile.setSelection(spinnerPositionListProfile);
        selectProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectBox clickedItem = (SelectBox) parent.getItemAtPosition(position);
                String profileID = clickedItem.getValue();
                // The new id is committed before loadProfile runs, because every listener that
                // loadProfile attaches rereads "profile" from preferences to build its key prefix.
                sharedPrefeditor.putString("profile", profileID);
                sharedPrefeditor.commit();
                ProfileObj objProfile = Utils.getProfile(profileID,sharedPref);
                // Rebuilds all per-profile spinners and switches from the chosen profile's stored
                // values and attaches new listeners to them.
                loadProfile(objProfile);
			}

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Loads the profile stored at start-up; the spinner's first selection callback later runs
        // the listener above for the same id, which reloads that profile once more.
        ProfileObj objProfile = Utils.getProfile(strProfile,sharedPref);
        loadProfile(objProfile);

        //============
        // Init select button
        //============
        Button btn_close = findViewById(R.id.btnClose);
        // Closing just ends the activity; nothing needs saving here, since every control has
        // already committed its own value.
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        Button btnSelectPokemons = findViewById(R.id.btnSelectPokemons);
        btnSelectPokemons.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // false means show: the Pokémon dialog is refilled and opened.
                changeDialogPokemon(false);
            }
        });
        Button btnSelectRocket = findViewById(R.id.btnSelectRocket);
        btnSelectRocket.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeDialogRocket(false);
            }
        });
        // Both dialogs are created last, after the profile controls, and onDestroy dismisses them,
        // so it relies on onCreate having reached these calls.
        createDialogPokemon();
        createDialogRocket();
    }

    @Override
    protected void onDestroy() {
        // The pickers are only hidden when closed, so they are dismissed with the screen.
        dialogPokemon.dismiss();
        dialogRocket.dismiss();
        super.onDestroy();
    }
	
	
	/**
	 * Builds the Pokémon picker dialog once: a scrollable Pokédex list narrowed by a search box, a
	 * generation spinner and a switch, plus a close button that hides the dialog rather than
	 * dismissing it.
	 */
	public void createDialogPokemon() {
        dialogPokemon = new Dialog(this);
        dialogPokemon.setContentView(R.layout.dialog_select_pokemon);
        lvPokemons = dialogPokemon.findViewById(R.id.lvPokemons);
        editSearch = dialogPokemon.findViewById(R.id.txtSearchPokemon);
        lvPokemons.setScrollContainer(true);
        // The list sits inside scrolling parents, so this listener claims the touch gesture for it
        // and then passes the event on to the list itself.
        lvPokemons.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On touch down, the three ancestors above the list are asked not to
                        // intercept, so a vertical drag scrolls the list rather than its
                        // containers.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        v.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow the touch request for parent scroll on touch of child view
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        // On lift, the same three ancestors are allowed to intercept again, so
                        // scrolling outside the list works as before.
                        v.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        v.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // The event is handed to the list's own handler by hand, and returning true marks
                // it as consumed, so the list still scrolls and takes clicks.
                v.onTouchEvent(event);
                return true;
            }
        });
        // This first adapter is replaced by changeDialogPokemon before the dialog is ever shown;
        // it lets the initial filter call below run on a non-null adapter.
        ArrayList<Pokedex> pokemons = Utils.getPokedex(getApplicationContext());
        customAdapter = new PokedexAdapter(getApplicationContext(), pokemons);
        lvPokemons.setAdapter(customAdapter);
        //========
        // Init Spinner
        //========
        selectGen = dialogPokemon.findViewById(R.id.selectGen);
        // Generation choices are "All" followed by 1 to 9, ten entries in all; "All" at index 0 is
        // the starting choice.
        ArrayList<String> arrayListGen = new ArrayList<>();
        arrayListGen.add("All");
        for (int i=1;i<10;i++) {
            arrayListGen.add(String.valueOf(i));
        }
        ArrayAdapter<String> selectGenAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListGen);
        selectGen.setAdapter(selectGenAdap);
        int spinnerPositionGen = selectGenAdap.getPosition("All");
        selectGen.setSelection(spinnerPositionGen);
        selectGen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String txtGen = parent.getItemAtPosition(position).toString();
                if (customAdapter != null) {
                    // The current search text is passed unchanged together with the chosen
                    // generation, so both filters apply together.
                    customAdapter.filter(editSearch.getText().toString(), txtGen);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Applies the empty search and "All" generation once so the adapter starts in its filtered
        // state.
        customAdapter.filter(editSearch.getText().toString(), selectGen.getSelectedItem().toString());

        //========
        // Init Edit Controller
        //========
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {}
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // The search text is lowercased with the device locale before it reaches the
                // adapter, together with the generation currently chosen.
                String text = editSearch.getText().toString().toLowerCase(Locale.getDefault());
                if (customAdapter != null) {
                    customAdapter.filter(text, selectGen.getSelectedItem().toString());
                }
            }
        });

        //========
        // Init Switch
        //========
        switchSelected = dialogPokemon.findViewById(R.id.switchSelected);
        // The listener reads isChecked rather than its boolean argument; both give the new state,
        // so either branch passes it straight to filterSelected.
        switchSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (switchSelected.isChecked()) {
                    if (customAdapter != null) {
                        customAdapter.filterSelected(true);
                    }
                } else {
                    if (customAdapter != null) {
                        customAdapter.filterSelected(false);
                    }
                }
            }
        });

        //========
        // Init button
        //========
        Button btnCloseDGSelect = dialogPokemon.findViewById(R.id.btnCloseDGSelect);
        // Hides rather than dismisses, so the dialog and its search, generation and switch state
        // survive until the next opening.
        btnCloseDGSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeDialogPokemon(true);
            }
        });
    }

    /**
     * Builds the Rocket picker dialog once with a list from Utils.getRocket and a close button;
     * like the Pokémon dialog it is later only shown or hidden.
     */
    public void createDialogRocket() {
        dialogRocket = new Dialog(this);
        dialogRocket.setContentView(R.layout.dialog_select_rocket);
        lvRocket = dialogRocket.findViewById(R.id.lvRocket);
        lvRocket.setScrollContainer(true);
        // As with the Pokémon list, this adapter is replaced by changeDialogRocket before the
        // dialog is first shown.
        ArrayList<Rocket> rockets = Utils.getRocket(getApplicationContext());
        customRocketAdapter = new RocketAdapter(getApplicationContext(), rockets);
        lvRocket.setAdapter(customRocketAdapter);

        //========
        // Init button
        //========
        Button btnCloseDGSelectRocket = dialogRocket.findViewById(R.id.btnCloseDGSelectRocket);
        // true means hide, so the dialog object is kept for the next opening.
        btnCloseDGSelectRocket.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeDialogRocket(true);
            }
        });
    }

    /**
     * On each opening the pokedex is reloaded into a new adapter, narrowed by the search,
     * generation or switch the dialog still shows. Their listeners read the customAdapter field,
     * so they act on the new adapter.
     */
    public void changeDialogPokemon(boolean hide) {
        // Opening reloads the Pokédex through Utils each time, so the list reflects the current
        // stored data rather than the list loaded when the dialog was created.
        if (!hide) {
            ArrayList<Pokedex> pokemons = Utils.getPokedex(getApplicationContext());
            customAdapter = new PokedexAdapter(getApplicationContext(), pokemons);
            // With the switch on, only filterSelected is applied to the new adapter; filter with
            // the search text and generation is called only when the switch is off.
            if (switchSelected.isChecked()) {
                customAdapter.filterSelected(true);
            } else {
                customAdapter.filter(editSearch.getText().toString(), selectGen.getSelectedItem().toString());
            }
            // The filters are applied before the adapter is attached, so the list never shows the
            // unfiltered data.
            lvPokemons.setAdapter(customAdapter);
            dialogPokemon.show();
        } else {
            dialogPokemon.hide();
        }
    }

    /**
     * Same show or hide contract as changeDialogPokemon: false reloads the Rocket data into a
     * fresh adapter and shows the dialog, while true hides it and keeps it for reuse.
     */
    public void changeDialogRocket(boolean hide) {
        if (!hide) {
            ArrayList<Rocket> rockets = Utils.getRocket(getApplicationContext());
            customRocketAdapter = new RocketAdapter(getApplicationContext(), rockets);
            lvRocket.setAdapter(customRocketAdapter);
            dialogRocket.show();
        } else {
            dialogRocket.hide();
        }
    }

    /**
     * Fills every per-profile control from objProfile and attaches listeners that write to keys
     * prefixed with the profile id read at each change. It runs at start-up and again on each
     * profile change, building new adapters and listeners for the same views each time.
     */
    public void loadProfile(ProfileObj objProfile) {

        /****************************************************************
         * SET GENDER
         ***************************************************************/
        int list_gender = objProfile.getFilterGender();
        // Gender is stored as an int: -1 for all, 1 for male and 2 for female, looked up as its
        // string form among the option values below.
        selectGender = findViewById(R.id.selectGender);
        ArrayList<SelectBox> arrayGender = new ArrayList<>();
        arrayGender.add(new SelectBox("-1", getResources().getString(R.string.filter_all)));
        arrayGender.add(new SelectBox("1", "♂ " + getResources().getString(R.string.filter_gender_male)));
        arrayGender.add(new SelectBox("2", "♀ " + getResources().getString(R.string.filter_gender_female)));
        SelectBoxAdapter selectGenderAdap = new SelectBoxAdapter(this, arrayGender);
        selectGender.setAdapter(selectGenderAdap);
        int spinnerPositionGender = Utils.getPostionSelectBox(arrayGender, String.valueOf(list_gender));
        selectGender.setSelection(spinnerPositionGender);
        selectGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectBox clickedItem = (SelectBox) parent.getItemAtPosition(position);
                String value = clickedItem.getValue();
                // The profile id is read at callback time, not taken from objProfile, so a change
                // always lands in the profile selected at that moment.
                String profileID = sharedPref.getString("profile", "Profile1");
                sharedPrefeditor.putInt(profileID + "_filter_gender", Integer.valueOf(value));
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /****************************************************************
         * SET FORM
         ***************************************************************/
        String[] form_separated = sharedPref.getString("form_filter_string","").split(",");
        // Form options are "all" followed by each comma-separated entry of the
        // "form_filter_string" preference read above; each entry is both the stored value and,
        // with its first letter raised, the label.
        String list_form = objProfile.getFilterForm();
        selectForm = findViewById(R.id.selectForm);
        ArrayList<SelectBox> arrayForm = new ArrayList<>();
        arrayForm.add(new SelectBox("all", getResources().getString(R.string.filter_all)));
        for (int i=0; i< form_separated.length;i++) {
            arrayForm.add(new SelectBox(form_separated[i], Utils.upper_first_char(form_separated[i])));
        }
        SelectBoxAdapter selectFormAdap = new SelectBoxAdapter(this, arrayForm);
        selectForm.setAdapter(selectFormAdap);
        int spinnerPositionForm = Utils.getPostionSelectBox(arrayForm, list_form);
        selectForm.setSelection(spinnerPositionForm);
        selectForm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectBox clickedItem = (SelectBox) parent.getItemAtPosition(position);
                String value = clickedItem.getValue();
                String profileID = sharedPref.getString("profile", "Profile1");
                // The raw form entry is stored as a string, so the same comma-split text must
                // still be present for the option to be found on the next load.
                sharedPrefeditor.putString(profileID + "_filter_form", value);
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        /****************************************************************
         * SET POKEMON SIZE
         ***************************************************************/
        String list_pokemon_size = objProfile.getFilterPokemonSize();
        // Size is stored as a string; "all" means no size filter.
        selectPokemonSize = findViewById(R.id.selectPokemonSize);
        ArrayList<SelectBox> arrayPokemonSize = new ArrayList<>();
        arrayPokemonSize.add(new SelectBox("all", getResources().getString(R.string.filter_all)));
        arrayPokemonSize.add(new SelectBox("XL", "XL"));
        arrayPokemonSize.add(new SelectBox("XS", "XS"));
        arrayPokemonSize.add(new SelectBox("XXL", "XXL"));
        arrayPokemonSize.add(new SelectBox("XXS", "XXS"));
        // This one option stores both sizes as a single comma-joined value, and the label "XXS &
        // XXL" is for display only.
        arrayPokemonSize.add(new SelectBox("XXS,XXL", "XXS & XXL"));
        SelectBoxAdapter selectPokemonSizeAdap = new SelectBoxAdapter(this, arrayPokemonSize);
        selectPokemonSize.setAdapter(selectPokemonSizeAdap);
        int spinnerPositionPokemonSize = Utils.getPostionSelectBox(arrayPokemonSize, list_pokemon_size);
        selectPokemonSize.setSelection(spinnerPositionPokemonSize);
        selectPokemonSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectBox clickedItem = (SelectBox) parent.getItemAtPosition(position);
                String value = clickedItem.getValue();
                String profileID = sharedPref.getString("profile", "Profile1");
                sharedPrefeditor.putString(profileID + "_filter_pokemon_size", value);
                sharedPrefeditor.commit();
            }

			public void onNothingSelected(AdapterView<?> parent) {}

        });

        /****************************************************************
         * SET LEVEL MIN
         ***************************************************************/
        int filter_level_min = objProfile.getFilterLevelMin();
        // Level options are "All" followed by 1 to 35, so a level's position equals its number;
        // for example, level 20 is at index 20.
        selectLevelMin = findViewById(R.id.selectLevelMin);
        ArrayList<String> arrayListLevelMin = new ArrayList<>();
        arrayListLevelMin.add("All");
        for (int i=1;i<36;i++) {
            arrayListLevelMin.add(String.valueOf(i));
        }
        selectLevelMinAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListLevelMin);
        selectLevelMin.setAdapter(selectLevelMinAdap);
        // A stored -1 means no bound and is shown as "All"; any other value is looked up by its
        // string.
        String level_string_min = (filter_level_min == -1 ? "All" : String.valueOf(filter_level_min));
        int spinnerMinPosition = selectLevelMinAdap.getPosition(level_string_min);
        selectLevelMin.setSelection(spinnerMinPosition);
        // This listener uses selectLevelMax and selectLevelMaxAdap, which are assigned further
        // down in this method; it only reads them when a selection is reported, after loadProfile
        // has returned.
        selectLevelMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String profileID = sharedPref.getString("profile", "Profile1");
                if (parent.getItemAtPosition(position).toString().equals("All")) {
                    // "All" on the min side clears both bounds and moves the max spinner to "All".
                    // Both puts are written by the single commit at the end of this method. The
                    // selection the spinner reports for a stored "All" (on load) changes nothing.
                    if (Utils.getProfile(profileID, sharedPref).getFilterLevelMin() != -1) {
                        sharedPrefeditor.putInt(profileID + "_filter_level_min", -1);
                        int spinnerMaxPosition = selectLevelMaxAdap.getPosition("All");
                        selectLevelMax.setSelection(spinnerMaxPosition);
                        sharedPrefeditor.putInt(profileID + "_filter_level_max", -1);
                    }
                } else {
					// The chosen min is put on the editor first; it is written together with any
					// adjusted max by the single commit at the end of the callback.
					int filter_level_min = Integer.valueOf(parent.getItemAtPosition(position).toString());
					sharedPrefeditor.putInt(profileID + "_filter_level_min", filter_level_min);
					// getProfile reads the committed preferences, so the pending min put above is
					// not yet visible and the max returned is the stored one.
					int filter_level_max = Utils.getProfile(profileID, sharedPref).getFilterLevelMax();
					// The comparison uses the max stored now. A max of -1 ("All") has no bound
					// and stays. For example, min 20 with max All keeps All, and min 20 with max
					// 15 stores max 20.
					if (filter_level_max != -1 && filter_level_min > filter_level_max) {
						// Moving the max spinner fires its own listener later, which stores the
						// same value again under the max key; for example, min 20 is found at
						// index 20 of the max list.
						int spinnerMaxPosition = selectLevelMaxAdap.getPosition(String.valueOf(filter_level_min));
						selectLevelMax.setSelection(spinnerMaxPosition);
						sharedPrefeditor.putInt(profileID + "_filter_level_max", filter_level_min);
                    }
                }
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /****************************************************************
         * SET LEVEL MAX
         ***************************************************************/
        int filter_level_max = objProfile.getFilterLevelMax();
        // The max list has the same 36 entries as the min list, so any min chosen there can be
        // found here when pinning.
        selectLevelMax = findViewById(R.id.selectLevelMax);
        ArrayList<String> arrayListLevelMax = new ArrayList<>();
        arrayListLevelMax.add("All");
        for (int i=1;i<36;i++) {
            arrayListLevelMax.add(String.valueOf(i));
        }
        selectLevelMaxAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListLevelMax);
        selectLevelMax.setAdapter(selectLevelMaxAdap);
        String level_string_max = (filter_level_max == -1 ? "All" : String.valueOf(filter_level_max));
        int spinnerMaxPosition = selectLevelMaxAdap.getPosition(level_string_max);
        selectLevelMax.setSelection(spinnerMaxPosition);
        // The max side has no check against the min: any choice, including one below the stored
        // min, is stored as it is, with "All" saved as -1.
        selectLevelMax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String profileID = sharedPref.getString("profile", "Profile1");
                if (parent.getItemAtPosition(position).toString().equals("All")) {
                    sharedPrefeditor.putInt(profileID + "_filter_level_max", -1);
                } else {
                    sharedPrefeditor.putInt(profileID + "_filter_level_max", Integer.valueOf(parent.getItemAtPosition(position).toString()));
                }
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		/****************************************************************
         * SET PVP SWITCH
         ***************************************************************/
        boolean filter_switchpvp = objProfile.getFilterSwitchPVP();
        // The PVP switch hides the IV settings box when on, and the same rule runs again on each
        // change below.
        if (filter_switchpvp) {
            boxSettingIV.setVisibility(View.GONE);
        } else {
            boxSettingIV.setVisibility(View.VISIBLE);
        }
        switchPVP = findViewById(R.id.switchPVP);
        // On a reload for another profile, the listener attached last time is still on the switch,
        // so setChecked can fire it; it rereads the newly committed profile id and writes back the
        // value just loaded.
        switchPVP.setChecked(filter_switchpvp);
        switchPVP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				String profileID = sharedPref.getString("profile", "Profile1");
                // Each branch commits before changing visibility, so the stored flag and the shown
                // box always move together.
                if (switchPVP.isChecked()) {
                    sharedPrefeditor.putBoolean(profileID + "_filter_switchpvp", true);
                    sharedPrefeditor.commit();
                    boxSettingIV.setVisibility(View.GONE);
                } else {
                    sharedPrefeditor.putBoolean(profileID + "_filter_switchpvp", false);
                    sharedPrefeditor.commit();
                    boxSettingIV.setVisibility(View.VISIBLE);
                }
            }
        });

		/****************************************************************
         * SET IV SWITCH
         ***************************************************************/
        boolean filter_switchiv = objProfile.getFilterSwitchIV();
        // The IV switch picks one of two boxes: on shows the overall IV box and hides the
        // attack/HP box, and off does the reverse, so exactly one of them is visible.
        if (filter_switchiv) {
            boxIV.setVisibility(View.VISIBLE);
            boxAtkHP.setVisibility(View.GONE);
        } else {
            boxIV.setVisibility(View.GONE);
            boxAtkHP.setVisibility(View.VISIBLE);
        }
        switchIV = findViewById(R.id.switchIV);
        // Set before this method attaches its new listener; on a profile reload the previous
        // listener still attached can run and rewrite the same value under the new profile's key.
        switchIV.setChecked(filter_switchiv);
        switchIV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				String profileID = sharedPref.getString("profile", "Profile1");
                if (switchIV.isChecked()) {
                    sharedPrefeditor.putBoolean(profileID + "_filter_switchiv", true);
                    sharedPrefeditor.commit();
                    boxIV.setVisibility(View.VISIBLE);
                    boxAtkHP.setVisibility(View.GONE);
                } else {
                    sharedPrefeditor.putBoolean(profileID + "_filter_switchiv", false);
                    sharedPrefeditor.commit();
                    boxIV.setVisibility(View.GONE);
                    boxAtkHP.setVisibility(View.VISIBLE);
                }
            }
        });

		/****************************************************************
         * SET IV MIN
         ***************************************************************/
        int filter_iv_min = objProfile.getFilterIVMin();
        // IV is a percentage from 0 to 100 after "All", so value v sits at index v + 1; for
        // example, 0 is at index 1 and 100 at index 101.
        selectIVMin = findViewById(R.id.selectIVMin);
        ArrayList<String> arrayListIVMin = new ArrayList<>();
        arrayListIVMin.add("All");
        for (int i=0; i<101; i++) {
            arrayListIVMin.add(String.valueOf(i));
        }
        selectIVMinAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListIVMin);
        selectIVMin.setAdapter(selectIVMinAdap);
        String iv_string_min = (filter_iv_min == -1 ? "All" : String.valueOf(filter_iv_min));
        int spinnerPositionIVMin = selectIVMinAdap.getPosition(iv_string_min);
        selectIVMin.setSelection(spinnerPositionIVMin);
        selectIVMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String profileID = sharedPref.getString("profile", "Profile1");
                if (parent.getItemAtPosition(position).toString().equals("All")) {
					// As with level, choosing "All" clears both IV bounds only if a min was
					// stored; the reported selection of a stored "All" on load writes nothing.
					if (Utils.getProfile(profileID, sharedPref).getFilterIVMin() != -1) {
						sharedPrefeditor.putInt(profileID + "_filter_iv_min", -1);
						sharedPrefeditor.putInt(profileID + "_filter_iv_max", -1);
						int spinnerPositionIVMax = selectIVMaxAdap.getPosition("All");
						selectIVMax.setSelection(spinnerPositionIVMax);
					}
                } else {
					// The chosen min is put before the stored max is read; the pending put is not
					// visible to getProfile until the commit at the end.
					int filter_iv_min = Integer.valueOf(parent.getItemAtPosition(position).toString());
					sharedPrefeditor.putInt(profileID + "_filter_iv_min", filter_iv_min);
					int filter_iv_max = Utils.getProfile(profileID, sharedPref).getFilterIVMax();
					// The same pinning applies to IV. Min 90 over max 80 stores and shows max 90,
					// and a max of -1 ("All") has no bound and stays.
					if (filter_iv_max != -1 && filter_iv_min > filter_iv_max) {
						sharedPrefeditor.putInt(profileID + "_filter_iv_max", filter_iv_min);
						// For min 90 the max spinner moves to index 91, since "All" takes index 0
						// and 0 takes index 1.
						int spinnerPositionIVMax = selectIVMaxAdap.getPosition(String.valueOf(filter_iv_min));
						selectIVMax.setSelection(spinnerPositionIVMax);
                    }
                }
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {}

        });

		/****************************************************************
         * SET IV MAX
         ***************************************************************/
        int filter_iv_max = objProfile.getFilterIVMax();
        // The max list mirrors the min list, 0 to 100 after "All", so every min value pinned above
        // has a matching entry here.
        selectIVMax = findViewById(R.id.selectIVMax);
        ArrayList<String> arrayListIVMax = new ArrayList<>();
        arrayListIVMax.add("All");
        for (int i=0; i < 101; i++) {
            arrayListIVMax.add(String.valueOf(i));
        }
        selectIVMaxAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListIVMax);
        selectIVMax.setAdapter(selectIVMaxAdap);
        String iv_string_max = (filter_iv_max == -1 ? "All" : String.valueOf(filter_iv_max));
        int spinnerPositionIVMax = selectIVMaxAdap.getPosition(iv_string_max);
        selectIVMax.setSelection(spinnerPositionIVMax);
        selectIVMax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String profileID = sharedPref.getString("profile", "Profile1");
                // The IV max is stored as chosen, with no check against the min; "All" is saved as
                // -1.
                if (parent.getItemAtPosition(position).toString().equals("All")) {
                    sharedPrefeditor.putInt(profileID + "_filter_iv_max", -1);
                } else {
                    sharedPrefeditor.putInt(profileID + "_filter_iv_max", Integer.valueOf(parent.getItemAtPosition(position).toString()));
                }
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		/****************************************************************
         * SET ATTACK MIN
         ***************************************************************/
        int filter_attack_min = objProfile.getFilterAttackMin();
        // Attack, defense and HP each use "All" followed by 0 to 15, so value v sits at index v +
        // 1; for example, 15 is at index 16.
        selectAttackMin = findViewById(R.id.selectAttackMin);
        ArrayList<String> arrayListAttackMin = new ArrayList<>();
        arrayListAttackMin.add("All");
        for (int i=0; i<16; i++) {
            arrayListAttackMin.add(String.valueOf(i));
        }
        selectAttackMinAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListAttackMin);
        selectAttackMin.setAdapter(selectAttackMinAdap);
        String attack_string_min = (filter_attack_min == -1 ? "All" : String.valueOf(filter_attack_min));
        int spinnerPositionAttackMin = selectAttackMinAdap.getPosition(attack_string_min);
        selectAttackMin.setSelection(spinnerPositionAttackMin);
        selectAttackMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String profileID = sharedPref.getString("profile", "Profile1");
                if (parent.getItemAtPosition(position).toString().equals("All")) {
                    // The same clearing rule as level and IV: "All" resets both attack bounds and
                    // the max spinner, but only when the stored min is not already -1.
                    if (Utils.getProfile(profileID, sharedPref).getFilterAttackMin() != -1) {
                        sharedPrefeditor.putInt(profileID + "_filter_attack_min", -1);
                        sharedPrefeditor.putInt(profileID + "_filter_attack_max", -1);
                        int spinnerPositionAttackMax = selectAttackMaxAdap.getPosition("All");
                        selectAttackMax.setSelection(spinnerPositionAttackMax);
                    }
                } else {
					int filter_attack_min = Integer.valueOf(parent.getItemAtPosition(position).toString());
					sharedPrefeditor.putInt(profileID + "_filter_attack_min", filter_attack_min);
					int filter_attack_max = Utils.getProfile(profileID, sharedPref).getFilterAttackMax();
					// The same pinning as level and IV: min 12 with a stored max of 10 stores max
					// 12 and moves the max spinner to index 13, while a max of -1 stays.
					if (filter_attack_max != -1 && filter_attack_min > filter_attack_max) {
						sharedPrefeditor.putInt(profileID + "_filter_attack_max", filter_attack_min);
						int spinnerPositionAttackMax = selectAttackMaxAdap.getPosition(String.valueOf(filter_attack_min));
						selectAttackMax.setSelection(spinnerPositionAttackMax);
                    }
                }
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		/****************************************************************
         * SET ATTACK MAX
         ***************************************************************/
        int filter_attack_max = objProfile.getFilterAttackMax();
        // Built after the attack min listener is attached; that listener reads these fields only
        // when it runs, after this method returns.
        selectAttackMax = findViewById(R.id.selectAttackMax);
        ArrayList<String> arrayListAttackMax = new ArrayList<>();
        arrayListAttackMax.add("All");
        for (int i=0; i < 16; i++) {
            arrayListAttackMax.add(String.valueOf(i));
        }
        selectAttackMaxAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListAttackMax);
        selectAttackMax.setAdapter(selectAttackMaxAdap);
        String attack_string_max = (filter_attack_max == -1 ? "All" : String.valueOf(filter_attack_max));
        int spinnerPositionAttackMax = selectAttackMaxAdap.getPosition(attack_string_max);
        selectAttackMax.setSelection(spinnerPositionAttackMax);
        selectAttackMax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String profileID = sharedPref.getString("profile", "Profile1");
                if (parent.getItemAtPosition(position).toString().equals("All")) {
                    sharedPrefeditor.putInt(profileID + "_filter_attack_max", -1);
                } else {
                    sharedPrefeditor.putInt(profileID + "_filter_attack_max", Integer.valueOf(parent.getItemAtPosition(position).toString()));
                }
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		/****************************************************************
         * SET DEFENSE MIN
         ***************************************************************/
        int filter_defense_min = objProfile.getFilterDefenseMin();
        // The defense controls repeat the attack pattern on the "_filter_defense_min" and
        // "_filter_defense_max" keys, with the same 0 to 15 range.
        selectDefenseMin = findViewById(R.id.selectDefenseMin);
        ArrayList<String> arrayListDefenseMin = new ArrayList<>();
        arrayListDefenseMin.add("All");
        for (int i=0; i<16; i++) {
            arrayListDefenseMin.add(String.valueOf(i));
        }
        selectDefenseMinAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListDefenseMin);
        selectDefenseMin.setAdapter(selectDefenseMinAdap);
        String defense_string_min = (filter_defense_min == -1 ? "All" : String.valueOf(filter_defense_min));
        int spinnerPositionDefenseMin = selectDefenseMinAdap.getPosition(defense_string_min);
        selectDefenseMin.setSelection(spinnerPositionDefenseMin);
        selectDefenseMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String profileID = sharedPref.getString("profile", "Profile1");
                if (parent.getItemAtPosition(position).toString().equals("All")) {
					// "All" on the min side clears both defense bounds and moves the max spinner
					// to "All", only if a min was stored.
					if (Utils.getProfile(profileID, sharedPref).getFilterDefenseMin() != -1) {
						sharedPrefeditor.putInt(profileID + "_filter_defense_min", -1);
						sharedPrefeditor.putInt(profileID + "_filter_defense_max", -1);
						int spinnerPositionDefenseMax = selectDefenseMaxAdap.getPosition("All");
						selectDefenseMax.setSelection(spinnerPositionDefenseMax);
					}
                } else {
					int filter_defense_min = Integer.valueOf(parent.getItemAtPosition(position).toString());
					sharedPrefeditor.putInt(profileID + "_filter_defense_min", filter_defense_min);
					int filter_defense_max = Utils.getProfile(profileID, sharedPref).getFilterDefenseMax();
					// The stored max is raised to the new min only when a max is set and lies
					// below it; for example, min 8 over max 5 stores and shows max 8.
					if (filter_defense_max != -1 && filter_defense_min > filter_defense_max) {
						sharedPrefeditor.putInt(profileID + "_filter_defense_max", filter_defense_min);
						int spinnerPositionDefenseMax = selectDefenseMaxAdap.getPosition(String.valueOf(filter_defense_min));
						selectDefenseMax.setSelection(spinnerPositionDefenseMax);
                    }
                }
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		/****************************************************************
         * SET DEFENSE MAX
         ***************************************************************/
        int filter_defense_max = objProfile.getFilterDefenseMax();
        // Defense max is stored as chosen, with no check against the min; "All" becomes -1.
        selectDefenseMax = findViewById(R.id.selectDefenseMax);
        ArrayList<String> arrayListDefenseMax = new ArrayList<>();
        arrayListDefenseMax.add("All");
        for (int i=0; i < 16; i++) {
            arrayListDefenseMax.add(String.valueOf(i));
        }
        selectDefenseMaxAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListDefenseMax);
        selectDefenseMax.setAdapter(selectDefenseMaxAdap);
        String defense_string_max = (filter_defense_max == -1 ? "All" : String.valueOf(filter_defense_max));
        int spinnerPositionDefenseMax = selectDefenseMaxAdap.getPosition(defense_string_max);
        selectDefenseMax.setSelection(spinnerPositionDefenseMax);
        selectDefenseMax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String profileID = sharedPref.getString("profile", "Profile1");
                if (parent.getItemAtPosition(position).toString().equals("All")) {
                    sharedPrefeditor.putInt(profileID + "_filter_defense_max", -1);
                } else {
                    sharedPrefeditor.putInt(profileID + "_filter_defense_max", Integer.valueOf(parent.getItemAtPosition(position).toString()));
                }
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		/****************************************************************
         * SET HP MIN
         ***************************************************************/
        int filter_hp_min = objProfile.getFilterHPMin();
        // HP follows the same 0 to 15 scale and min/max rules under the "_filter_hp_min" and
        // "_filter_hp_max" keys.
        selectHPMin = findViewById(R.id.selectHPMin);
        ArrayList<String> arrayListHPMin = new ArrayList<>();
        arrayListHPMin.add("All");
        for (int i=0; i<16; i++) {
            arrayListHPMin.add(String.valueOf(i));
        }
        selectHPMinAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListHPMin);
        selectHPMin.setAdapter(selectHPMinAdap);
        String hp_string_min = (filter_hp_min == -1 ? "All" : String.valueOf(filter_hp_min));
        int spinnerPositionHPMin = selectHPMinAdap.getPosition(hp_string_min);
        selectHPMin.setSelection(spinnerPositionHPMin);
        selectHPMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String profileID = sharedPref.getString("profile", "Profile1");
                if (parent.getItemAtPosition(position).toString().equals("All")) {
					// The check reads the committed HP min, so repeated "All" reports, such as the
					// one on load, do not rewrite the keys.
					if (Utils.getProfile(profileID, sharedPref).getFilterHPMin() != -1) {
						sharedPrefeditor.putInt(profileID + "_filter_hp_min", -1);
						sharedPrefeditor.putInt(profileID + "_filter_hp_max", -1);
						int spinnerPositionHPMax = selectHPMaxAdap.getPosition("All");
						selectHPMax.setSelection(spinnerPositionHPMax);
					}
                } else {
					int filter_hp_min = Integer.valueOf(parent.getItemAtPosition(position).toString());
					sharedPrefeditor.putInt(profileID + "_filter_hp_min", filter_hp_min);
					int filter_hp_max = Utils.getProfile(profileID, sharedPref).getFilterHPMax();
					// For example, min 14 with a stored max of 9 stores max 14 and moves the max
					// spinner to index 15.
					if (filter_hp_max != -1 && filter_hp_min > filter_hp_max) {
						sharedPrefeditor.putInt(profileID + "_filter_hp_max", filter_hp_min);
						int spinnerPositionHPMax = selectHPMaxAdap.getPosition(String.valueOf(filter_hp_min));
						selectHPMax.setSelection(spinnerPositionHPMax);
                    }
                }
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		/****************************************************************
         * SET HP MAX
         ***************************************************************/
        int filter_hp_max = objProfile.getFilterHPMax();
        // HP max mirrors the min list; its listener stores any choice as it is, with "All" saved
        // as -1.
        selectHPMax = findViewById(R.id.selectHPMax);
        ArrayList<String> arrayListHPMax = new ArrayList<>();
        arrayListHPMax.add("All");
        for (int i=0; i < 16; i++) {
            arrayListHPMax.add(String.valueOf(i));
        }
        selectHPMaxAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayListHPMax);
        selectHPMax.setAdapter(selectHPMaxAdap);
        String hp_string_max = (filter_hp_max == -1 ? "All" : String.valueOf(filter_hp_max));
        int spinnerPositionHPMax = selectHPMaxAdap.getPosition(hp_string_max);
        selectHPMax.setSelection(spinnerPositionHPMax);
        selectHPMax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String profileID = sharedPref.getString("profile", "Profile1");
                if (parent.getItemAtPosition(position).toString().equals("All")) {
                    sharedPrefeditor.putInt(profileID + "_filter_hp_max", -1);
                } else {
                    sharedPrefeditor.putInt(profileID + "_filter_hp_max", Integer.valueOf(parent.getItemAtPosition(position).toString()));
                }
                sharedPrefeditor.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		/****************************************************************
         * BOX LEADER
         ***************************************************************/
        boolean switch_roket_leader = objProfile.getSwitchRoketLeader();
        // The leader box is shown only while the switch is on; the switch below keeps the stored
        // flag and the visibility in step.
        if (switch_roket_leader) {
            boxRocketLeader.setVisibility(View.VISIBLE);
        } else {
            boxRocketLeader.setVisibility(View.GONE);
        }
        switchLeaderButton = findViewById(R.id.switchLeaderButton);
        switchLeaderButton.setChecked(switch_roket_leader);
        switchLeaderButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				String profileID = sharedPref.getString("profile", "Profile1");
                if (switchLeaderButton.isChecked()) {
                    // The flag is written under "_switch_rocket_leader" with the profile prefix,
                    // and the profile object read above supplies it on the next load.
                    sharedPrefeditor.putBoolean(profileID + "_switch_rocket_leader", true);
                    sharedPrefeditor.commit();
                    boxRocketLeader.setVisibility(View.VISIBLE);
                } else {
                    sharedPrefeditor.putBoolean(profileID + "_switch_rocket_leader", false);
                    sharedPrefeditor.commit();
                    boxRocketLeader.setVisibility(View.GONE);
                }
            }
        });

		// The leader list is rebuilt from Utils.getRocketLeader on each loadProfile call, so it is
		// refreshed whenever the profile changes.
		lvRocketLeader = findViewById(R.id.lvRocketLeader);
        lvRocketLeader.setScrollContainer(true);
        ArrayList<Rocket> rocketLeaders = Utils.getRocketLeader(getApplicationContext());
        // A new adapter replaces the previous one, so no state from the earlier profile's list is
        // kept.
        customRocketLeaderAdapter = new RocketLeaderAdapter(getApplicationContext(), rocketLeaders);
        lvRocketLeader.setAdapter(customRocketLeaderAdapter);
    }
}
