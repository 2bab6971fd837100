/*
 * Checks the data rules below the home feed directly, without the UI, against the shared API
 * server of AppTestBase. Category storage is tested per language: a save merges with what is
 * stored, dropping ids the new list lacks, adding new ones and renumbering orderNumber by list
 * position, while replaceCategories overwrites the list of one language. Other tests rebuild older
 * database schemas by hand and run the upgrade, load one category through DataLoader to see the
 * flags each kind of load sets, parse good and error answers of the video list, and store and read
 * entries of the answer cache.
 */
package com.baidu.dutube.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.dao.DatabaseHelper;
import com.baidu.dutube.data.entity.BrowseHistory;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.data.model.json.FeedBean;
import com.baidu.dutube.util.DataLoader;
import com.baidu.dutube.util.DataLoader.LoadResult;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Rules under the home feed: stored categories, paging flags, video-list parsing, the answer cache. */
public class FeedRulesTest extends AppTestBase {

    @Test
    public void categoriesAreSavedMergedAndReplacedPerLanguage() throws Exception {
        // Empties the category table so rows from earlier tests do not mix into the label lists.
        DatabaseHelper.getInstance().getCategoryDao().deleteBuilder().delete();
        returningUser("en");
        CategoryDao.saveCategories(cats("en", 1, "Hot", 2, "Music"), "en");
        returningUser("ar");
        CategoryDao.saveCategories(cats("ar", 1, "Ar1"), "ar");
        // Only the Arabic rows come back while "ar" is the stored language, although English rows
        // were saved first.
        assertEquals(Arrays.asList("Ar1"), labels());

        returningUser("en");
        assertEquals(Arrays.asList("Hot", "Music"), labels());
        // Music, second in the list, has orderNumber 1, so numbering starts at 0.
        assertEquals(1, CategoryDao.getAllCategories().get(1).orderNumber);
        // the server dropped Hot and added Comedy: Hot goes, Music stays, Comedy comes in
        CategoryDao.saveCategories(cats("en", 2, "Music", 3, "Comedy"), "en");
        // Only membership is asserted here, since the order after this merge is not checked.
        List<String> merged = labels();
        assertEquals(2, merged.size());
        assertTrue(merged.toString(), merged.containsAll(Arrays.asList("Music", "Comedy")));
        // a new category before the stored ones: all are numbered by their new positions
        CategoryDao.saveCategories(cats("en", 4, "Sports", 2, "Music", 3, "Comedy"), "en");
        List<Category> stored = CategoryDao.getAllCategories();
        assertEquals(Arrays.asList("Sports", "Music", "Comedy"), labels());
        // Each stored category's orderNumber equals its index: Sports 0, Music 1, Comedy 2.
        for (int i = 0; i < stored.size(); i++) {
            assertEquals(i, stored.get(i).orderNumber);
        }

        // The items carry no language; afterwards English shows only Nine while Arabic still shows
        // Ar1.
        CategoryDao.replaceCategories(cats(null, 9, "Nine"), "en", true);
        assertEquals(Arrays.asList("Nine"), labels());
        returningUser("ar");
        assertEquals(Arrays.asList("Ar1"), labels());
    }

    @Test
    public void databaseUpgradesFromEachOlderVersion() throws Exception {
        // Version 1 has Category without max_page and last_update; versions 2 and 3 have those
        // columns plus a browse_history without showType and adStyle, and version 2 also lacks
        // video_classify.
        for (int oldVersion = 1; oldVersion <= 3; oldVersion++) {
            // SQLiteDatabase.create(null) opens an in-memory database, so each version starts from
            // an empty one.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            AndroidConnectionSource source = new AndroidConnectionSource(db);
            TableUtils.createTable(source, Category.class);
            db.execSQL("ALTER TABLE Category DROP COLUMN max_page");
            db.execSQL("ALTER TABLE Category DROP COLUMN last_update");
            if (oldVersion > 1) {
                db.execSQL("ALTER TABLE Category ADD COLUMN max_page INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE Category ADD COLUMN last_update INTEGER DEFAULT 0");
                TableUtils.createTable(source, BrowseHistory.class);
                db.execSQL("ALTER TABLE browse_history DROP COLUMN showType");
                db.execSQL("ALTER TABLE browse_history DROP COLUMN adStyle");
                if (oldVersion == 2) {
                    db.execSQL("ALTER TABLE browse_history DROP COLUMN video_classify");
                }
            }
            DatabaseHelper.getInstance().onUpgrade(db, source, oldVersion, 4);
            // rawQuery throws for a column that does not exist, so these queries pass only if the
            // upgrade added every column; the cursors are closed unread.
            db.rawQuery("SELECT max_page, last_update FROM Category", null).close();
            db.rawQuery("SELECT video_classify, showType, adStyle FROM browse_history", null).close();
            db.close();
        }
    }

