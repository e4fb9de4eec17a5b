/*
 * Renders each FlowData record as a draggable card in a board list built on the draglistview
 * DragItemAdapter. The constructor stores the layout, grab-handle id and long-press flag, which
 * the inner holder reads when it is created, and hands the list to the base class. The base
 * class's mItemList is then read by both getUniqueItemId and onBindViewHolder. Binding fills three
 * text slots (key, first and match field), the avatar and the creation time. A slot is colored
 * only when the record's color map has an entry for that slot's field.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altano.appresource.util.LoadAvatarUtils;
import com.altano.base.utils.DrawableUtil;
import com.altano.base.utils.Utils;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.RichTextUtil;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;
import java.util.Map;

public class BoardCardAdapter extends DragItemAdapter<FlowData, BoardCardAdapter.BoardCardHolder> {

    public Context context;
    public int itemLayoutId;
    public int grabHandleId;
    public boolean dragOnLongPress;

    public BoardCardAdapter(Context context, List<FlowData> list, int itemLayoutId, int grabHandleId, boolean dragOnLongPress) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The base adapter takes this as the item's stable id, so every instance_id must be a
        // decimal string that fits in a long, e.g. "1024" gives 1024L. Long.parseLong throws
        // NumberFormatException for a null, empty or non-numeric id.
        return Long.parseLong(mItemList.get(position).getInstance_id());
    }

    @NonNull
    @Override
    public BoardCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false);
        return new BoardCardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BoardCardHolder boardCardHolder, int position) {
        super.onBindViewHolder(boardCardHolder, position);
        FlowData item = mItemList.get(position);

        //获取值以及对应的颜色
        Map<String, String> colorMap = item.getFile_colormap();
        String keyField = item.getBoard_key_field();
        String matchField = item.getBoard_match_field();
        String firstField = item.getBoard_first_field();

        // Each raw value goes through getFlowPrimaryKey first, and the emptiness of that result,
        // not of the raw value, decides the coloring below.
        String keyVal = PrimaryKeyUtils.getFlowPrimaryKey(item.getBoard_key_field_value());
        String matchVal = PrimaryKeyUtils.getFlowPrimaryKey(item.getBoard_match_field_value());
        String firstVal = PrimaryKeyUtils.getFlowPrimaryKey(item.getBoard_first_field_value());

        // Both branches set the background and the text color because holders are recycled.
        // Without the else branch, an uncolored card would keep the colored background of the card
        // this holder showed before. Example: a key field present in the map with value "Open"
        // gets the mapped drawable and white text, while an empty value gets no background and
        // textPrimary even when the map has the key.
        if (colorMap != null && colorMap.keySet().contains(keyField) && !TextUtils.isEmpty(keyVal)) {
            boardCardHolder.keyText.setBackground(DrawableUtil.getDrawable(context, colorMap.get(keyField)));
            boardCardHolder.keyText.setTextColor(Color.WHITE);
        } else {
            boardCardHolder.keyText.setBackground(null);
            boardCardHolder.keyText.setTextColor(context.getResources().getColor(ColorRes.textPrimary));
        }
        // The filtered value is parsed as HTML, so markup inside it shows as styled text.
        boardCardHolder.keyText.setText(Html.fromHtml(RichTextUtil.filterValue(keyVal)));

        // The first-field slot falls back to textSecondary rather than the key slot's textPrimary.
        if (colorMap != null && colorMap.keySet().contains(firstField) && !TextUtils.isEmpty(firstVal)) {
            boardCardHolder.firstText.setBackground(DrawableUtil.getDrawable(context, colorMap.get(firstField)));
            boardCardHolder.firstText.setTextColor(Color.WHITE);
        } else {
            boardCardHolder.firstText.setBackground(null);
            boardCardHolder.firstText.setTextColor(context.getResources().getColor(ColorRes.textSecondary));
        }
        boardCardHolder.firstText.setText(Html.fromHtml(RichTextUtil.filterValue(firstVal)));

        // A matched field also tints the tag view through createDrawable with the mapped color
        // string. Without a match, the tag goes back to the boardTagDefault resource.
        if (colorMap != null && colorMap.keySet().contains(matchField) && !TextUtils.isEmpty(matchVal)) {
            boardCardHolder.matchText.setBackground(DrawableUtil.getDrawable(context, colorMap.get(matchField)));
            boardCardHolder.tagView.setBackground(DrawableUtil.createDrawable(colorMap.get(matchField), 0));
            boardCardHolder.matchText.setTextColor(Color.WHITE);
        } else {
            boardCardHolder.matchText.setBackground(null);
            boardCardHolder.tagView.setBackgroundResource(ColorRes.boardTagDefault);
            boardCardHolder.matchText.setTextColor(context.getResources().getColor(ColorRes.textSecondary));
        }
        boardCardHolder.matchText.setText(Html.fromHtml(RichTextUtil.filterValue(matchVal)));

        String avatarUrl;
        // The avatar follows the current handler, and the record's creator is shown when
        // handler_id is null or empty.
        if (TextUtils.isEmpty(item.getHandler_id())) {
            avatarUrl = LoadAvatarUtils.getLoadAvatarUrl(item.getCreated_by_id());
        } else {
            avatarUrl = LoadAvatarUtils.getLoadAvatarUrl(item.getHandler_id());
        }
        // circleCrop draws the image round, and the defaultAvatar placeholder shows until loading
        // finishes.
        com.bumptech.glide.Glide.with(context).load(avatarUrl).circleCrop().placeholder(DrawableRes.defaultAvatar).into(boardCardHolder.avatarView);

        boardCardHolder.timeText.setText(Utils.resetTime(item.getCreated_at()));
    }

    /**
     * Non-static so its constructor can pass the adapter's grabHandleId and dragOnLongPress to the
     * draglistview base holder. The child views are looked up once here and reused on every bind.
     */
    public class BoardCardHolder extends DragItemAdapter.ViewHolder {
        public TextView keyText, matchText, firstText;
        public TextView timeText;
        public TextView tagView;
        public ImageView avatarView;

        public BoardCardHolder(View itemView) {
            super(itemView, grabHandleId, dragOnLongPress);
            keyText = itemView.findViewById(IdRes.boardKeyText);
            firstText = itemView.findViewById(IdRes.boardFirstText);
            matchText = itemView.findViewById(IdRes.boardMatchText);
            timeText = itemView.findViewById(IdRes.boardTimeText);
            avatarView = itemView.findViewById(IdRes.boardAvatar);
            tagView = itemView.findViewById(IdRes.boardTag);
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true reports the long click as handled.
            return true;
        }
    }
}
