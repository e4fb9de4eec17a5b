/*
 * Registers the password reminder under its own tag while QYAppServiceMessage handles the JSON
 * body and the parcel; the tag keeps the message and counts it as unread.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 密码提醒: a reminder to change the account password.
 */
@MessageTag(value = "QY:PwdRemind", flag = MessageTag.ISCOUNTED)
public class QYPasswordRemindMessage extends QYAppServiceMessage {

    public QYPasswordRemindMessage() {
    }

    public QYPasswordRemindMessage(byte[] data) {
        super(data);
    }

    public QYPasswordRemindMessage(Parcel in) {
        // Reads the encoded bytes and then the expand byte through the parent constructor.
        super(in);
    }

    public static final Creator<QYPasswordRemindMessage> CREATOR = new Creator<QYPasswordRemindMessage>() {
        @Override
        public QYPasswordRemindMessage createFromParcel(Parcel source) {
            return new QYPasswordRemindMessage(source);
        }

        @Override
        public QYPasswordRemindMessage[] newArray(int size) {
            return new QYPasswordRemindMessage[size];
        }
    };
}
