/*
 * Stores favorite videos through ORMLite, keyed by their URL. SQL errors are printed and then
 * treated as "not a favorite" or "no favorites".
 */
package com.baidu.dutube.data.dao;

import com.baidu.dutube.data.entity.VideoFavorite;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavorDao {

    public static boolean isFavorite(String url) {
        try {
            Dao<VideoFavorite, Integer> dao = DatabaseHelper.getInstance().getVideoFavoriteDao();
            // SelectArg binds the URL as a query parameter instead of pasting it into the SQL.
            return dao.queryBuilder().where().eq("url", new SelectArg(url)).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void add(VideoFavorite v) {
        // A URL that is already stored is skipped, so each URL is meant to appear once.
        if (isFavorite(v.url)) {
            return;
        }
        try {
            DatabaseHelper.getInstance().getVideoFavoriteDao().create(v);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void remove(String url) {
        try {
            DeleteBuilder<VideoFavorite, Integer> builder = DatabaseHelper.getInstance()
                    .getVideoFavoriteDao().deleteBuilder();
            builder.where().eq("url", new SelectArg(url));
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the newest first, by descending generated id; on an SQL error it returns an empty
     * list, never null.
     */
    public static List<VideoFavorite> getFavorites() {
        try {
            return DatabaseHelper.getInstance().getVideoFavoriteDao().queryBuilder()
                    .orderBy("id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
