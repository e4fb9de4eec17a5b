/*
 * An ImageView that applies an aspect ratio during measurement; the ratio comes from the
 * viewAspectRatio XML attribute or from setAspectRatio. On each pass onMeasure copies the incoming
 * specs into a reused Spec, AspectRatioMeasureUtils rewrites them using the ratio, layout params
 * and padding, and super.onMeasure receives the rewritten specs.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.altano.appresource.R;
import com.altano.appresource.util.AspectRatioMeasureUtils;

public class AspectRatioImageView extends AppCompatImageView {
  private AspectRatioMeasureUtils.Spec mMeasureSpec = new AspectRatioMeasureUtils.Spec();

  private float mAspectRatio = 0F;

  /**
   * Reads no attributes, so the ratio stays 0 until setAspectRatio is called.
   */
  public AspectRatioImageView(@NonNull Context context) {
    super(context);
  }

  public AspectRatioImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public AspectRatioImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
    if (styledAttributes == null) {
      return;
    }
    // When the attribute is absent the ratio stays 0.
    if (styledAttributes.hasValue(R.styleable.AspectRatioImageView_viewAspectRatio)) {
      mAspectRatio = styledAttributes.getFloat(R.styleable.AspectRatioImageView_viewAspectRatio, 0);
    }
    // Returns the TypedArray to the framework once the only needed value has been copied out.
    styledAttributes.recycle();
  }

  public float getAspectRatio() {
    return mAspectRatio;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The same Spec object is filled on every pass rather than allocated anew.
    mMeasureSpec.width = widthMeasureSpec;
    mMeasureSpec.height = heightMeasureSpec;

    AspectRatioMeasureUtils.updateMeasureSpec(mMeasureSpec, mAspectRatio, getLayoutParams(),
        getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());

    super.onMeasure(mMeasureSpec.width, mMeasureSpec.height);
  }

  public void setAspectRatio(float aspectRatio) {
    // Returns early on an unchanged value so no needless layout pass runs; otherwise requestLayout
    // makes onMeasure run again with the new ratio.
    if (aspectRatio == mAspectRatio) {
      return;
    }
    mAspectRatio = aspectRatio;
    requestLayout();
  }
}
