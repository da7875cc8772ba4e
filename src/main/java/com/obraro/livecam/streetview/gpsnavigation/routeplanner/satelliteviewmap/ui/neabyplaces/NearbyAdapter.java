/*
 * Fills a RecyclerView with a fixed list of 23 place categories, each a name and an icon, built
 * once in the constructor. Tapping a row opens a dialog that back and outside taps can't close.
 * Continuing dismisses it and asks the Google Maps app to search for that category's name through
 * a geo URI. Cancel only dismisses it. The list and the context given at construction are the only
 * state the rows and the dialog share.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.neabyplaces;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

import java.util.ArrayList;

class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.NearbyViewHolder> {

    /**
     * Filled only by setUpNearbyPlaces; its order is the display order, and the position passed to
     * the dialog indexes into it.
     */
    ArrayList<NearbyModel> nearbyList = new ArrayList<>();
    /**
     * Used both to build the dialog and to start the maps intent.
     */
    Context context;

    private int adCount = -1;


    /**
     * setUpNearbyPlaces doesn't touch the context, so filling the list before storing it is fine.
     */
    NearbyAdapter(Context context) {
        setUpNearbyPlaces();
        this.context = context;
    }

    @Override
    public NearbyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new NearbyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nearby_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(NearbyViewHolder holder, int position) {
        holder.nearbyText.setText(nearbyList.get(position).getName());
        holder.nearbyImage.setImageResource(nearbyList.get(position).getImage());

        // Captures the position at bind time; the list never changes after construction, so that
        // index stays valid.
        holder.itemView.setOnClickListener(view -> showOutOfAppDialog(position));

    }

    private void showOutOfAppDialog(int pos) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.out_of_app_dialog);
        // Set after setContentView; the row spans the screen width, and the transparent background
        // replaces the window's default one.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With both flags off, only the two buttons below can dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button continueAnyway = dialog.findViewById(R.id.continue_anyway);

        ImageButton cancel = dialog.findViewById(R.id.cancel);

        continueAnyway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // For example, "Fire Station" gives geo:0,0?q=Fire Station, with the name inserted
                // as is; 0,0 plus a query asks the maps app to search near the user rather than at
                // fixed coordinates.
                Uri searchUri = Uri.parse("geo:0,0?q=" + nearbyList.get(pos).getName());
                Intent i = new Intent(Intent.ACTION_VIEW, searchUri);
                // Limited to the Google Maps app. If that app is absent or disabled, startActivity
                // throws ActivityNotFoundException and the user is asked to install one.
                i.setPackage("com.google.android.apps.maps");
                try {
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Please install a Map Application First", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    @Override
    public int getItemCount() {
        return nearbyList.size();
    }

    /**
     * Each name is also the search text sent to the maps app, so renaming an entry changes what is
     * searched.
     */
    private void setUpNearbyPlaces() {

        nearbyList.add(new NearbyModel("Airport", R.drawable.ic_plane));
        nearbyList.add(new NearbyModel("Bakery", R.drawable.ic_cake_pop));
        nearbyList.add(new NearbyModel("Bank", R.drawable.ic_bank));
        nearbyList.add(new NearbyModel("Saloon", R.drawable.ic_scissor));
        nearbyList.add(new NearbyModel("Bus Stand", R.drawable.ic_bus_stop));
        nearbyList.add(new NearbyModel("Cafe", R.drawable.ic_bakery));
        nearbyList.add(new NearbyModel("Church", R.drawable.ic_church));
        nearbyList.add(new NearbyModel("Dentist", R.drawable.ic_dental));
        nearbyList.add(new NearbyModel("Fire Station", R.drawable.ic_firemen));
        nearbyList.add(new NearbyModel("Fuel", R.drawable.ic_petrol));
        nearbyList.add(new NearbyModel("Gym", R.drawable.ic_gym));
        nearbyList.add(new NearbyModel("Hospital", R.drawable.ic_hospital));
        nearbyList.add(new NearbyModel("Hotel", R.drawable.ic_hotel));
        nearbyList.add(new NearbyModel("Library", R.drawable.ic_book));
        nearbyList.add(new NearbyModel("Mosque", R.drawable.ic_mosque));
        nearbyList.add(new NearbyModel("Park", R.drawable.ic_bench));
        nearbyList.add(new NearbyModel("Pet Shop", R.drawable.ic_bank));
        nearbyList.add(new NearbyModel("Pharmacy", R.drawable.ic_drug));
        nearbyList.add(new NearbyModel("Police Station", R.drawable.ic_guard));
        nearbyList.add(new NearbyModel("Restaurant", R.drawable.ic_food));
        nearbyList.add(new NearbyModel("Shoe Shop", R.drawable.ic_shoes));
        nearbyList.add(new NearbyModel("Shopping", R.drawable.ic_shopping_cart));
        nearbyList.add(new NearbyModel("Zoo", R.drawable.ic_panda));

    }


    /**
     * Looks up both views once per inflated row, so onBindViewHolder only sets text and image.
     */
    static class NearbyViewHolder extends RecyclerView.ViewHolder {
        TextView nearbyText;
        ImageView nearbyImage;

        public NearbyViewHolder(View itemView) {
            super(itemView);
            nearbyImage = itemView.findViewById(R.id.nearby_image);
            nearbyText = itemView.findViewById(R.id.nearby_text);
        }
    }
}
