/*
 * Shows the guide images in a ViewPager, one GuideFragment per entry of IMAGES, and marks only the
 * last page as clickable. Each page gets its data through arguments, so GuideFragment must read
 * the keys "position", "image_id" and "clickable" exactly as written here.
 */
package com.obdario.yhhd.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.fragment.GuideFragment;

/**
 * Guide pages shown on the first start. Tapping the last page returns RESULT_OK to the splash;
 * back leaves the default RESULT_CANCELED, which makes the splash quit the app.
 */
public class GuideActivity extends BaseActivity {

    /**
     * Page count and order come from this array; adding an image adds a page and moves the
     * clickable page to the new last one.
     */
    private static final int[] IMAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window and the inflated layout use
        // the no-action-bar theme.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                // position, so a page's arguments are fixed when it is first made.
                Bundle args = new Bundle();
                args.putInt("position", position);
                args.putInt("image_id", IMAGES[position]);
                args.putBoolean("clickable", position == IMAGES.length - 1);
                GuideFragment fragment = new GuideFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return IMAGES.length;
            }
        });
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen has no presenter.
        return null;
    }
}
