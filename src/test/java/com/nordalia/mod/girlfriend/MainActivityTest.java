/*
 * Checks that MainActivity's layout shows the app name in a TextView that is the first child of
 * the content frame.
 */
package com.nordalia.mod.girlfriend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsAppName() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The content frame's first child is the layout's root, and the cast requires that root to
        // be a TextView.
        TextView text = (TextView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.app_name), text.getText().toString());
    }
}
