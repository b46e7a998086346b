/*
 * Caches frame lists and the maker's other apps in a local SQLite database, frames.db, at schema
 * version 1. Frames are keyed by frame id, frame type and pack, so insertFrame overwrites a
 * matching row instead of adding a duplicate, and getFrames reads one type-and-pack slice back in
 * insert order. saveOurApps replaces the whole our_apps table in one transaction;
 * Global.loadConfig calls it on each successful config response. getOurApps returns those rows in
 * the same order.
 */
package com.norvavik.gardendpphotoframes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.common.FrameItem;
import utils.FrameItem2;

/**
 * The frames already fetched, by frame type and pack, and the maker's other apps from the config.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "frames.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets one frame_id appear under several types or packs; a conflict
        // arises only when all three values repeat.
        db.execSQL("CREATE TABLE frames (frame_id INTEGER, frame_type INTEGER, pack_id INTEGER, frame_name TEXT,"
                + " frame_path TEXT, PRIMARY KEY (frame_id, frame_type, pack_id))");
        db.execSQL("CREATE TABLE our_apps (name TEXT, link TEXT, icon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every JSON value is read before the write, so a missing frame_id, frame_name or frame_path
     * throws JSONException and nothing is stored.
     */
    public void insertFrame(JSONObject frame, int frameType, int packId) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("frame_id", frame.getInt("frame_id"));
        values.put("frame_type", frameType);
        values.put("pack_id", packId);
        values.put("frame_name", frame.getString("frame_name"));
        values.put("frame_path", frame.getString("frame_path"));
        // CONFLICT_REPLACE deletes the old row and inserts a new one. A re-fetched frame therefore
        // gets a new rowid and moves to the end of getFrames' order.
        getWritableDatabase().insertWithOnConflict("frames", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored frames in the order they came, or null when none are stored. */
    public ArrayList<FrameItem2> getFrames(int frameType, int packId) {
        ArrayList<FrameItem2> frames = new ArrayList<>();
        // Ordering by rowid gives insertion order. The type and pack are bound as string
        // arguments.
        try (Cursor cursor = getReadableDatabase().query("frames", new String[]{"frame_id", "frame_name", "frame_path"},
                "frame_type = ? AND pack_id = ?", new String[]{String.valueOf(frameType), String.valueOf(packId)},
                null, null, "rowid")) {
            while (cursor.moveToNext()) {
                FrameItem2 frame = new FrameItem2();
                frame.setFrameId(cursor.getInt(0));
                frame.setFrameName(cursor.getString(1));
                frame.setFramePath(cursor.getString(2));
                frames.add(frame);
            }
        }
        // Callers get null rather than an empty list, so they must test for null to tell that
        // nothing is cached.
        return frames.isEmpty() ? null : frames;
    }

    public void saveOurApps(JSONArray apps) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts commit together. If any entry lacks app_name, app_link or
        // app_icon, the JSONException skips setTransactionSuccessful, and endTransaction rolls
        // back so the old list stays.
        db.beginTransaction();
        try {
            db.delete("our_apps", null, null);
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("name", app.getString("app_name"));
                values.put("link", app.getString("app_link"));
                values.put("icon", app.getString("app_icon"));
                db.insert("our_apps", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Unlike getFrames, this returns an empty list, never null, when nothing is stored.
     */
    public ArrayList<FrameItem> getOurApps() {
        ArrayList<FrameItem> apps = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("our_apps", new String[]{"name", "link", "icon"},
                null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                apps.add(new FrameItem(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return apps;
    }
}
