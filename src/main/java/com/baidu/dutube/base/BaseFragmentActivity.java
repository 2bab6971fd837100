/*
 * Adds no members to FragmentActivity; CategoryPagerAdapter takes it as its activity type.
 */
package com.baidu.dutube.base;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
