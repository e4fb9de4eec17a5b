/*
 * Shows a bottom-sheet share dialog. onCreateDialog builds a full-width dialog anchored to the
 * screen bottom, and initView fills a grid with five share targets, each holding a name, an icon
 * and a SHARE_MEDIA value. Tapping a cell hands the matching ShareItem to the listener set through
 * setShareClickListener, and the cancel view dismisses the dialog. The listener field is read at
 * click time, so it can be set before or after the dialog is shown. GridAdapter reads shareList
 * directly, so the list and the grid share state.
 */
package com.galveza.component_share;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class SharePanelFragment extends DialogFragment {

    /**
     * Takes no arguments; the click listener is supplied afterwards through setShareClickListener.
     */
    public static SharePanelFragment newInstance() {
        return new SharePanelFragment();
    }


    /**
     * Backing list for GridAdapter: grid position i shows element i of this list.
     */
    private List<ShareItem> shareList = new ArrayList<>();
    private GridView gridView;
    private GridAdapter adapter;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.QyShareShareBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.qy_share_dialog_share);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // Bottom gravity with MATCH_PARENT width spans the dialog across the screen bottom, and
        // WRAP_CONTENT height sizes it to its content. dimAmount 0.4 darkens the activity behind
        // it partway.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.dimAmount = 0.4f;
        window.setAttributes(layoutParams);
        // initView clears shareList before filling it, so each onCreateDialog call on this
        // instance shows the five entries once.
        initView(dialog);
        return dialog;
    }

    private void initView(Dialog dialog) {
        // These lookups need the content view that onCreateDialog sets first, which is why
        // initView runs last there.
        gridView = dialog.findViewById(R.id.dialog_share_gv);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into shareList through the adapter. Without a
                // listener the tap does nothing, and a tap never closes the dialog by itself.
                ShareItem item = (ShareItem) adapter.getItem(position);
                if (shareClickListener != null){
                    shareClickListener.share(item);
                }
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        shareList.clear();
        // The order of these calls is the order of the cells in the grid.
        shareList.add(new ShareItem("新浪微博", R.drawable.qy_share_weibo, SHARE_MEDIA.SINA));
        shareList.add(new ShareItem("微信", R.drawable.qy_share_weixin, SHARE_MEDIA.WEIXIN));
        shareList.add(new ShareItem("朋友圈", R.drawable.qy_share_weixin_circle, SHARE_MEDIA.WEIXIN_CIRCLE));
        shareList.add(new ShareItem("QQ", R.drawable.qy_share_qq, SHARE_MEDIA.QQ));
        shareList.add(new ShareItem("QQ空间", R.drawable.qy_share_qq_zone, SHARE_MEDIA.QZONE));
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Value handed to ShareClickListener; action carries the SHARE_MEDIA the listener can use to
     * pick a platform.
     */
    public static class ShareItem {
        private String name;
        private int resId;
        private SHARE_MEDIA action;

        public ShareItem(String name, int resId, SHARE_MEDIA action) {
            this.name = name;
            this.resId = resId;
            this.action = action;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public SHARE_MEDIA getAction() {
            return action;
        }

        public void setAction(SHARE_MEDIA action) {
            this.action = action;
        }
    }

    /**
     * Cached in each cell's tag so a recycled cell skips the findViewById lookups.
     */
    static class Holder {
        ImageView iconView;
        TextView nameView;

        public Holder(@NonNull View itemView) {
            iconView = itemView.findViewById(R.id.item_share_img);
            nameView = itemView.findViewById(R.id.item_share_name);
        }
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareList.size();
        }

        @Override
        public Object getItem(int i) {
            return shareList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // A null view means no recycled cell is available, so a new one is inflated and tagged
            // with a fresh holder; otherwise the stored holder is reused.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.qy_share_item_share, null);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            ShareItem item = shareList.get(i);
            holder.iconView.setImageResource(item.resId);
            holder.nameView.setText(item.name);
            return view;
        }
    }

    /**
     * Stays null until set, which is why onItemClick checks it before use.
     */
    private ShareClickListener shareClickListener;

    public void setShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public interface ShareClickListener{
        void share(ShareItem item);
    }
}
