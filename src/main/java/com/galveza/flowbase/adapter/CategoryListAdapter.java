/*
 * The adapter owns a copy of the rows and builds each CardHolder in code. onBindViewHolder then
 * fills it from the BaseBean together with the subclass's tags, buttons and isUrgeTag. The setters
 * return T, the concrete subclass, so configuration calls chain with the subclass's type. Every
 * tap goes to onItemListener, with the position read at tap time. When calcItemHeight is on, the
 * laid-out height goes to the inherited height listener.
 */
package com.galveza.flowbase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.base.utils.DensityUtil;
import com.bumptech.glide.Glide;
import com.galveza.flowbase.adapter.listener.OnItemListener;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.list.BaseBean;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The card list of workflow and info rows (BaseBean): a title, up to showFieldNumber field lines,
 * status tags, a preview picture, the row's buttons and a "more" button, and a check box in batch
 * (check) mode. Cards are built in code; subclasses give the tags and buttons of their row type.
 */
public abstract class CategoryListAdapter<T extends CategoryListAdapter<T>> extends BaseRecyclerAdapter<BaseHolder> {

    /**
     * Fallback colours in ARGB, used when a row gives no colour of its own.
     */
    private static final int TEXT_MAIN = 0xFF333333;
    private static final int TEXT_FIELD = 0xFF666666;
    private static final int TEXT_BUTTON = 0xFF4A83FB;

    /**
     * The rows are copied in by updateData; getDatas returns this live list, not a copy.
     */
    private final List<BaseBean> datas = new ArrayList<>();
    private boolean checkModel;
    private boolean showCardButton = true;
    private boolean showMoreButton = true;
    /**
     * Compared against the three field views: 0 hides them all, and 3 or more shows all three.
     */
    private int showFieldNumber = 3;
    private boolean calcItemHeight;
    protected OnItemListener onItemListener;

    @SuppressWarnings("unchecked")
    private T self() {
        // The cast holds when a subclass declares itself as T, as in Foo extends
        // CategoryListAdapter<Foo>.
        return (T) this;
    }

    /** Batch mode: every row shows a check box. */
    public T setCheckModel(boolean checkModel) {
        this.checkModel = checkModel;
        // Only this setter refreshes the list; the others take effect on the next bind, so set
        // them before the data arrives or notify afterwards.
        notifyDataSetChanged();
        return self();
    }

    public T setShowCardButton(boolean showCardButton) {
        this.showCardButton = showCardButton;
        return self();
    }

    public T setShowMoreButton(boolean showMoreButton) {
        this.showMoreButton = showMoreButton;
        return self();
    }

    /** How many field lines a card shows (at most three). */
    public T setShowFieldNumber(int showFieldNumber) {
        this.showFieldNumber = showFieldNumber;
        return self();
    }

