package com.altano.appresource.util;

import com.facebook.drawee.view.AspectRatioMeasure;

/**
 * Aspect-ratio measuring of views, as Fresco's AspectRatioMeasure does it (Spec and
 * updateMeasureSpec are inherited).
 */
public class AspectRatioMeasureUtils extends AspectRatioMeasure {
}
