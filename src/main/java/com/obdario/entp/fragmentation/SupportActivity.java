package com.obdario.entp.fragmentation;

import android.support.v4.app.FragmentActivity;

/**
 * Base activity hosting support fragments ({@link SupportFragment}). It adds no final methods, so
 * subclasses may override every lifecycle and back-press callback.
 */
public class SupportActivity extends FragmentActivity {
}
