/*
 * Registers the submit-approve card as its own IM message type under the tag "QY:SubmitApprove".
 * It adds no fields, so its content and encoding come from QYAppServiceMessage, and its three
 * constructors cover building a message, decoding received bytes and unparcelling.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 提交审批: a flow submitted for the user's approval.
 */
@MessageTag(value = "QY:SubmitApprove", flag = MessageTag.ISCOUNTED)
public class QYSubmitApproveMessage extends QYAppServiceMessage {

    public QYSubmitApproveMessage() {
    }

    public QYSubmitApproveMessage(byte[] data) {
        super(data);
    }

    public QYSubmitApproveMessage(Parcel in) {
        super(in);
    }

    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Creator<QYSubmitApproveMessage> CREATOR = new Creator<QYSubmitApproveMessage>() {
        @Override
        public QYSubmitApproveMessage createFromParcel(Parcel source) {
            return new QYSubmitApproveMessage(source);
        }

        @Override
        public QYSubmitApproveMessage[] newArray(int size) {
            return new QYSubmitApproveMessage[size];
        }
    };
}
