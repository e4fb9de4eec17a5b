/*
 * Keeps references to the third-party account page, found once by id when inflate builds the
 * binding. The page is a scrolling list holding six platform rows. Each row is a triple of a row
 * layout, a nickname text and a bind button, so showing or hiding a platform and labelling its
 * button are done through the matching triple.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_ayprivate.R;

/**
 * Views of the third-party account page: one row per platform with its nickname and bind button (layout oauth_account_ayprivate).
 */
public final class OauthAccountBinding implements ViewBinding {

    /**
     * The root here is a ScrollView, unlike the LinearLayout roots of the other bindings in this
     * package.
     */
    private final ScrollView root;
    public final LinearLayout oauthListLayout;
    public final LinearLayout sinaLayout;
    public final TextView sinaNickname;
    public final TextView sinaBindButton;
    public final LinearLayout wechatLayout;
    public final TextView wechatNickname;
    public final TextView wechatBindButton;
    public final LinearLayout qqLayout;
    public final TextView qqNickname;
    public final TextView qqBindButton;
    public final LinearLayout dingtalkLayout;
    public final TextView dingtalkNickname;
    public final TextView dingtalkBindButton;
    public final LinearLayout feishuLayout;
    public final TextView feishuNickname;
    public final TextView feishuBindButton;
    public final LinearLayout weworkLayout;
    public final TextView weworkNickname;
    public final TextView weworkBindButton;

    private OauthAccountBinding(View view) {
        // Throws ClassCastException unless the layout's top view is a ScrollView.
        root = (ScrollView) view;
        // Container of all six platform rows, so hiding it hides the whole list at once.
        oauthListLayout = view.findViewById(R.id.oauthListLayout);
        sinaLayout = view.findViewById(R.id.sinaLayout);
        sinaNickname = view.findViewById(R.id.sinaNickname);
        sinaBindButton = view.findViewById(R.id.sinaBindButton);
        wechatLayout = view.findViewById(R.id.wechatLayout);
        wechatNickname = view.findViewById(R.id.wechatNickname);
        wechatBindButton = view.findViewById(R.id.wechatBindButton);
        qqLayout = view.findViewById(R.id.qqLayout);
        qqNickname = view.findViewById(R.id.qqNickname);
        qqBindButton = view.findViewById(R.id.qqBindButton);
        dingtalkLayout = view.findViewById(R.id.dingtalkLayout);
        dingtalkNickname = view.findViewById(R.id.dingtalkNickname);
        dingtalkBindButton = view.findViewById(R.id.dingtalkBindButton);
        feishuLayout = view.findViewById(R.id.feishuLayout);
        feishuNickname = view.findViewById(R.id.feishuNickname);
        feishuBindButton = view.findViewById(R.id.feishuBindButton);
        // Any id missing from the layout leaves its field null, because findViewById returns null
        // for an id it does not find.
        weworkLayout = view.findViewById(R.id.weworkLayout);
        weworkNickname = view.findViewById(R.id.weworkNickname);
        weworkBindButton = view.findViewById(R.id.weworkBindButton);
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static OauthAccountBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the caller attaches getRoot() itself.
        return new OauthAccountBinding(inflater.inflate(R.layout.oauth_account_ayprivate, null, false));
    }
}
