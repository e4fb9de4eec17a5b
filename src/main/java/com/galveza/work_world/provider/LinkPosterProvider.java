/*
 * Renders a post that shares a web link: the optional post text above a card with the link's icon,
 * title and description. While the item is unparsed, createView starts LinkParseTask. The task
 * takes metadata from the cached URLInfo row or fetches the page with Jsoup, copies it onto the
 * item and into the database, and then fills the card on the main thread. A tap passes the URL to
 * the item's BasicInfoInterface callback; a long press offers chat forwarding and sharing as
 * enabled by Hawk flags. The task writes into this instance's view fields, which each createView
 * call reassigns.
 */
package com.galveza.work_world.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.ExpandableTextView;
import com.altano.appresource.view.OptionsPopup;
import com.altano.base.utils.ContextUtil;
import com.orhanobut.hawk.Hawk;
import com.galveza.db.entity.PostItem;
import com.galveza.db.entity.PostItem_Table;
import com.galveza.db.entity.URLInfo;
import com.galveza.db.entity.URLInfo_Table;
import com.galveza.db.provider.IProvider;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.work_world.R;
import com.galveza.work_world.view.WorkworldBasicInfoView;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;

public class LinkPosterProvider implements PosterProvider {
    // 正文内容
    public ExpandableTextView contentView;

    public RelativeLayout descLayout;
    // 链接图标
    public ImageView typeIcon;
    // 标题--链接标题
    public TextView titleView;
    // 描述--链接的地址
    public TextView descView;

    @Override
    public <T extends View> T createView(final Activity activity, View view, final IProvider provider) {
        final PostItem item = (PostItem) provider;
        View bodyView = View.inflate(activity, R.layout.qy_work_world_item_attach_poster_ui, null);

        // Parsing starts only while parse status is 0 and a URL exists; a successful task sets it
        // to 1, so later binds show the stored title, icon and description. The task starts before
        // the view fields below are assigned, which works because onPostExecute is delivered on
        // the main thread only after this method has returned.
        if (item.getLinkParseStatus() == 0 && !TextUtils.isEmpty(item.getLinkUrl())) {
            new LinkParseTask().execute(item.getLinkUrl(), item);
        }

        contentView = bodyView.findViewById(R.id.tv);
        descLayout = bodyView.findViewById(R.id.shareDescLayout);
        typeIcon = bodyView.findViewById(R.id.typeIcon);
        titleView = bodyView.findViewById(R.id.shareTitle);
        descView = bodyView.findViewById(R.id.shareDesc);

        // 展开收缩效果

        contentView = bodyView.findViewById(R.id.tv);
        // As in the file provider, action 1 on the item means expanded, and the listener keeps
        // that value current.
        contentView.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        contentView.setText(TextUtils.isEmpty(item.getContent()) ? ""
                : item.getContent(), item.getAction() != 1);
        contentView.setOnExpandStateChangeListener((textView, expanded) ->
        {
            if (!expanded) {
                //收缩
                item.setAction(0);
            } else {
                //展开
                item.setAction(1);
            }
        });


        // Before parsing the title is blank and the description falls back to the raw link URL.
        if (!TextUtils.isEmpty(item.getLinkTitle())) {
            titleView.setText(item.getLinkTitle());
        } else {
            titleView.setText("");
        }
        descView.setText(TextUtils.isEmpty(item.getLinkDesc()) ? item.getLinkUrl() : item.getLinkDesc());
        Glide.with(typeIcon).load(item.getLinkIcon()).placeholder(R.drawable.icon_link_base).into(typeIcon);

        descLayout.setOnClickListener(v -> {
            // The callback is looked up on the provider by interface type; the URL goes with an
            // empty string and 0 as the other arguments.
            WorkworldBasicInfoView.BasicInfoInterface callClick = provider.getCall(WorkworldBasicInfoView.BasicInfoInterface.class);
            callClick.onUrlClick(((PostItem) provider).getLinkUrl(), "", 0);
        });
        descLayout.setOnLongClickListener(v -> showLinkOptions(activity, item, v));

        return (T) bodyView;
    }

