/*
 * Answers topic list requests and topic page requests from the bus by handing each to the
 * inherited handleRequest with its own result event class. TopicParser reads one of two reply
 * shapes: a list reply, whose data is an array of rows of topic objects, or a page reply, whose
 * data is an array of videos parsed by VideoArrayParser. ExploreParser also uses parseTopic.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.model.json.CategoryBean;
import com.baidu.dutube.data.model.json.ChannelBean;
import com.baidu.dutube.event.api.TopicRequest;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class TopicHandler extends BaseApiHandler {

    /**
     * The flag picks the reply shape: true expects rows of topics, false expects a video array.
     */
    public static final ResponseParser LIST_PARSER = new TopicParser(true);
    public static final ResponseParser PAGE_PARSER = new TopicParser(false);

    public TopicHandler(EventBus bus, com.a.a.a cache) {
        super(bus, cache);
    }

    public void onEvent(TopicRequest.ListRequest request) {
        handleRequest(request, TopicRequest.TopicListEvent.class);
    }

    public void onEvent(TopicRequest.PageRequest request) {
        handleRequest(request, TopicRequest.TopicDetailEvent.class);
    }

    /**
     * tag_id is required and throws when absent; name and thumb default to empty, and cols
     * defaults to "2".
     */
    static PlayTag parseTopic(JSONObject json) throws JSONException {
        PlayTag topic = new PlayTag();
        topic.tagId = json.getString("tag_id");
        topic.name = json.optString("name", "");
        topic.thumb = json.optString("thumb", "");
        topic.cols = json.optString("cols", "2");
        return topic;
    }

    static class TopicParser implements ResponseParser {

        private final boolean list;

        TopicParser(boolean list) {
            this.list = list;
        }

        @Override
        public void parseSideData(Object response) {
        }

        @Override
        public void onPreParse(Object response) {
        }

        @Override
        public Object parse(Object response) {
            // A reply that is not a JSONObject throws; a non-zero code or malformed JSON returns
            // null.
            if (!(response instanceof JSONObject)) {
                throw new IllegalArgumentException("Response must be a JSONObject instance :"
                        + response);
            }
            JSONObject json = (JSONObject) response;
            try {
                int code = json.getInt(KEY_CODE);
                if (code != 0) {
                    return null;
                }
                JSONArray data = json.getJSONArray(KEY_DATA);
                // Page mode wraps the parsed videos in a ChannelBean.
                if (!list) {
                    ChannelBean channel = new ChannelBean();
                    channel.id = code;
                    channel.videos = VideoArrayParser.parseArray(data);
                    return channel;
                }
                // List mode keeps the grid in rows and a flattened copy in items, row by row. For
                // example, [[a,b],[c]] gives rows {{a,b},{c}} and items [a,b,c].
                CategoryBean bean = new CategoryBean();
                bean.id = code;
                bean.rows = new PlayTag[data.length()][];
                bean.items = new ArrayList<PlayTag>();
                for (int i = 0; i < data.length(); i++) {
                    // Each row must itself be an array; otherwise the JSONException makes the
                    // result null.
                    JSONArray row = data.getJSONArray(i);
                    bean.rows[i] = new PlayTag[row.length()];
                    for (int j = 0; j < row.length(); j++) {
                        PlayTag topic = parseTopic(row.getJSONObject(j));
                        bean.rows[i][j] = topic;
                        bean.items.add(topic);
                    }
                }
                return bean;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
