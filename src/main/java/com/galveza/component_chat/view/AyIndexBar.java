/*
 * Draws a vertical index strip on a Canvas and turns touches on it into list positions. setDatas
 * builds one entry per data item of view type 0 or 1, and maps each distinct index to the first
 * data position holding it. onMeasure sizes the height from the entry count, text sizes and
 * spacing. onDraw splits that height evenly into rows and highlights the selected row. A touch
 * maps y to a row, shows a centered popup with that entry, and on a change tells
 * OnIndexSelectListener which data position to scroll to. setSelection moves the highlight to
 * match a scrolled list without notifying the listener.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.galveza.component_chat.R;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.organizationstructure.models.AtMemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class AyIndexBar extends View implements View.OnTouchListener{

    /**
     * Entries follow data order, and duplicates are kept. For indexes A, A, B, indexList is [A, A,
     * B] and positionMap is {A=0, B=2}.
     */
    public List<String> indexList = new ArrayList<>();
    public HashMap<String, Integer> positionMap = new HashMap<>();

    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//通用字体样式
    public Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//选中字体样式
    /**
     * An index into indexList, 0 until changed.
     */
    public int selectionPosition;//当前的索引
    /**
     * Set only in onDraw as height divided by entry count, and used by touch handling to turn y
     * into a row.
     */
    public float itemHeight;//每个item 的高度
    /**
     * Keeps its previous value when the list is empty, so an emptied bar keeps its last measured
     * height.
     */
    public int totalHeight;
    public float textSize;//默认字体大小
    public int textColor;//默认字体颜色
    public float textSpace;//每个索引间距
    public int selectedTextColor;
    public QuickPopup popup;
    public IconTextView popupText;
    public float itemSpacing;
    public Drawable background;
    public ArrayList<AtMemberBean> datas;

    /**
     * This constructor skips initAttributes, so no typeface, colors or touch listener are set.
     */
    public AyIndexBar(Context context) {
        super(context);
    }

    public AyIndexBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public AyIndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    /**
     * 初始化所有相关属性
     */
    public final void initAttributes(Context context, @Nullable AttributeSet attrs) {

        // Each attribute falls back to a resource default when it is missing from XML.
        if (attrs != null) {// 具备了来自XML文件的属性定义
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.indexBar);
            //设置默认文字颜色
            textColor = a.getColor(R.styleable.indexBar_indexBar_textColor, context.getResources().getColor(R.color.default_indexBar_textColor));
            //设置默认文字字体大小
            textSize = a.getDimension(R.styleable.indexBar_indexBar_textSize, getResources().getDimension(R.dimen.default_indexBar_textSize));
            //设置索引文字被选中颜色
            selectedTextColor = a.getColor(R.styleable.indexBar_indexBar_selectedTextColor, context.getResources().getColor(R.color.qy_chat_theme_value));
            //设置默认文字字体大小之间的距离
            textSpace = a.getDimension(R.styleable.indexBar_indexBar_textSpace, getResources().getDimension(R.dimen.default_indexBar_textSpace));
            //设置背景
            background = a.getDrawable(R.styleable.indexBar_indexBar_background);
            //读取IndexBar View 的宽度属性（读取后未使用）
            a.getDimension(R.styleable.indexBar_indexBar_layout_width, getResources().getDimension(R.dimen.default_indexBar_layout_width));
            //引用回收
            a.recycle();
        }

        //用属性值初始化背景和画笔
        Drawable bg = this.background;
        int color = this.textColor;
        int selectColor = this.selectedTextColor;
        float textSize = this.textSize;
        float textSpace = this.textSpace;

        setBackground(bg);
        // Used as the gap between entries when onMeasure computes the height.
        itemSpacing = textSpace;

        // The icon font lets an entry be a glyph, such as the search icon compared against in
        // onDraw.
        Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), "iconfont.ttf");
        textPaint.setTypeface(typeface);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        selectedPaint.setTypeface(typeface);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        // The selected text is 1dp larger, truncated to whole pixels: 2px at density 2.0, 1px at
        // density 1.5.
        selectedPaint.setTextSize(textSize + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        selectedPaint.setColor(selectColor);

        this.setOnTouchListener(this);
    }

    /**
     * Returns the first data position for the selected entry's index, or -1 if the index is not in
     * positionMap.
     */
    public int getFirstRecyclerViewPositionBySelection() {
        String index = indexList.get(selectionPosition);

        if (this.positionMap.containsKey(index)) {
            return this.positionMap.get(index);
        }

        return -1;
    }

    //获取索引集合
    public List<String> getIndexList() {
        return indexList;
    }

    //获取indexBar 的选中索引
    public int getSelectionPosition() {
        return selectionPosition;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexList.size() == 0) return;

        int centerX = this.getWidth() / 2;

        // Rows share the height evenly, e.g. a height of 520 with 26 entries gives rows 20px tall.
        this.itemHeight = (float) this.getHeight() / indexList.size();

        for (int i = 0; i < indexList.size(); i++) {

            Rect bounds = new Rect();

            String text;

            if (selectionPosition == i) {
                // Only the first character is measured; its height sets the circle radius and the
                // text offsets.
                selectedPaint.getTextBounds(indexList.get(i), 0, 1, bounds);

                // A selected normal entry gets a theme-colored circle 30% down its row, with white
                // text over it. A selected search icon is drawn in the default color with no
                // circle, at mid-row.
                if (!indexList.get(i).equals(FontIconUtil.getInstance().getIcon("search_bold"))) {
                    selectedPaint.setColor(getResources().getColor(R.color.qy_chat_theme_value));
                    text = indexList.get(i);
                    canvas.drawCircle(centerX, (this.itemHeight * i) + this.itemHeight * 0.30f, bounds.height() * 0.85f, selectedPaint);//绘制一个选中后圆形底色
                    selectedPaint.setColor(getResources().getColor(R.color.white));
                    // The baseline sits half a glyph below the circle center, so the text centers
                    // on the circle.
                    canvas.drawText(text, centerX, (this.itemHeight * i) + this.itemHeight * 0.3f + bounds.height() / 2, selectedPaint);
                } else {
                    selectedPaint.setColor(getResources().getColor(R.color.default_indexBar_textColor));
                    text = indexList.get(i);
                    canvas.drawText(text, centerX, (this.itemHeight * i) + this.itemHeight * 0.5f + bounds.height() / 3, selectedPaint);
                }
            } else {
                textPaint.getTextBounds(indexList.get(i), 0, 1, bounds);

                textPaint.setColor(getResources().getColor(R.color.default_indexBar_textColor));

                // Unselected entries keep the same vertical placement as their selected form, so a
                // row does not jump when it is selected.
                if (indexList.get(i).equals(FontIconUtil.getInstance().getIcon("search_bold"))) {
                    text = indexList.get(i);
                    canvas.drawText(text, centerX, (this.itemHeight * i) + this.itemHeight * 0.5f + bounds.height() / 3, textPaint);
                } else {
                    text = indexList.get(i);
                    canvas.drawText(text, centerX, (this.itemHeight * i) + this.itemHeight * 0.3f + bounds.height() / 2, textPaint);
                }

            }

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from the parent's spec caps the computed height.
        int minHeight = MeasureSpec.getSize(heightMeasureSpec);

        //计算View 的高度
        if (this.indexList.size() > 0) {
            float baseHeight = 0;
            // Height = (n-1) x textSize + selected size + (n+1) x spacing. For 3 entries, text 30,
            // selected 32 and spacing 10, that gives 60 + 32 + 40 = 132.
            baseHeight += (this.indexList.size() - 1) * this.textPaint.getTextSize();
            baseHeight += this.selectedPaint.getTextSize();
            baseHeight += (this.indexList.size() + 1) * this.itemSpacing;

            this.totalHeight = (int) baseHeight;
        }

        if (this.totalHeight > minHeight) {
            this.totalHeight = minHeight;
        }

        // EXACTLY makes the parent measure keep totalHeight as it is.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.totalHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The entry under y (a touch of this view), clamped to the entries; -1 while there are none. */
    public int getSelectionByY(float y) {
        if (this.indexList.size() <= 0) {
            return -1;
        }
        // For example, with itemHeight 20 and 26 entries, y=55 gives 2, y=-5 gives 0 and y=1000
        // gives 25.
        return Math.max(0, Math.min(this.indexList.size() - 1, (int) (y / this.itemHeight)));
    }

    //触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float y = event.getY();

        // Same row mapping and clamping as getSelectionByY, done inline.
        int position = this.indexList.size() <= 0 ? -1 : (int) (y / this.itemHeight);

        //边界问题
        if (this.indexList.size() > 0) {
            if (position < 0) {
                position = 0;
            } else if (position > this.indexList.size() - 1) {
                position = this.indexList.size() - 1;
            }
        }

        // Happens only when there are no entries. The popup is closed and false is returned, so
        // the touch is not consumed.
        if (position < 0) {
            if (popup != null && popup.isShowing())
                popup.dismiss();
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The popup is built on the first touch and reused afterwards.
                if (popup == null) {
                    popup = QuickPopupBuilder.with(getContext())
                            .contentView(R.layout.qy_chat_popup_index)
                            .config(new QuickPopupConfig().gravity(Gravity.CENTER).outSideTouchable(false).outSideDismiss(true).backgroundColor(Color.TRANSPARENT)).build();
                }
                popupText = (IconTextView) popup.getContentView().findViewById(R.id.index_text);
                // There is no break, so ACTION_DOWN continues into ACTION_MOVE and the touched
                // entry is shown and selected at once.
                popup.showPopupWindow(getRootView());
            case MotionEvent.ACTION_MOVE:
                if (popupText != null) {
                    popupText.setText(indexList.get(position));
                }
                // The listener is called only when the row changes, and it must be set first. Row
                // 0 always reports position 0 instead of a map lookup.
                if (position != getSelectionPosition()) {
                    setSelectionPosition(position);
                    this.indexSelectListener.onIndexSelected(position != 0 ? this.getFirstRecyclerViewPositionBySelection() : 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // Lifting or cancelling closes the popup, but the selection stays.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                break;
        }
        // Every event is consumed while there are entries.
        return true;
    }

    //设置IndexBar 的数据集合
    public void setDatas(ArrayList<AtMemberBean> datas) {
        this.datas = datas;
        this.indexList.clear();
        this.positionMap.clear();

        for (int i = 0; i < datas.size(); i++) {
            AtMemberBean data = datas.get(i);

            // Items of other view types are skipped, but i still counts them, so map values are
            // positions in the full datas list.
            if (data.getViewType()==1||data.getViewType()==0){
                String index = data.getIndex();

                if (!TextUtils.isEmpty(index)) {
                    this.indexList.add(index);

                    if (!this.positionMap.containsKey(index)) {
                        this.positionMap.put(index, i);
                    }
                }
            }
        }

        this.requestLayout();
    }

    public OnIndexSelectListener indexSelectListener;

    public void setOnIndexSelectListener(OnIndexSelectListener indexSelectListener) {
        this.indexSelectListener = indexSelectListener;
    }

    public void setSelection(int firstVisibleItem) {
        // Out-of-range positions are ignored.
        if(datas==null || datas.size()<=firstVisibleItem || firstVisibleItem<0){
            return;
        }
        AtMemberBean firstData = datas.get(firstVisibleItem);

        // indexOf gives the first matching entry, so with duplicates the highlight goes to the
        // first row of that index.
        int position = indexList.indexOf(firstData.getIndex());

        if(selectionPosition != position && position>=0 ) {
            this.selectionPosition = position;
            this.invalidate();
        }
    }

    /**
     * No range check is done here; the new row is only redrawn.
     */
    public void setSelectionPosition(int newSelectionPosition) {
        this.selectionPosition = newSelectionPosition;
        this.invalidate();
    }

    /**
     * Receives the data position to scroll to: 0 for the first row, otherwise the first position
     * of the touched entry's index, or -1.
     */
    public interface OnIndexSelectListener {

        void onIndexSelected(int firstRecyclerViewPosition);
    }

}
