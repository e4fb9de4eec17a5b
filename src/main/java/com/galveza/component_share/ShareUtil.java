/*
 * Builds and sends share actions through the UMeng ShareAction API. The two shareUrl overloads
 * arrange the arguments per platform. For SINA no title is set and the title is passed as the
 * content. For QQ, QZONE, WEIXIN and WEIXIN_CIRCLE title and content pass through unchanged, and
 * any other SHARE_MEDIA value does nothing. The two share overloads then set the platform and
 * callback, attach a web link when url is non-empty, and differ only in whether an extra image is
 * attached.
 */
package com.galveza.component_share;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil {
    public static void shareUrl(Activity activity, SHARE_MEDIA shareMedia, String url, String title, String content, int mipmapId,
                                UMShareListener umShareListener) {
        // The image is built from the resource id before the switch, so it is created even for a
        // platform the switch ignores.
        UMImage thumb = new UMImage(activity, mipmapId);
        switch (shareMedia) {
            case SINA:
                // With a null title and the title passed as content, the link has no title, and
                // the title becomes both the link description and the share text.
                share(activity, shareMedia, url, null, title, thumb, umShareListener);
                break;
            case QQ:
            case QZONE:
            case WEIXIN:
            case WEIXIN_CIRCLE:
                share(activity, shareMedia, url, title, content, thumb, umShareListener);
                break;
        }
    }


    public static void shareUrl(Activity activity, SHARE_MEDIA shareMedia, String url, String title, String content,
                                UMShareListener umShareListener) {
        switch (shareMedia) {
            case SINA:
                share(activity, shareMedia, url, null, title, umShareListener);
                break;
            case QQ:
            case QZONE:
            case WEIXIN:
            case WEIXIN_CIRCLE:
                share(activity, shareMedia, url, title, content, umShareListener);
                break;
        }
    }
    /**
     * Media is attached in this order: the link when url is non-empty, then thumb when non-null,
     * then content as text when non-empty. With a null thumb and empty url and content, only the
     * platform and callback are set before sending.
     */
    public static void share(Activity activity, SHARE_MEDIA share_media, String url, String title, String content, UMImage thumb,
                             UMShareListener callback) {
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(share_media).setCallback(callback);
        if (!TextUtils.isEmpty(url)) { //发送个链接
            UMWeb web = new UMWeb(url);
            if (!TextUtils.isEmpty(title)) {
                web.setTitle(title);//标题
            }
            if (!TextUtils.isEmpty(content)) {
                web.setDescription(content);//描述
            }
            // The link thumbnail is always the bundled logo; the thumb argument is attached as
            // separate media, not as this thumbnail.
            web.setThumb(new UMImage(activity, R.drawable.qy_share_logo));  //缩略图
            shareAction.withMedia(web);
        }
        //纯图
        if (thumb != null){
            shareAction.withMedia(thumb);
        }
        if (!TextUtils.isEmpty(content)){
            shareAction.withText(content); //分享内容
        }
        shareAction.share();
    }

    /**
     * Same steps as the overload above, without the standalone image.
     */
    public static void share(Activity activity, SHARE_MEDIA share_media, String url, String title, String content,
                             UMShareListener callback) {
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(share_media).setCallback(callback);
        if (!TextUtils.isEmpty(url)) { //发送个链接
            UMWeb web = new UMWeb(url);
            if (!TextUtils.isEmpty(title)) {
                web.setTitle(title);//标题
            }
            if (!TextUtils.isEmpty(content)) {
                web.setDescription(content);//描述
            }
            web.setThumb(new UMImage(activity, R.drawable.qy_share_logo));  //缩略图
            shareAction.withMedia(web);
        }
        // When a url is given, content ends up in both the link description and the share text.
        if (!TextUtils.isEmpty(content)){
            shareAction.withText(content); //分享内容
        }
        shareAction.share();
    }
}
