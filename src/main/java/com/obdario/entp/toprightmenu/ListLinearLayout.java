/*
 * Fills this LinearLayout with the views a BaseAdapter builds, calling getView once per position
 * and adding each result as a child, with no view recycling. setAdapter and addAdapter2 store the
 * adapter, save its item count in count and rebuild all children. addAdapter appends another
 * adapter's views after the existing ones and raises count. Click, touch and long-click listeners
 * given to the layout are kept and attached to each child built later. A ScrollView can be set so
 * the content scrolls to its bottom after a short delay.
 */
package com.obdario.entp.toprightmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/****************************************
 * 功能说明: 用以Adapter中View，装载到LinearLayout中。
 * 细化功能:
 * 1:用以addAdapter2 | bindLinearLayout2
 * 2:装载之前可以先Clear()
 * 3:清除之前的内容，然后再绑定Adapter中View；
 *
 ***************************************/
@SuppressLint("ResourceAsColor")
public class ListLinearLayout extends LinearLayout {


    /**
     * These listeners are attached to each child at bind time, so they must be set before binding;
     * children built earlier keep the listener that was current then.
     */
    private OnClickListener onClickListener = null;//点击事件
    private OnTouchListener onTouchListener = null;
    private OnLongClickListener onLongClickListener = null;
    /**
     * Number of children added so far: set from the adapter in setAdapter and addAdapter2, raised
     * by each append and reset to 0 by clear.
     */
    private int count = 0;//总记录条数.

    /**
     * Only used by setSelectionDown; while null, that method does nothing.
     */
    private ScrollView mScrollView;

    private BaseAdapter adapter;
    private boolean isShowLoadmore = false;

    public int getCount() {
        return count;
    }

    public boolean isShowLoadmore() {
        return isShowLoadmore;
    }

    public void setShowLoadmore(boolean isShowLoadmore) {
        this.isShowLoadmore = isShowLoadmore;
    }

    /**
     * Saves the adapter's count now, so later data changes show only after the adapter is set
     * again.
     */
    public void addAdapter2(BaseAdapter adapter) {
        this.adapter = adapter;
        count = adapter.getCount();
        bindLinearLayout2();
    }

    public void bindLinearLayout2() {
        //清空
        this.removeAllViews();
        //赋值
        if (this.adapter != null) {
            View v ;
            // Loops up to the saved count rather than the adapter's current count.
            for (int i = 0; i < count; i++) {
                v = this.adapter.getView(i, null, null);
                // With FILL_PARENT and weight 1 on every child, they share the main axis equally:
                // three items in a 300 px horizontal layout get 300 + (300 - 900) / 3 = 100 px
                // each.
                v.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT, 1));
                // The tag carries the adapter item, so a shared listener can read the item data
                // back from the clicked view.
                v.setTag(this.adapter.getItem(i));
                v.setOnTouchListener(onTouchListener);
                v.setOnClickListener(onClickListener);
                v.setOnLongClickListener(onLongClickListener);
                // The id equals the position, so one listener can tell which item was hit.
                v.setId(i);
                this.addView(v, i);
            }
        }
    }

    public ListLinearLayout(Context context) {
        super(context);
    }

    public ListLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * @Function : 清空并装载(OK)
     * @For : 清除之前的内容，然后再绑定Adapter中View；
     */
    public void bindLinearLayout() {
        //清空
        this.removeAllViews();
        //赋值
        if (this.adapter != null) {
            for (int i = 0; i < count; i++) {
                View v = this.adapter.getView(i, null, null);
                // Horizontal children wrap their width and fill the height; vertical children fill
                // both.
                if (this.getOrientation() == LinearLayout.HORIZONTAL) {
                    v.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                } else {
                    v.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));

                }
                v.setTag(this.adapter.getItem(i));
                v.setOnTouchListener(onTouchListener);
                v.setOnClickListener(onClickListener);
                v.setOnLongClickListener(onLongClickListener);
                v.setId(i);
                this.addView(v, i);
            }
        }
    }

    /**
     * @Function : 直接装载(OK)
     * @For : 从对象的末尾添加Adapter中View;
     */
    public void bindLinearLayout(BaseAdapter adapter) {
        // Appends without clearing; positions start at count, so new views follow the existing
        // ones and no tag is set.
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            if (this.getOrientation() == LinearLayout.HORIZONTAL) {
                v.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                v.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

            }
            v.setOnTouchListener(onTouchListener);
            v.setOnClickListener(onClickListener);
            v.setOnLongClickListener(onLongClickListener);
            // With count 3 and an adapter of 2 items, the new views get ids 3 and 4 and count
            // becomes 5.
            v.setId(count + i);
            this.addView(v, count + i);
        }
        count += adapter.getCount();
    }

    /**
     * @Function : 清空(OK)
     * @For : 清空LinearLayout
     */
    public void clear() {
        // The children are removed and count restarts at 0; the stored adapter stays.
        this.removeAllViews();
        count = 0;
    }

    /**
     * @Function : 直接装载(OK)
     * @For : 从对象的末尾添加Adapter中View;
     */
    public void addAdapter(BaseAdapter adapter) {
        bindLinearLayout(adapter);
    }

    /**
     * Same as addAdapter2 except that layout params follow the orientation.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        count = adapter.getCount();
        bindLinearLayout();
    }

    //设置单击事件
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Stores the listener instead of registering it on the layout, so the layout itself gets
        // no clicks; only children bound after this call receive it.
        this.onClickListener = onClickListener;
    }

    //设置触摸事件
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    //设置长按事件
    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }


    public void setSelectionDown() {
        // The scroll is posted 300 ms later instead of run at once, so children added just before
        // the call have time to be laid out.
        if (mScrollView != null) mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 300);
    }

    public void setmScrollView(ScrollView mScrollView) {
        this.mScrollView = mScrollView;
    }
}
