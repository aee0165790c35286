/*
 * Tests ad-click limiting and device updates. With a limit of 2 clicks in a 5-minute window, the
 * third click blocks the device on the server and sets the ad service to "0". Every click is
 * logged. A click after the window, or on a new day, resets the count to 1. Dates are formatted at
 * GMT+5, and updateDevice keeps the stored token or location when given an empty one.
 */
package com.calbetor.util;

import static org.junit.Assert.assertEquals;

import com.lannotro.usedcarsforsale.MyApplication;
import com.lannotro.usedcarsforsale.ServerCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdClickLogsTest extends ServerCase {
    private MyApplication app;

    @Before
    public void setUp() {
        // The class keeps the application it saw first; each test has a new one.
        app = MyApplication.getInstance();
        // The static field must point at the current application, or the click state would be kept
        // on an earlier test's instance.
        AdClickLogs.MyApp = app;
        Constant.DEVICE_ID = 1;
        // With a limit of 2 in a 5-minute window, the third click within 5 minutes passes the
        // limit.
        Constant.CO_LIMIT_ON_AD_CLICK = 2;
        Constant.CO_ALLOW_MINUTE = 5;
    }

    private static void click() {
        AdClickLogs.postDeviceInfo(RuntimeEnvironment.getApplication(), "TEST");
    }

    @Test
    public void clicksPastTheLimitInTheWindowBlockTheDeviceAndEachIsLogged() throws Exception {
        Constant.CO_ADS_SERVICES = "1";
        click();
        // The first click stores the current Unix time as the last click, within 1 second.
        assertEquals(AdClickLogs.getUnixTime(), app.getLastTime(), 1);
        click();
        assertEquals("0", server.table("devices").getJSONObject(0).getString("devi_blocked"));
        click();
        // The counter reaches 3, which exceeds the limit of 2; blocking and turning ads off happen
        // through the server, so the test waits for them.
        assertEquals(3, Constant.CLICK_ON_AD);
        JSONObject device = server.table("devices").getJSONObject(0);
        waitFor(() -> "0".equals(Constant.CO_ADS_SERVICES));
        assertEquals("1", device.getString("devi_blocked"));
        JSONArray logs = server.table("logs");
        // Each of the three clicks is logged with the source passed in.
        waitFor(() -> logs.length() == 3);
        assertEquals("TEST", logs.getJSONObject(2).getString("logs_source"));
    }

    @Test
    public void aClickAfterTheWindowOrOnANewDayCountsAsTheFirst() {
        Constant.CLICK_ON_AD = 4;
        // The last click is 7 minutes ago, outside the 5-minute window, so the counter restarts at
        // 1.
        app.saveLastTime(AdClickLogs.getUnixTime() - 7 * 60);
        click();
        assertEquals(1, Constant.CLICK_ON_AD);
        assertEquals(AdClickLogs.getUnixTime(), app.getLastTime(), 1);

        Constant.CO_ALLOW_MINUTE = 3 * 24 * 60;
        Constant.CLICK_ON_AD = 4;
        // The window is now 3 days, but the last click was on the day before, and a new day alone
        // resets the count.
        app.saveLastTime(AdClickLogs.getUnixTime() - 24 * 60 * 60);
        click();
        assertEquals(1, Constant.CLICK_ON_AD);
    }

    @Test
    public void datesAreTakenInGmtPlusFive() {
        // At GMT+5, 19 hours into 1 January UTC is midnight on 2 January, so one second earlier is
        // still 1 January.
        assertEquals("1970-01-01", AdClickLogs.getDateTime(19 * 60 * 60 - 1, "date"));
        assertEquals("1970-01-02", AdClickLogs.getDateTime(19 * 60 * 60, "date"));
        assertEquals("00:00:00", AdClickLogs.getDateTime(19 * 60 * 60, "time"));
    }

    @Test
    public void updateDeviceKeepsTheTokenOnlyWhenOneIsGiven() throws Exception {
        JSONObject device = server.table("devices").getJSONObject(0);
        // An empty token leaves the stored "seed-fcm-token" in place while the location is
        // updated.
        AdClickLogs.updateDevice(RuntimeEnvironment.getApplication(), "", "Dallas");
        waitFor(() -> "Dallas".equals(device.optString("devi_location")));
        assertEquals("seed-fcm-token", device.getString("devi_fcm_token"));
        // An empty location keeps "Dallas" while the token changes.
        AdClickLogs.updateDevice(RuntimeEnvironment.getApplication(), "token-2", "");
        waitFor(() -> "token-2".equals(device.optString("devi_fcm_token")));
        assertEquals("Dallas", device.getString("devi_location"));
    }
}
