/*
 * A draggable floating icon: it follows the finger within the window, inset by four boundary
 * margins, and reports a tap or a long press when it is lifted without being moved. On release it
 * snaps horizontally to the nearer screen edge, either through a translate animation or at once,
 * and then rewrites its RelativeLayout rules so it stays at that edge. show and hide fade and
 * scale it, and the isShow flag guards both. requestConfig fetches a config over the network,
 * shows or hides the icon from it, and stores two optional flags in Cache.
 */
package com.altano.appresource.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.altano.appresource.R;
import com.altano.appresource.config.AiConfig;
import com.altano.appresource.config.AiNetService;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.utils.ScreenUtils;
import com.altano.network.HttpResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AiFloatView extends AppCompatImageView {
  private static final String TAG = "DragView";
  private onDragViewClickListener onDragViewClickListener;
  private onDragViewLongClickListener onDragViewLongClickListener;
  private int windowWidth;  //屏幕宽度（不包括虚拟按键的长度）
  private int windowHeight;//包括了通知栏的高度
  /**
   * Horizontal distance to the chosen edge, recomputed on every ACTION_UP: negative slides left,
   * positive slides right, and zero leaves the layout unchanged.
   */
  private int targetX;
  private long startTime;

  public AiFloatView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Finger position in the view's own coordinates at ACTION_DOWN; it is not updated on moves,
   * because relayout keeps the finger near this local point.
   */
  private int startX;
  private int startY;
  private int targetY;


  /**
   * True once any drag step exceeds 3 px; it blocks the tap and long-press checks on release.
   */
  private boolean move;
  /**
   * Length of the snap-to-edge animation in milliseconds; a new value applies from the next
   * release.
   */
  private long animationDuration = 500;


  private boolean hasAnimation;


  private ValueAnimator hideAnimator;
  private ValueAnimator startAnimator;


  private int leftBoundary;
  private int topBoundary;
  private int rightBoundary;
  private int bottomBoundary;
  private Context context;

  /**
   * Lets repeated show or hide calls return early instead of restarting an animation.
   */
  private boolean isShow = false;
  private String robotName = "";

  public AiFloatView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AiFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    hasAnimation = true;
    setBackgroundResource(R.drawable.qy_smartai_icon_ai);

    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    windowWidth = dm.widthPixels;
    windowHeight = dm.heightPixels;
    // Converts 12 dp to pixels and uses it as the inset on all four sides.
    int year = ScreenUtils.dp2px(context, 12);
    setBoundary(year, year, year, year);

    // Grows the icon from invisible and zero size to full opacity and size over 400 ms; show
    // starts it.
    startAnimator = new ValueAnimator().setDuration(400);
    startAnimator.setInterpolator(new DecelerateInterpolator());
    startAnimator.setFloatValues(0f, 1f);
    startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        setAlpha(value);
        setScaleX(value);
        setScaleY(value);
      }
    });

    // Reverses the show effect, then sets GONE at value 0 so a faded-out icon no longer takes
    // touches or space.
    hideAnimator = new ValueAnimator().setDuration(400);
    hideAnimator.setInterpolator(new DecelerateInterpolator());
    hideAnimator.setFloatValues(1f, 0f);
    hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        setAlpha(value);
        setScaleX(value);
        setScaleY(value);
        if (value == 0) {
          setVisibility(GONE);
        }
      }
    });
  }


  private void startTranslateAnimation() {
    // A TranslateAnimation only shifts where the view is drawn; setFillAfter keeps it drawn at the
    // end point until the real layout catches up.
    TranslateAnimation animation = new TranslateAnimation(0, targetX, 0, 0);
    animation.setDuration(animationDuration);
    animation.setFillAfter(true);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Clears the drawing offset first, so the new layout params are not applied on top of it
        // and the offset is not counted twice.
        clearAnimation();
        vertifyLayout();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    startAnimation(animation);
  }


  @SuppressLint("NewApi")
  private void vertifyLayout() {
    // Turns the snap into lasting layout rules: a right snap anchors to the parent's right with a
    // 12 dp margin, a left snap anchors to the left; both keep the current top as the top margin.
    if (targetX > 0) {
      // The cast needs the parent to be a RelativeLayout; any other parent throws
      // ClassCastException.
      RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) getLayoutParams();
      ll.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
      // ALIGN_PARENT_BOTTOM is removed so that the top margin alone sets the vertical position.
      ll.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      ll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      ll.addRule(RelativeLayout.ALIGN_TOP);
      ll.setMargins(0, getTop(), ScreenUtils.dp2px(getContext(), 12), 0);
      setLayoutParams(ll);
    } else if (targetX < 0) {
      RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) getLayoutParams();
      ll.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      ll.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      ll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      ll.setMargins(ScreenUtils.dp2px(getContext(), 12), getTop(), 0, 0);
      setLayoutParams(ll);
    }
  }

  public String getRobotName() {
    return robotName;
  }

  /**
   * Does nothing when the icon is already hidden; otherwise it clears the flag at once, before the
   * fade completes, so show can run again straight away.
   */
  public void hide() {
    if (!isShow) {
      return;
    }
    isShow = false;
    hideAnimator.start();
  }

  public boolean isShow() {
    return isShow;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int x;
    // getX and getY are relative to this view, so after each layout the same finger lands near
    // startX and startY again, and each move delta stays incremental.
    int touchX = (int) event.getX();
    int touchY = (int) event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        //和上次移动距离
        int dispalceX = touchX - startX;
        int dispalceY = touchY - startY;
        //移动后位置距离左右边的距离
        int left = getLeft() + dispalceX;
        int top = getTop() + dispalceY;
        int right = getRight() + dispalceX;
        int bottom = getBottom() + dispalceY;

        if (left < leftBoundary) {
          left = leftBoundary;
          right = left + getWidth();
        }
        if (top < topBoundary) {
          top = topBoundary;
          bottom = top + getHeight();
        }
        // The right and bottom clamps run after the left and top ones, so they win when the view
        // is wider or taller than the allowed range. Example: windowWidth 1080, rightBoundary 36,
        // right 1000 and a step of 60 give 1060 > 1044, so right becomes 1044.
        if (getRight() + dispalceX > windowWidth - rightBoundary) {
          right = windowWidth - rightBoundary;
          left = right - getWidth();
        }
        if (getBottom() + dispalceY > windowHeight - bottomBoundary) {
          bottom = windowHeight - bottomBoundary;
          top = bottom - getHeight();
        }
        layout(left, top, right, bottom);
        // move is set when either axis moved more than 3 px in one step.
        if (Math.abs(touchX - startX) > 3 || Math.abs(touchY - startY) > 3) {
          move = true;
        }
        break;
      case MotionEvent.ACTION_DOWN:
        startX = (int) event.getX();
        startY = (int) event.getY();
        startTime = System.currentTimeMillis();
        move = false;
        break;
      case MotionEvent.ACTION_UP:
        // A long press is judged only on release: under 3 px from the down point on each axis and
        // held over 1200 ms; a shorter still press counts as a click.
        if (Math.abs(touchX - startX) < 3 && Math.abs(touchY - startY) < 3 && !move) {
          if (System.currentTimeMillis() - startTime > 1200) {
            //按下超过1200毫秒视为长按事件
            if (onDragViewLongClickListener != null) {
              onDragViewLongClickListener.onLongClick();
            }
          } else {
            if (onDragViewClickListener != null) {
              onDragViewClickListener.onClick();
            }
          }
        }
        move = false;
        // Horizontal centre of the view. Example: windowWidth 1080, leftBoundary 36, left 300,
        // right 450 gives a centre of 375 ≤ 540, so targetX = -(300 - 36) = -264 and the left edge
        // lands at 36.
        x = getRight() - ((getRight() - getLeft()) / 2);
        if (x <= windowWidth / 2) {
          targetX = -(getLeft() - leftBoundary);
        } else {
          // Example: right 850 with rightBoundary 36 gives 1080 - 36 - 850 = 194 px to the right.
          targetX = windowWidth - rightBoundary - getRight();
        }
        if (hasAnimation) {
          startTranslateAnimation();
        } else {
          vertifyLayout();
        }
        break;
    }
    return true;
  }

  public void requestConfig() {
    // The request runs on the io scheduler, but results arrive on the main thread because the
    // handlers change visibility and start animators.
    RetrofitManager.create(AiNetService.class).getAiConfig((String) Cache.get("CacheKey_USER_ENT_ID"))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new HttpResponse<AiConfig>(getContext()) {
          @Override
          public void onErrorHandler(String message) {
            super.onErrorHandler(message);
            // On any error the icon is hidden at once, without the fade.
            isShow = false;
            setVisibility(GONE);
          }

          @Override
          public void onNextHandler(AiConfig response) {
            super.onNextHandler(response);
            // Only the value "open" shows the icon and stores the robot name; any other status
            // hides it at once.
            if (response.getRobotStatus().equals("open")) {
              robotName = response.getRobotName();
              show();
            } else {
              isShow = false;
              setVisibility(GONE);
            }
            // Writes each flag to Cache only when present, so a missing field leaves any earlier
            // cached value in place.
            if(response.getNeedCrossSpaceGroup() != null) {
              Cache.put("needCrossSpaceGroup",response.getNeedCrossSpaceGroup());
            }
            if(response.getNeedOrgGroup() != null) {
              Cache.put("needOrgGroup",response.getNeedOrgGroup());
            }
          }
        });
  }

  public AiFloatView setAnimation(boolean hasAnimation) {
    this.hasAnimation = hasAnimation;
    return this;
  }


  /**
   * 设置移动边界（可以设置为负数，这样view的一部分就可以移出屏幕之外）
   *
   * @param leftBoundary view与左边距的距离
   */
  public AiFloatView setBoundary(int leftBoundary, int topBoundary, int rightBoundary, int bottomBoundary) {
    this.leftBoundary = leftBoundary;
    this.topBoundary = topBoundary;
    this.rightBoundary = rightBoundary;
    this.bottomBoundary = bottomBoundary;
    return this;
  }


  /**
   * 设置回贴动画时长
   */
  public AiFloatView setDuration(long animationDuration) {
    this.animationDuration = animationDuration;
    return this;
  }


  /**
   * 设置点击事件
   */
  public AiFloatView setOnDragViewClickListener(AiFloatView.onDragViewClickListener onDragViewClickListener) {
    this.onDragViewClickListener = onDragViewClickListener;
    return this;
  }


  /**
   * 设置长按事件
   */
  public AiFloatView setOnDragViewLongClickListener(AiFloatView.onDragViewLongClickListener onDragViewLongClickListener) {
    this.onDragViewLongClickListener = onDragViewLongClickListener;
    return this;
  }


  public void show() {
    if (isShow) {
      return;
    }
    isShow = true;
    // Cancels a running hide so its listener cannot set GONE after the icon becomes visible again.
    hideAnimator.cancel();
    setVisibility(VISIBLE);
    // Sets alpha to 0 before the animator starts, so the first frame is not drawn fully opaque.
    setAlpha(0);
    startAnimator.start();
  }


  public interface onDragViewClickListener {
    void onClick();
  }


  public interface onDragViewLongClickListener {
    void onLongClick();
  }
}
