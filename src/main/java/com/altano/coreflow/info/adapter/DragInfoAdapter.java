/*
 * Feeds a draggable list of InfoData cards to DragItemAdapter. Each bind looks up field values
 * against the schema cached under "information_" plus modelId and routes them by property to the
 * key, first and match text views, colouring them from the item's colour map. It then loads the
 * owner's avatar with Glide and shows the last-modified time. A drag icon is shown only for items
 * flagged as draggable. schemaId and modelId are public and must be set before binding.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.LoadAvatarUtils;
import com.altano.base.utils.DrawableUtil;
import com.altano.base.utils.Utils;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.cache.ViewSchemaCache;
import com.altano.coreflow.entity.SchemaModel;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.card.CardFieldValue;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;

public class DragInfoAdapter extends DragItemAdapter {
    public Context context;
    public String schemaId;
    public String modelId;
    /**
     * Layout inflated for every row. It must contain each view looked up in DragViewHolder.
     */
    public int layoutResId;
    /**
     * Id of the view inside each row that the base ViewHolder uses as the drag handle. It is read
     * with dragOnLongPress when each DragViewHolder is built.
     */
    public int grabHandleId;
    public boolean dragOnLongPress;


    public DragInfoAdapter(Context context, List<InfoData> items, int layoutResId, int grabHandleId, boolean dragOnLongPress) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        setItemList(items);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Each id must parse as a long: "1024" gives 1024, while a non-numeric id throws
        // NumberFormatException. Stable ids let the list follow an item while it is dragged.
        return Long.parseLong(((InfoData) mItemList.get(position)).getId());
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new DragViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both framework-facing bind methods cast and forward to the DragViewHolder overload. The
        // cast holds because onCreateViewHolder only creates DragViewHolder.
        onBindViewHolder((DragViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        onBindViewHolder((DragViewHolder) holder, position);
    }

    /**
     * Not static, because its constructor reads grabHandleId and dragOnLongPress from the
     * enclosing adapter.
     */
    public class DragViewHolder extends ViewHolder {
        public TextView keyText;
        public TextView firstText;
        public TextView matchText;
        public TextView matchBackgroundView;
        public TextView timeText;
        public ImageView avatarImage;
        public IconTextView dragIcon;

        public DragViewHolder(View view) {
            super(view, grabHandleId, dragOnLongPress);

            keyText = view.findViewById(IdRes.cardKeyText);
            firstText = view.findViewById(IdRes.cardFirstText);
            matchText = view.findViewById(IdRes.cardMatchText);
            timeText = view.findViewById(IdRes.cardTimeText);
            avatarImage = view.findViewById(IdRes.cardAvatar);
            matchBackgroundView = view.findViewById(IdRes.cardMatchLine);
            dragIcon = view.findViewById(IdRes.cardDragIcon);
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true reports the long click as handled.
            return true;
        }
    }

    public void onBindViewHolder(@NonNull DragViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // mItemList is the list held by the base adapter, set through setItemList in the
        // constructor.
        InfoData data = (InfoData) mItemList.get(position);
        Map<String, String> file_colormap = data.getFile_colormap();

        List<CardFieldValue> fieldValueList = data.getFieldValueList();
        if (fieldValueList != null && fieldValueList.size() > 0) {
            String key = "information_" + modelId;

            SchemaModel schemaModel = ViewSchemaCache.get().get(key);

            for (CardFieldValue item : fieldValueList) {
                Schema itemSchema = schemaModel.getSchema(schemaId, item.getId());
                if (itemSchema == null) {
                    // The first field without a schema ends the loop, so later fields of this item
                    // stay unbound.
                    break;
                }
                String value = FieldValueUtil.getShowValue(itemSchema, item.getValue());

                if ("number".equals(item.getType())) {
                    value = itemSchema.getTitle() + ":" + value;
                }

                if ("key_column".equals(item.getProperty())) {
                    // A coloured background with white text is used only when the map has this
                    // field id and the value is non-empty. The else branch restores the defaults
                    // so a reused holder loses earlier colours.
                    if (file_colormap != null && file_colormap.keySet().contains(item.getId()) && !TextUtils.isEmpty(value)) {
                        holder.keyText.setBackground(DrawableUtil.getDrawable(context, file_colormap.get(item.getId())));
                        holder.keyText.setTextColor(Color.WHITE);
                    } else {
                        holder.keyText.setBackground(null);
                        holder.keyText.setTextColor(context.getResources().getColor(ColorRes.cardTitleText));
                    }

                    holder.keyText.setText(value);
                }

                if ("firstField".equals(item.getProperty())) {
                    if (file_colormap != null && file_colormap.keySet().contains(item.getId()) && !TextUtils.isEmpty(value)) {
                        holder.firstText.setBackground(DrawableUtil.getDrawable(context, file_colormap.get(item.getId())));
                        holder.firstText.setTextColor(Color.WHITE);
                    } else {
                        holder.firstText.setBackground(null);
                        holder.firstText.setTextColor(context.getResources().getColor(ColorRes.cardSubText));
                    }

                    holder.firstText.setText(value);
                }

                if ("matchField".equals(item.getProperty())) {
                    if (file_colormap != null && file_colormap.keySet().contains(item.getId()) && !TextUtils.isEmpty(value)) {
                        holder.matchText.setBackground(DrawableUtil.getDrawable(context, file_colormap.get(item.getId())));
                        // The bar view is coloured from the same map entry. Without an entry it
                        // falls back to the cardMatchBar colour resource.
                        holder.matchBackgroundView.setBackground(DrawableUtil.createDrawable(file_colormap.get(item.getId()), 0));
                        holder.matchText.setTextColor(Color.WHITE);
                    } else {
                        holder.matchText.setBackground(null);
                        holder.matchBackgroundView.setBackgroundResource(ColorRes.cardMatchBar);
                        holder.matchText.setTextColor(context.getResources().getColor(ColorRes.cardSubText));
                    }
                    holder.matchText.setText(value);
                }
            }
        }

        String url = LoadAvatarUtils.getLoadAvatarUrl(data.getOwner());
        Glide.with(context).load(url)
                .circleCrop()
                .placeholder(DrawableRes.avatarPlaceholder)
                .into(holder.avatarImage);
        // The URL is kept as the image view's tag next to the Glide request.
        holder.avatarImage.setTag(url);

        holder.timeText.setText(Utils.resetTime(data.getLast_modified()));


        if (data.isBoard_is_drag()) {
            holder.dragIcon.setVisibility(View.VISIBLE);
            holder.dragIcon.setText(FontIconUtil.getInstance().getIcon("tuozhuai"));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // they can be dragged.
            holder.dragIcon.setVisibility(View.INVISIBLE);
        }

    }
}
