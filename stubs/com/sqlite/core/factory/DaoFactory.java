/*
 * Stand-in for the small SQLite ORM com.sqlite.core: its dao factory, on android.database.sqlite.
 */
package com.sqlite.core.factory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sqlite.core.dao.BaseDao;

import java.util.HashMap;
import java.util.Map;

/** Opens the app's one database ("app.db") and hands out one dao per dao class. */
public class DaoFactory {
    private static DaoFactory instance;
    private final Context app;
    private final SQLiteDatabase db;
    private final Map<Class<?>, BaseDao<?>> daos = new HashMap<Class<?>, BaseDao<?>>();

    private DaoFactory(Context app) {
        this.app = app;
        db = new SQLiteOpenHelper(app, "app.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each dao creates its own table.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /** The factory of the application (a new one when the application or its database changed). */
    public static synchronized DaoFactory getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.app != app || !instance.db.isOpen()) {
            instance = new DaoFactory(app);
        }
        return instance;
    }

    /** The dao of daoClass (created with its public no-arg constructor) storing entityClass. */
    @SuppressWarnings("unchecked")
    public synchronized <D extends BaseDao<T>, T> D getDao(Class<D> daoClass, Class<T> entityClass) {
        D dao = (D) daos.get(daoClass);
        if (dao == null) {
            try {
                dao = daoClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot create " + daoClass.getName(), e);
            }
            dao.init(db, entityClass);
            daos.put(daoClass, dao);
        }
        return dao;
    }
}
