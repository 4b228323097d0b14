package com.evdador.textospeech;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/** The media store of the scan tests: a files table in memory, queried with the screen's own selection and order. */
public class mediaProvider extends ContentProvider {
    private static SQLiteDatabase db;

    /** Registers the provider under "media" over a fresh database that the given statement gives its files table. */
    public static SQLiteDatabase open(String createFiles) {
        db = SQLiteDatabase.create(null);
        db.execSQL(createFiles);
        Robolectric.setupContentProvider(mediaProvider.class, "media");
        return db;
    }

    public boolean onCreate() { return true; }
    public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
        return db.query("files", p, s, a, null, null, o);
    }
    public String getType(Uri u) { return null; }
    public Uri insert(Uri u, ContentValues v) { return null; }
    public int delete(Uri u, String s, String[] a) { return 0; }
    public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
