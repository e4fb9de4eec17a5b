package com.galveza.flowbase.model;

import android.os.Parcel;

import com.galveza.flowbase.model.node.Node;

/**
 * The node of an info record: an info form has a single node whose node_id is the table and
 * whose workflow_id is the app.
 */
public class InfoNode extends Node {

    public InfoNode() {
    }

    protected InfoNode(Parcel in) {
        super(in);
    }

    public static final Creator<InfoNode> CREATOR = new Creator<InfoNode>() {
        @Override
        public InfoNode createFromParcel(Parcel in) {
            return new InfoNode(in);
        }

        @Override
        public InfoNode[] newArray(int size) {
            return new InfoNode[size];
        }
    };
}
