package com.lannotro.usedcarsforsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apiserver.ApiServer;

import com.calbetor.fragment.StoreViewFragment;
import com.calbetor.util.Constant;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the replacement web API once per test JVM, before Constant reads server.url, and puts its
 * data and the app's ad settings back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    /**
     * Static, so it is made once when this class loads and shared by every test class in the JVM;
     * reset() before each test keeps their data apart.
     */
    protected static final ApiServer server = ApiServer.shared();

    @Before
    public void resetServerAndSettings() {
        // Puts back the server's first tables and undoes any route broken with breakRoute.
        server.reset();
        // These fields are static and outlive a test, so a value one test sets would reach the
        // next without this baseline.
        Constant.CO_ADS_SERVICES = "0";
        Constant.CO_ADS_ALL_LIST = "0";
        Constant.CO_ADS_BACKPRESS = "0";
        Constant.CO_ADS_CLICK = "2";
        Constant.CO_ADS_SHOW = "3";
        Constant.AD_COUNT = 1;
        Constant.CLICK_ON_AD = 0;
    }

    /** MainActivity as the app opens it, signed in as that user when userId is not null. */
    public static MainActivity startMain(String userId, String userName) {
        // Saved before the activity is built, so it starts signed in.
        if (userId != null) {
            MyApplication.getInstance().saveLogin(userId, userName);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static Fragment shown(MainActivity activity) {
        // Fragment transactions commit later on the main looper; running them first lets a menu
        // click or tap show up here.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    /** The screen's list once it holds that many rows. */
    public static RecyclerView listWithRows(Fragment fragment, int rows) {
        RecyclerView list = fragment.getView().findViewById(R.id.vertical_courses_list);
        // Waits for an exact count, so a list that grows past it times out rather than passing.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Taps the store at that row of the first screen's list and waits for its details. */
    public static Fragment openStore(MainActivity activity, int position) {
        Fragment stores = shown(activity);
        RecyclerView list = stores.getView().findViewById(R.id.vertical_courses_list);
        // A list shown again restores its scroll position, which may load the next page at once;
        // the last row of a page loads the next one too, so those wait for the whole list.
        waitFor(() -> list.getAdapter().getItemCount() >= Constant.LOAD_MORE);
        if (position >= Constant.LOAD_MORE - 1) {
            list.scrollToPosition(Constant.LOAD_MORE - 1);
            listWithRows(stores, 7);
        }
        tap(list, position, R.id.lyt_parent);
        Fragment store = shown(activity);
        TextView name = store.getView().findViewById(R.id.txt_store_name);
        // The name fills in only once the details answer arrives.
        waitFor(() -> name.getText().length() > 0);
        return store;
    }

    /**
     * Opens that paged list from the menu without a network, then fails its second page: each
     * failed load ends its progress, and a refresh loads all its rows again.
     */
    public static void checkFailedLoadsEndTheirProgress(int menuItem, String route, int rows) throws Exception {
        MainActivity activity = startMain(null, null);
        listWithRows(shown(activity), Constant.LOAD_MORE);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the list's load fails at once; the saved NetworkInfo is put back
        // before the refresh.
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(menuItem);
        Fragment list = shown(activity);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failed load must not leave the refresh spinner running.
        assertFalse(((SwipeRefreshLayout) list.getView().findViewById(R.id.swipe_refresh_layout_home)).isRefreshing());

        shadowOf(manager).setActiveNetworkInfo(network);
        pullToRefresh(list);
        RecyclerView view = listWithRows(list, Constant.LOAD_MORE);
        // Broken only after the first page is in, so only the next page's request fails.
        server.breakRoute(route);
        view.scrollToPosition(Constant.LOAD_MORE - 1);
        // One extra row while the failing page loads, then back to a page of rows, per the comment
        // above.
        listWithRows(list, Constant.LOAD_MORE + 1);
        listWithRows(list, Constant.LOAD_MORE);
        // The rows already shown stay; the failure does not switch to the empty-list view.
        assertFalse(list.getView().findViewById(R.id.lyt_not_found).isShown());

        server.reset();
        pullToRefresh(list);
        // The last row of the first page asks for the rest of the list.
        listWithRows(list, Constant.LOAD_MORE).scrollToPosition(Constant.LOAD_MORE - 1);
        listWithRows(list, rows);
    }

    /**
     * Opens that list from the menu with AdMob list ads that never fill and an ad due on every
     * tap: a tap opens its store once, with no second copy when the ad's reload fails.
     */
    public static void checkATapWhoseAdIsNotReadyOpensTheStoreOnce(int menuItem) {
        Constant.CO_ADS_SERVICES = "1";
        Constant.CO_ADS_ALL_LIST = "1";
        Constant.CO_ADS_SHOW = "2";
        MainActivity activity = startMain(null, null);
        shadowOf(activity).clickMenuItem(menuItem);
        tap(listWithRows(shown(activity), Constant.LOAD_MORE), 0, R.id.lyt_parent);
        waitFor(() -> shown(activity) instanceof StoreViewFragment);
        // One back stack entry means the store screen was added once, not again by the ad's failed
        // reload.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Pulls the list down to refresh, as the SwipeRefreshLayout's gesture does. */
    public static void pullToRefresh(Fragment fragment) throws Exception {
        SwipeRefreshLayout layout = fragment.getView().findViewById(R.id.swipe_refresh_layout_home);
        // SwipeRefreshLayout offers no public way to fire its listener; this private field must
        // keep its name in the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Scrolls the row into view and clicks its view with that id. */
    public static void tap(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(viewId).performClick();
    }

    /** Runs the main looper, moving its clock on, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is in real time, while idleFor moves only the looper's clock on.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs due main-looper tasks and moves its clock 50 ms, so posted delays fire without
            // real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Gives other threads real time to answer before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
