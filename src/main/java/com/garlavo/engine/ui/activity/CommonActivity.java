package com.garlavo.engine.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The plain activity base, for screens without an action bar.
 */
public class CommonActivity extends FragmentActivity {
}
