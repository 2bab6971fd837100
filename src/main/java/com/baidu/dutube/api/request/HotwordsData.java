/*
 * Holds hot words and topic tags; ExploreParser leaves either list null when the reply lacks it.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.data.entity.PlayTag;

import java.util.List;

public class HotwordsData {

    public List<String> hotwords;
    public List<PlayTag> topics;
}
