/*
 * Opens the app's SQLite database through ORMLite and gives the data access classes their Dao
 * objects. One instance lives per process: init() creates it from the application context, and
 * getInstance() falls back to the MainApplication context when init() has not run. onCreate builds
 * each entity table, and onUpgrade adds the columns that older database versions lack. Each Dao is
 * created on first request and then cached in a field.
 */
package com.baidu.dutube.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.baidu.dutube.data.entity.BrowseHistory;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.entity.SearchHistory;
import com.baidu.dutube.data.entity.TagFavorite;
import com.baidu.dutube.data.entity.TagHistory;
import com.baidu.dutube.data.entity.VideoFavorite;
import com.baidu.dutube.data.entity.VideoHistory;
import com.baidu.dutube.main.MainApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "data.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new versions on
     * the next open.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Volatile so a thread reading it outside the synchronized block sees a fully published
     * helper.
     */
    private static volatile DatabaseHelper instance;
    /**
     * Dao caches, each filled on the first call to its getter and reused afterwards.
     */
    private Dao<VideoHistory, Integer> videoHistoryDao = null;
    private Dao<VideoFavorite, Integer> videoFavoriteDao = null;
    private Dao<TagHistory, Integer> tagHistoryDao = null;
    private Dao<TagFavorite, Integer> tagFavoriteDao = null;

    private Dao<Category, Integer> categoryDao = null;
    private Dao<PlayTag, Integer> channelDao = null;
    private Dao<SearchHistory, Integer> searchHistoryDao = null;
    private Dao<Feed, Integer> feedDao = null;
    private Dao<BrowseHistory, Integer> categoryVideoDao = null;


    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void init(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the process-wide helper
            // does not hold on to an activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
    }

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                // Falls back to the application object when no caller ran init first; init checks
                // for null again, so threads that pass the first check do not create a second
                // helper.
                init(MainApplication.getInstance().getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, BrowseHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, VideoHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, VideoFavorite.class);
            TableUtils.createTableIfNotExists(connectionSource, TagHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, TagFavorite.class);

            TableUtils.createTableIfNotExists(connectionSource, Category.class);
            TableUtils.createTableIfNotExists(connectionSource, PlayTag.class);
            TableUtils.createTableIfNotExists(connectionSource,SearchHistory.class);
            TableUtils.createTableIfNotExists(connectionSource,Feed.class);
            TableUtils.createTableIfNotExists(connectionSource,BrowseHistory.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.TAG, "onCreate() failed", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        // Example from version 1: browse_history is created and Category gets max_page and
        // last_update. The two later branches are skipped, because oldVersion is neither 2 nor at
        // least 2.
        if (oldVersion < 2) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, BrowseHistory.class);
            } catch (SQLException pE) {
                pE.printStackTrace();
            }
            database.execSQL("ALTER TABLE Category ADD COLUMN  max_page INTEGER DEFAULT 0;");
            database.execSQL("ALTER TABLE Category ADD COLUMN last_update INTEGER DEFAULT 0");
        }

        // a browse_history created above already has the columns of versions 3 and 4
        if (oldVersion == 2) {
            // Only a database at version 2 needs video_classify; version 3 already has it.
            database.execSQL("ALTER TABLE browse_history ADD COLUMN  video_classify INTEGER DEFAULT -1;");

        }
        // Versions 2 and 3 both lack showType and adStyle. From 2 the upgrade therefore adds three
        // columns, and from 3 only these two.
        if (oldVersion >= 2 && oldVersion < 4) {
            database.execSQL("ALTER TABLE browse_history ADD COLUMN  showType INTEGER DEFAULT 0;");
            database.execSQL("ALTER TABLE browse_history ADD COLUMN  adStyle INTEGER DEFAULT 1;");
        }
    }

    /**
     * getDao comes from OrmLiteSqliteOpenHelper; caching the result means each later call returns
     * the same Dao object.
     */
    public Dao<VideoHistory, Integer> getVideoHistoryDao() throws SQLException {
        if (videoHistoryDao == null) {
            videoHistoryDao = getDao(VideoHistory.class);
        }
        return videoHistoryDao;
    }

    public Dao<VideoFavorite, Integer> getVideoFavoriteDao() throws SQLException {
        if (videoFavoriteDao == null) {
            videoFavoriteDao = getDao(VideoFavorite.class);
        }
        return videoFavoriteDao;
    }

    public Dao<TagHistory, Integer> getTagHistoryDao() throws SQLException {
        if (tagHistoryDao == null) {
            tagHistoryDao = getDao(TagHistory.class);
        }
        return tagHistoryDao;
    }

    public Dao<TagFavorite, Integer> getTagFavoriteDao() throws SQLException {
        if (tagFavoriteDao == null) {
            tagFavoriteDao = getDao(TagFavorite.class);
        }
        return tagFavoriteDao;
    }

    public Dao<Category, Integer> getCategoryDao() throws SQLException {
        if (categoryDao == null) {
            categoryDao = getDao(Category.class);
        }
        return categoryDao;
    }

    public Dao<PlayTag, Integer> getChannelDao() throws SQLException {
        if (channelDao == null) {
            channelDao = getDao(PlayTag.class);
        }
        return channelDao;
    }
    public Dao<SearchHistory, Integer> getSearchHistoryDao() throws SQLException{
        if (searchHistoryDao == null) {
            searchHistoryDao = getDao(SearchHistory.class);
        }
        return searchHistoryDao;
    }
    public Dao<Feed, Integer> getFeedDao() throws SQLException{
        if (feedDao == null) {
            feedDao = getDao(Feed.class);
        }
        return feedDao;
    }

    /**
     * Serves BrowseHistory entities despite the getter's name, sharing the table that onUpgrade
     * alters as browse_history.
     */
    public Dao<BrowseHistory, Integer> getCategoryVideoDao() throws SQLException
    {
        if (categoryVideoDao == null) {
            categoryVideoDao = getDao(BrowseHistory.class);
        }
        return categoryVideoDao;
    }
}
