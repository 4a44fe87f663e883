/*
 * Styles a string spinner: the closed view and each drop-down row get the font loadFont returns
 * for 1, black text and fixed sizes. Only rows get a white background, while the closed view sets
 * an arrow background on its parent.
 */
package com.melneren.towners.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melneren.towners.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    public SpinnerAdapter(Context context, int resource) {
        super(context, resource);
        // Kept to resolve colours, fonts and dp sizes in both view methods.
        this.context = context;
    }

    @Override public View getDropDownView(int position, View convertView,
                                          ViewGroup parent) {
        // The superclass view may be recycled, so it is restyled on every call.
        View view = super.getDropDownView(position, convertView, parent);
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        // The cast holds only if the constructor's layout resource has a TextView as its root; any
        // other root throws ClassCastException.
        TextView textView = (TextView) view;
        textView.setTypeface(ToyotaAppUtils.loadFont(context, 1));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        return view;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
            // Sets the background on the parent spinner, not on the item, each time the selected
            // view is built.
            parent.setBackgroundResource(R.drawable.spinner_arrow_bg);

            TextView textView = (TextView) view;
            textView.setTypeface(ToyotaAppUtils.loadFont(context, 1));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

            // One line keeps long entries from making the closed spinner taller.
            textView.setSingleLine(true);

            textView.setTextColor(context.getResources().getColor(R.color.black));

            // Padding of 5 dp on the left and 2 dp on the right is converted by dpToPx and then
            // truncated to whole pixels.
            view.setPadding((int) (ToyotaAppUtils.dpToPx(5.0f, context)), 0, (int) (ToyotaAppUtils.dpToPx(2.0f, context)), 0);

        return view;
    }
}
