package com.galveza.flowbase.adapter;

public class FlowCategoryListAdapter {
}
