/*
 * Answers CategoryLoadRequest events from the bus by passing each one to the inherited
 * handleRequest, with CategoryLoadResult as the result type. CategoryParser turns a JSON reply
 * into a CategoryLoadData that holds one Category per element of its data array, each stamped with
 * the current language.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.event.net.category.CategoryLoadRequest;
import com.baidu.dutube.event.net.category.CategoryLoadResult;
import com.baidu.dutube.util.CategoryUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CategoryHandler extends BaseApiHandler {

    /**
     * Stateless, so one shared instance serves every response.
     */
    public static final ResponseParser PARSER = new CategoryParser();

    public CategoryHandler(EventBus bus, com.a.a.a cache) {
        super(bus, cache);
    }

    public void onEvent(CategoryLoadRequest request) {
        handleRequest(request, CategoryLoadResult.class);
    }

    static class CategoryParser implements ResponseParser {

        @Override
        public void parseSideData(Object response) {
        }

        @Override
        public void onPreParse(Object response) {
        }

        @Override
        public Object parse(Object response) {
            // A reply that is not a JSONObject throws, instead of returning null as a bad code or
            // malformed JSON does.
            if (!(response instanceof JSONObject)) {
                throw new IllegalArgumentException("Response must be a JSONObject instance :"
                        + response);
            }
            JSONObject json = (JSONObject) response;
            try {
                // Any non-zero code yields null, the same result as a parse failure.
                if (json.getInt(KEY_CODE) != 0) {
                    return null;
                }
                JSONArray array = json.getJSONArray(KEY_DATA);
                // Read once per response, so every category from one reply gets the same language.
                String language = CategoryUtils.getLanguage();
                CategoryLoadData result = new CategoryLoadData();
                result.categories = new ArrayList<Category>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Category category = new Category();
                    // The fields id_number, label, type, allow_edit, indicator_type and added are
                    // required. If any item lacks one, JSONException is thrown and the whole list
                    // is discarded as null.
                    category.idNumber = item.getInt("id_number");
                    category.label = item.getString("label");
                    category.type = item.getInt("type");
                    category.allowEdit = item.getBoolean("allow_edit");
                    category.indicatorType = item.getInt("indicator_type");
                    category.added = item.getBoolean("added");
                    // A missing order_number falls back to the array position, so the third item
                    // gets 2.
                    category.orderNumber = item.optInt("order_number", i);
                    category.disableMove = item.optBoolean("disable_move", false);
                    category.language = language;
                    result.categories.add(category);
                }
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
