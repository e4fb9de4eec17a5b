/*
 * Voice-message playback bar: a rounded background track, a progress track up to a round thumb,
 * and a width that grows with clip length. Callers call setConfig with the colour scheme and
 * length in milliseconds, then push the position through setCurrentTime. Once playing, or once the
 * position is non-zero, the user can drag to seek, and the listener gets start, change and end
 * events. onMeasure reports the computed width and a fixed 40 dp height, and applyLayoutSize
 * copies them into the layout params.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class VoiceProgressView extends View {

  // 总时长
  private int maxTime = 1000 * 5;
  // 当前播放进度
  private int currentTime = 0;
  // 尺寸控制
  private int viewWidth = 0;
  /**
   * Like the other sizes, this is in pixels and set by initStyle from dp values. It stays 0 while
   * maxTime is 0.
   */
  private int viewHeight = 0;
  private int barHeight = 0;
  private int horizontalPadding = 0;
  private int thumbSize = 0;
  /**
   * 背景颜色
   */
  private int backColor = 0;
  // 进度颜色
  private int progressColor = 0;
  // 滑块颜色
  private int thumbColor = Color.parseColor("#FF333333");
  // 是否在播放
  private boolean playing = false;
  // 决定背景和进度的配色
  private boolean isSelf = false;
  // 画笔
  private Paint paint;
  // 回调函数
  private OnProgressChangeListener callBack;

  // 用户拖拽起点
  private float touchDownX = 0;

  /**
   * The drag anchor: the seek is the finger's offset from where it went down, added to the
   * position held at that moment, so the thumb does not jump to the touch point.
   */
  private float touchDownProgress = 0;

  public VoiceProgressView(Context context) {
    super(context);

    initStyle();
  }

  public VoiceProgressView(Context context,
      AttributeSet attrs) {
    super(context, attrs);

    initStyle();
  }

  public VoiceProgressView(Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initStyle();
  }

  public interface OnProgressChangeListener {

    public void onStartChange(int currentTime, int maxTime);

    public void onChange(int currentTime, int maxTime);

    public void onEndChange(int currentTime, int maxTime);
  }

  /**
   * Rerunning initStyle updates the colours and recomputes the width for the new length.
   */
  public void setConfig(boolean iSelf, int maxTime) {
    this.isSelf = iSelf;
    this.maxTime = maxTime;

    initStyle();
  }

  public void setPlay(boolean play) {
    // This only sets the flag. The bar redraws on the next setCurrentTime or touch.
    this.playing = play;
  }

  public void setCallBack(OnProgressChangeListener callBack) {
    this.callBack = callBack;
  }

  // 设置当前的播放进度
  public void setCurrentTime(int currentTime) {
    // Values are capped at maxTime, but negative values are kept. The width is recomputed in case
    // maxTime changed.
    this.currentTime = Math.min(currentTime, maxTime);

    viewWidth = computeWidth();

    postInvalidate();
  }

  public void applyLayoutSize() {
    // getLayoutParams is null until the view has params from a parent, so call this only after the
    // view has been added.
    ViewGroup.LayoutParams params = getLayoutParams();

    params.width = viewWidth;
    params.height = viewHeight;

    setLayoutParams(params);
  }

  private void initStyle() {
    // A zero length skips setup and leaves the sizes at 0, which makes onMeasure fall back to
    // default measuring.
    if (maxTime == 0) {
      return;
    }
    backColor = Color.parseColor(isSelf ? "#BFDBF2" : "#F1F1F1");
    progressColor = Color.parseColor(isSelf ? "#A3C1D9" : "#C1C1C1");

    this.barHeight = dpToPx(4f);
    thumbSize = dpToPx(8f);
    horizontalPadding = dpToPx(5F);

    // 尺寸赋值
    viewWidth = computeWidth();
    viewHeight = dpToPx(40);

    postInvalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    if (viewWidth != 0 && viewHeight != 0) {
      // The computed size is used regardless of what the parent's measure specs ask for.
      setMeasuredDimension(viewWidth, viewHeight);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.BLACK);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextSize(28f);

    // 绘制背景和进度
    drawBackground(canvas);

    // The progress and thumb appear only while playing or after some position is set. onTouchEvent
    // uses the same condition.
    if (playing || currentTime != 0) {
      drawProgress(canvas);
      drawThumb(canvas);
    }
  }

  private void drawThumb(Canvas canvas) {
    // With maxTime 10000, currentTime 2500, viewWidth 100 and padding 10: 0.25 * 80 + 10 = 30. The
    // clamp keeps the thumb at least barHeight past the left padding.
    int thumbPosition = (int) ((currentTime + 0f) / maxTime *
        (viewWidth - 2 * horizontalPadding)) + horizontalPadding;

    // 最小滑动距离
    thumbPosition = thumbPosition < (horizontalPadding + barHeight) ?
        (horizontalPadding + barHeight) : thumbPosition;

    RectF rectF = new RectF(
        thumbPosition - thumbSize / 2,
        viewHeight / 2 - thumbSize / 2,
        thumbPosition + thumbSize / 2,
        viewHeight / 2 + thumbSize / 2
    );

    paint.setColor(thumbColor);
    canvas.drawOval(rectF, paint);
  }

  private void drawProgress(Canvas canvas) {
    // The thumb calculation is repeated here so the progress track ends at the thumb's centre.
    int thumbPosition = (int) ((currentTime + 0f) / maxTime *
        (viewWidth - 2 * horizontalPadding)) + horizontalPadding;

    // 最小滑动距离
    thumbPosition = thumbPosition < (horizontalPadding + barHeight) ?
        (horizontalPadding + barHeight) : thumbPosition;
    RectF rectF = new RectF(
        horizontalPadding,
        (viewHeight - barHeight) / 2,
        thumbPosition,
        (viewHeight + barHeight) / 2
    );

    paint.setColor(progressColor);
    // A radius of half the bar height gives the track fully rounded ends.
    canvas.drawRoundRect(rectF, barHeight / 2, barHeight / 2, paint);
  }

  private void drawBackground(Canvas canvas) {
    RectF rectF = new RectF(
        (horizontalPadding),
        (viewHeight - barHeight) / 2,
        viewWidth - horizontalPadding,
        (viewHeight + barHeight) / 2
    );

    paint.setColor(backColor);
    canvas.drawRoundRect(rectF, barHeight / 2, barHeight / 2, paint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // While idle at position 0, touches go to the default handling and no seek happens.
    if (!playing && currentTime == 0) {
      return super.onTouchEvent(event);
    }

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      touchDownX = event.getX();
      touchDownProgress = currentTime;

      if (callBack != null) {
        callBack.onStartChange(currentTime, maxTime);
      }

      // Stops the parent, such as a scrolling list, from taking the gesture in the middle of a
      // drag.
      getParent().requestDisallowInterceptTouchEvent(true);
    } else if (event.getAction() == MotionEvent.ACTION_UP
        || event.getAction() == MotionEvent.ACTION_CANCEL) {
      touchDownX = 0;

      if (callBack != null) {
        callBack.onEndChange(currentTime, maxTime);
      }

      getParent().requestDisallowInterceptTouchEvent(false);
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

      // The finger's movement is divided by the full view width, padding included. With maxTime
      // 10000, viewWidth 200, a start of 3000 and a 50 px move right, the result is 3000 + 10000 *
      // 0.25 = 5500, then clamped to 0..maxTime.
      float toProgress = touchDownProgress + maxTime * ((event.getX() - touchDownX) /
          viewWidth);

      if (toProgress < 0) {
        currentTime = 0;
      } else if (toProgress > maxTime) {
        currentTime = maxTime;
      } else {
        currentTime = (int) toProgress;
      }

      if (callBack != null) {
        callBack.onChange(currentTime, maxTime);
      }
    }

    // Redraws after any handled event so the thumb follows the drag.
    postInvalidate();

    return true;
  }

  public int dpToPx(float dp) {
    final float scale = this.getContext().getResources().getDisplayMetrics().density;

    // Adding 0.5 rounds to the nearest pixel. For example, 5 dp at density 2.75 is 13.75, then
    // 14.25, which becomes 14.
    return (int) (dp * scale + 0.5f);
  }

  private int computeWidth() {

    int minWidth = dpToPx(40);
    int maxWidth = dpToPx(160);

    // 最大只取60秒
    int time = maxTime < 60 * 1000 ? maxTime : 60 * 1000;

    // The length in whole seconds s maps to angle 1.5 * s degrees, and the width is min + (max -
    // min) * sin(angle). At density 2, 60 s gives 90°, so the width is 320. 10 s gives 15°, so 80
    // + 240 * 0.259 ≈ 142. Under 1 s, s is 0, so the width is 80.
    return (int) ((maxWidth - minWidth + 0f) *
        Math.sin(Math.toRadians(3.0 * (time / 1000) / 2)) +
        minWidth);
  }
}
