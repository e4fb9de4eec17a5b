/*
 * Adds a chat item to favorites by handing the menu's context and params to
 * GlobalMenuChatHelper.favClick. The item itself only supplies the title, a glyph from a string
 * resource and a color.
 */
package app.menu.action;

import android.content.Context;

import com.altano.appresource.entity.GlobalMenuParams;
import com.galveza.component_chat.utils.GlobalMenuChatHelper;
import com.galveza.iot.R;

/**
 * 收藏
 **/

public class FavoriteMenuItem extends GlobalMenuItem {


    public FavoriteMenuItem(Context context, GlobalMenuParams params) {
        super(context, params);
    }


    @Override
    public void execute() {
        // No type or content check is made here; params pass through unchanged.
        GlobalMenuChatHelper.favClick(context, params);
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.qy_resource_collection);
    }


    @Override
    public String getIcon2() {
        return context.getString(com.android.ayplatform.R.string.qy_chat_icon_fav);
    }


    @Override
    public int getColor2() {
        return context.getResources().getColor(R.color.color_fadb5d);
    }
}
