/*
 * Orders AYWordTalkEditText.SpanBean objects by ascending start offset.
 */
package com.galveza.work_world.view;

import java.util.Comparator;

/**
 * 排列span的起始位置的排序方法
 */
public class TalkWordComparator implements Comparator {

    public TalkWordComparator(AYWordTalkEditText editText) {

    }

    @Override
    public int compare(Object o1, Object o2) {

        AYWordTalkEditText.SpanBean p1 = (AYWordTalkEditText.SpanBean) o1;
        AYWordTalkEditText.SpanBean p2 = (AYWordTalkEditText.SpanBean) o2;
        // The result is negative when p1 starts first. Any other object type throws
        // ClassCastException.
        return p1.getStart() - p2.getStart();
    }

}
