/*
 * Delays a subclass's first setup until its view exists and the fragment is actually on screen.
 * Three entry points (activity created, unhidden, made user-visible) each call tryLazyInit. It
 * fires onLazyInitView only when all conditions hold and no init has happened yet for the current
 * view. onDestroyView clears both flags, so a recreated view is set up again.
 */
package com.obdario.entp.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Fragment with a lazy-init hook: {@link #onLazyInitView(Bundle)} runs once per created view, the
 * first time the fragment is shown (not hidden and user-visible) after its activity is created.
 */
public class SupportFragment extends Fragment {

    private boolean mActivityCreated;
    private boolean mLazyInited;
    private Bundle mSavedState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivityCreated = true;
        // Kept so that a lazy init fired later, from onHiddenChanged or setUserVisibleHint, still
        // receives the state saved at creation.
        mSavedState = savedInstanceState;
        tryLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) tryLazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager may set this before the view exists. mActivityCreated is then false, so the
        // init waits for onActivityCreated.
        if (isVisibleToUser) tryLazyInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later view gets its own lazy init.
        mActivityCreated = false;
        mLazyInited = false;
    }

    private void tryLazyInit() {
        if (mActivityCreated && !mLazyInited && !isHidden() && getUserVisibleHint()) {
            mLazyInited = true;
            onLazyInitView(mSavedState);
        }
    }

    /**
     * Called once, when the fragment is first shown with its view in place.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }
}
