package com.galveza.flowbase.divider;

public class FlowNoCatagoryDecoration {
}