    @Test
    public void pagingFlagsTellRefreshPullAndMoreApart() {
        EventBus bus = ServiceLocator.getInstance().getEventBus();
        // EventBus rejects a second registration of the same subscriber, so DataLoader's instance
        // is registered only when it is not yet.
        if (!bus.isRegistered(DataLoader.instance)) {
            bus.register(DataLoader.instance);
        }
        returningUser("en");
        List<LoadResult> results = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        DataLoader.LoadManager.loadCategory(2, new DataLoader.DataLoadCallback() {
            public void onDataLoaded(LoadResult result, List<VideoBase> list) { results.add(result); }
            public void setCellData(PlayTag[][] cellData) { }
            public void updateLikes(VideoBase video) { }
            public void onError(int errorCode) { errors.add(errorCode); }
        });

        // The three loads run one after another, each waiting for its result before the next call.
        DataLoader.LoadManager.refreshCategory(2, false, true);
        assertTrue(idleUntil(() -> results.size() == 1));
        LoadResult r = results.get(0);
        assertTrue(r.success && r.notifyNewCount && !r.pullRefresh && !r.loadMore);
        DataLoader.LoadManager.loadPage(2, 1, 10, false, true);
        assertTrue(idleUntil(() -> results.size() == 2));
        r = results.get(1);
        // This load reports no success, yet onError is never called: errors stays empty to the
        // end.
        assertTrue(!r.success && r.pullRefresh && r.notifyNewCount && !r.loadMore);
        DataLoader.LoadManager.loadPage(2, 2, 10, false);
        assertTrue(idleUntil(() -> results.size() == 3));
        r = results.get(2);
        assertTrue(!r.success && r.loadMore && !r.pullRefresh && !r.notifyNewCount);
        // These checks show that pages 1, 2 and 3 of category 2 were each requested with 10 rows,
        // not which call asked for which page.
        List<String> asked = server.requests();
        assertTrue(asked.stream().anyMatch(q -> q.contains("cid=2") && q.contains("pn=1&rn=10")));
        assertTrue(asked.stream().anyMatch(q -> q.contains("cid=2") && q.contains("pn=2&rn=10")));
        assertTrue(asked.stream().anyMatch(q -> q.contains("cid=2") && q.contains("pn=3&rn=10")));
        assertTrue(errors.isEmpty());
        DataLoader.LoadManager.clear();
    }

    @Test
    public void videoListParsersReadGoodAndErrorAnswers() throws Exception {
        JSONObject good = new JSONObject("{\"code\":0,\"errmsg\":\"\",\"data\":["
                + "{\"url\":\"u1\",\"title\":\"One\",\"vcount\":\"1097\",\"likes\":3,\"show_type\":2,\"classify\":4},"
                + "{\"url\":\"u2\"}]}");
        // The answer's code becomes feed.id, 0 for this successful answer.
        FeedBean feed = (FeedBean) new VideoListParser().parse(good);
        assertEquals(0, feed.id);
        assertEquals(2, feed.videos.length);
        assertEquals("One", feed.videos[0].title);
        assertEquals(2, feed.videos[0].displayType);
        assertEquals(4, feed.videos[0].classifyId);
        // A video given only a url gets defaults: classifyId -1, displayType 0 and adType 1.
        VideoBase bare = feed.videos[1];
        assertEquals(-1, bare.classifyId);
        assertEquals(0, bare.displayType);
        assertEquals(1, bare.adType);

        // For a non-zero code the parser keeps the code in id and errmsg in title, and leaves
        // videos null.
        FeedBean failed = (FeedBean) new VideoListParser().parse(new JSONObject("{\"code\":5,\"errmsg\":\"busy\"}"));
        assertEquals(5, failed.id);
        assertEquals("busy", failed.title);
        assertNull(failed.videos);
        // A video without url makes the whole parse return null, whereas parseArray throws
        // JSONException for the same item.
        assertNull(new VideoListParser().parse(new JSONObject("{\"code\":0,\"data\":[{\"title\":\"no url\"}]}")));

        try {
            VideoArrayParser.parseArray(new JSONArray("[{\"title\":\"no url\"}]"));
            throw new AssertionError("a video without url was accepted");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void responseCacheHitsStoredKeysOnly() throws Exception {
        // A fresh temporary directory per run, so no entry from an earlier run can be hit.
        com.a.a.a cache = com.a.a.a.open(Files.createTempDirectory("api").toFile(), 1 << 20);
        ResponseCache.put("list-1-0-1-10", new JSONObject("{\"code\":0,\"data\":[]}"), 1, cache);
        JSONObject hit = (JSONObject) ResponseCache.get("list-1-0-1-10", 1, cache);
        assertEquals(0, hit.getInt("code"));
        // A different key, a null key or a null cache each give null instead of throwing.
        assertNull(ResponseCache.get("list-2-0-1-10", 1, cache));
        assertNull(ResponseCache.get(null, 1, cache));
        assertNull(ResponseCache.get("list-1-0-1-10", 1, null));
        cache.c("list-1-0-1-10");
        assertNull(ResponseCache.get("list-1-0-1-10", 1, cache));
    }

    /**
     * Reads id and label pairs: cats("en", 1, "Hot", 2, "Music") gives two categories with ids 1
     * and 2, both marked added; an odd count of arguments throws ArrayIndexOutOfBoundsException.
     */
    private static List<Category> cats(String language, Object... idAndLabel) {
        List<Category> out = new ArrayList<>();
        for (int i = 0; i < idAndLabel.length; i += 2) {
            Category c = new Category();
            c.idNumber = (Integer) idAndLabel[i];
            c.label = (String) idAndLabel[i + 1];
            c.added = true;
            c.language = language;
            out.add(c);
        }
        return out;
    }

    /**
     * Labels in the order getAllCategories returns them, which the tests above show depends on the
     * stored language.
     */
    private static List<String> labels() {
        List<String> out = new ArrayList<>();
        for (Category c : CategoryDao.getAllCategories()) {
            out.add(c.label);
        }
        return out;
    }
}
