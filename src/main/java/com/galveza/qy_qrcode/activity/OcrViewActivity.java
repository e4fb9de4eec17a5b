/*
 * Shows an image named by the intent, recognises its text with ML Kit's Chinese recogniser, and
 * draws each recognised line over a copy of the image so the user can compare it with the original
 * and select words. onCreate reads the bounds and loads a downscaled bitmap with Glide, then
 * rotates it. It then either reuses a cached result from QRCodeServiceUtil or calls startAsync;
 * both paths end in showResult. showResult builds textBitmap and resultBitmap, feeds word tokens
 * into bigBangLayout and sets fullText, which gates the menu actions. The panel open and close
 * animations share valueAnimator, and currentBitHashcode tracks which bitmap ocrView is showing.
 */
package com.galveza.qy_qrcode.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.StatusBarParams;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.utils.ClipboardUtil;
import com.altano.base.utils.ScreenUtils;
import com.altano.base.utils.ThemeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.qy_qrcode.R;
import com.galveza.qy_qrcode.widget.BigBangLayout;
import com.wkjack.rxresultx.RxResult;

/**
 * Reached through ARouter at this path; onCreate reads the extras autoExpand (boolean), imagePath
 * (file path) and degree (int rotation).
 */
@Route(path = "/qrcode/OcrViewActivity")
public class OcrViewActivity extends BaseActivity2 {

    private PhotoView ocrView;
    private IconTextView viewImage;
    private BigBangLayout bigBangLayout;
    private View nestedView;
    private View stateText;
    private View stateNormal;
    private Bitmap originBitmap;
    /**
     * Rotation in degrees that rotateImageView applies to the loaded bitmap before it is shown or
     * recognised.
     */
    private int degree = 0;

    /**
     * Transparent bitmap holding only the drawn boxes and text; it is the same size as
     * originBitmap.
     */
    private Bitmap textBitmap;
    /**
     * Opaque composite of originBitmap with textBitmap drawn on top; it is shown by default once a
     * result arrives.
     */
    private Bitmap resultBitmap;

    /**
     * hashCode of the bitmap last set on ocrView, so toggleTextOnly can tell which one is showing;
     * it is 0 until the first image is set.
     */
    private int currentBitHashcode = 0;

    private View rootView;
    private View headView;

    /**
     * Cached on the first setNestedViewShow call, because the animation later shrinks headView to
     * 0 and its full height could no longer be read.
     */
    private int headViewHeight = 0;

    /**
     * When true, the activity opens straight into the text panel, and closing the panel finishes
     * the activity instead of collapsing it.
     */
    private boolean autoExpand;

    /**
     * Shared by setNestedViewShow and closePanel; setNestedViewShow reads its current value so
     * that a new animation starts where the last one stopped.
     */
    private ValueAnimator valueAnimator;

    private void expandNestedView() {
        setNestedViewShow(true);
    }

    private void showTextPanel(View v) {
        if (TextUtils.isEmpty(fullText)) {
            showToast(getString(R.string.qy_resource_no_result_tips));
            return;
        }
        setNestedViewShow(true);
    }

    /**
     * If textBitmap is showing, this switches to resultBitmap; in any other case, including the
     * original image, it switches to textBitmap.
     */
    private void toggleTextOnly(View v) {
        if (TextUtils.isEmpty(fullText)) {
            showToast(getString(R.string.qy_resource_no_result_tips));
            return;
        }
        BitmapDrawable bitmapDrawable;
        if (currentBitHashcode == textBitmap.hashCode()) {
            bitmapDrawable = new BitmapDrawable(Resources.getSystem(),resultBitmap);
            currentBitHashcode = resultBitmap.hashCode();
        } else {
            bitmapDrawable = new BitmapDrawable(Resources.getSystem(),textBitmap);
            currentBitHashcode = textBitmap.hashCode();
        }
        ocrView.setImageDrawable(bitmapDrawable);
    }

    /**
     * Press and hold shows the original image and release restores the composite; the current zoom
     * and pan are captured before each swap and reapplied after it, so the view does not jump. It
     * returns true so the view gets the whole gesture; moves are ignored.
     */
    private boolean switchPicTouch(View v, MotionEvent event) {
        if (TextUtils.isEmpty(fullText)) {
            showToast(getString(R.string.qy_resource_no_result_tips));
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Matrix suppMatrix = new Matrix();
            ocrView.getSuppMatrix(suppMatrix);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(Resources.getSystem(),originBitmap);
            currentBitHashcode = originBitmap.hashCode();
            ocrView.setImageDrawable(bitmapDrawable);
            ocrView.setDisplayMatrix(suppMatrix);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Matrix suppMatrix = new Matrix();
            ocrView.getSuppMatrix(suppMatrix);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(Resources.getSystem(),resultBitmap);
            currentBitHashcode = resultBitmap.hashCode();
            ocrView.setImageDrawable(bitmapDrawable);
            ocrView.setDisplayMatrix(suppMatrix);
        }
        return true;
    }

