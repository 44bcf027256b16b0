/*
 * Backs a ListView with a list of Pokemon records, binding each one to a recycled full_fitem row
 * whose ViewHolder is stored as the row's tag. How a row looks depends on the "list_type"
 * preference, and its cooldown text depends on the "home_time" and home coordinate preferences.
 * Tapping a row reads the coordinates, ID and end time back out of that row's text views and picks
 * a reference location. It then teleports through a Joystick, copies the coordinates or does both,
 * shows a toast, stores the ID in PokeDatabaseHelper and calls removeItem, which may re-sort the
 * remaining rows by distance. Tapping the dislike icon adds the row's number to an ignore filter
 * kept in preferences.
 */
package com.lantelor.pokelist.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantelor.pokelist.LocationUtils;
import com.lantelor.pokelist.PicassoClient;
import com.lantelor.pokelist.R;
import com.lantelor.pokelist.TimezoneMapper;
import com.lantelor.pokelist.Utils;
import com.lantelor.pokelist.database.PokeDatabaseHelper;
import com.lantelor.pokelist.joystick.Joystick;
import com.lantelor.pokelist.joystick.JoystickFactory;
import com.lantelor.pokelist.joystick.SupportedJoysticks;
import com.lantelor.pokelist.model.Pokemon;
import com.lantelor.pokelist.model.PokemonID;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PokeListFAdapter extends BaseAdapter {
	private String TAG = "PokeListFAdapter";
	private List<Pokemon> listData;
	private LayoutInflater layoutInflater;
	private Context context;
	private ListView listView;
	/**
	 * Used only in the row click handler, to store each handled ID with an extended end time.
	 */
	private PokeDatabaseHelper db;
	 /**
	  * Handle to the private "PokeList" preferences file, read on every bind, click and removal.
	  */
	 private SharedPreferences sharedPref;

	 /**
	  * A single Editor shared by every write in this adapter; each batch of puts ends in commit()
	  * so the stored last location is written before the code moves on.
	  */
	 private SharedPreferences.Editor editor;

	public PokeListFAdapter(Context aContext,
							ListView list,
							List<Pokemon> listData) {
		this.context = aContext;

		this.db = PokeDatabaseHelper.getInstance(aContext);

		// Keeps the caller's list by reference, so removals and clear() change the caller's list
		// until removeItem swaps in a re-sorted one.
		this.listData = listData;
		this.listView = list;
		sharedPref = context.getSharedPreferences("PokeList", Context.MODE_PRIVATE);
		editor = sharedPref.edit();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs equal positions, so every row after a removed one gets a new ID.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// A ViewHolder keeps references to children views to avoid unnecessary calls
		// to findViewById() on each row.

		if (layoutInflater == null)
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views are looked up once per inflated row and reused while ListView recycles that row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.full_fitem, viewGroup, false);
			
			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.imgFPokemon = convertView.findViewById(R.id.imgFPokemon);
			holder.imgFShiny = convertView.findViewById(R.id.imgFShiny);
			holder.imgFMegaCandy = convertView.findViewById(R.id.imgFMegaCandy);
			holder.imgFCountry = convertView.findViewById(R.id.imgFCountry);
			holder.imgFGender = convertView.findViewById(R.id.imgFGender);
			holder.imgFDislike = convertView.findViewById(R.id.imgFDislike);
			holder.txtFQuest = convertView.findViewById(R.id.txtFQuest);
			holder.txtFID = convertView.findViewById(R.id.txtFID);
			holder.txtFNumber = convertView.findViewById(R.id.txtFNumber);
			holder.txtFEndTime = convertView.findViewById(R.id.txtFEndTime);
			holder.txtFLatitude = convertView.findViewById(R.id.txtFLatitude);
			holder.txtFLongitude = convertView.findViewById(R.id.txtFLongitude);
			holder.txtFPokemonName = convertView.findViewById(R.id.txtFPokemonName);
			holder.txtFInfo = convertView.findViewById(R.id.txtFInfo);
			holder.txtFDistance = convertView.findViewById(R.id.txtFDistance);
			holder.txtFCooldown = convertView.findViewById(R.id.txtFCooldown);
			holder.txtFDispawn = convertView.findViewById(R.id.txtFDispawn);

			// The tag must hold the holder: the recycled branch below and both click handlers get
			// the views back through it.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.

		Pokemon item = listData.get(position);

		// When the preference is unset, the row is drawn as a Pokemon entry.
		String list_type = sharedPref.getString("list_type", "Pokemon");
		long home_time = sharedPref.getLong("home_time", 0);
		long ctime = Utils.getCurrentTime();
		Float distance;
		long minus_time = 0;
		boolean isCooldown = false;
		// A home time counts as recent when it is later than ctime minus 2 * 3600. For example,
		// with ctime 10000 and home_time 5000 the row is in cooldown with minus_time 5000; with
		// home_time 0 it never is.
		if (home_time > ctime - 2 * 3600) {
			isCooldown = true;
			minus_time = ctime - home_time;
		}
		distance = item.getDistance();

		// Both the row text and the click toast derive the cooldown from the stored distance and
		// minus_time; minus_time stays 0 outside cooldown.
		String cd = Utils.formattedCooldown(distance.floatValue(), minus_time);

		String pkName = item.getName();
		String pkGender = "";
		// Gender 1 adds a red male sign and 2 a pink female sign; any other value adds nothing.
		// Html.fromHtml renders the font tags.
		if (item.getGender() == 1) {
			pkGender = " <font color='#FF0000'>♂</font>";
		} else if (item.getGender() == 2) {
			pkGender = " <font color='#F900FF'>♀</font>";
		}
			
		holder.txtFPokemonName.setText(Html.fromHtml(pkName + pkGender));

		// These four plain String.valueOf texts are the data the row click parses back with
		// Double.valueOf and Long.valueOf, so they must stay unformatted.
		holder.txtFLatitude.setText(String.valueOf(item.getLatitude()));
		holder.txtFLongitude.setText(String.valueOf(item.getLongitude()));
		holder.txtFID.setText(String.valueOf(item.getID()));
		holder.txtFEndTime.setText(String.valueOf(item.getEndTime()));
		// The same end time is labelled as a hatch time for eggs and as a despawn time for
		// everything else.
		if (item.getIsEgg() == 1) {
			holder.txtFDispawn
					.setText(Html.fromHtml(context.getResources().getString(R.string.egg_hatch_time)
							+ " <b>" + Utils.getDate(item.getEndTime()) + "</b>"));
		} else {
			holder.txtFDispawn
					.setText(Html.fromHtml(context.getResources().getString(R.string.dispawn_time)
							+ " <b>" + Utils.getDate(item.getEndTime()) + "</b>"));
		}

		// Only the Pokemon, Raid and Quest list types show an info or quest line. Each branch sets
		// the visibility of both views, because a recycled row may still carry the state of
		// another type.
		if (list_type.equals("Pokemon")) {
			holder.txtFInfo.setVisibility(View.VISIBLE);
			String finfo;
			// IV 100 turns the IV red and a level above 29 turns the level red. For example, IV
			// 100 at level 35 gets both in red, while IV 80 at level 20 gets neither. The (int)
			// cast drops any fractional part of the IV.
			if (item.getIV() == 100) {
				if (item.getLevel() > 29) {
					finfo = "<font color='#FA0303'><b>IV: " + (int)item.getIV() + "</b></font>"
					+ " <font color='#02AE19'><b>CP: " + item.getCP() + "</b></font>"
					+ " <b>Level: <font color='#FA0303'>" + item.getLevel() + "</font></b>";
				} else {
					finfo = "<font color='#FA0303'><b>IV: " + (int)item.getIV() + "</b></font>"
					+ " <font color='#02AE19'><b>CP: " + item.getCP() + "</b></font>"
					+ " <b>Level: " + item.getLevel() + "</b>";
				}

			} else {
				if (item.getLevel() > 29) {
					finfo = "<b>IV: " + (int)item.getIV() + "</b>"
					+ " <font color='#02AE19'><b>CP: " + item.getCP() + "</b></font>"
					+ " <b>Level: <font color='#FA0303'>" + item.getLevel() + "</font></b>";
				} else {
					finfo = "<b>IV: " + (int)item.getIV() + "</b>"
					+ " <font color='#02AE19'><b>CP: " + item.getCP() + "</b></font>"
					+ " <b>Level: " + item.getLevel() + "</b>";
				}
			}
			holder.txtFInfo.setText(Html.fromHtml(finfo));

			holder.txtFQuest.setVisibility(View.GONE);
		} else if (list_type.equals("Raid")) {
			holder.txtFInfo.setVisibility(View.VISIBLE);
			String finfo = "<b>Level: " + item.getLevel() + "</b>";

			holder.txtFInfo.setText(Html.fromHtml(finfo));

			holder.txtFQuest.setVisibility(View.GONE);
		} else if (list_type.equals("Quest")) {
			holder.txtFQuest.setVisibility(View.VISIBLE);
			holder.txtFInfo.setVisibility(View.GONE);
			holder.txtFQuest.setText(Html.fromHtml("Quest: <b>" + item.getQuest() + "</b>"));
		} else {
			holder.txtFQuest.setVisibility(View.GONE);
			holder.txtFInfo.setVisibility(View.GONE);
			holder.imgFDislike.setVisibility(View.GONE);
		}

		holder.txtFDistance.setText(context.getResources().getString(R.string.distance) + ": "
				+ Utils.PrintDistance(distance.floatValue()));

		// The cooldown is shown in bold only while the home-time cooldown is active.
		if (isCooldown) {
			holder.txtFCooldown.setText(Html.fromHtml("Cooldown: <b>" + cd +"</b>"));
		} else {
			holder.txtFCooldown.setText(Html.fromHtml("Cooldown: " + cd));
		}

		Utils.updateImageGender(context, holder.imgFGender, item.getGender());

		// The mega-candy flag wins over shiny: with both flags at 1, only the mega-candy icon
		// shows. INVISIBLE keeps the icons' layout space, so the row keeps its size.
		if (item.getMegaCandy() == 1) {
			holder.imgFMegaCandy.setVisibility(View.VISIBLE);
			holder.imgFShiny.setVisibility(View.INVISIBLE);
		} else {
			holder.imgFMegaCandy.setVisibility(View.INVISIBLE);
			if (item.getShiny() == 1) {
				holder.imgFShiny.setVisibility(View.VISIBLE);
			} else {
				holder.imgFShiny.setVisibility(View.INVISIBLE);
			}
		}

			// The main image is chosen in this order: for Rocket, an image by rocket type; for a
			// raid egg, a bundled drawable; otherwise a thumbnail downloaded by the formatted
			// Pokemon number.
			if (list_type.equals("Rocket")){
				PicassoClient.downloadimg(context, "https://assets.example/PokeList/rockets/type_" + item.getRocketType() + ".png", holder.imgFPokemon);
			} else if (list_type.equals("Raid")) {
				if (item.getIsEgg() == 1) {
						// Egg levels 1, 3, 6 and 9 each have their own drawable; level 5 and any
						// other level fall back to raid5.
						if (item.getLevel() == 1) {
							holder.imgFPokemon.setImageDrawable(context.getResources().getDrawable(R.drawable.raid1, context.getApplicationContext().getTheme()));
						} else if (item.getLevel() == 3) {
							holder.imgFPokemon.setImageDrawable(context.getResources().getDrawable(R.drawable.raid3, context.getApplicationContext().getTheme()));
						} else if (item.getLevel() == 6) {
							holder.imgFPokemon.setImageDrawable(context.getResources().getDrawable(R.drawable.raid6, context.getApplicationContext().getTheme()));
						} else if (item.getLevel() == 9) {
							holder.imgFPokemon.setImageDrawable(context.getResources().getDrawable(R.drawable.raid9, context.getApplicationContext().getTheme()));
						} else {
							holder.imgFPokemon.setImageDrawable(context.getResources().getDrawable(R.drawable.raid5, context.getApplicationContext().getTheme()));
						}
				} else {
					PicassoClient.downloadimg(context, "https://db.pokemongohub.net/images/official/thumb/" + Utils.get_number_pokemon(item.getNumber()) + ".png", holder.imgFPokemon);
				}
			} else {
				PicassoClient.downloadimg(context, "https://db.pokemongohub.net/images/official/thumb/" + Utils.get_number_pokemon(item.getNumber()) + ".png", holder.imgFPokemon);
			}


		// The flag image is fetched by the lowercased country code of the item.
		PicassoClient.downloadimg(context,"https://cdn.ip2location.com/assets/img/flags/" + item.getCountry().toLowerCase() + ".png", holder.imgFCountry);

		// The dislike handler reads this number, not the record ID, to decide what to ignore.
		holder.txtFNumber.setText(String.valueOf(item.getNumber()));

		// Assign actions to the components of each row

		holder.imgFDislike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Climbs two parents from the icon to reach the row root that holds the ViewHolder
				// tag, so the icon must sit exactly two levels below the row root in the layout.
				View parentRow = (View) view.getParent();
				View main = (View) parentRow.getParent();
				PokeListFAdapter.ViewHolder vholder = (PokeListFAdapter.ViewHolder) main.getTag();
				String txtFID = vholder.txtFNumber.getText().toString();
				// Adds the row's number to the ignore filter in preferences. The row itself stays
				// in the list.
				Utils.updateFilterIgnore(sharedPref, txtFID,true);
				Toast.makeText(context,
						context.getResources().getString(R.string.removed_pokemon) + " #" + txtFID + " " + vholder.txtFPokemonName.getText(),
						Toast.LENGTH_SHORT)
						.show();
			}
		});

		// Assign the click action to the row
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Because rows are recycled, the handler reads the values shown in the tapped
				// row's views at tap time instead of capturing fields.
				PokeListFAdapter.ViewHolder vholder = (PokeListFAdapter.ViewHolder) v.getTag();
				double lat = Double.valueOf(vholder.txtFLatitude.getText().toString());
				double lng = Double.valueOf(vholder.txtFLongitude.getText().toString());
				long txtFEndTime = Long.valueOf(vholder.txtFEndTime.getText().toString());
				String txtFID = vholder.txtFID.getText().toString();

				Location newLocation = new Location(LocationManager.GPS_PROVIDER);
				newLocation.setLatitude(lat);
				newLocation.setLongitude(lng);

				// The destination's time zone is derived from its coordinates, so the location
				// time in the toast is shown as local time at the target.
				String ntimeZone = TimezoneMapper.latLngToTimezoneString(lat, lng);

				DateFormat formatter = new SimpleDateFormat("dd/MM HH:mm:ss");
				formatter.setTimeZone(TimeZone.getTimeZone(ntimeZone));

				String fly_method = sharedPref.getString("fly_method", "Tele");

				long home_time = sharedPref.getLong("home_time", 0);
				long ctime = Utils.getCurrentTime();
				long ctimeMili = Utils.getCurrentTimeMili();
				Location homeLocation = new Location(LocationManager.GPS_PROVIDER);
				boolean isCooldown = false;
				long minus_time = 0;

				// The reference location is chosen in this order: stored home coordinates while
				// the cooldown is recent and both coordinates are nonzero; otherwise the device's
				// current location; and, when that is null outside cooldown, the last stored
				// coordinates. If those are also zero, homeLocation stays null.
				if (home_time > ctime - 2 * 3600) {
					double home_lat = Double.valueOf(sharedPref.getString("home_latitude", "0"));
					double home_lng = Double.valueOf(sharedPref.getString("home_longitude", "0"));
					if (home_lat != 0 && home_lng != 0) {
						homeLocation.setLatitude(home_lat);
						homeLocation.setLongitude(home_lng);
						isCooldown = true;
						minus_time = ctime - home_time;
					} else {
						homeLocation = LocationUtils.getCurrentLocation(context.getApplicationContext());
					}
				} else {
					homeLocation = LocationUtils.getCurrentLocation(context.getApplicationContext());
				}

				if (!isCooldown && homeLocation == null) {
					double last_lat = Double.valueOf(sharedPref.getString("last_latitude", "0"));
					double last_lng = Double.valueOf(sharedPref.getString("last_longitude", "0"));
					if (last_lat != 0 && last_lng != 0) {
						homeLocation = new Location(LocationManager.GPS_PROVIDER);
						homeLocation.setLatitude(last_lat);
						homeLocation.setLongitude(last_lng);
					}
				} else {

					// Reached whenever a home or current location was found, and saves it as the
					// last known location.
					editor.putString("last_latitude",
							String.valueOf(homeLocation.getLatitude()));
					editor.putString("last_longitude",
							String.valueOf(homeLocation.getLongitude()));
					editor.commit();
				}

				// The fake-GPS type defaults to SupportedJoysticks.DETECT and is resolved through
				// JoystickFactory, which may return null.
				int fake_gps_type = sharedPref.getInt("fake_gps_type", SupportedJoysticks.DETECT);
				Joystick joystick = JoystickFactory.getJoystick(context.getApplicationContext(), fake_gps_type);
				// This warning covers only the fly methods that need a teleport; "Only Copy"
				// proceeds without one.
				if (joystick == null && (fly_method.equals("Tele") || fly_method.equals("Tele & Copy"))) {
					Toast.makeText(
							context.getApplicationContext(), context.getResources().getString(R.string.cant_find_fake_gps_app),
							Toast.LENGTH_LONG).show();
				}

				// With "Tele" and no joystick, nothing happens except the warning log in the else
				// branch.
				if (joystick != null || fly_method.equals("Tele & Copy") || fly_method.equals("Only Copy")) { //Can teleport
					// The distance may be null, for example when no reference location was found,
					// and the cooldown and distance lines below depend on it.
					Float distance = LocationUtils.getDistance(homeLocation, newLocation);

					if (joystick != null && (fly_method.equals("Tele") || fly_method.equals("Tele & Copy"))) {
						joystick.teleport(context, newLocation);
					}

					if (fly_method.equals("Tele & Copy") || fly_method.equals("Only Copy")) {
						ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("Coord", newLocation.getLatitude() + "," + newLocation.getLongitude());
						clipboard.setPrimaryClip(clip);
					}

					// Show Message
					StringBuilder stringBuilder = new StringBuilder();
					String localTime = "";

					// Uses the timestamp of the current fix when one exists, and the clock in
					// milliseconds otherwise, formatted in the destination's time zone.
					Location location = LocationUtils.getCurrentLocation(context.getApplicationContext());

					if (location != null) {
						localTime = formatter.format(new Date(location.getTime()));
					} else {
						localTime = formatter.format(new Date(ctimeMili));
					}

					boolean show_msg = false;

					PokemonID p = new PokemonID();
					// Finds the record by the ID shown in the row, searching the adapter's current
					// list.
					Pokemon pokemon = getPokemon(txtFID);
					if (pokemon != null) {
						if (list_type.equals("Pokemon")) {
							String gender = "";
							if (pokemon.getGender() == 1) {
								gender = " <font color='#FF0000'>♂</font>";
							} else if (pokemon.getGender() == 2) {
								gender = " <font color='#F900FF'>♀</font>";
							}

							stringBuilder.append("<b>" + pokemon.getName() + gender + "</b>"
									+ " <font color='#FA0303'><b>IV" + (int)pokemon.getIV() + "</b></font>"
									+ " <font color='#02AE19'><b>CP" + pokemon.getCP() + "</b></font>"
									+ " <b>Level" + pokemon.getLevel() + "</b><br>");

						} else if (list_type.equals("Rocket")) {
							String gender = "";
							if (pokemon.getGender() == 1) {
								gender = " <font color='#FF0000'>♂</font>";
							} else if (pokemon.getGender() == 2) {
								gender = " <font color='#F900FF'>♀</font>";
							}
							stringBuilder.append("<b>" + pokemon.getName() + gender + " <font color='#FA0303'>Shadow</font></b><br>");
						} else if (list_type.equals("Raid")) {
							stringBuilder.append("<b>" + pokemon.getName() + " <font color='#FA0303'>Raid "+ pokemon.getLevel() +"*</font></b><br>");
						} else {
							stringBuilder.append("<b>Pokemon: <font color='#FA0303'>" + pokemon.getName() + "</font></b><br>");
							stringBuilder.append("<b>Quest: <font color='#FA0303'>" + pokemon.getQuest() + "</font></b><br>");
						}
						show_msg = true;
					}


					// When the distance is null, the toast skips the cooldown, distance, time and
					// end-time lines.
					if (distance != null) {
						stringBuilder.append("Cooldown: ");
						if (isCooldown) {
							stringBuilder.append("<b>" + Utils.formattedCooldown(distance, minus_time) + "</b>");
						} else {
							stringBuilder.append(Utils.formattedCooldown(distance, 0));
						}
						stringBuilder.append("<br>");

						stringBuilder.append(context.getResources().getString(R.string.distance) + ": "
								+ Utils.PrintDistance(distance.floatValue()));

						if (localTime != "") {
							stringBuilder.append("<br>");
							stringBuilder.append(context.getResources().getString(R.string.location_time) + " " + localTime);
						}


						stringBuilder.append("<br>");
						// Egg or not is decided by the item captured when this row was bound,
						// while the end time comes from the row's text.
						if (item.getIsEgg() == 1) {
							stringBuilder.append(context.getResources().getString(R.string.egg_hatch_time) +" <b>" + Utils.getDate(txtFEndTime) + "</b>");
						} else {
							stringBuilder.append(context.getResources().getString(R.string.dispawn_time) +" <b>" + Utils.getDate(txtFEndTime) + "</b>");
						}

						show_msg = true;
					}

					if (fly_method.equals("Tele & Copy") || fly_method.equals("Only Copy")) {
						stringBuilder.append("<br>");
						stringBuilder.append("<b>Copied</b>");
						show_msg = true;
					}

					// Display the messageview
					if (show_msg) {
						TextView textview = new TextView(context);
						textview.setText(Html.fromHtml(stringBuilder.toString()));
						textview.setBackgroundColor(Color.WHITE);
						textview.setTextColor(Color.BLACK);
						textview.setPadding(10, 10, 10, 10);

						Toast toast = new Toast(context);
						toast.setView(textview);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.show();

						// Saves the destination as the last location, so a following distance sort
						// in removeItem measures from it unless a recent home overrides it.
						editor.putString("last_latitude",
								String.valueOf(newLocation.getLatitude()));
						editor.putString("last_longitude",
								String.valueOf(newLocation.getLongitude()));
						editor.commit();

						p.setID(txtFID);
						p.setEndTime(txtFEndTime + 300); //plus 5 minutes
						// Stores the handled ID so it can be recognised later.
						db.addPokemon(p);

						// Removes by the position captured when the row was bound.
						removeItem(position);
					}
				} else {
					// Reached only for the "Tele" method when no joystick is available.
					Log.w(TAG, "No joystick found");
				} // joystick

			} //onclick
		});

		return convertView;
	}
	
	public void removeItem(int position) {
		
		// Drops the entry first, so the distance re-sort below runs only over the remaining rows.
		listData.remove(position);

		String sort_by = sharedPref.getString("sort_by", "Level");
		// The default sort "Level" leaves the remaining order untouched; only "Distance" triggers
		// recomputation.
		if (sort_by.equals("Distance")) {
			long home_time = sharedPref.getLong("home_time", 0);
			long ctime = Utils.getCurrentTime();

			// Distances are measured from the last stored coordinates, or from the home
			// coordinates when home_time is recent and both of them are nonzero. With nothing
			// stored, the reference is 0,0.
			double last_lat = Double.valueOf(sharedPref.getString("last_latitude", "0"));
			double last_lng = Double.valueOf(sharedPref.getString("last_longitude", "0"));
			Location homeLocation = new Location(LocationManager.GPS_PROVIDER);

			homeLocation.setLatitude(last_lat);
			homeLocation.setLongitude(last_lng);

			if (home_time > ctime - 2 * 3600) {
				double home_lat = Double.valueOf(sharedPref.getString("home_latitude", "0"));
				double home_lng = Double.valueOf(sharedPref.getString("home_longitude", "0"));
				if (home_lat != 0 && home_lng != 0) {
					homeLocation.setLatitude(home_lat);
					homeLocation.setLongitude(home_lng);
				}
			}

			List<Pokemon> newlistData = new ArrayList<Pokemon>();
			Location newLocation = new Location(LocationManager.GPS_PROVIDER);
			// An empty list after removal is kept as is, and the list is not replaced.
			if (listData.size() > 0) {
				for (Pokemon p : listData) {
					newLocation.setLatitude(p.getLatitude());
					newLocation.setLongitude(p.getLongitude());
					// One Location object is reused for every entry, which works because each
					// distance is computed and stored before the next update.
					Float distance = LocationUtils.getDistance(homeLocation, newLocation);
					p.setDistance(distance);
					newlistData.add(p);
				}
				// List.sort with Comparator.comparing needs API 24 or later; on older devices the
				// distances are refreshed but the order stays the same.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					newlistData.sort(Comparator.comparing(Pokemon::getDistance));
				}
				// From here on the adapter holds its own new list instead of the caller's, so
				// later removals and clear() no longer reach the caller's list.
				this.listData = newlistData;
			}
		}

		// Tells ListView to redraw from the current list.
		notifyDataSetChanged();

	}

	public List<Pokemon> getPokemons() {
		return listData;
	}

	/**
	 * Linear search that returns the first entry whose ID equals id, or null when none does.
	 */
	public Pokemon getPokemon(String id){
		for (Pokemon p : listData) {
			if (p.getID().equals(id)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Looks up a mipmap resource by name in the app's own package and logs the name with the
	 * result.
	 */
	public int getMipmapResIdByName(String resName)  {
		String pkgName = context.getPackageName();
		// Return 0 if not found.
		int resID = context.getResources().getIdentifier(resName , "mipmap", pkgName);
		Log.i("CustomListView", "Res Name: "+ resName + "==> Res ID = "+ resID);
		return resID;
	}

	// Object to keep views in memory
	static class ViewHolder {
		/**
		 * One holder per inflated row. The text views also carry the coordinates, ID, end time and
		 * number that the click handlers parse back.
		 */
		ImageView imgFPokemon, imgFMegaCandy, imgFCountry, imgFShiny, imgFGender, imgFDislike;
		TextView txtFPokemonName, txtFNumber, txtFID, txtFLatitude, txtFLongitude, txtFEndTime, txtFInfo, txtFQuest;
		TextView txtFDistance, txtFCooldown, txtFDispawn;
	}

	/**
	 * Empties the shown list, which the caller handed in, and redraws the rows.
	 */
	public void clear() {
		// Clears whichever list the adapter currently holds, which after a distance re-sort is its
		// own copy.
		listData.clear();
		notifyDataSetChanged();
	}
}
