/*
 * Modal dialog that shows a group announcement and marks it as handled however the user leaves it.
 * The constructor runs initDialog, which inflates the layout, finds the views, sets the icons and
 * the link movement method, blocks cancelling, and binds the three actions. Each action calls
 * ChatService.updateGroupPlacard with the placard's group and id, then dismisses. Reading also
 * opens the detail screen with an admin flag, and tapping a link opens a web page or a colleague
 * page. placardMessage must be set before any action runs, since all three read it.
 */
package com.galveza.component_chat.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.altano.base.utils.LinkMethod;
import com.galveza.component_chat.GroupPlacardDetailActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.component_chat.view.AYEllipsizeTextView;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.galveza.component_chat.utils.AyGroupUtils;


public class GroupPlacardDialog extends AppCompatDialog {
    public IconTextView iconView;
    public IconTextView closeIcon;
    public TextView titleView;
    public TextView subInfoView;
    public TextView readButton;
    public AYEllipsizeTextView descView;
    public GroupPlacardMessage placardMessage;

    /**
     * Notified only by the close icon, not by reading or by link taps.
     */
    public Callback callback;

    public interface Callback {
        void onDismissed();
    }

    public GroupPlacardDialog(Context context, String groupId) {
        super(context);
        initDialog(context, groupId);
    }

    /**
     * The order matters: the content view must be set before the views can be found, and the views
     * must be found before initLinkExpared and setViewActions use them.
     */
    public final void initDialog(Context context, String groupId) {
        initContentView();
        initSubviews();
        initLinkExpared();
        setOtherOptionAfterInitSubviews();
        setViewActions(context, groupId);
    }

    private void setViewActions(Context context, String groupId) {
        readButton.setOnClickListener(v -> {
            onReadClick(groupId, context, v);
        });
        closeIcon.setOnClickListener(v -> {
            onCloseClick(v);
        });
        descView.setAvi((url, aviText, type) -> {
            onDescLinkClick(url, aviText, type);
        });
    }

    /**
     * Type 0 is a web link: unless chatLinkCheck returns true, the url opens in the web browser
     * route, titled with the link resource string. Any other type treats aviText as a display name
     * and drops the url's first character to get the client id, so a url of "x42" gives "42".
     */
    private void onDescLinkClick(String url, String aviText, int type) {
        if (type == 0) {
            if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(url)) {
                String appLinkDes = AppResourceUtils.getResourceString(R.string.qy_resource_link);
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(url);
                webBrowserParam.setUrlTitle(appLinkDes);
                ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", webBrowserParam).navigation();
            }
        } else {
            String userName = aviText.trim();
            String clientId = url.substring(1);

            AyPrivateServiceUtil.navigateColleagueDetailPage(userName, clientId, false, true, "");

        }
        ChatService.updateGroupPlacard(placardMessage.getGroup_id(), placardMessage.getId());
        dismiss();
    }
    private void onCloseClick(View v) {

        ChatService.updateGroupPlacard(placardMessage.getGroup_id(), placardMessage.getId());
        if (callback != null) callback.onDismissed();
        dismiss();

    }

    /**
     * The dialog dismisses first; the admin flag is then worked out from the local database and
     * passed as can_action with the placard to the detail screen, started from the constructor's
     * context.
     */
    private void onReadClick(String groupId, Context context, View v) {
        ChatService.updateGroupPlacard(placardMessage.getGroup_id(), placardMessage.getId());
        dismiss();

        // The user counts as admin if they are the creator or the group admin string contains
        // their id as a whole entry. With no local group row they are not admin.
        boolean isAdmin = false;
        AyGroup group = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(groupId)).querySingle();

        if (group != null) {
            String userId = (String) Cache.get("CacheKey_USER_ID");
            isAdmin = group.getCreator().equals(userId);
            if (!isAdmin && !TextUtils.isEmpty(group.getGroupAdmin())) {
                isAdmin = AyGroupUtils.isAdmin(group.getGroupAdmin(), userId);
            }
        }

        Intent intent = new Intent(context, GroupPlacardDetailActivity.class);
        intent.putExtra("can_action", isAdmin);
        intent.putExtra("item", placardMessage);
        context.startActivity(intent);

    }


    private void initContentView() {
        // A ColorDrawable of 0 is fully transparent, so only the layout's own drawing shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(R.layout.qy_chat_layout_group_placard_dialog);
    }

    private void initSubviews() {
        this.iconView = this.findViewById(R.id.icon);
        this.closeIcon = this.findViewById(R.id.close_itv);
        this.titleView = this.findViewById(R.id.title);
        this.subInfoView = this.findViewById(R.id.sub_info);
        this.descView = this.findViewById(R.id.desc);
        this.readButton = this.findViewById(R.id.read_btn);
    }

    private void initLinkExpared() {
        this.iconView.setText(FontIconUtil.getInstance().getIcon("群公告"));
        this.closeIcon.setText(FontIconUtil.getInstance().getIcon("关闭"));
        this.descView.setMovementMethod(LinkMethod.getInstance());
    }

    private void setOtherOptionAfterInitSubviews() {
        // Neither back nor an outside touch closes it, so within this class only the three actions
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }





}
