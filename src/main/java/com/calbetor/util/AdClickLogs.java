/*
 * Counts ad clicks in the shared static Constant.CLICK_ON_AD and reports them to the server.
 * postDeviceInfo is the entry point. It bumps the counter and restarts it when the saved window
 * has run out or the calendar day has changed. It asks the server to block the device once the
 * count passes Constant.CO_LIMIT_ON_AD_CLICK inside the window, then posts a click log on every
 * call. The window start is the time saved through MyApplication. Clock values are whole seconds,
 * turned into minutes or into dates in a fixed GMT+05:00 zone. updateDevice separately posts the
 * device's token and location.
 */
package com.calbetor.util;

import android.content.Context;
import android.util.Log;

import com.lannotro.usedcarsforsale.MyApplication;
import com.zanjou.http.debug.Logger;
import com.zanjou.http.request.Request;
import com.zanjou.http.response.JsonResponseListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdClickLogs {
    private static final String TAG = AdClickLogs.class.getSimpleName();
    /**
     * Read once when the class initialises; every later call reuses this reference.
     */
    public static MyApplication MyApp = MyApplication.getInstance();

    public static void postDeviceInfo(Context context, String activityName) {
        // Incremented before any check, so the click being handled is already counted; for that
        // reason the resets below set it to 1, not 0.
        Constant.CLICK_ON_AD++;

        // CHECKED TIME LIMIT
        if (MyApp.getLastTime() > 0 && getUnixTimeDiff(getUnixTime(), MyApp.getLastTime()) > Constant.CO_ALLOW_MINUTE) {
            // Window expired, so a new one starts now. With CO_ALLOW_MINUTE 10, a saved time of
            // 1000 and a current time of 1700 give 700 / 60 = 11 minutes, which is over 10, so the
            // counter restarts.
            MyApp.saveLastTime(getUnixTime());
            Constant.CLICK_ON_AD = 1;
            System.out.println("Reset time and click! " + MyApp.getLastTime());
        }

        // CHECKED NEW DAY
        if (MyApp.getLastTime() > 0 && !getDateTime(getUnixTime(), "date").equals(getDateTime(MyApp.getLastTime(), "date"))) {
            // Days are compared as yyyy-MM-dd strings in GMT+05:00, so passing midnight in that
            // zone restarts the window even when fewer than CO_ALLOW_MINUTE minutes have passed.
            System.out.println("Welcome to new day!");
            MyApp.saveLastTime(getUnixTime());
            Constant.CLICK_ON_AD = 1;
        }

        System.out.println("Current Time: " + getUnixTime() +
                "\n Current Unix Time: " + getDateTime(getUnixTime(), "time") +
                "\n Last Unix Time: " + MyApp.getLastTime() +
                "\n Last Time: " + getDateTime(MyApp.getLastTime(), "time") +
                "\n Difference: " + getUnixTimeDiff(getUnixTime(), MyApp.getLastTime()));

        // CHECKED CLICK FROM DEVICE
        if (Constant.CLICK_ON_AD > Constant.CO_LIMIT_ON_AD_CLICK && getUnixTimeDiff(getUnixTime(), MyApp.getLastTime()) < Constant.CO_ALLOW_MINUTE) {
            // Take a limit of 3 and a window of 10: a fourth click 5 minutes after the saved time
            // gives a count of 4 > 3 and 5 < 10, so the block request goes out. The click is still
            // logged below.
            blockedDevice(context);
            System.out.println("blocked device: " + Constant.CLICK_ON_AD);
        }

        //SEND CLICK LOGS
        postClickLog(context, activityName);

        // SAVE TIME OF FIRST CLICK
        if (Constant.CLICK_ON_AD == 1 && MyApp.getLastTime() == 0) {
            // Only a first click with no saved time sets the window start; once a time is saved,
            // the checks above handle restarts. On that first call both earlier checks see a saved
            // time of 0 and skip.
            MyApp.saveLastTime(getUnixTime());
        }

        Log.e(TAG, "Clicked: " + Constant.CLICK_ON_AD);
    }

    public static void updateDevice(Context context, String token, String location) {
        Boolean isToken = false, isLocation = false;
        // token and location must be non-null, since equals is called on them; an empty value only
        // sets its flag to false and is still sent as a parameter.
        if (!token.equals("")) {
            isToken = true;
        }

        if (!location.equals("")) {
            isLocation = true;
        }

        // The two flags are added to the URL as the text true or false.
        Request request = Request.create(Constant.UPDATE_DEVICE + "&isToken=" + isToken + "&isLocation=" + isLocation);
        request.setMethod("POST")
                .setTimeout(120)
                .setLogger(new Logger(Log.VERBOSE))
                .addParameter(Constant.APP_DEVICE_ID, Constant.DEVICE_ID)
                .addParameter("devi_advertising_id", Constant.ADVERTISING_ID)
                .addParameter(Constant.APP_DEVICE_FCM_TOKEN, token) // PARAMETER POST TYPE
                .addParameter(Constant.APP_DEVICE_LOCATION, location); // PARAMETER POST TYPE
        request.setResponseListener(new JsonResponseListener() {
            @Override
            public void onOkResponse(JSONObject response) throws JSONException {
                // Only the first element of the response array is read; a missing key or an empty
                // array throws JSONException here.
                JSONArray jsonArray = response.getJSONArray(Constant.ARRAY_NAME);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                Log.e(TAG, "DATA: " + jsonArray);

                // A devi_id above zero counts as success; any other value, and the error and parse
                // callbacks below, end without any action.
                int success = jsonObject.getInt(Constant.APP_DEVICE_ID);
                if (success > 0) {
                    Log.d(TAG, "UPDATE SUCCESSFULLY");
                }
            }

            @Override
            public void onErrorResponse(JSONObject jsonObject) throws JSONException {
            }

            @Override
            public void onParseError(JSONException e) {
            }
        }).execute();
    }

    /**
     * Posts one click record with the device id, user id, source activity name and device IP.
     * postDeviceInfo calls it on every click, including clicks that led to a block request.
     */
    public static void postClickLog(Context context, String activityName) {
        Request request = Request.create(Constant.ADD_LOGS);
        request.setMethod("POST")
                .setTimeout(120)
                .setLogger(new Logger(Log.VERBOSE))
                .addParameter("logs_device_id", Constant.DEVICE_ID)
                .addParameter("logs_user_id", MyApplication.getInstance().getIsLogin() ? MyApplication.getInstance().getUserId_2() : "0")
                .addParameter("logs_source", activityName) // PARAMETER POST TYPE
                .addParameter("logs_device_ip", JsonUtils.getDeviceIpAddress(context)); // PARAMETER POST TYPE
        request.setResponseListener(new JsonResponseListener() {
            @Override
            public void onOkResponse(JSONObject response) throws JSONException {
                JSONArray jsonArray = response.getJSONArray(Constant.ARRAY_NAME);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // Success is a positive logs_id in the first array element; any other outcome only
                // skips the debug log.
                int success = jsonObject.getInt("logs_id");
                if (success > 0) {
                    Log.d(TAG, "DEVICES ACTIVITY HAS POSTED SUCCESSFULLY");
                }
            }

            @Override
            public void onErrorResponse(JSONObject jsonObject) throws JSONException {
            }

            @Override
            public void onParseError(JSONException e) {
            }
        }).execute();
    }

    /**
     * Asks the server to block this device; the only local effect happens in the success branch of
     * the listener.
     */
    public static void blockedDevice(Context context) {
        Request request = Request.create(Constant.BLOCKED_DEVICE);
        request.setMethod("POST")
                .setTimeout(120)
                .setLogger(new Logger(Log.VERBOSE))
                .addParameter(Constant.APP_DEVICE_ID, Constant.DEVICE_ID)
                .addParameter("devi_advertising_id", Constant.ADVERTISING_ID);
        request.setResponseListener(new JsonResponseListener() {
            @Override
            public void onOkResponse(JSONObject response) throws JSONException {
                JSONArray jsonArray = response.getJSONArray(Constant.ARRAY_NAME);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int success = jsonObject.getInt(Constant.APP_DEVICE_ID);
                if (success > 0) {
                    // A positive devi_id sets Constant.CO_ADS_SERVICES to "0" in memory; error and
                    // parse callbacks leave it unchanged.
                    Constant.CO_ADS_SERVICES = "0";
                    Log.d(TAG, "BLOCKED SUCCESSFULLY");
                }
            }

            @Override
            public void onErrorResponse(JSONObject jsonObject) throws JSONException {
            }

            @Override
            public void onParseError(JSONException e) {
            }
        }).execute();
    }

    public static long getUnixTime() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GMT+05:00"));
            System.out.println("Current Time Zone:" + cal.getTimeZone().getDisplayName());
            // Milliseconds divided by 1000 give whole seconds since the epoch; any exception
            // returns 0 instead.
            return cal.getTimeInMillis() / 1000;
        } catch (Exception e) {
            System.out.println(" Error: " + e);
            return 0;
        }
    }

    public static long getUnixTimeDiff(long first, long second) {
        // Gives whole minutes: integer division truncates toward zero before abs, so 130 seconds
        // in either order gives 2 and 59 seconds gives 0.
        return Math.abs((first - second) / 60);
    }

    public static String getDateTime(long time, String type) {
        String date;
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("GMT+05:00");
            // The input is in seconds, so it is scaled to milliseconds before the calendar uses
            // it.
            cal.setTimeInMillis(time * 1000L);
            cal.setTimeZone(tz);

            SimpleDateFormat sdf;
            // Any type other than date or time gives the full date and time; a null type throws
            // inside the try, and the method then returns an empty string.
            if (type.equals("date")) {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            } else if (type.equals("time")) {
                sdf = new SimpleDateFormat("HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            // The formatter needs its own zone; without it, format would use the device's default
            // zone rather than GMT+05:00.
            sdf.setTimeZone(tz);
            date = sdf.format(cal.getTime());
        } catch (Exception e) {
            date = "";
        }
        return date;
    }
}
