package com.nordalia.mod.girlfriend;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that every path of SplashActivity ends on.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivityTest expects this layout's first child to be a TextView showing app_name.
        setContentView(R.layout.activity_main);
    }
}
