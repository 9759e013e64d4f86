package alnoria.common.code;

import android.app.Activity;

/** The main screen that the splash screen hands on to. */
public class MainActivity extends Activity {
}
