/*
 * Builds UpdateYourApp with a version_name extra, then checks that the version text shows it and
 * that the update button starts an ACTION_VIEW intent for the app's market listing.
 */
package com.lannotro.usedcarsforsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Needs no server, so it uses the Robolectric runner directly instead of extending ServerCase.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateYourAppTest {

    @Test
    public void showsTheNewVersionAndOpensTheStoreListing() {
        Intent intent = new Intent().putExtra("version_name", "1.6");
        UpdateYourApp activity = Robolectric.buildActivity(UpdateYourApp.class, intent).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.txt_version)).getText().toString().contains("1.6"));
        activity.findViewById(R.id.btn_update).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.lannotro.usedcarsforsale", opened.getDataString());
    }
}
