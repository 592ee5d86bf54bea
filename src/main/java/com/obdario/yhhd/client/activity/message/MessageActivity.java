/*
 * Builds two MessageFragment lists in one container and a two-tab CommonTabLayout; selecting a tab
 * shows its list and hides the other through showTab. Titles, tags and fragment indexes are tied
 * by position, so all three must change together.
 */
package com.obdario.yhhd.client.activity.message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.obdario.entp.tablayout.CommonTabLayout;
import com.obdario.entp.tablayout.listener.CustomTabEntity;
import com.obdario.entp.tablayout.listener.OnTabSelectListener;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.TabEntity;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;

import java.util.ArrayList;

/**
 * Hosts the public notices and the personal messages under a tab each. Both lists are added at
 * creation; a tab shows its own list and hides the other.
 */
public class MessageActivity extends BaseActivity {

    /**
     * Paired by index: the tab at position i shows the fragment tagged TAGS[i], created by
     * MessageFragment.newInstance(i).
     */
    private String[] mTitles = new String[]{"公告", "消息"};
    /**
     * Looked up by showTab; index 0 is the notices list and 1 the personal list.
     */
    private static final String[] TAGS = {"notice", "personal"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // The listener sits on the title bar and finishes only when the clicked view's id is
        // left_btn.
        findViewById(R.id.title_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.left_btn) {
                    finish();
                }
            }
        });
        // commitNow adds the fragments at once, so showTab(0) below finds them by tag; a plain
        // commit would leave the lookup returning null. On recreation the restored fragments are
        // reused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_frame, MessageFragment.newInstance(0), TAGS[0])
                    .add(R.id.message_frame, MessageFragment.newInstance(1), TAGS[1])
                    .commitNow();
        }
        CommonTabLayout tabLayout = (CommonTabLayout) findViewById(R.id.message_tablayout);
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        // One tab per title, in the same order as TAGS.
        for (String title : mTitles) {
            mTabEntities.add(new TabEntity(title, 0, 0));
        }
        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // setTabData selects the first tab.
        showTab(0);
    }

    /**
     * Works only for two tabs, since 1 - position names the other one: position 1 shows "personal"
     * and hides "notice". Any other position indexes outside TAGS.
     */
    private void showTab(int position) {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .show(manager.findFragmentByTag(TAGS[position]))
                .hide(manager.findFragmentByTag(TAGS[1 - position]))
                .commit();
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen has no presenter; each list has its own.
        return null;
    }
}
