/*
 * Empty activity with no behaviour of its own; everything comes from Activity.
 */
package com.elneren.launcher;

import android.app.Activity;

public class FakeLauncherActivity extends Activity {
}
