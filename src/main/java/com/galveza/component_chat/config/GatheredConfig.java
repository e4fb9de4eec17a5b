/*
 * Keeps the ids of gathered conversations in one static in-memory list, mirrored into Cache under
 * the current user id plus the suffix _gatheredIds. initGatheredConversationIds loads the cached
 * copy, then replaces it with the server's list when that differs. Add and remove change the list,
 * rewrite the cache, refresh the IM conversation list and report the change through ChatService.
 */
package com.galveza.component_chat.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component_chat.api.ChatService;

import io.rong.imkit.IMCenter;

import java.util.ArrayList;
import java.util.List;

public class GatheredConfig {
    /**
     * Shared by all callers; getGatheredConversationIds returns this same list object, not a copy,
     * so callers see later changes.
     */
    private static List<String> gatheredConversationIds = new ArrayList<>();


    /**
     * 添加单个会话
     */
    public static void addGatheredConversationId(String conversationId) {
        // There is no duplicate check: an id added twice appears twice and needs two removals.
        gatheredConversationIds.add(conversationId);

        String cache_userInfo_key = (String) Cache.get("CacheKey_USER_ID");

        // The cache entry is deleted and then written again with the whole list.
        Cache.delete(cache_userInfo_key + "_gatheredIds");
        Cache.put(cache_userInfo_key + "_gatheredIds", gatheredConversationIds);

        IMCenter.getInstance().refreshConversation();

        ChatService.submitAction(conversationId, "add");
    }


    /**
     * 获取收纳的会话ID
     */
    public static List<String> getGatheredConversationIds() {
        if (gatheredConversationIds == null) {
            gatheredConversationIds = new ArrayList<>();
        }
        return gatheredConversationIds;
    }

    /**
     * 初始化要收纳的会话的ID
     */
    public static void initGatheredConversationIds() {

        String cache_userInfo_key = (String) Cache.get("CacheKey_USER_ID");

        List<String> cache_gatheredIds = (List<String>) Cache.get(cache_userInfo_key + "_gatheredIds");

        // A missing or empty cache leaves the in-memory list empty.
        gatheredConversationIds.clear();
        if (cache_gatheredIds != null && cache_gatheredIds.size() > 0) {
            gatheredConversationIds.addAll(cache_gatheredIds);
        }

        // The server answer, a JSON array of strings, replaces the list only when its contents or
        // order differ; an equal list causes no cache write or refresh. A parse failure is printed
        // and the cached ids are kept.
        ChatService.fetchChatSettings(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    List<String> list = JSON.parseArray(jsonStr, String.class);

                    // 更新缓存的会话id
                    if (!list.equals(gatheredConversationIds)) {
                        gatheredConversationIds.clear();
                        gatheredConversationIds.addAll(list);

                        String cache_userInfo_key = (String) Cache.get("CacheKey_USER_ID");
                        Cache.delete(cache_userInfo_key + "_gatheredIds");
                        Cache.put(cache_userInfo_key + "_gatheredIds", gatheredConversationIds);

                        IMCenter.getInstance().refreshConversation();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 移除单个会话
     */
    public static void removeGatheredConversationId(String conversationId) {
        // Unknown ids are ignored, with no cache write, refresh or server call. List.remove drops
        // only the first occurrence.
        if (gatheredConversationIds.contains(conversationId)) {
            gatheredConversationIds.remove(conversationId);
            String cache_userInfo_key = (String) Cache.get("CacheKey_USER_ID");

            Cache.delete(cache_userInfo_key + "_gatheredIds");
            Cache.put(cache_userInfo_key + "_gatheredIds", gatheredConversationIds);

            IMCenter.getInstance().refreshConversation();

            ChatService.submitAction(conversationId, "remove");
        }
    }
}
