package com.lannotro.usedcarsforsale;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import com.calbetor.util.Constant;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the replacement web API once per test JVM, before Constant reads server.url, and puts its
 * data and the app's ad settings back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    protected static final ApiServer server = ApiServer.shared();

    @Before
    public void resetServerAndSettings() {
        server.reset();
        Constant.CO_ADS_SERVICES = "0";
        Constant.CO_ADS_ALL_LIST = "0";
        Constant.CO_ADS_BACKPRESS = "0";
        Constant.AD_COUNT = 1;
        Constant.CLICK_ON_AD = 0;
    }

    /** Runs the main looper, moving its clock on, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
