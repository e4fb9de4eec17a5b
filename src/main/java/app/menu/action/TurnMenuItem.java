/*
 * Menu action for forwarding content to another person. Everything for the click is passed to
 * GlobalMenuChatHelper.turnClick with the context and params, and this class only supplies the
 * icon, colour and title.
 */
package app.menu.action;

import android.content.Context;

import com.android.altano.R;
import com.altano.appresource.entity.GlobalMenuParams;
import com.galveza.component_chat.utils.GlobalMenuChatHelper;

/**
 * 转他人
 */

public class TurnMenuItem extends GlobalMenuItem {

    public TurnMenuItem(Context context, GlobalMenuParams globalMenuParams) {
        super(context, globalMenuParams);
    }

    @Override
    public void execute() {
        GlobalMenuChatHelper.turnClick(context, params);
    }

    @Override
    public String getIcon2() {
        return context.getString(R.string.qy_chat_icon_turn);
    }

    @Override
    public int getColor2() {
        return context.getResources().getColor(R.color.qy_app_applet_turn_menu_icon_color);
    }

    @Override
    public String getTitle() {
        return context.getString(com.galveza.iot.R.string.qy_resource_turn);
    }
}
