// Stand-in for android.support.v7.app.AppCompatActivity (appcompat-v7), which no registry that
// this build reaches serves. The home screen extends it and uses only what FragmentActivity from
// support-v4 already gives (support fragment manager, themes, key handling).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * No getSupportActionBar here, unlike appcompat-v7.
 */
public class AppCompatActivity extends FragmentActivity {
}
