/*
 * Feeds a ViewPager with one page per TruckType, each page an image view showing that type's
 * drawable and passing taps to an outside listener. The list given to the constructor is kept as
 * is and backs the count, titles, items and index lookup. The listener is attached only when a
 * page is instantiated, so it should be set before the pager builds its pages.
 */
package com.obdario.yhhd.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.realm.TruckType;

import java.util.List;

public class TruckTypeAdapter extends PagerAdapter {

    private List<TruckType> mTruckTypes;
    /**
     * Scans the list for the first entry whose type equals the argument. With types 1,2,3, asking
     * for 3 gives index 2. A missing type falls back to 0, which is the same result as a match on
     * the first page.
     */
    public int getIndexByTruckType(int type) {
        for (int i = 0; i < mTruckTypes.size(); i++) {
            if (type == mTruckTypes.get(i).getType())
                return i;
        }
       return 0;
    }

    private Context mContext;

    public TruckTypeAdapter(Context context, List<TruckType> truckTypes) {
        mContext = context;
        mTruckTypes = truckTypes;
    }

    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public TruckType getItem(int position) {
        return mTruckTypes.get(position);
    }

    private void handlePage(int position, View contentView, boolean fromInstantiateItem) {
        ImageView photoView = (ImageView) contentView.findViewById(R.id.iv_images);
        photoView.setOnClickListener(onClickListener);
        Glide.with(mContext).load(Integer.valueOf(mTruckTypes.get(position).getResId())).asBitmap().into(photoView);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTruckTypes.get(position).getName();
    }

    @Override
    public int getCount() {
        return mTruckTypes.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof ViewGroup)
            ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup view, int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_trucktype, view, false);
        handlePage(position, contentView, true);
        ((ViewPager) view).addView(contentView, 0);
        return contentView;
    }


}
