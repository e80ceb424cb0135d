/*
 * Keeps one ORMLite helper for the app's arabti.db at version 1. It creates the history table the
 * first time the database is opened, and callers reach it only through getHelp.
 */
package com.weldalix.arabti.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's one database helper; it holds the history table.
 */
public class DatabaseHelp extends OrmLiteSqliteOpenHelper {
    private static DatabaseHelp help;
    private final Context appContext;

    private DatabaseHelp(Context appContext) {
        super(appContext, "arabti.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized DatabaseHelp getHelp(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper is made whenever the application context differs from the one held, so the
        // cached helper is never reused with another context.
        if (help == null || help.appContext != appContext) {
            help = new DatabaseHelp(appContext);
        }
        return help;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failed table creation is rethrown unchecked, so opening the database fails instead
            // of going on without the table.
            TableUtils.createTable(connectionSource, CacheFile.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
