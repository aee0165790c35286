/*
 * Runs DatabaseHelper against the Robolectric application, adding, checking, listing and removing
 * favourite stores and an application row. It also pins down that duplicate adds are kept and that
 * a missing application row reads as an empty update value.
 */
package com.calbetor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.calbetor.item.ItemStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void favouritesAreAddedCheckedListedAndRemoved() {
        ContentValues values = new ContentValues();
        values.put("stor_id", "5");
        values.put("stor_name", "Store Five");
        values.put("image", "http://host/5.png");
        values.put("stor_total_reviews", 12);
        // The second add with the same stor_id makes a second row, not a replacement, which is why
        // the list size is 2.
        db.addFavourite("favourite", values, null);
        db.addFavourite("favourite", values, null);

        assertTrue(db.getFavouriteById("5"));
        assertFalse(db.getFavouriteById("6"));
        List<ItemStore> list = db.getFavourite();
        assertEquals(2, list.size());
        assertEquals("Store Five", list.get(0).getStoreName());
        assertEquals("http://host/5.png", list.get(0).getStoreImage());
        // stor_total_reviews is stored as the int 12 and read back as the string "12".
        assertEquals("12", list.get(0).getStoreTotalReviews());

        // Removing by id deletes both duplicate rows, since the list is empty afterwards.
        db.removeFavouriteById("5");
        assertFalse(db.getFavouriteById("5"));
        assertEquals(0, db.getFavourite().size());
    }

    @Test
    public void theApplicationRowIsAddedReadAndRemoved() {
        // With no row for the id, getAppUpdate returns an empty string.
        assertEquals("", db.getAppUpdate("1026"));
        ContentValues values = new ContentValues();
        values.put("app_id", "1026");
        values.put("app_name", "Used Cars");
        values.put("app_updated", "3");
        db.addApplication("application", values, null);

        assertTrue(db.getAppById("1026"));
        assertEquals("3", db.getAppUpdate("1026"));
        Cursor cursor = db.fetch();
        // getString is called with no move, so fetch must return a cursor that is already on a
        // row.
        assertEquals("Used Cars", cursor.getString(cursor.getColumnIndexOrThrow("app_name")));
        cursor.close();

        db.removeAppById("1026");
        assertFalse(db.getAppById("1026"));
    }
}
