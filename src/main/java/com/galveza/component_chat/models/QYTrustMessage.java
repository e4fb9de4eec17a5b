/*
 * Registers the trust reminder as an IM message type tagged "QY:TrustMsg". It adds only the tag
 * and the constructors, and leaves fields and encoding to QYAppServiceMessage.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 委托提醒: a flow handed to the user by a trust.
 */
@MessageTag(value = "QY:TrustMsg", flag = MessageTag.ISCOUNTED)
public class QYTrustMessage extends QYAppServiceMessage {

    public QYTrustMessage() {
    }

    /**
     * Used when a received message is decoded; the bytes go unchanged to the superclass.
     */
    public QYTrustMessage(byte[] data) {
        super(data);
    }

    public QYTrustMessage(Parcel in) {
        super(in);
    }

    public static final Creator<QYTrustMessage> CREATOR = new Creator<QYTrustMessage>() {
        @Override
        public QYTrustMessage createFromParcel(Parcel source) {
            return new QYTrustMessage(source);
        }

        @Override
        public QYTrustMessage[] newArray(int size) {
            return new QYTrustMessage[size];
        }
    };
}