    /**
     * Offers chat forwarding only when Hawk's hasChat is true and sharing only when hasWorkWorld
     * is true, both defaulting to false, so with neither the popup opens with no entries. The
     * popup anchors on the descLayout field, and returning true consumes the long press.
     */
    private boolean showLinkOptions(final Activity activity, final PostItem item, View v) {
        ArrayList<String> labelList = new ArrayList<>();

        Boolean hasChat = Hawk.get("hasChat", false);

        if (hasChat) {
            labelList.add(AppResourceUtils.getResourceString(activity, R.string.qy_resource_turn));
        }

        Boolean hash_world = Hawk.get("hasWorkWorld", false);
        if (hash_world) {
            labelList.add(AppResourceUtils.getResourceString(activity, R.string.qy_resource_share));
        }
        OptionsPopup optionsPopup = new OptionsPopup(activity, labelList.toArray(new String[labelList.size()]));
        optionsPopup.setOptionsPopupDialogListener(new OptionsPopup.OptionsPopupDialogListener() {
            @Override
            public void onOptionClick(int position) {
                // Matched by label because the list's contents depend on the flags.
                if (labelList.get(position).equals(AppResourceUtils.getResourceString(activity, R.string.qy_resource_turn))) {
                    // The chat message carries the link URL as text plus the parsed title, icon
                    // and description.
                    ShareMsgEntity shareMsgInfo = new ShareMsgEntity();
                    shareMsgInfo.setmText(item.getLinkUrl());
                    shareMsgInfo.setmTitle(item.getLinkTitle());
                    shareMsgInfo.setmType(6);
                    shareMsgInfo.setmIcon(item.getLinkIcon());
                    shareMsgInfo.setmDesc(item.getLinkDesc());

                    ChatServiceUtil.navigateChatAddress(null, shareMsgInfo, null, null, null, null, null, null,
                            true, null, true, null);

                } else if (labelList.get(position).equals(AppResourceUtils.getResourceString(activity, R.string.qy_resource_share))) {
                    // Sharing hands over the whole item; the result is ignored.
                    WorkWorldServiceUtil.navigateSharePostPage(activity, item,new RxResultCallback() {
                        @Override
                        public void onResult(RxResultInfo data) {

                        }
                    });
                }
            }

        });
        optionsPopup.showPopupWindow(descLayout);
        return true;
    }

