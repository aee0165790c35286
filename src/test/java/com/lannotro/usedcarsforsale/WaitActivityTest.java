/*
 * Starts WaitActivity with a store's website and image extras, then checks after a simulated wait
 * whether it opens the website, or toasts and finishes.
 */
package com.lannotro.usedcarsforsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaitActivityTest {

    /**
     * Back is pressed before the wait, and the first case still expects the website to open.
     * Idling the main looper for 3 s of its clock runs the delayed step without real waiting.
     */
    private WaitActivity start(String website, String image) {
        Intent intent = new Intent().putExtra("store_website", website).putExtra("store_image", image);
        WaitActivity activity = Robolectric.buildActivity(WaitActivity.class, intent).setup().get();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void opensTheWebsiteWithHttpAddedAfterTheWait() {
        WaitActivity activity = start(" www.store.example ", "http://127.0.0.1:9/logo.png");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.store.example", opened.getDataString());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void aStoreWithNoWebsiteOrImageToastsAndCloses() {
        WaitActivity activity = start("", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("please update website!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
