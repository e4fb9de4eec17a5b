/*
 * A popup that lists strings next to an anchor view; tapping a row reports its index to the
 * listener and dismisses the popup. showPopupWindow decides from the anchor's vertical position
 * whether the popup opens above or below it, and picks the matching animations and offset.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altano.appresource.R;
import com.altano.base.utils.ScreenUtils;

import razerdp.basepopup.BasePopupWindow;

public class OptionsPopup extends BasePopupWindow {

    private OnOptionsItemClickedListener mItemClickedListener;

    /**
     * The adapter reads this array on every call, so its length is the row count.
     */
    private String[] arrays;

    public OptionsPopup(Context context, String[] array) {
        super(context);
        arrays = array;
        setContentView(R.layout.popup_options_content);
        init();
    }

    public static OptionsPopup newInstance(Context context, String[] array) {
        return new OptionsPopup(context, array);
    }

    /**
     * Returns this for chaining. The listener is read at click time, so it may be set after
     * construction.
     */
    public OptionsPopup setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        mItemClickedListener = listener;
        return this;
    }


    private void init() {
        ListView listView = (ListView) getContentView().findViewById(R.id.rc_list_dialog_popup_options);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return arrays.length;
            }

            @Override
            public Object getItem(int position) {
                return arrays[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses recycled row views and inflates a new one only when none is offered.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.popup_options_text_item, null, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.rc_dialog_popup_item_name);
                textView.setText(arrays[position]);
                return convertView;
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> onItemSelected(parent, view, position, id));
    }


    /**
     * The listener gets only the position, and the popup dismisses whether or not a listener is
     * set.
     */
    private void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (mItemClickedListener != null) {
            mItemClickedListener.onOptionsItemClicked(position);
        }
        dismiss();
    }

    @Override
    public void showPopupWindow(View v) {
        setWidth(ScreenUtils.sp2px(getContext(), 120.0F));
        setOutSideDismiss(true);
        setOutSideTouchable(true);
        setBackgroundColor(0);

        int[] location = new int[2];
        v.getLocationInWindow(location);
        // The popup goes above the anchor when the anchor's window y is more than half the screen
        // height plus 100px. For example, on a 2000px screen the threshold is 1100, so y 1200
        // opens above and y 800 opens below.
        boolean top = location[1] > (ScreenUtils.getScreenHeight(getContext()) + 0f) / 2f + 100f;

        setPopupGravity(top ? Gravity.TOP : Gravity.BOTTOM);
        if (top) {
            setShowAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.qy_view_pop_top_in));
            setDismissAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.qy_view_pop_top_out));
        } else {
            setShowAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.qy_view_pop_bottom_in));
            setDismissAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.qy_view_pop_bottom_out));
        }

        // A quarter of the anchor's height, positive when above and negative when below. For
        // example, a 120px anchor gives +30 or -30.
        float offset = top ? (0f + v.getHeight()) : (0f - v.getHeight() + 0f);
        offset /= 4f;

        setOffsetY((int) offset);
        super.showPopupWindow(v);
    }

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int position);
    }

    /**
     * The listener type the option lists implement, by either method name.
     */
    public interface OptionsPopupDialogListener extends OnOptionsItemClickedListener {
        /**
         * Forwards to onOptionClick, so popup clicks reach that method unless an implementer also
         * overrides this one.
         */
        @Override
        default void onOptionsItemClicked(int position) {
            onOptionClick(position);
        }

        default void onOptionClick(int position) {
        }
    }

}
