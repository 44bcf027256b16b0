/*
 * Backs a list of Pokédex entries where each row has two check boxes: one marks the entry in a
 * saved Pokémon list and the other marks it as ignored. Both lists live in the "PokeList"
 * SharedPreferences as ';'-separated ID strings, read and written through Utils. The constructor
 * shows the caller's list directly and copies it into a full snapshot. filter and filterSelected
 * clear the visible list, rebuild it from that snapshot and then call notifyDataSetChanged.
 * getView rereads both saved lists on every call, binds a new or recycled row, attaches listeners
 * that save changes, and then sets each box from the saved lists.
 */
package com.lantelor.pokelist.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelor.pokelist.R;
import com.lantelor.pokelist.Utils;
import com.lantelor.pokelist.model.Pokedex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PokedexAdapter extends BaseAdapter{

    private String TAG = "PokedexAdapter";

    /**
     * Created on the first getView call from the context's inflater service and kept for later
     * rows.
     */
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * The caller's list itself, not a copy, so clear, add and remove here also change the caller's
     * list.
     */
    private List<Pokedex> listData;
    /**
     * Snapshot of every entry given to the constructor. The filter methods rebuild listData from
     * it, so entries dropped by removeItem or clear come back on the next filter.
     */
    private final ArrayList<Pokedex> arraylist;
    private SharedPreferences sharedPref;

    /**
     * Holds a row's child views so a recycled row skips findViewById. It is stored as the row's
     * tag, and the check box listeners read it back through the box's parent.
     */
    static class ViewHolder {
        ImageView imgPokedex;
        CheckBox chPokedex;
        CheckBox chIgnore;
        TextView txtGen;
        TextView txtPokdexID;
    }

    public PokedexAdapter(Context aContext, List<Pokedex> listData) {
        this.context = aContext;
        this.listData = listData;
        arraylist = new ArrayList<Pokedex>();
        arraylist.addAll(listData);
        sharedPref = context.getSharedPreferences("PokeList", Context.MODE_PRIVATE);
    }

    public int getCount() {
        return listData.size();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    /**
     * The ID is the position in the currently filtered list, so the same entry gets a different ID
     * after filtering.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // The saved lists are reread on every bind so each row shows changes made through other
        // rows. An empty stored string splits into one empty element, which matches no ID.
        String pokemonString = Utils.getProfilePokemon(sharedPref);
        String[] pokes = pokemonString.split(";");

        String pokemonStringIgnore = Utils.getProfileIgnorePokemon(sharedPref);
        String[] ignore_pokes = pokemonStringIgnore.split(";");

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.pokedex_item, viewGroup, false);

            holder = new ViewHolder();
            holder.imgPokedex = convertView.findViewById(R.id.imgRocket);
            holder.chPokedex = convertView.findViewById(R.id.chPokedex);
            holder.chIgnore = convertView.findViewById(R.id.chIgnore);
            holder.txtGen = convertView.findViewById(R.id.txtGen);
            holder.txtPokdexID = convertView.findViewById(R.id.txtPokdexID);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Pokedex pokedex = listData.get(position);
        // txtPokdexID holds the plain numeric ID. The listeners read the ID back from it, so a
        // recycled row reports the entry it now shows, not the position it was first built for.
        String id = String.valueOf(pokedex.getID());
        holder.txtPokdexID.setText(id);
        holder.txtGen.setText(String.valueOf(pokedex.getGen()));
        holder.chPokedex.setText("#" + id + " " + pokedex.getName());


        // Checking this box unchecks the ignore box in the same row. If that box was checked, its
        // own listener then removes the ID from the ignore list.
        holder.chPokedex.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Assumes the check box is a direct child of the row root that carries the
                // ViewHolder tag.
                View parentRow = (View) buttonView.getParent();
                ViewHolder vholder = (ViewHolder)parentRow.getTag();
                String txtPokdexID =  vholder.txtPokdexID.getText().toString();
                if (isChecked) {
                    vholder.chIgnore.setChecked(false);
                }
                Utils.updateFilterPokemon(sharedPref, txtPokdexID, isChecked);
            }
        });

        holder.chPokedex.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                View parentRow = (View) v.getParent();
                ViewHolder tag = (ViewHolder)parentRow.getTag();
            }
        });

        // Mirror of the listener above: checking ignore unchecks the saved-list box and records
        // the ID through updateFilterIgnore.
        holder.chIgnore.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                View parentRow = (View) buttonView.getParent();
                ViewHolder vholder = (ViewHolder)parentRow.getTag();
                String txtPokdexID =  vholder.txtPokdexID.getText().toString();
                if (isChecked) {
                    vholder.chPokedex.setChecked(false);
                }
                Utils.updateFilterIgnore(sharedPref, txtPokdexID, isChecked);
            }
        });

        holder.chIgnore.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                View parentRow = (View) v.getParent();
                ViewHolder tag = (ViewHolder)parentRow.getTag();
            }
        });

        // The listeners are already attached, so when setChecked here changes a box's state it
        // also runs them.
        if(Arrays.asList(pokes).contains(id)){
            holder.chPokedex.setChecked(true);
        } else {
            holder.chPokedex.setChecked(false);
        }

        if(Arrays.asList(ignore_pokes).contains(id)){
            holder.chIgnore.setChecked(true);
        } else {
            holder.chIgnore.setChecked(false);
        }

        return convertView;
    }

    /**
     * Rebuilds the visible list from the snapshot. An empty search keeps every entry in the chosen
     * generation; otherwise an entry also needs its lower-cased name or its decimal ID to contain
     * the text. Gen must be "All" or a number string, or Integer.valueOf throws. Example: search
     * "25" with Gen "All" keeps IDs 25, 125 and 250.
     */
    public void filter(String charText, String Gen) {
        charText = charText.toLowerCase(Locale.getDefault());

        listData.clear();
        if (charText.length() == 0) {
            for (Pokedex wp : arraylist)
            {
                if (Gen.equals("All")) {
                    listData.add(wp);
                } else if (Integer.valueOf(Gen) == wp.getGen()) {
                    listData.add(wp);
                }
            }
        } else {
            for (Pokedex wp : arraylist)
            {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText) || String.valueOf(wp.getID()).contains(charText)) {
                    if (Gen.equals("All")) {
                        listData.add(wp);
                    } else if (Integer.valueOf(Gen) == wp.getGen()) {
                        listData.add(wp);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * With false, restores every snapshot entry; with true, keeps only entries whose ID is in the
     * saved list or the ignore list. The search text and generation from filter are not applied,
     * so this replaces any earlier filter result.
     */
    public void filterSelected(boolean filter) {
        String pokemonString = Utils.getProfilePokemon(sharedPref);
        String[] pokes = pokemonString.split(";");

        String pokemonStringIgnore = Utils.getProfileIgnorePokemon(sharedPref);
        String[] ignore_pokes = pokemonStringIgnore.split(";");
        Log.e(TAG, pokemonStringIgnore);

        listData.clear();
        for (Pokedex wp : arraylist)
        {
            String id = String.valueOf(wp.getID());
            if (!filter) {
                listData.add(wp);
            } else if (filter && (Arrays.asList(pokes).contains(id) || Arrays.asList(ignore_pokes).contains(id))) {
               listData.add(wp);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The position refers to the visible list; one out of range throws IndexOutOfBoundsException.
     */
    public void removeItem(int position){
        listData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Searches only the visible list and returns null when the ID is filtered out or absent.
     */
    public Pokedex getPokedex(int id){
        for(Pokedex p : listData){
            if(p.getID() == id){
                return p;
            }
        }
        return null;
    }

    public void clear() {
        listData.clear();
        notifyDataSetChanged();
    }

}
