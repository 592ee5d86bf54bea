package com.obdario.entp.xrecyclerview;

/**
 * Interface definition for a callback to be invoked when a header refresh
 * and scroll up operation is done.
 */
interface BaseRefreshHeader {
  // pull state
  int STATE_NORMAL = 0;
  /**
   * Fields in an interface are implicitly public static final, so every implementer shares these
   * constants.
   */
  int STATE_RELEASE_TO_REFRESH = 1;
  int STATE_REFRESHING = 2;
  int STATE_DONE = 3;

  void onMove(float offSet);

  boolean releaseAction();

  void refreshComplete();
}
