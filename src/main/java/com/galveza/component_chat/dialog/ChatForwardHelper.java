/*
 * Builds confirmation dialogs for forwarding a chat message, vote, file or app card to one or more
 * recipients, and starts the send once the user confirms. Each dialog shows the recipient header,
 * a preview chosen by content type and a reply field. The send button dismisses the dialog and
 * shows progress on a BaseActivity2 host. It then hands off to ShareSender or to a
 * ResourceServiceImpl request whose callback hides progress and reports to the caller's Handler.
 * Multi-recipient forwarding sends one target at a time: showMultiForwardDialog keeps the index,
 * timestamp, reply and result handler in static fields, which ForwardSendHandler and
 * ForwardSendRunnable read to chain each later send, so every batch shares and resets that state.
 */
package com.galveza.component_chat.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.AppUrlCard;
import com.altano.appresource.entity.PostVoteBean;
import com.altano.appresource.entity.RequestFileBean;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ColorParseUtil;
import com.altano.appresource.util.LoadAvatarUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.organizationstructure.models.SocialObject;
import com.galveza.view.AlertDialog;

import io.rong.imlib.model.Conversation;
import io.rong.message.MediaMessageContent;

import java.util.List;

/**
 * Every member is static; the class only groups the dialog builders and the shared batch state.
 */
public class ChatForwardHelper {

