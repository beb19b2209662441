/*
 * Stand-in for the JPush Android client's InstrumentedActivity (the client is not on Maven Central):
 * a plain Activity; the client's usage statistics are not rebuilt.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
