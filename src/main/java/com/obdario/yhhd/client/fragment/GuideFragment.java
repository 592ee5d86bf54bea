/*
 * Shows one full-screen guide image and can close its host screen when tapped. onAttach reads the
 * image resource id and a clickable flag from the fragment arguments. onCreateView inflates a
 * FrameLayout, adds a stretched ImageView into it and loads the image with Glide. When the page is
 * clickable, a tap on the container sets RESULT_OK on the hosting GuideActivity and finishes it.
 * onDetach empties the container.
 */
package com.obdario.yhhd.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.GuideActivity;

public class GuideFragment extends Fragment {
    int position;
    int imageId;
    boolean clickable = false;
    FrameLayout mainContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments the fields keep their defaults: imageId 0 and clickable false, so the
        // page does not react to taps.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            imageId = getArguments().getInt("image_id");
            clickable = getArguments().getBoolean("clickable");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainContainer = (FrameLayout) inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView imageView = new ImageView(getContext());
        // FIT_XY stretches the image to fill the container and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mainContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(this).load(imageId).into(imageView);
        if (clickable)
            mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host must be a GuideActivity, because the cast throws for any other
                    // activity.
                    GuideActivity activity = (GuideActivity) getActivity();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        return mainContainer;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the ImageView that onCreateView added, so the container no longer holds it after
        // detaching.
        mainContainer.removeAllViews();
    }
}
