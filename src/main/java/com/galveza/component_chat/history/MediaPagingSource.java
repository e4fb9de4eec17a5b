/*
 * Feeds the image viewer with a conversation's media around one starting message. loadInitial
 * returns a single item for that message and sets both time cursors to its sent time. loadBefore
 * and loadAfter then page outward five messages at a time through RongIMClient. A page shorter
 * than five resets that direction's cursor to 0, which ends paging there. Results always reach the
 * callback on the main looper.
 */
package com.galveza.component_chat.history;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galveza.component_chat.models.QYSightMessage;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.github.iielse.imageviewer.core.DataProvider;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.model.ImageItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MediaPagingSource implements DataProvider {

    /**
     * Both values come from the starting message. loadHistory returns without calling its callback
     * when either one is missing.
     */
    public Conversation.ConversationType conversationType;
    public String targetId;

    /**
     * Paging cursors. Each holds the sent time of the last message in the latest full page in its
     * direction, and 0 means no further page.
     */
    public long oldestTime = 0, newestTime = 0;

    /**
     * Null until loadInitial runs, and exclude iterates over it, so exclude needs loadInitial
     * first. Pages from loadHistory are never added here.
     */
    public List<Photo> loadedItems = null;

    public Message message;

    /**
     * When false, loadBefore and loadAfter do nothing, so the viewer gets only the initial item.
     */
    public boolean pagingEnabled;

    public MediaPagingSource(Message message, boolean pagingEnabled) {
        this.message = message;
        this.conversationType = message.getConversationType();
        this.targetId = message.getTargetId();
        this.pagingEnabled = pagingEnabled;
    }

    /**
     * Fetches up to five image or GIF messages older (FRONT) or newer (BEHIND) than
     * findMessageTime. It turns each message into a Photo, updates that direction's cursor, and
     * posts the list to the callback.
     */
    public final void loadHistory(long findMessageTime, RongCommonDefine.GetMessageDirection order,
                                  Function1<? super List<? extends Photo>, Unit> callback) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            return;
        }

        ArrayList<String> types = new ArrayList<>();
        types.add("RC:ImgMsg");
        types.add("RC:GIFMsg");

        // The page size of 5 here must match the ">= 5" checks below that decide whether another
        // page may exist.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, types, findMessageTime, 5, order, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                List<Photo> result = new ArrayList<>();
                if (messages != null) {
                    String log = "getConversationImageUris: " + order.name() + " | " + messages.size();
                    // A full page means there may be more; remember the time of its last message for the next page
                    if (order.equals(RongCommonDefine.GetMessageDirection.FRONT)) {
                        // For example, a FRONT page of 5 sets oldestTime to its last element's
                        // sent time, while a page of 3 sets it to 0 and later loadBefore calls
                        // stop. FRONT pages are then reversed before conversion.
                        oldestTime = messages.size() >= 5 ? messages.get(messages.size() - 1).getSentTime() : 0;
                        Collections.reverse(messages);
                    } else {
                        newestTime = messages.size() >= 5 ? messages.get(messages.size() - 1).getSentTime() : 0;
                    }
                    // Every message gives exactly one item, so positions match the returned
                    // messages. A local URI is preferred over the remote one, and destruct
                    // messages or ones missing a needed URI get the empty item below.
                    for (int i = 0; i < messages.size(); i++) {
                        Message message = messages.get(i);
                        ImageItem item = null;
                        if (message.getContent() instanceof ImageMessage) {
                            if (!message.getContent().isDestruct()) {
                                ImageMessage msg = (ImageMessage) message.getContent();
                                Uri uri = msg.getLocalUri() == null ? msg.getRemoteUri() : msg.getLocalUri();
                                // An image needs both a thumb URI and a media URI, while a GIF
                                // needs only the media URI and gets an empty thumb string.
                                if (msg.getThumUri() != null && uri != null)
                                    item = new ImageItem(message.getMessageId(), message.getUId(), msg.getThumUri().toString(), uri.toString());
                            }
                        }
                        if (message.getContent() instanceof GIFMessage) {
                            if (!message.getContent().isDestruct()) {
                                GIFMessage msg = (GIFMessage) message.getContent();
                                Uri uri = msg.getLocalUri() == null ? msg.getRemoteUri() : msg.getLocalUri();
                                if (uri != null)
                                    item = new ImageItem(message.getMessageId(), message.getUId(), "", uri.toString());
                            }
                        }
                        if (message.getContent() instanceof QYSightMessage) {
                            if (!message.getContent().isDestruct()) {
                                QYSightMessage msg = (QYSightMessage) message.getContent();
                                Uri uri = msg.getLocalPath() == null ? msg.getMediaUrl() : msg.getLocalPath();
                                if (msg.getThumbUri() != null && uri != null)
                                    item = new ImageItem(message.getMessageId(), message.getUId(), msg.getThumbUri().toString(), uri.toString());
                            }
                        }
                        // Placeholder item with empty thumb and media strings, so the message
                        // still takes a slot in the list.
                        if (item == null)
                            item = new ImageItem(message.getMessageId(), message.getUId(), "", "");

                        // The source Message is attached to each item so the viewer can reach it
                        // from the Photo.
                        item.setExtra(message);
                        result.add(item);
                    }
                }
                // The result is posted to the main looper, so the callback runs on the UI thread
                // whatever thread delivered the SDK result.
                new Handler(Looper.getMainLooper()).post(() -> callback.invoke(result));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                e.getMessage();
                // On error, an empty list goes to the main thread and both cursors stay as they
                // were, so the same page can be asked for again.
                new Handler(Looper.getMainLooper()).post(() -> callback.invoke(new ArrayList<Photo>()));
            }
        });
    }

    /**
     * Rebuilds loadedItems without any entry that list contains, compared through List.contains,
     * and keeps the remaining order.
     */
    public void exclude(@NonNull List<? extends Photo> list, @NonNull Photo currImage) {
        ArrayList<Photo> newList = new ArrayList<>();
        for (Photo i : loadedItems) {
            if (!list.contains(i))
                newList.add(i);
        }
        this.loadedItems = newList;
    }

    @Override
    public void loadAfter(long l, Function1<? super List<? extends Photo>, Unit> listCallback) {
        String log = "loadAfter: " + newestTime;
        if (pagingEnabled && newestTime != 0)
            loadHistory(newestTime, RongCommonDefine.GetMessageDirection.BEHIND, listCallback);
    }

    @Override
    public void loadBefore(long l, Function1<? super List<? extends Photo>, Unit> listCallback) {
        // The argument is ignored, and paging starts from oldestTime instead.
        String log = "loadBefore: " + oldestTime;
        if (pagingEnabled && oldestTime != 0)
            loadHistory(oldestTime, RongCommonDefine.GetMessageDirection.FRONT, listCallback);
    }

    @Override
    public List loadInitial() {
        List<Photo> loadedItems = new ArrayList<>();
        ImageItem item = null;
        if (message.getContent() instanceof GIFMessage) {
            GIFMessage gifMessage = (GIFMessage) message.getContent();
            Uri uri = gifMessage.getLocalUri() == null ? gifMessage.getRemoteUri() : gifMessage.getLocalUri();
            item = new ImageItem(message.getMessageId(), message.getUId(), "", uri.toString());
            item.isGif = true;
        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Uri uri = imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri();
            item = new ImageItem(message.getMessageId(), message.getUId(), imageMessage.getThumUri() == null ? "" : imageMessage.getThumUri().toString(), uri.toString());
        } else if (message.getContent() instanceof QYSightMessage) {
            QYSightMessage sightMessage = (QYSightMessage) message.getContent();
            Uri uri = sightMessage.getLocalPath() == null ? sightMessage.getMediaUrl() : sightMessage.getLocalPath();
            item = new ImageItem(message.getMessageId(), message.getUId(), sightMessage.getThumbUri() == null ? "" : sightMessage.getThumbUri().toString(), uri.toString());
        } else {
            item = new ImageItem(message.getMessageId(), message.getUId(), "", "");
        }
        item.setExtra(message);
        loadedItems.add(item);
        oldestTime = message.getSentTime();
        newestTime = message.getSentTime();
        this.loadedItems = loadedItems;
        return loadedItems;
    }
}
