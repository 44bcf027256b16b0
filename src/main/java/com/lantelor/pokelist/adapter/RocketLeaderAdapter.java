/*
 * Shows Rocket entries with the same rocket_item layout and the same RocketAdapter.ViewHolder, but
 * keeps checked state in its own ';'-separated ID list in the "PokeList" preferences. That list is
 * read through Utils.getProfileRocketLeader and written through Utils.updateFilterRocketLeader.
 * The caller's list is shown directly and changed in place by removeItem and clear. Each getView
 * call rereads the saved list, binds the name, ID and image, attaches the listener, and then
 * restores the checked state.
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

public class RocketLeaderAdapter extends BaseAdapter{

    private String TAG = "RocketLeaderAdapter";

    private LayoutInflater layoutInflater;
    private Context context;
    private List<Rocket> listData;
    private final ArrayList<Rocket> arraylist;
    private SharedPreferences sharedPref;

    static class ViewHolder {
        ImageView imgRocket;
        CheckBox chRocket;
        TextView txtRocketID;
    }

    public RocketLeaderAdapter(Context aContext, List<Rocket> listData) {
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
        // This list is read through a different Utils call than RocketAdapter's, so an ID's
        // checked state here is kept apart from the plain rocket list.
        String rocketLeaderString = Utils.getProfileRocketLeader(sharedPref);
        String[] rocketLeaders = rocketLeaderString.split(";");

        // Rows are tagged with RocketAdapter.ViewHolder, and the listener below casts the tag to
        // that same type, so both must stay in step.
        RocketAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.rocket_item, viewGroup, false);

            holder = new RocketAdapter.ViewHolder();
            holder.imgRocket = convertView.findViewById(R.id.imgRocket);
            holder.chRocket = convertView.findViewById(R.id.chRocket);
            holder.txtRocketID = convertView.findViewById(R.id.txtRocketID);
            convertView.setTag(holder);
        } else {
            holder = (RocketAdapter.ViewHolder) convertView.getTag();
        }
        Rocket rocket = listData.get(position);
        String id = rocket.getID();
        holder.txtRocketID.setText(rocket.getID());
        holder.chRocket.setText(rocket.getName());
        // Called on every bind, so a recycled row is given the current entry's image URL.
        PicassoClient.downloadimg(this.context, rocket.getImageURL(), holder.imgRocket);

        holder.chRocket.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The ID comes from the row's text view, so a recycled row reports the entry it
                // now shows; the box must be a direct child of the tagged row view.
                View parentRow = (View) buttonView.getParent();
                RocketAdapter.ViewHolder vholder = (RocketAdapter.ViewHolder)parentRow.getTag();
                String txtRocketID =  vholder.txtRocketID.getText().toString();
                Utils.updateFilterRocketLeader(sharedPref, txtRocketID, isChecked);
            }
        });

        holder.chRocket.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                View parentRow = (View) v.getParent();
                RocketAdapter.ViewHolder tag = (RocketAdapter.ViewHolder)parentRow.getTag();
            }
        });

        // The listener is already attached, so when setChecked here changes the box's state it
        // runs the listener and writes the same value back.
        if(Arrays.asList(rocketLeaders).contains(id)){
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
     * Linear search by exact string ID over the listed rockets, returning null when none matches.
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
