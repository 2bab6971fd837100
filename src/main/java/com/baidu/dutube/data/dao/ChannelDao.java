/*
 * Reads, adds and removes the saved channel tags stored as PlayTag rows, through the shared
 * DatabaseHelper DAO. Each method catches SQLException, logs it, and reports failure through its
 * return value: null for the list, false for the others.
 */
package com.baidu.dutube.data.dao;

import com.baidu.dutube.data.entity.PlayTag;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class ChannelDao {
    public static List<PlayTag> getAllChannels() {
        try {
            Dao<PlayTag, Integer> dao = DatabaseHelper.getInstance().getChannelDao();
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after a caught SQLException, so null means a failure.
        return null;
    }

    public static boolean clearChannels() {
        boolean result = true;
        try {
            ConnectionSource connectionSource = DatabaseHelper.getInstance().getConnectionSource();
            // Removes every PlayTag row but keeps the table itself.
            TableUtils.clearTable(connectionSource, PlayTag.class);
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean addChannel(PlayTag item) {
        boolean result = true;
        try {
            // OrmLite inserts the item only if no row with its id already exists, so adding a
            // channel twice still returns true.
            DatabaseHelper.getInstance().getChannelDao().createIfNotExists(item);
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean deleteChannel(Integer id) {
        boolean result = true;
        try {
            DatabaseHelper.getInstance().getChannelDao().deleteById(id);
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

}
