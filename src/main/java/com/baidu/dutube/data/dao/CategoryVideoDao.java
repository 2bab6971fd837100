/*
 * Stores and reloads cached video lists for one category and the current locale, as rows of the
 * history entity table. Reads and deletes run through OrmLite prepared statements that are built
 * on first use and kept in static fields. Each one binds placeholder 0 to the category id and
 * placeholder 1 to the language from CategoryUtils. saveItems replaces a category's cached rows by
 * deleting them before inserting the new list, and getItemsByCategory reads them back as VideoBase
 * objects.
 */
package com.baidu.dutube.data.dao;

import com.baidu.dutube.data.entity.BrowseHistory;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.util.CategoryUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CategoryVideoDao {
    /**
     * Shared by every call and filled in once by prepareQueryByCategoryAndLocale; after that only
     * its argument values change.
     */
    static PreparedQuery<BrowseHistory> queryByCategoryAndLocale;
    static PreparedDelete<BrowseHistory> deleteByCategoryAndLocale;

    private static void prepareQueryByCategoryAndLocale() throws SQLException
    {
        // Builds the statement only once; later calls just rebind the two SelectArg placeholders.
        if (queryByCategoryAndLocale == null) {
            SelectArg category = new SelectArg();
            SelectArg locale = new SelectArg();
            QueryBuilder<BrowseHistory, Integer> queryBuilder = DatabaseHelper.getInstance()
                    .getCategoryVideoDao().queryBuilder();
            // The order of the where clause fixes the placeholder indexes: category_id is index 0
            // and locale is index 1.
            queryBuilder.where()
                    .eq("category_id", category)
                    .and()
                    .eq("locale", locale);
            queryByCategoryAndLocale = queryBuilder.prepare();
        }
    }

    public static List<VideoBase> getItemsByCategory(int category) {
        List<VideoBase> arrayList;
        try {
            int historySize = 0;
            prepareQueryByCategoryAndLocale();
            // The indexes must match the where order above, so this category 3 with locale "en"
            // selects rows with category_id 3 and locale "en".
            queryByCategoryAndLocale.setArgumentHolderValue(0, category);
            queryByCategoryAndLocale.setArgumentHolderValue(1, CategoryUtils.getLanguage());
            List<BrowseHistory> historyList = DatabaseHelper.getInstance().getCategoryVideoDao()
                    .query(queryByCategoryAndLocale);
            if (historyList != null) {
                historySize = historyList.size();
            }
            // Sized to the row count, so an empty or null result gives an empty list rather than
            // null.
            arrayList = new ArrayList<>(historySize);
            if (historySize > 0) {
                for (BrowseHistory item : historyList) {
                    // copy the stored columns back into the base video fields
                    item.classifyId = item.videoClassifyId;
                    // The stored column values are copied back into the VideoBase fields that
                    // callers read.
                    item.displayType = item.showType;
                    item.adType = item.adStyle;
                    arrayList.add(item);
                }
            }
        } catch (SQLException pE) {
            pE.printStackTrace();
            // Null is returned only on a database error, which callers can tell apart from an
            // empty list.
            arrayList = null;
        }
        return arrayList;
    }

    public static void prepareDeleteByCategoryAndLocale()
    {
        try {
            // Built once like the query, with the same placeholder order: category at 0 and locale
            // at 1.
            if (deleteByCategoryAndLocale == null) {
                SelectArg category = new SelectArg();
                SelectArg locale = new SelectArg();
                DeleteBuilder<BrowseHistory, Integer> deleteBuilder = DatabaseHelper.getInstance().getCategoryVideoDao().deleteBuilder();
                deleteBuilder.where().eq("category_id", category).and().eq("locale", locale);
                deleteByCategoryAndLocale = deleteBuilder.prepare();
            }
        } catch (SQLException pE) {
            // A build failure is only logged, and the field stays null.
            pE.printStackTrace();
        }
    }
    public static void deleteByCategory(Dao<BrowseHistory, Integer> dao, int category) {
        prepareDeleteByCategoryAndLocale();
        try {
            deleteByCategoryAndLocale.setArgumentHolderValue(0, category);
            // Only rows for the current language are removed, so cached lists for other locales
            // stay.
            deleteByCategoryAndLocale.setArgumentHolderValue(1, CategoryUtils.getLanguage());
            dao.delete(deleteByCategoryAndLocale);
        }
        catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    public static void saveItems(List<VideoBase> items, int category) {
        try {
            Dao<BrowseHistory, Integer> dao = DatabaseHelper.getInstance().getCategoryVideoDao();
            // Clears this category's rows for the current locale first, so the new list replaces
            // the old one instead of adding to it. Errors here are logged inside deleteByCategory
            // and the inserts still run.
            deleteByCategory(dao, category);
            String locale = CategoryUtils.getLanguage();
            for (VideoBase item : items) {
                BrowseHistory historyItem = new BrowseHistory(item);
                historyItem.categoryId = category;
                historyItem.locale = locale;
                // Each item is a separate insert, so an exception part way stops the loop with the
                // earlier items already stored.
                dao.create(historyItem);
            }
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }
}