    /**
     * Wraps the selection as a ShareMsgEntity of type 1 and opens the chat target page through
     * RxResult; the empty callback discards whatever comes back.
     */
    private void shareSelectedText(View v) {
        String selectedText = bigBangLayout.getSelectedText();
        ShareMsgEntity entity = new ShareMsgEntity();
        entity.setmType(1);
        entity.setmText(selectedText);
        Postcard postcard = ChatServiceUtil.navigateChatAddress(entity, null, null, null, null, null, null, true, null, null);
        RxResult.in(this).start(postcard, info -> {});
    }

    /**
     * In autoExpand mode this runs the opening animation backwards from 100 to 0, shrinking the
     * image margins, the panel and the action bar, and finishes the activity at the end; headView
     * is not animated because it is GONE in that mode. Otherwise it collapses the panel and clears
     * the selection.
     */
    private void closePanel(View v) {
        if (autoExpand) {
            // 420 dp is the panel's full height, the same value setNestedViewShow uses.
            int height = ScreenUtils.dp2px(this,420);
            View parentAction = findViewById(R.id.parent_action);
            int actionHeight = parentAction.getHeight();
            int margin = ScreenUtils.dp2px(this,6);
            // The top margin includes the status bar height because configStatusBar lets content
            // draw under the status bar.
            int topMargin = ScreenUtils.dp2px(this,4) + StatusBarParams.statusBarHeight;
            valueAnimator = ValueAnimator.ofInt(100, 0);
            ViewGroup.LayoutParams layoutParams = nestedView.getLayoutParams();
            RelativeLayout.LayoutParams ocrParams = (RelativeLayout.LayoutParams) ocrView.getLayoutParams();
            ViewGroup.LayoutParams actionParams = parentAction.getLayoutParams();
            valueAnimator.setDuration(250);
            valueAnimator.addUpdateListener(animation -> {
                int animatedValue = (int) animation.getAnimatedValue();
                // y is the fraction of the animation from 1 down to 0; for example, at
                // animatedValue 50 a margin of 18 px becomes 9 px.
                float y = animatedValue / 100f;
                ocrParams.topMargin = (int) (y * topMargin);
                ocrParams.bottomMargin = (int) (y * margin);
                ocrParams.leftMargin = ocrParams.bottomMargin;
                ocrParams.rightMargin = ocrParams.bottomMargin;
                ocrView.setLayoutParams(ocrParams);
                layoutParams.height = (int) (y * height);
                nestedView.setLayoutParams(layoutParams);
                actionParams.height = (int) (actionHeight * y);
                parentAction.setLayoutParams(actionParams);
                // 0 is the end value of ofInt(100, 0), so the activity finishes once the panel has
                // fully collapsed, with no exit transition.
                if (animatedValue == 0) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
            valueAnimator.start();
        } else {
            setNestedViewShow(false);
            bigBangLayout.selectAll(false);
        }
    }

    private void toggleSelectAll(View v) {
        bigBangLayout.selectAll(!bigBangLayout.isAllSelect());
    }

    private void copySelectedText(View v) {
        ClipboardUtil.copyToClipboard(this, bigBangLayout.getSelectedText());
        ToastUtil.getInstance().showToast(getString(R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
    }

    private void goBack(View v) {
        finish();
    }

    /**
     * post defers the expansion to nestedView's message queue instead of running it inside the
     * recognition callback.
     */
    private void autoExpand() {
        if (autoExpand) {
            nestedView.post(() -> {
                expandNestedView();
            });
        }
    }

    /**
     * The label shows the next zoom step: while it reads icon_size_x1 a tap resets to scale 1, and
     * otherwise a tap zooms to 2.5, under the maximum of 5 set in onCreate.
     */
    private void toggleScale(View v) {
        if (TextUtils.equals(viewImage.getText(), getString(R.string.icon_size_x1))) {
            viewImage.setText(getString(R.string.icon_size_x2));
            ocrView.setScale(1, true);
        } else {
            viewImage.setText(getString(R.string.icon_size_x1));
            ocrView.setScale(2.5f, true);
        }
    }

    private void updateActionState(String selectedText) {
        // trim makes a selection of only whitespace count as nothing selected.
        boolean haveSelected = !TextUtils.isEmpty(selectedText.trim());
        setActionUI(haveSelected);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initMenu() {
        findViewById(R.id.show_text).setOnClickListener(this::showTextPanel);
        findViewById(R.id.only_text).setOnClickListener(this::toggleTextOnly);
        findViewById(R.id.switch_pic).setOnTouchListener(this::switchPicTouch);
    }

    private void initSecondMenu() {
        findViewById(R.id.close).setOnClickListener(this::closePanel);
        findViewById(R.id.all_select).setOnClickListener(this::toggleSelectAll);
        findViewById(R.id.copy).setOnClickListener(this::copySelectedText);
        findViewById(R.id.turn).setOnClickListener(this::shareSelectedText);
    }

    /**
     * enable greys out and disables copy and share; the select-all label follows isAllSelect
     * whatever enable is.
     */
    private void setActionUI(boolean enable) {
        TextView textSelectAll = findViewById(R.id.text_select_all);
        textSelectAll.setText(getString(bigBangLayout.isAllSelect() ? R.string.qy_qrcode_cancel_select : R.string.qy_resource_select_all));

        TextView textCopy = findViewById(R.id.text_copy);
        textCopy.setTextColor(getResources().getColor(enable ? R.color.text_content_level1 : R.color.text_content_level4));

        TextView iconCopy = findViewById(R.id.icon_copy);
        iconCopy.setTextColor(getResources().getColor(enable ? R.color.text_content_level1 : R.color.text_content_level4));

        TextView iconTurn = findViewById(R.id.icon_turn);
        iconTurn.setTextColor(getResources().getColor(enable ? R.color.text_content_level1 : R.color.text_content_level4));

        TextView textTurn = findViewById(R.id.text_turn);
        textTurn.setTextColor(getResources().getColor(enable ? R.color.text_content_level1 : R.color.text_content_level4));

        findViewById(R.id.copy).setEnabled(enable);
        findViewById(R.id.turn).setEnabled(enable);
    }

    private void setNestedViewShow(boolean show) {
        if (headViewHeight==0) {
            headViewHeight = headView.getHeight();
        }
        // The status bar uses dark icons while the panel is hidden and light ones while it is
        // shown.
        ImmersionBar.with(this)
                .statusBarDarkFont(!show)
                .init();
        // The action buttons are disabled on every toggle until bigBangLayout reports a new
        // selection.
        setActionUI(false);
        if (show) {
            viewImage.setVisibility(View.VISIBLE);
            stateNormal.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
        } else {
            viewImage.setVisibility(View.GONE);
            stateText.setVisibility(View.GONE);
            stateNormal.setVisibility(View.VISIBLE);
        }
        int height = ScreenUtils.dp2px(this,420);
        int margin = ScreenUtils.dp2px(this,6);
        int topMargin = ScreenUtils.dp2px(this,4) + StatusBarParams.statusBarHeight;
        int startValue = show ? 0 : 100;
        int endValue = show ? 100 : 0;
        // Reversing mid-animation continues from the current value; for example, hiding at 60
        // animates from 60 to 0 instead of jumping to 100.
        if (valueAnimator != null) {
            startValue = (int) valueAnimator.getAnimatedValue();
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofInt(startValue, endValue);
        ViewGroup.LayoutParams layoutParams = nestedView.getLayoutParams();
        RelativeLayout.LayoutParams ocrParams = (RelativeLayout.LayoutParams) ocrView.getLayoutParams();
        ViewGroup.LayoutParams headParams = headView.getLayoutParams();
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(animation -> {
            float y = (int) animation.getAnimatedValue() / 100f;
            ocrParams.topMargin = (int) (y * topMargin);
            ocrParams.bottomMargin = (int) (y * margin);
            ocrParams.leftMargin = ocrParams.bottomMargin;
            ocrParams.rightMargin = ocrParams.bottomMargin;
            ocrView.setLayoutParams(ocrParams);
            // headView shrinks as the panel grows; with a 200 px head at y 0.25 its height is 200
            // - 50 = 150.
            headParams.height = headViewHeight-(int) (y * headViewHeight);
            headView.setLayoutParams(headParams);
            layoutParams.height = (int) (y * height);
            nestedView.setLayoutParams(layoutParams);
        });
        valueAnimator.start();

        // The fade runs only in day mode without autoExpand, between the two background colours
        // onCreate sets for the two modes; in night mode the background is never changed.
        if (!ThemeUtil.isAppNightMode(this) && !autoExpand) {
            ValueAnimator v = ValueAnimator.ofArgb(show ? 0xffeeeeee : 0xff000000, show ? 0xff000000 : 0xffeeeeee);
            v.setDuration(250);
            v.addUpdateListener(animation -> {
                rootView.setBackgroundColor((int) animation.getAnimatedValue());
            });
            v.start();
        }
    }

    /**
     * Non-null only after showResult has received non-empty text; the menu actions check it before
     * doing anything.
     */
    private String fullText;

    private void showResult(Text text) {
        // A null or empty result leaves every bitmap and fullText unchanged.
        if (text == null || TextUtils.isEmpty(text.getText())) {
            showToast(getString(R.string.qy_resource_no_result_tips));
        } else {
            fullText = text.getText();
            // reset runs before adding tokens so that a second result replaces the items instead
            // of adding to them.
            bigBangLayout.reset();
            // Boxes are drawn at their own coordinates, so they line up with the image only when
            // they refer to a bitmap of originBitmap's size.
            textBitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(textBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // draw text
            for (Text.TextBlock block : text.getTextBlocks()) {
                for (Text.Line line : block.getLines()) {
                    String lineText = line.getText();
                    Rect boundingBox = line.getBoundingBox();
                    // A line without a box is skipped whole, so its words are not added to
                    // bigBangLayout either.
                    if (boundingBox == null) {
                        continue;
                    }
                    // 绘制矩形框
                    paint.setColor(0xFFBBFAF8);
                    canvas.drawRect(boundingBox,paint);
                    // 绘制文字
                    paint.setColor(0xFF666666);

                    // 设置字体大小，取矩形高度的 0.7
                    int textSize = (int) ((boundingBox.bottom - boundingBox.top) * 0.7);
                    paint.setTextSize(textSize);

                    // 如果默认字体渲染出来的宽度大于矩形框， 那么依据比例调小字体。
                    float preTextLen = paint.measureText(lineText);
                    float preRectLen = boundingBox.right - boundingBox.left;
                    // w works out to preRectLen, so s is the box width per character; for example,
                    // a 200 px box with 10 characters gives s 20 and a size of min(28, 16) = 16.
                    // textSize keeps the unshrunk value for the position below.
                    if (preTextLen > preRectLen) {
                        float w = preTextLen * (preRectLen / preTextLen);
                        float s = w / lineText.length();
                        paint.setTextSize(
                                Math.min(textSize, (int) (s * 0.8)));
                    }

                    int left = boundingBox.left + ((textSize / 2));
                    // The baseline is the box's vertical centre plus a third of the size; for
                    // example, with top 100, bottom 140 and textSize 28 it is 140 - 20 + 9 = 129.
                    int bottom = boundingBox.bottom + (boundingBox.bottom - boundingBox.top) / -2 + textSize / 3;

                    canvas.drawText(lineText, left, bottom, paint);

                    boolean isFirst = true;
                    // element是这个行中的单个词。
                    for (Text.Element element : line.getElements()) {
                        // Runs of ASCII-style letters and digits build up into one item, and every
                        // other character becomes its own item; for example, "ab,c1" gives "ab",
                        // ",", "c1", and each Chinese character stands alone.
                        char[] chars = element.getText().toCharArray();
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < chars.length; i++) {
                            if (Character.isLowerCase(chars[i]) || Character.isUpperCase(chars[i]) || Character.isDigit(chars[i])) {
                                stringBuilder.append(chars[i]);
                            } else {
                                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                                    bigBangLayout.addTextItem(stringBuilder.toString(), isFirst);
                                    stringBuilder = new StringBuilder();
                                }
                                bigBangLayout.addTextItem(String.valueOf(chars[i]), isFirst);
                            }
                            // This flushes the last run of the element, because no trailing
                            // separator will end it.
                            if (i == chars.length - 1) {
                                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                                    bigBangLayout.addTextItem(stringBuilder.toString(), isFirst);
                                    stringBuilder = new StringBuilder();
                                }
                            }
                            isFirst = false;
                        }
                    }
                }
            }
            // The composite is drawn as the original first and the overlay second, so the boxes
            // cover the text beneath them.
            resultBitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas resultCanvas = new Canvas(resultBitmap);
            resultCanvas.drawBitmap(originBitmap,0,0,null);
            resultCanvas.drawBitmap(textBitmap,0,0,null);
            BitmapDrawable bd = new BitmapDrawable(Resources.getSystem(), resultBitmap);

            ocrView.setImageDrawable(bd);
            currentBitHashcode = resultBitmap.hashCode();
            // The panel expands automatically only after a result has been shown.
            autoExpand();
        }
    }

    private void startAsync(Bitmap bitmap) {
        // Rotation 0 because originBitmap has already been rotated by degree.
        InputImage image = InputImage.fromBitmap(bitmap, 0);

        // A new recogniser is made for each call and closed when the task completes, on success or
        // failure. A failure is only logged, so fullText stays null and the menu keeps showing the
        // no-result toast.
        TextRecognizer recognizer = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());
        recognizer.process(image)
                .addOnSuccessListener(text -> {
                    showResult(text);
                })
                .addOnFailureListener(
                        e -> {
                            e.printStackTrace();
                        })
                .addOnCompleteListener(task -> recognizer.close());
    }

    @Override
    public int activityBgResId() {
        return -1;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // autoExpand is read before setContentView; the layout branch below depends on it.
        autoExpand = getIntent().getBooleanExtra("autoExpand", false);
        setContentView(R.layout.activity_ocr_view);
        String imagePath = getIntent().getStringExtra("imagePath");
        degree = getIntent().getIntExtra("degree", 0);

        ocrView = findViewById(R.id.ocr_view);
        bigBangLayout = findViewById(R.id.big_bang_layout);
        nestedView = findViewById(R.id.nested_view);
        stateNormal = findViewById(R.id.state_normal_layout);
        stateText = findViewById(R.id.state_text_layout);
        viewImage = findViewById(R.id.view_image);
        ocrView.setMaximumScale(5);

        rootView = findViewById(R.id.root_view);
        headView = findViewById(R.id.head_layout);
        // autoExpand starts in the expanded look: black background in day mode, head hidden and
        // the text-state layout shown.
        if (autoExpand) {
            if (!ThemeUtil.isAppNightMode(this)) {
                rootView.setBackgroundColor(0xff000000);
            }
            headView.setVisibility(View.GONE);
            stateNormal.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
        } else {
            if (!ThemeUtil.isAppNightMode(this)) {
                rootView.setBackgroundColor(0xffeeeeee);
            }
            headView.setVisibility(View.VISIBLE);
            // The head is padded by the status bar height because configStatusBar turns off
            // fitsSystemWindows.
            headView.setPadding(0, StatusBarParams.statusBarHeight, 0, 0);
        }

        initMenu();
        initSecondMenu();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This reads only the dimensions; if the file cannot be decoded, outWidth and outHeight
        // are -1 and the check below skips loading.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        if (options.outWidth > 2048 || options.outHeight > 2048) {
            // scale is an integer divisor that brings the longer side to at most 2048; for
            // example, 5000x3000 gives 5000/2048 + 1 = 3 and a target of 1666x1000.
            int scale = Math.max(options.outWidth, options.outHeight) / 2048 + 1;
            options.outWidth /= scale;
            options.outHeight /= scale;
        }

        if (options.outWidth > 0 && options.outHeight > 0) {
            Glide.with(this).asBitmap().load(imagePath)
                    .into(new CustomTarget<Bitmap>(options.outWidth, options.outHeight) {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The rotation happens after sizing, so a 90-degree turn swaps the
                            // bitmap's width and height.
                            originBitmap = rotateImageView(degree, resource);
                            ocrView.setImageDrawable(new BitmapDrawable(Resources.getSystem(),originBitmap));
                            currentBitHashcode = originBitmap.hashCode();
                            // A cached recognition result is used once and then cleared, so the
                            // next time the screen opens recognition runs again.
                            if (QRCodeServiceUtil.getStaticTempOcr() != null) {
                                showResult(QRCodeServiceUtil.getStaticTempOcr());
                                QRCodeServiceUtil.setStaticTempOcr(null);
                            } else {
                                startAsync(originBitmap);
                            }
                        }
                    });
        }
        findViewById(R.id.back).setOnClickListener(this::goBack);
        viewImage.setOnClickListener(this::toggleScale);
        bigBangLayout.setOnChangeListener(this::updateActionState);
    }

    /**
     * Rotates about the origin into a new bitmap sized to the rotated bounds; filter true smooths
     * the resampling.
     */
    public Bitmap rotateImageView(int angle, Bitmap bitmap){
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    @Override
    public void configStatusBar() {
        // With fitsSystemWindows off, content draws under the status bar, which is why the head
        // padding and image margin add statusBarHeight.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(!ThemeUtil.isAppNightMode(this))
                .navigationBarColorInt(getResources().getColor(R.color.bg_second))
                .init();
    }
}
