/*
 * Stand-in for the device's telephony provider (a system app, not in the SDK), limited to what the
 * APN calls use: the carriers table at content://telephony/carriers, one row a URI at
 * content://telephony/carriers/<_id>, and the preferred APN at content://telephony/carriers/preferapn
 * (query gives its row, update or insert with "apn_id" chooses it). The host registers it under the
 * authority "telephony".
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class TelephonyProvider extends ContentProvider {
    private static final int CARRIERS = 1;
    private static final int CARRIER = 2;
    private static final int PREFERRED = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("telephony", "carriers", CARRIERS);
        MATCHER.addURI("telephony", "carriers/preferapn", PREFERRED);
        MATCHER.addURI("telephony", "carriers/#", CARRIER);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "telephony.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, numeric TEXT,"
                        + " mcc TEXT, mnc TEXT, apn TEXT, user TEXT, server TEXT, password TEXT, proxy TEXT,"
                        + " port TEXT, mmsproxy TEXT, mmsport TEXT, mmsc TEXT, authtype INTEGER, type TEXT,"
                        + " protocol TEXT, roaming_protocol TEXT, carrier_enabled INTEGER,"
                        + " network_type_bitmask INTEGER)");
                db.execSQL("CREATE TABLE preferapn (apn_id INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case CARRIERS:
                return db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
            case CARRIER:
                return db.query("carriers", projection, "_id = ?", new String[]{uri.getLastPathSegment()},
                        null, null, null);
            case PREFERRED:
                return db.query("carriers", projection, "_id IN (SELECT apn_id FROM preferapn)", null,
                        null, null, null);
            default:
                throw new IllegalArgumentException("unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case CARRIERS:
                long id = mHelper.getWritableDatabase().insert("carriers", null, values);
                return id < 0 ? null : ContentUris.withAppendedId(uri, id);
            case PREFERRED:
                return update(uri, values, null, null) > 0 ? uri : null;
            default:
                throw new IllegalArgumentException("unknown URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case CARRIERS:
                return mHelper.getWritableDatabase().delete("carriers", selection, selectionArgs);
            case CARRIER:
                return mHelper.getWritableDatabase().delete("carriers", "_id = ?",
                        new String[]{uri.getLastPathSegment()});
            default:
                throw new IllegalArgumentException("unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case CARRIERS:
                return db.update("carriers", values, selection, selectionArgs);
            case CARRIER:
                return db.update("carriers", values, "_id = ?", new String[]{uri.getLastPathSegment()});
            case PREFERRED:
                db.delete("preferapn", null, null);
                ContentValues preferred = new ContentValues();
                preferred.put("apn_id", values.getAsLong("apn_id"));
                return db.insert("preferapn", null, preferred) < 0 ? 0 : 1;
            default:
                throw new IllegalArgumentException("unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Any URI other than the carriers table, unknown ones included, gets the item type in this
        // stub, whereas the system telephony provider throws IllegalArgumentException for a URI it
        // does not match.
        return MATCHER.match(uri) == CARRIERS ? "vnd.android.cursor.dir/telephony-carrier"
                : "vnd.android.cursor.item/telephony-carrier";
    }
}
