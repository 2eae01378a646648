/*
 * Hosts the main screen: a bottom navigation bar drives a pager whose only page is the trips list.
 * onCreate adjusts the font scale, inflates the layout, switches to the Arabic locale and wires
 * the views. It then selects the tasks item, which runs the listener and shows page 0.
 */
package com.cyvolia.b12driver.activities.TripsList.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.cyvolia.b12driver.main.views.CustomViewPager;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private CustomViewPager viewPager;
    private BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.adjustFontScale(this, getResources().getConfiguration());
        setContentView(R.layout.activity_main);

        forceRtl();

        initViews();
        goToTrips();
    }

    /**
     * Sets the default locale and the application resources to Arabic ("ar"), a right-to-left
     * language, so strings and layout direction resolved from those resources follow it.
     */
    private void forceRtl() {
        Locale locale = new Locale("ar");

        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getApplicationContext().getResources().updateConfiguration(config,
            getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * Initialises views and binds event listeners
     */
    private void initViews() {
        // bind reference
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        viewPager = findViewById(R.id.container);

        // init viewpager adapter to hold fragments
        viewPager.setAdapter(new ViewPagerAdapter(getFragmentManager()));
        viewPager.setPagingEnabled(false);
        // handle click events from bottom navigation
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.tasks) {
                showAddTaskButton();
                goToTripsList();

            } else if (item.getItemId() == R.id.settings) {
                hideAddTaskButton();
                goToSettingsView();
            }
            // Returning true marks the tapped item as selected; an item other than tasks or
            // settings is still selected but changes nothing.
            return true;
        });

    }

    private void goToTrips() {
        // setSelectedItemId fires the navigation listener, so initViews must run first for the
        // listener to exist and for this call to reach goToTripsList.
        bottomNavigationView.setSelectedItemId(R.id.tasks);
    }

    private void goToTripsList() {
        // Page 0 is the trips list, reached with a smooth scroll.
        viewPager.setCurrentItem(0, true);
    }

    private void goToSettingsView() {
    }

    private void hideAddTaskButton() {
    }

    private void showAddTaskButton() {
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new TripsListFragment();

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Only one page, so the pager only ever asks getItem for position 0.
            return 1;
        }

    }
}