    public T setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        return self();
    }

    /** Replaces the rows. */
    public void updateData(List<? extends BaseBean> list) {
        // A null list simply clears the rows.
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<BaseBean> getDatas() {
        return datas;
    }

    /**
     * When on, each row reports its height to the height listener once it is laid out (used to
     * size a list that is not scrollable itself).
     */
    public void needCalcItemHeight(boolean calc) {
        this.calcItemHeight = calc;
    }

    /** The status tags of a row: text, text colour, background colour; null entries are skipped. */
    protected abstract List<Object[]> tags(BaseBean bean);

    /** The buttons of a row. */
    protected abstract List<Operate> buttons(BaseBean bean);

    /** Whether the tag at index is the urge tag, which reports onItemUrge when tapped. */
    protected boolean isUrgeTag(BaseBean bean, int index) {
        return false;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the identity of the row's raw object, so the same object keeps its id
        // across updateData; rows without raw data use their position.
        Object raw = datas.get(position).getRawData();
        return raw == null ? position : System.identityHashCode(raw);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(BaseHolder baseHolder, final int position) {
        super.onBindViewHolder(baseHolder, position);
        final CardHolder holder = (CardHolder) baseHolder;
        final BaseBean bean = datas.get(position);
        Context context = holder.itemView.getContext();

        holder.check.setVisibility(checkModel ? View.VISIBLE : View.GONE);
        // The adapter never changes bean's checked state itself; the listener gets the position
        // and must update the bean and refresh the list.
        holder.check.setChecked(bean.isChecked());
        holder.check.setOnClickListener(v -> {
            if (onItemListener != null) {
                // The position is read at tap time, because the bound position can be stale after
                // inserts or removals.
                onItemListener.onItemCheck(holder.getBindingAdapterPosition());
            }
        });

        bindText(holder.title, bean.getMainField(), bean.getMainFieldColor(), bean.getMainFieldBgColor(), TEXT_MAIN);
        // The three parallel arrays line up by index with holder.fields.
        String[] fields = {bean.getFirstField(), bean.getSecondField(), bean.getThirdField()};
        int[] colors = {bean.getFirstFieldColor(), bean.getSecondFieldColor(), bean.getThirdFieldColor()};
        String[] bgColors = {bean.getFirstFieldBgColor(), bean.getSecondFieldBgColor(), bean.getThirdFieldBgColor()};
        // Fields past the limit are hidden here; bindText also hides empty ones within it.
        for (int i = 0; i < holder.fields.length; i++) {
            if (i < showFieldNumber) {
                bindText(holder.fields[i], fields[i], colors[i], bgColors[i], TEXT_FIELD);
            } else {
                holder.fields[i].setVisibility(View.GONE);
            }
        }

        // Holders are reused, so the previous row's tags are cleared first.
        holder.tags.removeAllViews();
        List<Object[]> tags = tags(bean);
        for (int i = 0; i < tags.size(); i++) {
            Object[] tag = tags.get(i);
            // A tag is {text as String, text colour as Integer, background as Integer}. Skipped
            // entries still count in i, so isUrgeTag sees the index from the subclass's list.
            if (tag == null || TextUtils.isEmpty((String) tag[0])) {
                continue;
            }
            TextView tagView = newText(context, 11, (Integer) tag[1]);
            tagView.setText((String) tag[0]);
            // Tags get a 2 dp rounded background in their own colour.
            tagView.setBackground(round((Integer) tag[2], DensityUtil.dip2px(context, 2)));
            int pad = DensityUtil.dip2px(context, 4);
            tagView.setPadding(pad, 0, pad, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = pad;
            if (isUrgeTag(bean, i)) {
                tagView.setOnClickListener(v -> {
                    if (onItemListener != null) {
                        onItemListener.onItemUrge(v, holder.getBindingAdapterPosition());
                    }
                });
            }
            holder.tags.addView(tagView, lp);
        }
        holder.tags.setVisibility(holder.tags.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(bean.getPreviewImg())) {
            holder.preview.setVisibility(View.GONE);
        } else {
            holder.preview.setVisibility(View.VISIBLE);
            // The reused ImageView is loaded again on each bind; an empty preview URL just hides
            // it.
            Glide.with(context).load(bean.getPreviewImg()).into(holder.preview);
        }

        holder.buttons.removeAllViews();
        // With card buttons off, buttons(bean) is not even asked for.
        List<Operate> operates = showCardButton ? buttons(bean) : null;
        if (operates != null) {
            for (final Operate operate : operates) {
                TextView button = newText(context, 13, TEXT_BUTTON);
                button.setText(operate.title);
                int pad = DensityUtil.dip2px(context, 8);
                button.setPadding(pad, pad / 2, pad, pad / 2);
                button.setOnClickListener(v -> {
                    if (onItemListener != null) {
                        onItemListener.onItemOperateClick(bean, operate);
                    }
                });
                holder.buttons.addView(button);
            }
        }
        // The more button always comes after the row's buttons and passes its own view to the
        // listener.
        if (showMoreButton) {
            TextView more = newText(context, 13, TEXT_FIELD);
            more.setText("···");
            int pad = DensityUtil.dip2px(context, 8);
            more.setPadding(pad, pad / 2, pad, pad / 2);
            more.setOnClickListener(v -> {
                if (onItemListener != null) {
                    onItemListener.onItemMoreOperateClick(v, holder.getBindingAdapterPosition());
                }
            });
            holder.buttons.addView(more);
        }
        // The button bar collapses when it holds no buttons at all.
        holder.buttons.setVisibility(holder.buttons.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> {
            if (onItemListener != null) {
                onItemListener.onItemClick(holder.getBindingAdapterPosition());
            }
        });

        if (calcItemHeight && onItemHeightChangedListener != null) {
            // Posting waits for layout so getHeight is measured; the listener is checked again
            // because it may be cleared by then.
            holder.itemView.post(() -> {
                if (onItemHeightChangedListener != null) {
                    onItemHeightChangedListener.change(holder.itemView, holder.itemView.getHeight());
                }
            });
        }
    }

    /**
     * A colour of 0 falls back to the default, so fully transparent text can't be chosen; a
     * missing or unparsable background removes any earlier one.
     */
    private static void bindText(TextView view, String text, int color, String bgColor, int defaultColor) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        view.setTextColor(color != 0 ? color : defaultColor);
        int bg = parseColor(bgColor);
        view.setBackground(bg != 0 ? round(bg, DensityUtil.dip2px(view.getContext(), 2)) : null);
    }

    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            // Accepts forms like "#RRGGBB" or "#AARRGGBB"; a bad string gives 0, and so does
            // "#00000000", which both mean no background.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private static GradientDrawable round(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Every text built here is one line, cut off with an ellipsis at the end.
     */
    private static TextView newText(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /** The views of one card. */
    static class CardHolder extends BaseHolder {
        final CheckBox check;
        final TextView title;
        final TextView[] fields = new TextView[3];
        final LinearLayout tags;
        final ImageView preview;
        final LinearLayout buttons;

        CardHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            int pad = DensityUtil.dip2px(context, 12);
            // The root row holds the check box, then a content column that takes all remaining
            // width through weight 1.
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            check = new CheckBox(context);
            check.setGravity(Gravity.CENTER_VERTICAL);
            root.addView(check, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            root.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            // Top to bottom the column holds the title, tags, the three fields, a full-width 120
            // dp preview and the right-aligned button bar.
            title = newText(context, 16, TEXT_MAIN);
            content.addView(title);
            tags = new LinearLayout(context);
            tags.setOrientation(LinearLayout.HORIZONTAL);
            content.addView(tags);
            for (int i = 0; i < fields.length; i++) {
                fields[i] = newText(context, 14, TEXT_FIELD);
                content.addView(fields[i]);
            }
            preview = new ImageView(context);
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = DensityUtil.dip2px(context, 120);
            content.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END);
            content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
