/*
 * Keeps the list of search keywords in the SearchHistory table through the shared DatabaseHelper.
 * Reading returns newest first by descending id. Saving first deletes earlier rows with the same
 * keywords, so a repeated search moves to the top. Clearing empties the table and reports failure
 * as false.
 */
package com.baidu.dutube.data.dao;

import com.baidu.dutube.data.entity.SearchHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

    public static List<SearchHistory> getSearchHistory() {
        List<SearchHistory> result = new ArrayList<>();
        try {
            // Errors are swallowed, so a failed query returns the empty list created above.
            result = DatabaseHelper.getInstance().getSearchHistoryDao().queryBuilder().orderBy("id", false).query();
        } catch (SQLException e) {
        }
        return result;
    }

    public static void saveSearchKeyword(SearchHistory history) {
        try {
            Dao<SearchHistory, Integer> dao = DatabaseHelper.getInstance().getSearchHistoryDao();
            // Matching is on the search_keywords column, so each keyword is stored at most once
            // after this save.
            List<SearchHistory> oldKey = dao.queryForEq("search_keywords", history.keywords);
            if (oldKey != null && oldKey.size() > 0) {
                for (SearchHistory item : oldKey) {
                    dao.delete(item);
                }
            }

            DatabaseHelper.getInstance().getSearchHistoryDao().create(history);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static boolean clearSearchHistory() {
        boolean result = true;
        ConnectionSource connectionSource = DatabaseHelper.getInstance().getConnectionSource();
        try {
            // Removes all rows but keeps the table itself, so later saves still work.
            TableUtils.clearTable(connectionSource, SearchHistory.class);
        } catch (SQLException e) {
            result = false;
        }
        return result;
    }

}
