/*
 * Runs SplashActivity against the replacement server and checks where its start-up ends: which
 * activity it starts, what it writes to the server's devices table, and what it leaves in
 * Constant, MyApplication and the local database. Settings are changed by editing the first row of
 * the server's settings table before the activity is built, and the server's reset puts them back.
 * Cases cover a new and a known device, a newer app version, splash ads that never fill, each
 * failing start-up route, and no network.
 */
package com.lannotro.usedcarsforsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.calbetor.db.DatabaseHelper;
import com.calbetor.util.Constant;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends ServerCase {

    /**
     * Builds a fresh splash screen, waits until it starts something, and returns that intent; peek
     * leaves it queued so get can take it off.
     */
    private Intent nextScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Edits the row object the server answers from, so the change holds for every request until
     * the next reset.
     */
    private void setSetting(String name, String value) throws Exception {
        server.table("settings").getJSONObject(0).put(name, value);
    }

    @Test
    public void aNewDeviceIsRegisteredAndTheSettingsStoredBeforeSignIn() throws Exception {
        // The count before start-up is also the index the new row is read from, as it is expected
        // at the end. For example, with 2 rows the new device is read at index 2, and its devi_id
        // must equal the id the app kept in Constant.DEVICE_ID.
        int devices = server.table("devices").length();
        Intent next = nextScreen();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(devices + 1, server.table("devices").length());
        assertEquals(Constant.DEVICE_ID, server.table("devices").getJSONObject(devices).getInt("devi_id"));
        assertEquals(3, Constant.CO_LIMIT_ON_AD_CLICK);
        assertEquals("United States", MyApplication.getInstance().getCountryName());
        assertEquals("1", new DatabaseHelper(RuntimeEnvironment.getApplication()).getAppUpdate("1026"));
    }

    @Test
    public void aKnownDeviceIsUpdatedAndASignedInUserGoesToMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject device = server.table("devices").getJSONObject(0);
        // AdvertisingIdClient returns one id for the whole process here, so putting it on the
        // first server row makes the app treat this device as known.
        device.put("devi_advertising_id", AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
        // The saved token is expected to reach the server's row, which may happen after the next
        // screen starts, so it is awaited at the end.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("fcm_token", "new-token").commit();
        // With a saved login the expected next screen is MainActivity rather than SignInActivity.
        MyApplication.getInstance().saveLogin("1", "alice walker");
        Intent next = nextScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, Constant.DEVICE_ID);
        assertEquals("Austin", Constant.ANDROID_LOCATION);
        waitFor(() -> "new-token".equals(device.optString("devi_fcm_token")));
    }

    @Test
    public void aNewerServerVersionOpensTheUpdateScreen() throws Exception {
        setSetting("app_version", "1.6");
        Intent next = nextScreen();
        assertEquals(UpdateYourApp.class.getName(), next.getComponent().getClassName());
        assertEquals("1.6", next.getStringExtra("version_name"));
    }

    @Test
    public void splashAdsThatDoNotFillStillOpenTheNextScreen() throws Exception {
        // Both splash ad services are tried in turn, and each round must still reach
        // SignInActivity after its ad fails. The latest toast carries the "No fill" message that
        // this build's Facebook AdError gives.
        for (String service : new String[]{"1", "2"}) {
            setSetting("app_splash_screen", service);
            assertEquals(SignInActivity.class.getName(), nextScreen().getComponent().getClassName());
        }
        assertEquals("Error: No fill", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedStartUpRequestStillOpensTheNextScreen() {
        // The reset inside the loop means only one start-up request fails per round, because
        // ServerCase resets only once before the whole test.
        for (String route : new String[]{"get/device-info", "post/register-device", "get/app-detail"}) {
            server.reset();
            server.breakRoute(route);
            assertEquals(SignInActivity.class.getName(), nextScreen().getComponent().getClassName());
        }
    }

    @Test
    public void withoutNetworkItToastsAndOpensNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        int devices = server.table("devices").length();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // waitFor runs the looper until 2.5 s of wall time pass, so delayed start-up work has its
        // chance before asserting that nothing was started or registered.
        long end = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("Network not available!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(devices, server.table("devices").length());
    }
}
