/*
 * Gives the approval result notice its own message tag on top of QYAppServiceMessage, which does
 * all encoding, decoding and parcelling; the tag stores the message and counts it as unread.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 审批结果: the result of a flow the user submitted.
 */
@MessageTag(value = "QY:ApproveResult", flag = MessageTag.ISCOUNTED)
public class QYApproveResultMessage extends QYAppServiceMessage {

    public QYApproveResultMessage() {
    }

    public QYApproveResultMessage(byte[] data) {
        super(data);
    }

    /**
     * Goes through the parent's Parcel constructor, which also restores expand.
     */
    public QYApproveResultMessage(Parcel in) {
        super(in);
    }

    public static final Creator<QYApproveResultMessage> CREATOR = new Creator<QYApproveResultMessage>() {
        @Override
        public QYApproveResultMessage createFromParcel(Parcel source) {
            return new QYApproveResultMessage(source);
        }

        @Override
        public QYApproveResultMessage[] newArray(int size) {
            return new QYApproveResultMessage[size];
        }
    };
}
