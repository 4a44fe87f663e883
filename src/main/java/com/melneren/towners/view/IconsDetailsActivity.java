/*
 * Shows a swipeable pager of dashboard icon details, built from the icon list held in RuntimeData
 * and opened at the index passed in the "position" extra. onCreate sets the layout, stops if
 * ToyotaAppUtils.restartIfStateLost returns true, builds the custom action bar, then wires the
 * pager, an "n/total" page label and a page listener that sends an analytics link event chosen by
 * swipe direction. The action bar back button and the system back both finish with the same
 * slide-out animation. onDestroy sets the shared icon list to null, so a later launch shows no
 * pages unless the list is set again.
 */
package com.melneren.towners.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

/**
 * Class to render the Details about the Dashboard Icons page
 *
 */
public class IconsDetailsActivity extends BaseActivity {

    //Member variables for this class
    private TextView pageNumberView;
    private ActionBar actionBar;
    private PagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Mirrors the icon list size and is the denominator of the page label; stays 0 when the list
     * is null.
     */
    private int pageCount = 0;
    /**
     * Last selected index, compared with each new index in onPageSelected to tell a backward swipe
     * from a forward one.
     */
    private int currentPage = 0;
    /**
     * Link-event codes sent on a backward swipe (previousCode) and a forward swipe (nextCode).
     */
    private String previousCode = "CC2";
    private String nextCode = "CC1";

    /**
     * Setting up the action bar.
     */
    public void setupActionBar() {
        actionBar = getActionBar();
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.generic_actionbar, null);
        actionBar.setCustomView(mCustomView);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.txtGenericPageTitle);
        mTitleTextView.setText(getResources().getString(R.string.icon_detail_tittle));
        ImageButton mBackArrowImageButton = (ImageButton) mCustomView.findViewById(R.id.btnGenericActionBarBack);
        // Before leaving, the back button sets section, subsection and button name in
        // OmnitureValues and then sends link event C02.
        com.appdynamics.eumagent.runtime.i.a(mBackArrowImageButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmnitureValues.setmSection("Vehicle");
                OmnitureValues.setmSubSection("Icons:Icon_Detail");
                OmnitureValues.setmButtonName("Go_Back");
                AnalyticsTracker.sendLinkEvent("C02", IconsDetailsActivity.this);
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
            }
        });
        // The inflated layout shows only with custom display enabled; title, home, up and logo are
        // turned off so nothing else sits beside it.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icons_details_fragment);
        // A true result skips the rest of the setup.
        if (ToyotaAppUtils.restartIfStateLost(this)) return;

        viewPager = (ViewPager) findViewById(R.id.pagerIcons);
        // Setup Action Bar custom layout with title and back button
        setupActionBar();

        //Fetching the page position passed on creation of this activity, AT position argument
        int AT = getIntent().getIntExtra("position", 0);
        // With a null list the adapter stays null and pageCount is 0, so the label reads "1/0".
        if (RuntimeData.getInstance().getDashboardIconsList() != null) {
            adapter = new IconsPagerAdapter(this, RuntimeData.getInstance().getDashboardIconsList());
            pageCount = RuntimeData.getInstance().getDashboardIconsList().size();
        } else {
            pageCount = 0;
        }
        viewPager.setAdapter(adapter);
        pageNumberView = (TextView) findViewById(R.id.txtPageNumber);
        viewPager.setCurrentItem(AT);
        // Reading the index back from the pager, not from AT, keeps currentPage on the page
        // actually shown, since ViewPager clamps the index: AT 9 with 5 icons gives 4.
        currentPage = viewPager.getCurrentItem();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                if (pageNumberView != null) {
                    // The label is 1-based: selecting index 2 of 5 icons shows "3/5".
                    pageNumberView.setText((arg0 + 1) + "/" + pageCount);
                }
                //ommiture tracking
                if (currentPage > arg0) {
                    // Going from index 3 to 2 counts as backward: the flag is set and previousCode
                    // is sent; a higher index sends nextCode, and an equal index sends nothing.
                    OmnitureValues.isFromMyVehicleSet(true);
                    AnalyticsTracker.sendLinkEvent(previousCode, IconsDetailsActivity.this);
                } else if (currentPage < arg0) {
                    AnalyticsTracker.sendLinkEvent(nextCode, IconsDetailsActivity.this);
                }
                // Stored only after the comparison so the next selection compares against this
                // page.
                currentPage = arg0;
            }
        });
        AnalyticsTracker.sendPageView("CC", this);
        //If the textview is displaying the number of page
        if (pageNumberView != null) {
            // Initial label from the requested position, e.g. AT 0 with 5 icons reads "1/5".
            pageNumberView.setText((AT + 1) + "/" + pageCount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RuntimeData.getInstance().setDashboardIconsList(null);
    }

    //Invoking the back icon of Action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        // The home item is consumed with no action; any other item goes to the superclass.
        switch (mItem.getItemId()) {
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(mItem);
        }
    }
}
