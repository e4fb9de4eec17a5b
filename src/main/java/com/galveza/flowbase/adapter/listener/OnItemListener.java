package com.galveza.flowbase.adapter.listener;

public interface OnItemListener {
}
