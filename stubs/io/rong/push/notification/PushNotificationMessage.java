// Stand-in for RongCloud's push SDK io.rong.push.notification.PushNotificationMessage (not served by
// any registry): a pushed notice: its conversation and text, as a push broadcast carries it (see
// PushMessageReceiver; no push service exists in this build to send one).
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.Conversation;

public class PushNotificationMessage implements Parcelable {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String pushContent;

    protected PushNotificationMessage(Parcel in) {
        conversationType = Conversation.ConversationType.setValue(in.readInt());
        targetId = ParcelUtils.readFromParcel(in);
        pushContent = ParcelUtils.readFromParcel(in);
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public String getPushContent() { return pushContent; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? 0 : conversationType.getValue());
        ParcelUtils.writeToParcel(dest, targetId);
        ParcelUtils.writeToParcel(dest, pushContent);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) { return new PushNotificationMessage(source); }

        @Override
        public PushNotificationMessage[] newArray(int size) { return new PushNotificationMessage[size]; }
    };
}
