package com.obdario.entp.xrecyclerview;

/**
 * Callbacks for moving and dismissing list items.
 */

public interface ItemTouchHelperAdapter {

    /**
     * Interface methods are implicitly public, so the explicit modifier changes nothing.
     */
    public void onItemDismiss(int position);

    public void onItemMove(int fromPosition, int toPosition);

}
