/*
 * Lists the places where a VIN can be read. onCreate sets the layout and replaces the action bar
 * with a titled bar whose back button finishes the screen. It then binds FindVinData's list to
 * lvFindVin through VinPlaceAdapter, which fills one find_vin_row per entry with that entry's
 * picture and place text.
 */
package com.melneren.towners.view;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.FindVinData;
import com.melneren.towners.model.Vin;

import java.util.ArrayList;

/**
 * Shows where a vehicle's VIN can be found (dashboard, door jamb, insurance card, registration
 * card), one picture and text per place from FindVinData.
 */
public class FindVinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_vin);
        setupActionBar();
        ListView placeList = (ListView) findViewById(R.id.lvFindVin);
        // Rows appear in the order FindVinData returns them, one row for each Vin entry.
        placeList.setAdapter(new VinPlaceAdapter(this, FindVinData.getFindVinData()));
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        // Inflated with no parent, because the action bar attaches it as its custom view further
        // down.
        View view = LayoutInflater.from(this).inflate(R.layout.generic_actionbar, null);
        ((TextView) view.findViewById(R.id.txtGenericPageTitle)).setText("Find Your VIN");
        ImageButton backButton = (ImageButton) view.findViewById(R.id.btnGenericActionBarBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Home, the up arrow and the default title are switched off, so only the custom bar shows,
        // with its own back button.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Finishing first and then overriding the pending transition makes the screen leave with
        // the left_to_right slide instead of the default animation.
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
    }

    private static class VinPlaceAdapter extends ArrayAdapter<Vin> {

        private VinPlaceAdapter(Context context, ArrayList<Vin> places) {
            super(context, R.layout.find_vin_row, places);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows that scroll off are reused, so a new row is inflated only when there is none to
            // recycle. The image and the text are both set for every position, so a reused row
            // never shows its old place.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.find_vin_row, parent, false);
            }
            Vin place = getItem(position);
            ((ImageView) convertView.findViewById(R.id.imgFindVin)).setImageResource(place.getmVinImage());
            ((TextView) convertView.findViewById(R.id.txtFindVinPlace)).setText(place.getmVinPlace());
            return convertView;
        }
    }
}