    /**
     * Raw AsyncTask taking [url, item]: doInBackground resolves a URLInfo off the main thread and
     * onPostExecute updates the views. As an inner class it keeps the provider, and through its
     * views the activity, reachable until it finishes; the StaticFieldLeak suppression covers that
     * reference.
     */
    @SuppressLint("StaticFieldLeak")
    public class LinkParseTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            URLInfo urlInfo = null;
            try {
                // Each parameter is type-checked; without a non-empty String URL the task returns
                // null and leaves the item untouched.
                String uri = params[0] instanceof String ? (String) params[0] : null;
                if (!TextUtils.isEmpty(uri)) {
                    PostItem postItem = params[1] instanceof PostItem ? (PostItem) params[1] : null;
                    // A cached URLInfo row for this exact URL string skips the network; its values
                    // go onto the item in memory only, not into the database.
                    final URLInfo temp = new Select().from(URLInfo.class).where(URLInfo_Table.url.is(uri)).querySingle();
                    if (temp != null) {
                        urlInfo = temp;
                        if (postItem != null) {
                            postItem.setLinkParseStatus(1);
                            postItem.setLinkTitle(urlInfo.title);
                            postItem.setLinkIcon(urlInfo.icon);
                            postItem.setLinkDesc(urlInfo.description);
                        }
                    } else {
                        if (uri != null) {
                            if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                                uri = "http://" + uri;
                            }
                        }

                        // Jsoup fetches and parses the page with a 5000 ms timeout. Any network or
                        // parse failure lands in the outer catch, so the task returns null and the
                        // item keeps status 0, to be tried again on its next bind.
                        URL url = new URL(uri);
                        // 解析链接
                        Document doc = Jsoup.parse(url, 5000);
                        URLInfo info = new URLInfo(uri);
                        // 获取链接icon
                        Node iconNode = doc.head().select("meta[property=og:image]").first();
                        // Icon order: og:image, then the first head link whose href matches .ico
                        // or .png, else empty.
                        String iconUrl = (iconNode != null) ? iconNode.attr("content") : "";

                        if (TextUtils.isEmpty(iconUrl)) {
                            Node iconNode2 = doc.head().selectFirst("link[href~=.*\\.(ico|png)]");
                            iconUrl = (iconNode2 != null) ? iconNode2.attr("href") : iconUrl;
                        }
                        if (!TextUtils.isEmpty(iconUrl) && !iconUrl.startsWith("http")) {
                            // Resolved against the page; a scheme that URL does not know (data:) gives no icon.
                            try {
                                iconUrl = new URL(url, iconUrl).toString();
                            } catch (MalformedURLException e) {
                                iconUrl = "";
                            }
                        }
                        info.setIcon(iconUrl);
                        // 获取标题
                        String title = doc.title();
                        // The page's title element wins; og:title is used only when it is empty.
                        if (TextUtils.isEmpty(title)) {
                            Node titleNode = doc.head().select("meta[property=og:title]").first();
                            title = titleNode != null ? titleNode.attr("content") : title;
                        }
                        info.setTitle(title);
                        // 描述
                        Node descNode = doc.head().select("meta[name=description]").first();
                        // Description order: meta name=description, then og:description, then the
                        // URL, so the stored description is never empty.
                        String description = descNode != null ? descNode.attr("content") : null;
                        if (TextUtils.isEmpty(description)) {
                            descNode = doc.head().select("meta[property=og:description]").first();
                            description = descNode != null ? descNode.attr("content") : null;
                        }
                        description = !TextUtils.isEmpty(description) ? description : uri;
                        info.setDescription(description);

                        description = info.getDescription() == null ? "" : info.getDescription();
                        // Caches the metadata by URL so later lookups for this link find it in the
                        // table.
                        URLInfo.saveOrUpData(info);

                        // Updates the in-memory item, then writes the same values to the stored
                        // PostItem row with its id, or saves the item as a new row when no such
                        // row exists.
                        if (postItem != null) {
                            postItem.setLinkParseStatus(1);
                            postItem.setLinkTitle(title);
                            postItem.setLinkIcon(iconUrl);
                            postItem.setLinkDesc(description);

                            PostItem tempItem = new Select().from(PostItem.class).where(PostItem_Table.id.is(postItem.getId())).querySingle();
                            if (tempItem != null) {
                                tempItem.setLinkParseStatus(1);
                                tempItem.setLinkTitle(title);
                                tempItem.setLinkIcon(iconUrl);
                                tempItem.setLinkDesc(description);
                                tempItem.update();
                            } else {
                                // 这里添加缓存解释后的 数据
                                postItem.save();
                            }
                        }

                        urlInfo = info;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return urlInfo;
        }

        @Override
        public void onPostExecute(Object result) {
            URLInfo urlInfo = (URLInfo) result;
            super.onPostExecute(urlInfo);
            /**
             * 此处可能出现URL异步加载已经结束 但是 detail 页面已经退出，从而引发crash
             */
            if ((typeIcon != null && typeIcon.getContext() instanceof Activity
                    && !ContextUtil.activityAvaliable(((Activity) typeIcon.getContext())))) {
                return;

            }

            // Only non-empty parsed fields replace what createView showed; a null result leaves
            // the card as it is.
            if (urlInfo != null) {

                LogUtils.eTag("URL", "onPostExecute: " + urlInfo.url);
                try {
                    if (typeIcon != null && !TextUtils.isEmpty(urlInfo.getIcon())) {
                        Glide.with(typeIcon).load(urlInfo.getIcon()).placeholder(R.drawable.icon_link_base).into(typeIcon);
                    }
                    if (titleView != null && !TextUtils.isEmpty(urlInfo.getTitle())) {
                        titleView.setText(urlInfo.getTitle());
                    }
                    if (descView != null && !TextUtils.isEmpty(urlInfo.getDescription())) {
                        descView.setText(urlInfo.getDescription());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
