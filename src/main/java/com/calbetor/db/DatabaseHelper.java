/*
 * Keeps a local SQLite database with two flat tables, one of saved stores and one of application
 * records, and offers small helpers to check, insert, list and delete rows by id. The open helper
 * creates both tables the first time the file is opened and drops and recreates them whenever the
 * version number rises, so stored rows do not survive an upgrade. Most helpers open the database,
 * run one statement and close it; the insert helpers, fetch and getAppUpdate do not close it, and
 * fetch hands its open cursor to the caller. Column names are public constants so callers can fill
 * ContentValues with the same keys.
 */
package com.calbetor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbetor.item.ItemStore;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    // Database Version
    public static final int DATABASE_VERSION = 2;

    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_APP_DESCRIPTION = "app_description";
    public static final String KEY_APP_EMAIL = "app_email";
    public static final String KEY_APP_PHONE = "app_phone";
    public static final String KEY_APP_WEBSITE = "app_website";
    public static final String KEY_APP_DEVELOPER = "app_developer";
    public static final String KEY_APP_PRIVACY_POLICY = "app_privacy_policy";
    public static final String KEY_APP_TERM_AND_CONDITION = "app_term_and_condition";
    public static final String KEY_APP_UPDATED = "app_updated";

    /**
     * These table names and the key constants are spliced straight into SQL strings below, so each
     * must stay a valid bare SQL identifier.
     */
    public static final String TABAL_APPLICATION_NAME = "application";
    public static final String TABLE_FAVOURITE_NAME = "favourite";
    public static final String DATABASE_NAME = "shopping.db";
    public static final String KEY_COUN_ID= "coun_id";
    public static final String KEY_COUN_NAME= "coun_name";

    public static final String KEY_STOR_ID = "stor_id";
    public static final String KEY_STOR_NAME = "stor_name";
    public static final String KEY_STOR_DESCRIPTION = "stor_description";
    public static final String KEY_STOR_IMAGE = "image";
    public static final String KEY_STOR_RATING = "stor_rating";
    public static final String KEY_STOR_REVIEWS = "stor_total_reviews";
    public static final String KEY_STOR_PRODUCTS = "stor_total_products";
    public static final String KEY_STOR_DATE = "stor_created_at";



    /**
     * Passes a null CursorFactory, so default cursors are used; the file is not opened until the
     * first getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // No primary key or unique constraint, so the same stor_id can be inserted more than once;
        // getFavouriteById only needs one matching row, and removeFavouriteById deletes all of
        // them.
        String CREATE_FAVOURITE_TABLE = "CREATE TABLE " + TABLE_FAVOURITE_NAME + "("
                + KEY_STOR_ID + " INTEGER,"
                + KEY_STOR_NAME + " TEXT,"
                + KEY_STOR_DESCRIPTION + " TEXT,"
                + KEY_STOR_IMAGE + " TEXT,"
                + KEY_STOR_RATING + " TEXT,"
                + KEY_STOR_REVIEWS + " INTEGER,"
                + KEY_STOR_PRODUCTS + " INTEGER,"
                + KEY_STOR_DATE + " TEXT"
                + ")";

        String CREATE_APPLICATION_TABLE = "CREATE TABLE " + TABAL_APPLICATION_NAME + "("
                + KEY_APP_ID + " INTEGER,"
                + KEY_COUN_ID + " INTEGER,"
                + KEY_COUN_NAME + " TEXT,"
                + KEY_APP_NAME + " TEXT,"
                + KEY_APP_VERSION + " TEXT,"
                + KEY_APP_DESCRIPTION + " TEXT,"
                + KEY_APP_EMAIL + " TEXT,"
                + KEY_APP_PHONE + " TEXT,"
                + KEY_APP_WEBSITE + " TEXT,"
                + KEY_APP_DEVELOPER + " TEXT,"
                + KEY_APP_PRIVACY_POLICY + " TEXT,"
                + KEY_APP_TERM_AND_CONDITION + " TEXT,"
                + KEY_APP_UPDATED + " INTEGER"
                + ")";

        // Runs only when the database file is first created; schema changes for existing installs
        // go through onUpgrade.
        db.execSQL(CREATE_FAVOURITE_TABLE);
        db.execSQL(CREATE_APPLICATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops both tables whatever oldVersion is, so every upgrade discards all favourites and
        // application rows before onCreate rebuilds the empty schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABAL_APPLICATION_NAME);

        // Create tables again
        onCreate(db);
    }

    /**
     * The id is bound as text, but the column's INTEGER affinity makes SQLite convert a numeric
     * string, so "42" matches a stored 42.
     */
    public boolean getFavouriteById(String id) {

        boolean isBookmarked;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT stor_id FROM " + TABLE_FAVOURITE_NAME + " WHERE stor_id=? ", new String[]{id});
        // moveToFirst is false on an empty result, so it serves as the existence test without
        // reading any column.
        isBookmarked = cursor.moveToFirst();
        cursor.close();
        db.close();
        return isBookmarked;
    }

    public void removeFavouriteById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + " " + TABLE_FAVOURITE_NAME + " " + " WHERE stor_id = ?", new Object[]{id});
        db.close();
    }


    /**
     * Inserts into whatever table the caller names, not only favourite. Returns the new rowid, or
     * -1 when the insert fails.
     */
    public long addFavourite(String table, ContentValues values, String nullColumnHack) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserting Row
        return db.insert(table, nullColumnHack, values);
    }

    /**
     * Builds one ItemStore per favourite row, in no guaranteed order because there is no ORDER BY;
     * an empty table gives an empty list, not null.
     */
    public ArrayList<ItemStore> getFavourite() {
        ArrayList<ItemStore> data = new ArrayList<ItemStore>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * " + " FROM " + TABLE_FAVOURITE_NAME, null);
        if (cursor.moveToFirst()) {
            do {
                ItemStore mTemp = new ItemStore();
                // Every column, the INTEGER ones included, is read with getString, so a stored 12
                // arrives as "12"; getColumnIndexOrThrow throws if a name is not a column of the
                // table.
                mTemp.setStoreId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STOR_ID)));
                mTemp.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STOR_NAME)));
                mTemp.setStoreDescription(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STOR_DESCRIPTION)));
                mTemp.setStoreImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STOR_IMAGE)));
                mTemp.setStoreRating(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STOR_RATING)));
                mTemp.setStoreTotalReviews(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STOR_REVIEWS)));
                mTemp.setStoreTotalProducts(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STOR_PRODUCTS)));
                mTemp.setStoreCreatedAt(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STOR_DATE)));
                data.add(mTemp);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return data;
    }

    /**
     * The cursor is already moved to the first row, or past the end when the table is empty; the
     * caller must close it.
     */
    public Cursor fetch() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * " + " FROM " + TABAL_APPLICATION_NAME, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same existence test as getFavouriteById, run against app_id in the application table.
     */
    public boolean getAppById(String id) {

        boolean isBookmarked;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT app_id FROM " + TABAL_APPLICATION_NAME + " WHERE app_id=? ", new String[]{id});
        isBookmarked = cursor.moveToFirst();
        cursor.close();
        db.close();
        return isBookmarked;
    }

    public long addApplication(String table, ContentValues values, String nullColumnHack) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserting Row
        return db.insert(table, nullColumnHack, values);
    }

    /**
     * Deletes every row with this app_id; an id with no rows changes nothing.
     */
    public void removeAppById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + " " + TABAL_APPLICATION_NAME + " " + " WHERE app_id = ?", new Object[]{id});
        db.close();
    }


    /**
     * Returns app_updated of the first matching row as text, e.g. a stored 3 comes back as "3", or
     * the empty string when no row has this app_id.
     */
    public String getAppUpdate(String id) {
        String value = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            // "" + id turns a null id into the text "null", so the bound argument itself is never
            // null.
            cursor = db.rawQuery("SELECT " + KEY_APP_UPDATED + " FROM " + TABAL_APPLICATION_NAME + " WHERE app_id=?", new String[]{"" + id});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // getColumnIndex gives -1 for an unknown name instead of throwing; here the column
                // is named in the SELECT, so the index is valid.
                value = cursor.getString(cursor.getColumnIndex(KEY_APP_UPDATED));
            }
        } finally {
            cursor.close();
        }
        return value;
    }
}
