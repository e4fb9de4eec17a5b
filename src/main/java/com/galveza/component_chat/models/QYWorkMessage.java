/*
 * Registers the work reminder card as an IM message type tagged "QY:WorkMsg". Its body and
 * encoding are the same as those of the other QYAppServiceMessage subclasses shown here, so only
 * the tag tells them apart.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 工作提醒: a work reminder card (e.g. a flow waiting for the user).
 */
@MessageTag(value = "QY:WorkMsg", flag = MessageTag.ISCOUNTED)
public class QYWorkMessage extends QYAppServiceMessage {

    public QYWorkMessage() {
    }

    public QYWorkMessage(byte[] data) {
        super(data);
    }

    public QYWorkMessage(Parcel in) {
        super(in);
    }

    /**
     * Used by Android to recreate the message from a Parcel; newArray only allocates an empty
     * array.
     */
    public static final Creator<QYWorkMessage> CREATOR = new Creator<QYWorkMessage>() {
        @Override
        public QYWorkMessage createFromParcel(Parcel source) {
            return new QYWorkMessage(source);
        }

        @Override
        public QYWorkMessage[] newArray(int size) {
            return new QYWorkMessage[size];
        }
    };
}
