/*
 * Stores and reads the category list of the current language through ORMLite. Each lookup or bulk
 * delete goes through one of four static prepared statements; each is built once on first use and
 * then reused. Right before it runs, the language from CategoryUtils.getLanguage() and any other
 * value are bound into its placeholders. Readers return null or 0 when a row is missing or a
 * SQLException is caught and printed. Writers update single rows, merge a new list into the stored
 * one while keeping the stored order, or delete every row of the language and recreate the rows.
 */
package com.baidu.dutube.data.dao;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.main.MainApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDao {
    /**
     * Shared by all callers and built lazily by the prepare methods below; the placeholder values
     * left in them are overwritten before every use.
     */
    static PreparedQuery<Category> queryAllByLanguage;
    static PreparedQuery<Category> queryAddedByLanguage;
    static PreparedQuery<Category> queryByIdNumber;
    static PreparedDelete<Category> deleteByLanguage;

    /**
     * Placeholder 0 is the language and placeholder 1 is id_number, in the order their SelectArgs
     * appear in the where clause; findCategory binds them in that order.
     */
    private static void prepareQueryByIdNumber() throws SQLException {
        if (queryByIdNumber == null) {
            SelectArg language = new SelectArg();

            SelectArg id_number = new SelectArg();
            QueryBuilder<Category, Integer> queryBuilder = DatabaseHelper.getInstance()
                    .getCategoryDao().queryBuilder();
            queryBuilder.where().eq("language", language).and()
                    .eq("id_number", id_number);
            queryByIdNumber = queryBuilder.prepare();
        }
    }

    /**
     * Rows of one language, ascending by order_number, so the list comes back in display order.
     */
    private static void prepareQueryAllByLanguage() throws SQLException {
        if (queryAllByLanguage == null) {
            SelectArg language = new SelectArg();
            QueryBuilder<Category, Integer> queryBuilder = DatabaseHelper.getInstance()
                    .getCategoryDao().queryBuilder();
            queryBuilder.where().eq("language", language);
            queryBuilder.orderBy("order_number", true);
            queryAllByLanguage = queryBuilder.prepare();
        }
    }

    /**
     * Placeholder 0 is the language and placeholder 1 the added flag, ordered ascending by
     * order_number like the full list.
     */
    private static void prepareQueryAddedByLanguage() throws SQLException {
        if (queryAddedByLanguage == null) {
            SelectArg language = new SelectArg();
            SelectArg added = new SelectArg();
            QueryBuilder<Category, Integer> queryBuilder = DatabaseHelper.getInstance()
                    .getCategoryDao().queryBuilder();
            queryBuilder.where().eq("language", language).and()
                    .eq("added", added);
            queryBuilder.orderBy("order_number", true);
            queryAddedByLanguage = queryBuilder.prepare();
        }
    }

    /**
     * Removes every row whose language matches placeholder 0; merge and replace both run it before
     * recreating rows.
     */
    private static void prepareDeleteByLanguage() throws SQLException {
        if (deleteByLanguage == null) {
            SelectArg language = new SelectArg();
            DeleteBuilder<Category, Integer> deleteBuilder = DatabaseHelper.getInstance()
                    .getCategoryDao().deleteBuilder();
            deleteBuilder.where().eq("language", language);
            deleteByLanguage = deleteBuilder.prepare();
        }
    }

    /**
     * To get last update time of one category, 0 if it is not stored
     */
    public static long getLastUpdate(int id_number) {
        Category item = getCategory(id_number);
        if (item != null) {
            return item.lastUpdate;
        }
        return 0;
    }

    /**
     * Returns 0 both when the category is not stored and when the lookup fails, the same as a
     * stored max page of 0.
     */
    public static int getMaxPage(int id_number) {
        Category item = getCategory(id_number);
        if (item != null) {
            return item.maxPage;
        }
        return 0;
    }

    /**
     * Looks up the category through findCategory; null means no row for the current language or a
     * failed lookup.
     */
    public static Category getCategory(int id_number) {
        Dao<Category, Integer> categoryDao;
        try {
            categoryDao = DatabaseHelper.getInstance().getCategoryDao();
            return findCategory(categoryDao, id_number);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the shared statement on the given dao and returns only the first match, or null when
     * there is none or the query fails.
     */
    public static Category findCategory(Dao<Category, Integer> categoryDao, int id_number) {
        try {
            if (queryByIdNumber == null) {
                prepareQueryByIdNumber();
            }
            // The language comes from CategoryUtils, so an id_number stored only under another
            // language is not found.
            queryByIdNumber.setArgumentHolderValue(0, CategoryUtils.getLanguage());
            queryByIdNumber.setArgumentHolderValue(1, id_number);
            List<Category> categories = categoryDao.query(queryByIdNumber);
            if (categories != null && categories.size() > 0) {
                return categories.get(0);
            }
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return null;
    }

    /**
     * To set last update time of one category to now
     */
    public static void touchLastUpdate(int id_number) {
        Dao<Category, Integer> categoryDao;
        try {
            categoryDao = DatabaseHelper.getInstance().getCategoryDao();
            Category item = findCategory(categoryDao, id_number);
            if (item != null) {
                // Stored as epoch milliseconds; a category that is not stored is left untouched
                // and nothing is created.
                item.lastUpdate = System.currentTimeMillis();
                categoryDao.update(item);
            }
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Only changes an existing row; for an unknown id_number the call does nothing.
     */
    public static void setMaxPage(int id_number, int maxPage) {
        Dao<Category, Integer> categoryDao;
        try {
            categoryDao = DatabaseHelper.getInstance().getCategoryDao();
            Category item = findCategory(categoryDao, id_number);
            if (item != null) {
                item.maxPage = maxPage;
                categoryDao.update(item);
            }
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query fails, so callers must check for null.
     */
    public static List<Category> getAllCategories() {
        List<Category> result = null;
        try {
            if (queryAllByLanguage == null) {
                prepareQueryAllByLanguage();
            }

            String lang = CategoryUtils.getLanguage();
            queryAllByLanguage.setArgumentHolderValue(0, lang);
            result = DatabaseHelper.getInstance().getCategoryDao().query(
                    queryAllByLanguage);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return result;
    }

    /**
     * The added argument is bound as placeholder 1, so the result holds either the added or the
     * not-added categories of the current language.
     */
    public static List<Category> getAddedCategories(boolean added) {
        List<Category> result = null;
        try {
            if (queryAddedByLanguage == null) {
                prepareQueryAddedByLanguage();
            }
            String lang = CategoryUtils.getLanguage();
            queryAddedByLanguage.setArgumentHolderValue(0, lang);
            queryAddedByLanguage.setArgumentHolderValue(1, added);
            result = DatabaseHelper.getInstance().getCategoryDao().query(
                    queryAddedByLanguage);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return result;
    }

    /**
     * Updates the given categories.
     *
     * @param categories items to update
     * @return true if update success
     */
    public static boolean updateCategories(List<Category> categories) {
        if (null == categories) {
            throw new IllegalArgumentException("Cannot be null");
        }
        boolean result = false;
        try {
            Dao<Category, Integer> categoryDao = DatabaseHelper.getInstance().getCategoryDao();
            // Each update matches its row by the item's id; the first SQLException stops the loop,
            // leaves the earlier updates in place and makes the method return false.
            for (Category item : categories) {
                categoryDao.update(item);
            }
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stores the categories, or merges them with the stored ones if there are any.
     *
     * @return true if categories is not null
     */
    public static boolean saveCategories(List<Category> categories, String userLanguage) {
        boolean result = false;
        if (null != categories) {
            try {
                Dao<Category, Integer> categoryDao = DatabaseHelper.getInstance().getCategoryDao();
                // An empty or unreadable store takes the insert path; otherwise the new list is
                // merged into what is stored.
                List<Category> storagedItems = getAllCategories();
                if (storagedItems == null || storagedItems.size() == 0) {
                    int orderNumber = 0;
                    for (Category item : categories) {
                        // On first save the order number is the position in the given list,
                        // starting at 0.
                        item.orderNumber = orderNumber++;
                        categoryDao.create(item);
                    }
                } else {
                    mergeCategories(categoryDao, storagedItems, categories);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    /**
     * Numbers newItems by position and deletes the stored categories missing from newItems.
     * If newItems holds categories that are not stored yet, they are inserted into
     * storagedItems at their position and the table of the current language is rewritten
     * with storagedItems, numbered by their new positions.
     */
    private static void mergeCategories(Dao<Category, Integer> categoryDao,
                                        List<Category> storagedItems, List<Category> newItems) {
        try {
            // The renumbering is only written to the database for items that end up recreated
            // below. Matched stored rows keep their old order numbers when nothing new arrives.
            int size = newItems.size();
            for (int orderNumber = 0; orderNumber < size; orderNumber++) {
                Category item = newItems.get(orderNumber);
                if (item != null) {
                    item.orderNumber = orderNumber;
                }
            }

            // Iterates over a copy because unmatched items are removed from storagedItems inside
            // the loop.
            for (Category item : new ArrayList<Category>(storagedItems)) {
                // indexOf relies on Category.equals, so that method decides whether a stored and a
                // new item are the same category.
                int i = newItems.indexOf(item);
                if (i < 0) {
                    categoryDao.delete(item);
                    storagedItems.remove(item);
                } else {
                    // Removing matches leaves only the new items that are not stored yet.
                    newItems.remove(i);
                }
            }
            // Example: stored [A,B,C], new [B,D,A] numbers B=0, D=1, A=2. C is deleted, A and B
            // match, and D goes in at index 1, giving [A,D,B]. These are rewritten with order
            // numbers 0, 1, 2.
            if (newItems.size() > 0) {
                for (Category item : newItems) {
                    // orderNumber must not exceed the current size of storagedItems, or add throws
                    // IndexOutOfBoundsException. That exception is not caught here.
                    storagedItems.add(item.orderNumber, item);
                }
                if (deleteByLanguage == null) {
                    prepareDeleteByLanguage();
                }
                String lang = CategoryUtils.getLanguage();
                deleteByLanguage.setArgumentHolderValue(0, lang);
                // All rows of the language are removed before the recreate loop, so each item gets
                // a fresh row at its new position.
                categoryDao.delete(deleteByLanguage);
                int orderNumber = 0;
                for (Category item : storagedItems) {
                    item.orderNumber = orderNumber++;
                    // An empty language leaves each item's own language as it is.
                    if (!TextUtils.isEmpty(lang)) {
                        item.language = lang;
                    }
                    categoryDao.create(item);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replace historical list content, do not go about the process of adding
     *
     * @return true if update success
     */
    public static boolean replaceCategories(List<Category> items, String language,
                                            boolean deleteEarler) {
        if (null == items) {
            throw new IllegalArgumentException("Cannot be null");
        }
        boolean result = false;
        try {
            Dao<Category, Integer> categoryDao = DatabaseHelper.getInstance().getCategoryDao();
            // The delete uses the current language from CategoryUtils, not the language argument.
            if (deleteEarler) {
                if (deleteByLanguage == null) {
                    prepareDeleteByLanguage();
                }
                deleteByLanguage.setArgumentHolderValue(0, CategoryUtils.getLanguage());
                categoryDao.delete(deleteByLanguage);
            }
            for (Category item : items) {
                // With a null or empty language each item keeps the language it already has.
                if (!TextUtils.isEmpty(language)) {
                    item.language = language;
                }
                categoryDao.create(item);
            }
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    /**
     * Reads the categories of the current language from assets and replaces the stored ones
     * with them.
     *
     * @return false if the categories json file could not be read
     */
    private static boolean loadCategoriesFromAssets() {
        boolean success = false;
        final String language = CategoryUtils.getLanguage();
        String jsonConfig = null;
        AssetManager assets = MainApplication.getInstance().getAssets();
        InputStream is = null;
        try {
            is = assets.open("categories_" + language + ".json");
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            // readLine drops the line breaks, and the lines are joined without separators before
            // parsing.
            while ((line = bufReader.readLine()) != null) {
                buffer.append(line);
            }
            jsonConfig = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return success;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        List<Category> items = new ArrayList<Category>();
        try {
            JSONArray array = new JSONObject(jsonConfig).getJSONArray("categories");
            int len = array.length();
            JSONObject jsonItem = null;
            int orderNumberForNotAdded = 0;
            int orderNumberForAdded = 0;
            for (int i = 0; i < len; i++) {
                jsonItem = array.getJSONObject(i);
                Category item = new Category();
                item.idNumber = jsonItem.getInt("id_number");
                item.label = jsonItem.getString("label");
                item.type = jsonItem.getInt("type");
                item.allowEdit = jsonItem.getBoolean("allow_edit");
                item.indicatorType = jsonItem.getInt("indicator_type");
                item.added = jsonItem.getBoolean("added");
                item.language = language;
                if (jsonItem.has("order_number")) {
                    item.orderNumber = jsonItem.getInt("order_number");
                } else {
                    // Added and not-added items are numbered by separate counters, counting only
                    // items without order_number. For example, added, not added, added gives 0, 0,
                    // 1.
                    item.orderNumber =
                            item.added ? orderNumberForAdded++ : orderNumberForNotAdded++;
                }
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException the items parsed before the error still replace every stored row
        // of the language.
        success = replaceCategories(items, null, true);
        return success;
    }
}
