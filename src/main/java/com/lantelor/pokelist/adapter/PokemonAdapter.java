/*
 * Adapter over ArrayAdapter's own item storage that shows each Pokémon's name, latitude and
 * longitude in rows inflated from the layout passed to the constructor.
 */
package com.lantelor.pokelist.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelor.pokelist.R;
import com.lantelor.pokelist.model.Pokemon;

public class PokemonAdapter extends ArrayAdapter<Pokemon> {
    Activity context;
    int resource;
    public PokemonAdapter(Activity context,
                         int resource) {
        // No list is given to super, so items must be added through ArrayAdapter methods before
        // any row appears.
        super(context, resource);

        this.context = context;
        this.resource = resource;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflates a new row on every call with no parent, so the layout parameters of the
        // resource's root element are not applied.
        View customView = inflater.inflate(resource, null);

        TextView txtLatitude = customView.findViewById(R.id.txtLatitude);
        TextView txtLongitude = customView.findViewById(R.id.txtLongitude);
        ImageView imgPokemon = customView.findViewById(R.id.imgPokemon);
        TextView txtPokemonName = customView.findViewById(R.id.txtPokemonName);

        // Lấy phần tử cần hiển thị
        Pokemon mypokemon = getItem(position);

        txtPokemonName.setText(mypokemon.getName());
        txtLatitude.setText(String.valueOf(mypokemon.getLatitude()));
        txtLongitude.setText(String.valueOf(mypokemon.getLongitude()));

        return customView;

    }
}
