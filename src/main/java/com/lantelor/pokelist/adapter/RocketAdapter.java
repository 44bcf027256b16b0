/*
 * Backs a list of Rocket entries. Each row shows a check box labeled with the entry's name, an ID
 * text and an image loaded through PicassoClient. A box's checked state comes from a ';'-separated
 * ID string that Utils.getProfileRocket reads from the "PokeList" preferences. Toggling a box
 * writes back through Utils.updateFilterRocket. getView rereads that string on each bind, reuses
 * the row's ViewHolder tag, attaches the listener and then sets the checked state.
 */
package com.lantelor.pokelist.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelor.pokelist.PicassoClient;
import com.lantelor.pokelist.R;
import com.lantelor.pokelist.Utils;
import com.lantelor.pokelist.model.Rocket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RocketAdapter extends BaseAdapter{

    private String TAG = "RocketAdapter";

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * The caller's list itself; removeItem and clear change it in place.
     */
    private List<Rocket> listData;
    private final ArrayList<Rocket> arraylist;
    private SharedPreferences sharedPref;

    /**
     * Child views of one rocket_item row, stored as the row's tag. RocketLeaderAdapter builds and
     * reads this same holder type, so changing its fields affects both adapters.
     */
    static class ViewHolder {
        ImageView imgRocket;
        CheckBox chRocket;
        TextView txtRocketID;
    }

    public RocketAdapter(Context aContext, List<Rocket> listData) {
        this.context = aContext;
        this.listData = listData;
        arraylist = new ArrayList<Rocket>();
        arraylist.addAll(listData);
        sharedPref = context.getSharedPreferences("PokeList", Context.MODE_PRIVATE);
    }

    public int getCount() {
        return listData.size();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // An empty stored string splits into one empty element, which matches no ID.
        String rocketString = Utils.getProfileRocket(sharedPref);
        String[] rockets = rocketString.split(";");

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.rocket_item, viewGroup, false);

            holder = new ViewHolder();
            holder.imgRocket = convertView.findViewById(R.id.imgRocket);
            holder.chRocket = convertView.findViewById(R.id.chRocket);
            holder.txtRocketID = convertView.findViewById(R.id.txtRocketID);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Rocket rocket = listData.get(position);
        // IDs are strings here and are matched as whole strings by contains and equals, unlike the
        // numeric IDs in PokedexAdapter.
        String id = rocket.getID();
        holder.txtRocketID.setText(rocket.getID());
        holder.chRocket.setText(rocket.getName());
        // Called on every bind, so a recycled row is given the current entry's image URL.
        PicassoClient.downloadimg(this.context, rocket.getImageURL(), holder.imgRocket);

        // Reads the ID from the row's text view rather than the captured position, so a recycled
        // row reports the entry it now shows. Unlike the other adapters, this one also passes the
        // context to Utils.
        holder.chRocket.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                View parentRow = (View) buttonView.getParent();
                ViewHolder vholder = (ViewHolder)parentRow.getTag();
                String txtRocketID =  vholder.txtRocketID.getText().toString();
                Utils.updateFilterRocket(context, sharedPref, txtRocketID, isChecked);
            }
        });

        holder.chRocket.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                View parentRow = (View) v.getParent();
                ViewHolder tag = (ViewHolder)parentRow.getTag();
            }
        });

        // The listener is already attached, so when setChecked here changes the box's state it
        // runs the listener, which writes the same value back.
        if(Arrays.asList(rockets).contains(id)){
            holder.chRocket.setChecked(true);
        } else {
            holder.chRocket.setChecked(false);
        }

        return convertView;
    }

    /**
     * The position refers to the visible list; one out of range throws IndexOutOfBoundsException.
     */
    public void removeItem(int position){
        listData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Linear search by exact string ID over the listed rockets. It returns null if nothing
     * matches, and a null id matches nothing because equals is called on each entry's ID.
     */
    public Rocket getRocket(String id){
        for(Rocket p : listData){
            if(p.getID().equals(id)){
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
