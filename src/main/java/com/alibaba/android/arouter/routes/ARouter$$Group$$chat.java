/*
 * Fills ARouter's route table with the ten routes of group chat. Nine are screens, built as
 * activity routes so that navigation starts them with an Intent, and one is a provider, which
 * ARouter instantiates instead of starting.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component_chat.ChatAddressListActivity;
import com.galveza.component_chat.ChatDetailActivity;
import com.galveza.component_chat.ColleagueDetailActivity;
import com.galveza.component_chat.ColleagueSearchActivity;
import com.galveza.component_chat.FavoriteMsgActivity;
import com.galveza.component_chat.FileImageHistoryActivity;
import com.galveza.component_chat.JoinGroupByLinkActivity;
import com.galveza.component_chat.MessageSearchActivity;
import com.galveza.component_chat.QiChatActivity;
import com.galveza.component_chat.interimpl.ChatApiServiceImpl;

import java.util.Map;

/**
 * Registers the routes of group chat, of the chat module (com.galveza.component_chat).
 */
public class ARouter$$Group$$chat implements IRouteGroup {
  /**
   * ARouter calls this when a path in group chat is first requested, so a path here must start
   * with /chat/ to be found.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key is the path callers navigate with, in its declared case, and the third argument is
    // the same path lower-cased: for example, /chat/ChatAddressListActivity is stored as
    // /chat/chataddresslistactivity.
    atlas.put("/chat/ChatAddressListActivity", RouteMeta.build(RouteType.ACTIVITY, ChatAddressListActivity.class, "/chat/chataddresslistactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/ChatDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ChatDetailActivity.class, "/chat/chatdetailactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/ColleagueDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ColleagueDetailActivity.class, "/chat/colleaguedetailactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/ColleagueSearchActivity", RouteMeta.build(RouteType.ACTIVITY, ColleagueSearchActivity.class, "/chat/colleaguesearchactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/FavoriteMsgActivity", RouteMeta.build(RouteType.ACTIVITY, FavoriteMsgActivity.class, "/chat/favoritemsgactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/FileImageHistoryActivity", RouteMeta.build(RouteType.ACTIVITY, FileImageHistoryActivity.class, "/chat/fileimagehistoryactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/JoinGroupByLinkActivity", RouteMeta.build(RouteType.ACTIVITY, JoinGroupByLinkActivity.class, "/chat/joingroupbylinkactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/MessageSearchActivity", RouteMeta.build(RouteType.ACTIVITY, MessageSearchActivity.class, "/chat/messagesearchactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/QiChatActivity", RouteMeta.build(RouteType.ACTIVITY, QiChatActivity.class, "/chat/qichatactivity", "chat", null, -1, -2147483648));
    // The provider path repeats chat as its last segment, but the group is still chat, taken from
    // the first segment. Like every route here, it passes priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/chat/api/chat", RouteMeta.build(RouteType.PROVIDER, ChatApiServiceImpl.class, "/chat/api/chat", "chat", null, -1, -2147483648));
  }
}