    /**
     * Single-recipient forward confirmation for a ShareMsgEntity. The chosen ShareSender gets
     * handler as its result handler, and the reply typed in the dialog travels with the message. A
     * content type without a case in the switch below leaves the preview area unset.
     */
    public static void showForwardDialog(final Context context, final String targetId
            , String targetName, final ShareMsgEntity entity, final Handler handler
            , final Conversation.ConversationType conversationType, String avatar, boolean isPrivate) {

        // A null or empty avatar is replaced by the URL LoadAvatarUtils derives from targetId.
        if (TextUtils.isEmpty(avatar)) {
            avatar = LoadAvatarUtils.getLoadAvatarUrl(targetId);
        }
        final AlertDialog dialog = new AlertDialog(context);
        // Unlike the multi-recipient dialogs, this header string is not formatted with a recipient
        // count.
        dialog.setMessage(AppResourceUtils.getResourceString(R.string.qy_chat_send_to));
        dialog.setTipTextExtraGravity(Gravity.LEFT);
        dialog.setUserInfo(false, targetName, avatar);
        // The positive slot holds the cancel button and the negative slot holds the send button
        // with the theme colour; every dialog in this class uses that same layout.
        dialog.setPositiveButton(AppResourceUtils.getResourceString(R.string.qy_resource_cancel)
                , view -> dialog.dismiss());
        // The theme colour resource is turned into a colour string because setNegativeButton takes
        // the colour as text.
        String colorStr = ColorParseUtil.toColorStr(context.getResources().getColor(R.color.qy_chat_theme_value));

        dialog.setNegativeButton(
                AppResourceUtils.getResourceString(R.string.qy_resource_send)
                , colorStr
                , view -> {
                    dialog.dismiss();

                    // Progress is shown only when the context is a BaseActivity2; with any other
                    // context the send runs with no progress indicator.
                    if (context instanceof BaseActivity2) {
                        ((BaseActivity2) context).showProgress(false);
                    }

                    // The reply is read from the dialog after dismiss(). isPrivate true sends with
                    // sendToUser, false with sendToTarget, each on a fresh ShareSender.
                    if (isPrivate) {
                        new ShareSender(context, handler, conversationType, entity, dialog.getReply()).
                                sendToUser(targetId);
                    } else {
                        new ShareSender(context, handler, conversationType, entity, dialog.getReply()).
                                sendToTarget(targetId);
                    }
                }
        );

        // The preview text is capped at two lines and cut with a trailing ellipsis; every dialog
        // here applies the same limit.
        dialog.getMessageExtraView().setMaxLines(2);
        dialog.getMessageExtraView().setEllipsize(TextUtils.TruncateAt.END);
        // Preview by content type: 0 and 9 show the entity image, 10 and 20 show a URI from the
        // share object, and 1 shows the raw text. The rest show a localized tag; links, files,
        // locations, type 7, votes and combined messages add entity.getmTitle() after it.
        switch (entity.getmType()) {
            case 0:
            case 9:
                dialog.setMessageForwardWithImage(entity.getmImageUri());
                break;
            case 10:
                // For type 10 the share object must be a QYSightMessage; any other object throws
                // ClassCastException at this cast.
                dialog.setMessageForwardWithImage(((QYSightMessage) entity.getShareObject()).getThumbUri());
                break;
            case 1:
                dialog.setMessageForwardWithText(entity.getmText());
                break;
            case 2:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_voice)
                );
                break;
            case 5:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_quote)
                );
                break;
            case 6:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_link)
                                + entity.getmTitle()
                );
                break;
            case 3:
            case 4:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_file)
                                + entity.getmTitle()
                );
                break;
            case 8:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_location)
                                + entity.getmTitle()
                );
                break;
            case 7:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_one_by_one)
                                + entity.getmTitle()
                );
                break;
            case 11:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_vote) + entity.getmTitle()
                );
                break;
            case 16:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_sticker)
                );
                break;

            case 15:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_combine)
                                + entity.getmTitle()
                );
                break;
            case 20:
                // For type 20 the share object must be a MediaMessageContent, and the preview uses
                // its media URL rather than a local image URI.
                dialog.setMessageForwardWithImage(((MediaMessageContent) entity.getShareObject()).getMediaUrl());
                break;

            case 13:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_app_share)
                );
                break;
        }
    }

    /**
     * Confirms forwarding a vote to targetId and posts it through ResourceServiceImpl.postVote
     * instead of ShareSender. The icon is used as given, with no avatar fallback, and title fills
     * the preview after the vote tag.
     */
    public static void showVoteForwardDialog(final Context context,
                                             final String targetId,
                                             final PostVoteBean vote,
                                             String title,
                                             String targetName,
                                             String icon,
                                             final Handler handler) {

        final AlertDialog dialog = new AlertDialog(context);
        dialog.setMessage(AppResourceUtils.getResourceString(R.string.qy_chat_send_to));
        dialog.setTipTextExtraGravity(Gravity.LEFT);
        dialog.setUserInfo(false, targetName, icon);

        dialog.setPositiveButton(AppResourceUtils.getResourceString(R.string.qy_resource_cancel)
                , view -> dialog.dismiss());
        String colorStr = ColorParseUtil.toColorStr(context.getResources().getColor(R.color.qy_chat_theme_value));

        dialog.setNegativeButton(
                AppResourceUtils.getResourceString(R.string.qy_resource_send)
                , colorStr
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                        // The progress shown here is hidden again in both postVote callbacks
                        // below.
                        if (context instanceof BaseActivity2) {
                            ((BaseActivity2) context).showProgress(false);
                        }
                        // A non-empty reply overwrites the vote's leave message; an empty reply
                        // leaves whatever the bean already held.
                        if (!TextUtils.isEmpty(dialog.getReply())) {
                            vote.setLeaveMessage(dialog.getReply());
                        }

                        ResourceServiceImpl.postVote(targetId, vote, new AyResponseCallback<Boolean>() {
                            @Override
                            public void onFail(ApiException e) {
                                super.onFail(e);
                                if (context instanceof BaseActivity2) {
                                    ((BaseActivity2) context).hideProgress();
                                }
                                // Failure posts what 3 with the ApiException text as obj so the
                                // handler can show it. Any exception while posting, such as one
                                // from a null handler, is caught and only printed.
                                try {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    msg.obj = e.getMessage();
                                    handler.sendMessage(msg);
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(Boolean data) {
                                super.onSuccess(data);
                                if (context instanceof BaseActivity2) {
                                    ((BaseActivity2) context).hideProgress();
                                }
                                try {
                                    // The Boolean result is not inspected, so any onSuccess is
                                    // reported as what 1.
                                    handler.sendEmptyMessage(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
        );

        dialog.getMessageExtraView().setMaxLines(2);
        dialog.getMessageExtraView().setEllipsize(TextUtils.TruncateAt.END);

        // The preview title comes from the title argument, not from the vote bean.
        dialog.setMessageForwardWithText(AppResourceUtils.getResourceString(R.string.qy_chat_tag_vote) + title);
    }

    /**
     * Confirms forwarding a RequestFileBean to targetId through
     * ResourceServiceImpl.detailFile2Chat. Unlike the vote flow, a failure is reported as an empty
     * what 0 with no error text.
     */
    public static void showFileForwardDialog(Context context,
                                             String targetId,
                                             RequestFileBean file,
                                             String title,
                                             String targetName,
                                             String icon,
                                             Handler handler) {

        final AlertDialog dialog = new AlertDialog(context);
        dialog.setMessage(AppResourceUtils.getResourceString(R.string.qy_chat_send_to));
        dialog.setTipTextExtraGravity(Gravity.LEFT);
        dialog.setUserInfo(false, targetName, icon);

        dialog.setPositiveButton(AppResourceUtils.getResourceString(R.string.qy_resource_cancel)
                , view -> dialog.dismiss());
        String colorStr = ColorParseUtil.toColorStr(context.getResources().getColor(R.color.qy_chat_theme_value));

        dialog.setNegativeButton(
                AppResourceUtils.getResourceString(R.string.qy_resource_send)
                , colorStr
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                        if (context instanceof BaseActivity2) {
                            ((BaseActivity2) context).showProgress(false);
                        }
                        // The reply becomes the file's message only when it is non-empty.
                        if (!TextUtils.isEmpty(dialog.getReply())) {
                            file.setMsg(dialog.getReply());
                        }

                        // Both callbacks hide progress before notifying handler, giving what 0 on
                        // failure and what 1 on success regardless of the Boolean returned.
                        ResourceServiceImpl.detailFile2Chat(targetId, file, new AyResponseCallback<Boolean>() {
                            @Override
                            public void onFail(ApiException e) {
                                super.onFail(e);
                                if (context instanceof BaseActivity2) {
                                    ((BaseActivity2) context).hideProgress();
                                }
                                try {
                                    handler.sendEmptyMessage(0);
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(Boolean data) {
                                super.onSuccess(data);
                                if (context instanceof BaseActivity2) {
                                    ((BaseActivity2) context).hideProgress();
                                }
                                try {
                                    handler.sendEmptyMessage(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
        );

        dialog.getMessageExtraView().setMaxLines(2);
        dialog.getMessageExtraView().setEllipsize(TextUtils.TruncateAt.END);

        dialog.setMessageForwardWithText(AppResourceUtils.getResourceString(R.string.qy_chat_tag_file) + title);

    }

    /**
     * 执行转发的方法
     */
    public static void forwardToSocialObject(
            Context context
            , SocialObject object
            , ShareMsgEntity entity
            , String leaveMessage
            , Handler handler
    ) {
        // Maps the recipient type to a conversation type, target ID and send path. IMUSER and
        // FUNCTION use imUserId in a PRIVATE conversation, GROUP and DISCUSSION use groupId, and
        // all four go through sendToTarget. Only USER uses userId with sendToUser. For any other
        // type the initial values stay, so sendToUser runs with an empty target and a null
        // conversation type.
        String targetId = "";
        boolean isPrivate = true;
        Conversation.ConversationType conversationType = null;
        if (object.type == SocialObject.ObjectType.IMUSER) {
            conversationType = Conversation.ConversationType.PRIVATE;
            targetId = object.imUserId;
            isPrivate = false;
        } else if (object.type == SocialObject.ObjectType.GROUP) {
            conversationType = Conversation.ConversationType.GROUP;
            targetId = object.groupId;
            isPrivate = false;
        } else if (object.type == SocialObject.ObjectType.DISCUSSION) {
            conversationType = Conversation.ConversationType.DISCUSSION;
            targetId = object.groupId;
            isPrivate = false;
        } else if (object.type == SocialObject.ObjectType.USER) {
            conversationType = Conversation.ConversationType.PRIVATE;
            targetId = object.userId;
            isPrivate = true;
        } else if (object.type == SocialObject.ObjectType.FUNCTION) {
            conversationType = Conversation.ConversationType.PRIVATE;
            targetId = object.imUserId;
            isPrivate = false;
        }

        // In a batch, handler is ChatForwardHelper.sendHandler, the ForwardSendHandler that moves
        // on to the next recipient whenever it receives a message.
        if (isPrivate) {
            new ShareSender(context, handler, conversationType, entity, leaveMessage).
                    sendToUser(targetId);
        } else {
            new ShareSender(context, handler, conversationType, entity, leaveMessage).
                    sendToTarget(targetId);
        }
    }

    /**
     * Position in the batch list of the recipient being sent. It is reset to 0 on confirm and
     * incremented by ForwardSendHandler after each result.
     */
    public static int currentIndex;
    /**
     * Millisecond clock set when a batch starts and again each time ForwardSendHandler handles a
     * result; it is used to space consecutive sends.
     */
    public static long lastSendTime;
    /**
     * Reply typed in the batch dialog, reused unchanged for every recipient in that batch.
     */
    public static String replyText = "";
    /**
     * ForwardSendHandler of the most recent batch dialog, passed as the result handler for every
     * send in the batch. It is overwritten each time showMultiForwardDialog runs, even if that
     * dialog is then cancelled.
     */
    public static Handler sendHandler;

    /**
     * Confirms forwarding one entity to several recipients; nothing is shown for a null or empty
     * list. The dialog sends only to the first recipient. ForwardSendHandler chains the rest and
     * finally posts the merged delivery state to handler.
     */
    public static void showMultiForwardDialog(final Context context
            , final List<SocialObject> list
            , final ShareMsgEntity entity
            , final Handler handler) {

        if (list == null || list.size() == 0) {
            return;
        }

        // Bound to the calling thread's Looper, so this must run on a thread that has one; a null
        // looper makes the Handler constructor throw.
        final ForwardSendHandler mForwardSendHandler = new ForwardSendHandler(
                Looper.myLooper()
                , list
                , context
                , entity
                , handler);

        // Kept in a static field because ForwardSendHandler and ForwardSendRunnable pass
        // ChatForwardHelper.sendHandler, not their own reference, to each later send.
        sendHandler = mForwardSendHandler;

        String mTargetName;
        // With several recipients the header formats the turn-title string with the first name and
        // the count, e.g. three contacts give format(title, list.get(0).name, 3). A single
        // recipient shows just its name.
        if (list.size() > 1) {
            mTargetName = String.format(AppResourceUtils.getResourceString(context
                    , R.string.qy_chat_dialog_turn_title)
                    , list.get(0).name, list.size());
        } else {
            mTargetName = list.get(0).name;
        }
        final AlertDialog dialog = new AlertDialog(context);
        // The count is passed to String.format, which ignores surplus arguments, so this works
        // whether or not the send-to string has a placeholder.
        dialog.setMessage(String.format(AppResourceUtils.getResourceString(R.string.qy_chat_send_to), list.size()));
        dialog.setTipTextExtraGravity(Gravity.LEFT);
        // Several recipients pass true and an empty avatar; one recipient passes false with its
        // own avatar.
        dialog.setUserInfo(list.size() > 1, mTargetName, list.size() > 1 ? "" : list.get(0).avatar);

        dialog.setPositiveButton(AppResourceUtils.getResourceString(R.string.qy_resource_cancel)
                , view -> dialog.dismiss());
        String colorStr = ColorParseUtil.toColorStr(context.getResources().getColor(R.color.qy_chat_theme_value));

        dialog.setNegativeButton(
                AppResourceUtils.getResourceString(R.string.qy_resource_send)
                , colorStr
                , view -> {
                    dialog.dismiss();
                    if (context instanceof BaseActivity2) {
                        ((BaseActivity2) context).showProgress(false);
                    }
                    // Batch state is reset at confirm time rather than when the dialog is built,
                    // so the index, start time and reply belong to the batch actually being sent.
                    currentIndex = 0;
                    lastSendTime = System.currentTimeMillis();
                    replyText = dialog.getReply();
                    // Only the first recipient is sent here; each result that reaches sendHandler
                    // triggers the next one.
                    ChatForwardHelper.forwardToSocialObject(context, list.get(currentIndex)
                            , entity, replyText, sendHandler);
                }
        );

        dialog.getMessageExtraView().setMaxLines(2);
        dialog.getMessageExtraView().setEllipsize(TextUtils.TruncateAt.END);

        // Same preview mapping as showForwardDialog, except that type 7 shows the title without a
        // tag and type 15 has no case, leaving its preview unset.
        switch (entity.getmType()) {
            case 0:
            case 9:
                dialog.setMessageForwardWithImage(entity.getmImageUri());
                break;
            case 10:
                dialog.setMessageForwardWithImage(((QYSightMessage) entity.getShareObject()).getThumbUri());
                break;
            case 1:
                dialog.setMessageForwardWithText(entity.getmText());
                break;
            case 2:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_voice)
                );
                break;
            case 5:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_quote)
                );
                break;
            case 6:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_link)
                                + entity.getmTitle()
                );
                break;
            case 3:
            case 4:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_file)
                                + entity.getmTitle()
                );
                break;
            case 8:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_location)
                                + entity.getmTitle()
                );
                break;
            case 7:
                dialog.setMessageForwardWithText(
                                entity.getmTitle()
                );
                break;
            case 11:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_vote) + entity.getmTitle()
                );
                break;

            case 16:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_sticker)
                );
                break;
            case 13:
                dialog.setMessageForwardWithText(
                        AppResourceUtils.getResourceString(R.string.qy_chat_tag_app_share)
                );
                break;
            case 20:
                dialog.setMessageForwardWithImage(((MediaMessageContent) entity.getShareObject()).getMediaUrl());
                break;
        }
    }


    /**
     * Shares an AppUrlCard with every recipient in one appCard2Chat request rather than one send
     * per target. The list must be non-null and non-empty, since the header reads list.get(0)
     * straight away.
     */
    public static void showAppCardForwardDialog(final Context context
            , final String appId
            , final List<SocialObject> list
            , final AppUrlCard card
            , final Handler handler) {

        String mTargetName;
        if (list.size() > 1) {
            mTargetName = String.format(AppResourceUtils.getResourceString(context
                    , R.string.qy_chat_dialog_turn_title)
                    , list.get(0).name, list.size());
        } else {
            mTargetName = list.get(0).name;
        }
        final AlertDialog dialog = new AlertDialog(context);
        dialog.setMessage(String.format(AppResourceUtils.getResourceString(R.string.qy_chat_send_to), list.size()));

        dialog.setUserInfo(list.size() > 1, mTargetName, list.size() > 1 ? "" : list.get(0).avatar);
        dialog.setTipTextExtraGravity(Gravity.LEFT);
        // The preview is fixed to the app-share tag; nothing from the card is shown.
        dialog.setMessageForwardWithText(AppResourceUtils.getResourceString(R.string.qy_chat_tag_app_share));
        dialog.setPositiveButton(AppResourceUtils.getResourceString(R.string.qy_resource_cancel)
                , view -> dialog.dismiss());
        String colorStr = ColorParseUtil.toColorStr(context.getResources().getColor(R.color.qy_chat_theme_value));

        dialog.setNegativeButton(
                AppResourceUtils.getResourceString(R.string.qy_resource_send)
                , colorStr
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                        if (context instanceof BaseActivity2) {
                            ((BaseActivity2) context).showProgress(false);
                        }

                        // The reply is read once and sent with the card to all recipients, even
                        // when it is empty.
                        String reply = dialog.getReply();

                        JSONObject jsonObject = new JSONObject();

                        JSONArray groupIds = new JSONArray();

                        JSONArray userIds = new JSONArray();

                        // Splits the recipients into two ID arrays: IMUSER, USER and FUNCTION add
                        // userId, and GROUP and DISCUSSION add groupId. Any other type is left
                        // out, and duplicate IDs are kept in list order.
                        for (SocialObject object : list) {
                            if (object.type == SocialObject.ObjectType.IMUSER) {
                                userIds.add(object.userId);
                            } else if (object.type == SocialObject.ObjectType.GROUP) {
                                groupIds.add(object.groupId);
                            } else if (object.type == SocialObject.ObjectType.DISCUSSION) {
                                groupIds.add(object.groupId);
                            } else if (object.type == SocialObject.ObjectType.USER) {
                                userIds.add(object.userId);
                            } else if (object.type == SocialObject.ObjectType.FUNCTION) {
                                userIds.add(object.userId);
                            }
                        }

                        // The request body always has both keys, e.g.
                        // {"groupIds":["g1"],"userIds":[]} when only a group was picked.
                        jsonObject.put("groupIds", groupIds);
                        jsonObject.put("userIds", userIds);

                        // One request covers the whole list, so handler gets a single what 1 or
                        // what 0 for all recipients, sent after progress is hidden.
                        ResourceServiceImpl.appCard2Chat(appId, jsonObject, card, reply, new AyResponseCallback<Boolean>() {
                            @Override
                            public void onFail(ApiException e) {
                                super.onFail(e);
                                if (context instanceof BaseActivity2) {
                                    ((BaseActivity2) context).hideProgress();
                                }
                                try {
                                    handler.sendEmptyMessage(0);
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(Boolean data) {
                                super.onSuccess(data);
                                if (context instanceof BaseActivity2) {
                                    ((BaseActivity2) context).hideProgress();
                                }
                                try {
                                    handler.sendEmptyMessage(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
        );

        dialog.getMessageExtraView().setMaxLines(2);
        dialog.getMessageExtraView().setEllipsize(TextUtils.TruncateAt.END);

    }

}
