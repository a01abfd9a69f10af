/*
 * Runs a five-page swipeable feature tour and then hands off to the next screen. onCreate locks
 * small and normal screens to portrait, binds MyPagerAdapter to the pager and the circle
 * indicator, and relabels the single button from "SKIP" to "CONTINUE" when the last page is
 * selected. A button press picks the next activity from an intent extra and the install source,
 * starts it and finishes the tour. The tour is marked completed in onCreate, as soon as it is
 * shown, whichever way the user leaves it.
 */
package com.selsafen.android.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.ui.fragments.FeaturesTutorialFragment;
import com.viewpagerindicator.CirclePageIndicator;

public class FeaturesTutorialActivity extends VeraActivity<ActivityHelper>
{
    /**
     * Intent extra key read as a boolean defaulting to false; when true and the app's install
     * source is the shell doc, the button leads to NavigateBackActivity instead of MainActivity.
     */
    public static String EXTRA_BACK_TO_DOC = "back_to_doc";
    private Button mContinueButton;
    /**
     * Only logs scroll events and mirrors the page-4 button relabeling. onCreate never registers
     * this field, so the indicator relies on its own anonymous listener instead.
     */
    public ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            Utils.logV("", "onPageScrollStateChanged");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Utils.logV("", "onPageScrolled");
        }

        @Override
        public void onPageSelected(int position) {
            // Index 4 is the last page, because MyPagerAdapter.NUM_ITEMS is 5 and pages are
            // numbered from 0.
            if (position == 4) {
                mContinueButton.setText("CONTINUE");
            } else {
                mContinueButton.setText("SKIP");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features_tutorial);
        // Only normal and small screen sizes are forced to portrait; large and xlarge screens keep
        // whatever orientation the manifest or the device allows.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // on a normal screen device
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            // on a small screen device ...
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.vpPager);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator takes over the pager's page-change notifications, so the listener for the
        // button text has to be set on the indicator and not on the pager.
        indicator.setViewPager(pager);

        // On the last page the button turns into "CONTINUE"
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 4) {
                    mContinueButton.setText("CONTINUE");
                } else {
                    mContinueButton.setText("SKIP");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        mContinueButton = (Button) findViewById(R.id.continueButton);
        mContinueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The default target is MainActivity with REORDER_TO_FRONT, so an existing
                // instance is brought forward rather than a new one stacked.
                Intent showLogin = new Intent(FeaturesTutorialActivity.this, MainActivity.class);
                Boolean backToDoc = getIntent().getBooleanExtra(EXTRA_BACK_TO_DOC, false);
                Boolean installedFromShellDoc = MainProcessManager.getInstance().isInstallSourceShellDoc();
                if (backToDoc && installedFromShellDoc) {
                    // The replacement intent gets no flags, so NavigateBackActivity starts with
                    // default launch behavior.
                    showLogin = new Intent(FeaturesTutorialActivity.this, NavigateBackActivity.class);
                } else {
                    showLogin.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                startActivity(showLogin);
                // Finishing removes the tour from the back stack, so Back from the next screen
                // does not return to it.
                finish();
            }

        });
        // Marks the tour completed as soon as it is created, before any page is viewed or the
        // button is pressed.
        MainProcessManager.getInstance().setFeaturesTourCompleted();


    }

    @Override
    public ActivityHelper createActivityHelper() {
        return new ActivityHelper();
    }

    /**
     * Static so it holds no reference to the activity; each page is a FeaturesTutorialFragment
     * built from a title string, a description string, an image and a background drawable.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Must match the cases in getItem and getPageTitle and the last-page index 4 used by the
         * listeners.
         */
        private static int NUM_ITEMS = 5;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FeaturesTutorialFragment.newInstance(R.string.title_features_1, R.string.description_features_1, R.drawable.feature_tutorial_1, R.drawable.feature_tutorial_1_bg);
                case 1:
                    return FeaturesTutorialFragment.newInstance(R.string.title_features_2, R.string.description_features_2, R.drawable.feature_tutorial_2, R.drawable.feature_tutorial_2_bg);
                case 2:
                    return FeaturesTutorialFragment.newInstance(R.string.title_features_3, R.string.description_features_3, R.drawable.feature_tutorial_3, R.drawable.feature_tutorial_3_bg);
                case 3:
                    return FeaturesTutorialFragment.newInstance(R.string.title_features_4, R.string.description_features_4, R.drawable.feature_tutorial_4, R.drawable.feature_tutorial_4_bg);
                case 4:
                    return FeaturesTutorialFragment.newInstance(R.string.title_features_5, R.string.description_features_5, R.drawable.feature_tutorial_5, R.drawable.feature_tutorial_5_bg);
                // Unreachable in practice, because the pager only asks for positions below
                // getCount().
                default:
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "1";
                case 1:
                    return "2";
                case 2:
                    return "3";
                case 3:
                    return "4";
                case 4:
                    return "5";
            }

            // Fallback for positions outside 0–4; pages 0–4 get titles "1"–"5".
            return "0";
        }

    }
}
