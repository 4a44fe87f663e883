/*
 * Shows the roadside terms of service, read as HTML from a raw resource and rendered as styled
 * text in a TextView. The layout is the same as the privacy page: a custom action bar whose back
 * button pops the fragment, with the host's action bar and drawer restored on destroy. When
 * restartIfStateLost returns true, the terms are not loaded and the action bar is not set up.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RoadsideTermsFragment extends Fragment {
    /**
     * Copies the raw resource one byte at a time into memory and decodes it with the platform's
     * default charset. On an IOException, the trace is printed and the bytes read so far are
     * returned.
     */
    private String readRawTerms() {
        InputStream inputStream = getResources().openRawResource(R.raw.roadside_terms);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            i = inputStream.read();
            while (i != -1)
            {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toString();
    }

    private void loadTerms(View view) {
        String raw = readRawTerms();
        TextView termsView = (TextView) view.findViewById(R.id.tvRoadsideTerms);
        // Html.fromHtml turns the resource's tags into spans, so the text shows with its HTML
        // formatting.
        termsView.setText(Html.fromHtml(raw));
    }

    /**
     * Sets the page title and a back button that restores the host's action bar, pops the back
     * stack and refreshes the drawer.
     */
    @SuppressLint("InflateParams") private void setupActionBar(){
        ActionBar actionBar = getActivity().getActionBar();
        View cView = LayoutInflater.from(getActivity()).inflate(R.layout.generic_actionbar, null);
        TextView tvTitle = (TextView) cView.findViewById(R.id.txtGenericPageTitle);
        tvTitle.setText(getActivity().getString(R.string.roadside_terms_of_service));
        ImageButton imgBtnBack = (ImageButton) cView.findViewById(R.id.btnGenericActionBarBack);
        com.appdynamics.eumagent.runtime.i.a(imgBtnBack, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).setupActionBar();
                getActivity().getFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).onDrawerRefresh();
            }
        });

        actionBar.setCustomView(cView);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.roadside_terms_of_service_fragment, container, false);
        // When this returns true, only the bare inflated view is returned.
        if (ToyotaAppUtils.restartIfStateLost(getActivity())) {
            return rootView;
        } else {
            loadTerms(rootView);
            setupActionBar();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The host's action bar and drawer are restored after super.onDestroy, and this relies on
        // getActivity still returning the HomeActivity.
        super.onDestroy();
        ((HomeActivity) getActivity()).setupActionBar();
        ((HomeActivity) getActivity()).onDrawerRefresh();
    }

    @Override
    public void onStart() {
        com.appdynamics.eumagent.runtime.i.a(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        com.appdynamics.eumagent.runtime.i.b(this);
        super.onStop();
    }
}
