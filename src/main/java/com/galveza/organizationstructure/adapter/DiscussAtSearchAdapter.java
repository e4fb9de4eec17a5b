/*
 * Backs the recycler list used to pick who or what to mention in a discussion. It shows title
 * rows, "more" rows, divider rows, and contact rows for users, chat groups, role groups and all
 * participants. getItemViewType maps each item class to a number, onCreateViewHolder inflates a
 * holder for that number, and onBindViewHolder casts both holder and item back by the same
 * pairing, so these three must change together. The item list, the checked list and the keyword
 * all belong to the caller. A row's check icon follows checkedItems membership, and taps are
 * handed to OnItemCheckListener so the caller can act on them.
 */
package com.galveza.organizationstructure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.altano.appresource.entity.BaseDiscusAtSearchItem;
import com.altano.appresource.entity.DiscussAtAllParticipantsItem;
import com.altano.appresource.entity.DiscussAtChatGroupItem;
import com.altano.appresource.entity.DiscussAtRoleGroupItem;
import com.altano.appresource.entity.DiscussAtUserItem;
import com.altano.base.utils.ScreenUtils;
import com.altano.base.utils.StringUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.organizationstructure.ColorRes;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.databinding.ColleagueCardBinding;
import com.galveza.organizationstructure.databinding.ContainerBinding;
import com.galveza.organizationstructure.databinding.ItemRowBinding;
import com.galveza.organizationstructure.databinding.TitleTextBinding;
import com.galveza.organizationstructure.model.DiscussAtMoreItem;
import com.galveza.organizationstructure.model.DiscussAtTitleItem;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * 讨论，@人时的通讯录列表数据
 */
public class DiscussAtSearchAdapter extends BaseRecyclerAdapter<BaseHolder> {

    public final Context context;
    /**
     * Kept by reference, not copied, so the caller's changes to this list show up here only after
     * the caller notifies the adapter.
     */
    public final List<BaseDiscusAtSearchItem> items;
    /**
     * The check icon of each contact row depends on contains() against this list, so it relies on
     * the item classes' equals; the adapter only reads it.
     */
    public final List<BaseDiscusAtSearchItem> checkedItems;
    public String keyword;
    public OnItemCheckListener listener;

    public DiscussAtSearchAdapter(Context context, List<BaseDiscusAtSearchItem> items, List<BaseDiscusAtSearchItem> checkedItems) {
        this.context = context;
        this.items = items;
        this.checkedItems = checkedItems;
    }

    public void setListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the value and does not redraw rows, so the caller must notify the adapter
     * afterwards for the new highlight to appear.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof checks run in order, so a subclass takes the first branch it matches.
        // Types 19 to 22 all inflate the contact layout, and any unlisted item class gets 24, the
        // divider row.
        BaseDiscusAtSearchItem baseDiscusAtSearchItem = items.get(position);
        if (baseDiscusAtSearchItem instanceof DiscussAtTitleItem) {
            return 17;
        } else if (baseDiscusAtSearchItem instanceof DiscussAtMoreItem) {
            return 18;
        } else if (baseDiscusAtSearchItem instanceof DiscussAtUserItem) {
            return 19;
        } else if (baseDiscusAtSearchItem instanceof DiscussAtChatGroupItem) {
            return 20;
        } else if (baseDiscusAtSearchItem instanceof DiscussAtRoleGroupItem) {
            return 21;
        } else if (baseDiscusAtSearchItem instanceof DiscussAtAllParticipantsItem) {
            return 22;
        }
        return 24;
    }


    @Override
    public void onBindViewHolder(final BaseHolder holder, @SuppressLint("RecyclerView") final int position) {
        super.onBindViewHolder(holder, position);
        final BaseDiscusAtSearchItem baseDiscusAtSearchItem = items.get(position);
        // The bound item is stored on the row's root view so it can be read back from the view
        // itself.
        holder.getMainView().setTag(baseDiscusAtSearchItem);
        if (holder instanceof TitleHolder) {
            // This cast holds only because TitleHolder is created for type 17 and type 17 is
            // returned only for DiscussAtTitleItem.
            DiscussAtTitleItem titleItem = (DiscussAtTitleItem) baseDiscusAtSearchItem;
            ((TitleHolder) holder).getBinding().titleText.setText(titleItem.getTitle());
        } else if (holder instanceof ContactHolder) {
            // The accent color is used both for keyword highlighting and for the checked icon.
            int keywordColor = context.getResources().getColor(ColorRes.accentColor);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ((ContactHolder) holder).getBinding().divider.getLayoutParams();
            // The divider runs full width under the last row and under a row whose next item is
            // not the same class or a subclass of it; otherwise it is inset 10dp on each side. For
            // example, user then user gives an inset divider, and user then title gives a
            // full-width one.
            if (position == items.size() - 1 || !baseDiscusAtSearchItem.getClass().isAssignableFrom(items.get(position + 1).getClass())) {
                layoutParams.leftMargin = ScreenUtils.dp2px(context, 0);
                layoutParams.rightMargin = ScreenUtils.dp2px(context, 0);
            } else {
                layoutParams.leftMargin = ScreenUtils.dp2px(context, 10);
                layoutParams.rightMargin = ScreenUtils.dp2px(context, 10);
            }

            ((ContactHolder) holder).getBinding().divider.setLayoutParams(layoutParams);
            // The all-participants row hides its divider, uses a fixed icon, and shows its name
            // without highlighting or a subtitle.
            if (baseDiscusAtSearchItem instanceof DiscussAtAllParticipantsItem) {
                ((ContactHolder) holder).getBinding().divider.setVisibility(View.GONE);
                DiscussAtAllParticipantsItem item = (DiscussAtAllParticipantsItem) baseDiscusAtSearchItem;
                if (checkedItems.contains(item)) {
                    ((ContactHolder) holder).getBinding().actionIcon.setText(FontIconUtil.getInstance().getIcon("已接受"));
                    ((ContactHolder) holder).getBinding().actionIcon.setTextColor(context.getResources().getColor(ColorRes.accentColor));
                } else {
                    ((ContactHolder) holder).getBinding().actionIcon.setText(FontIconUtil.getInstance().getIcon("未选中"));
                    ((ContactHolder) holder).getBinding().actionIcon.setTextColor(context.getResources().getColor(ColorRes.uncheckedColor));
                }
                // Clearing first cancels any Glide request left on this recycled view, so an
                // earlier load cannot later replace the fixed icon.
                com.bumptech.glide.Glide.with(context).clear(((ContactHolder) holder).getBinding().iconView);
                ((ContactHolder) holder).getBinding().iconView.setImageResource(DrawableRes.allParticipantsIcon);
                ((ContactHolder) holder).getBinding().statusText.setText(item.getName());
                ((ContactHolder) holder).getBinding().titleText.setVisibility(View.GONE);
            } else if (baseDiscusAtSearchItem instanceof DiscussAtUserItem) {
                ((ContactHolder) holder).getBinding().divider.setVisibility(View.VISIBLE);
                DiscussAtUserItem item = (DiscussAtUserItem) baseDiscusAtSearchItem;
                if (checkedItems.contains(item)) {
                    ((ContactHolder) holder).getBinding().actionIcon.setText(FontIconUtil.getInstance().getIcon("已接受"));
                    ((ContactHolder) holder).getBinding().actionIcon.setTextColor(context.getResources().getColor(ColorRes.accentColor));
                } else {
                    ((ContactHolder) holder).getBinding().actionIcon.setText(FontIconUtil.getInstance().getIcon("未选中"));
                    ((ContactHolder) holder).getBinding().actionIcon.setTextColor(context.getResources().getColor(ColorRes.uncheckedColor));
                }
                // An empty or null avatar URL loads the default avatar resource directly;
                // otherwise the default is shown as a placeholder while the URL loads.
                if (!TextUtils.isEmpty(item.getAvatar())) {
                    com.bumptech.glide.Glide.with(context)
                            .load(item.getAvatar())
                            .placeholder(DrawableRes.defaultUserAvatar)
                            .circleCrop()
                            .into(((ContactHolder) holder).getBinding().iconView);
                } else {
                    com.bumptech.glide.Glide.with(context)
                            .load(DrawableRes.defaultUserAvatar)
                            .circleCrop()
                            .into(((ContactHolder) holder).getBinding().iconView);
                }
                ((ContactHolder) holder).getBinding().statusText.setText(StringUtil.keyHighlight(item.getRealName(), keyword, keywordColor));
                ((ContactHolder) holder).getBinding().titleText.setVisibility(TextUtils.isEmpty(item.getMainJob()) ? View.GONE : View.VISIBLE);
                // If both the name and the main job contain the keyword, the job is shown plain,
                // so only the name carries the highlight; in every other case the job goes through
                // keyHighlight.
                if (keyword != null && item.getRealName().contains(keyword) && item.getMainJob() != null && item.getMainJob().contains(keyword)) {
                    ((ContactHolder) holder).getBinding().titleText.setText(item.getMainJob());
                } else {
                    ((ContactHolder) holder).getBinding().titleText.setText(StringUtil.keyHighlight(item.getMainJob(), keyword, keywordColor));
                }
            } else if (baseDiscusAtSearchItem instanceof DiscussAtChatGroupItem) {
                ((ContactHolder) holder).getBinding().divider.setVisibility(View.VISIBLE);
                DiscussAtChatGroupItem item = (DiscussAtChatGroupItem) baseDiscusAtSearchItem;
                if (checkedItems.contains(item)) {
                    ((ContactHolder) holder).getBinding().actionIcon.setText(FontIconUtil.getInstance().getIcon("已接受"));
                    ((ContactHolder) holder).getBinding().actionIcon.setTextColor(context.getResources().getColor(ColorRes.accentColor));
                } else {
                    ((ContactHolder) holder).getBinding().actionIcon.setText(FontIconUtil.getInstance().getIcon("未选中"));
                    ((ContactHolder) holder).getBinding().actionIcon.setTextColor(context.getResources().getColor(ColorRes.uncheckedColor));
                }
                if (!TextUtils.isEmpty(item.getGroupAvatar())) {
                    com.bumptech.glide.Glide.with(context)
                            .load(item.getGroupAvatar())
                            .circleCrop()
                            .placeholder(DrawableRes.defaultUserAvatar)
                            .into(((ContactHolder) holder).getBinding().iconView);
                } else {
                    com.bumptech.glide.Glide.with(context)
                            .load(DrawableRes.defaultGroupAvatar)
                            .circleCrop()
                            .into(((ContactHolder) holder).getBinding().iconView);
                }
                ((ContactHolder) holder).getBinding().statusText.setText(StringUtil.keyHighlight(item.getGroupName(), keyword, keywordColor));
                // The enterprise name is appended to the already highlighted group name. For
                // example, entName "X" gives " （X）", whose 4 characters are shrunk to 0.9 size and
                // shown in the secondary color.
                SpannableString spannableString = new SpannableString(" （" + item.getEntName() + "）");
                RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.9F);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(ColorRes.secondaryTextColor));
                spannableString.setSpan(relativeSizeSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((ContactHolder) holder).getBinding().statusText.append(spannableString);
                ((ContactHolder) holder).getBinding().titleText.setVisibility(View.GONE);
            } else if (baseDiscusAtSearchItem instanceof DiscussAtRoleGroupItem) {
                ((ContactHolder) holder).getBinding().divider.setVisibility(View.VISIBLE);
                DiscussAtRoleGroupItem item = (DiscussAtRoleGroupItem) baseDiscusAtSearchItem;
                if (checkedItems.contains(item)) {
                    ((ContactHolder) holder).getBinding().actionIcon.setText(FontIconUtil.getInstance().getIcon("已接受"));
                    ((ContactHolder) holder).getBinding().actionIcon.setTextColor(context.getResources().getColor(ColorRes.accentColor));
                } else {
                    ((ContactHolder) holder).getBinding().actionIcon.setText(FontIconUtil.getInstance().getIcon("未选中"));
                    ((ContactHolder) holder).getBinding().actionIcon.setTextColor(context.getResources().getColor(ColorRes.uncheckedColor));
                }
                // As with the all-participants row, a pending Glide load is cleared before the
                // fixed role group icon is set.
                com.bumptech.glide.Glide.with(context).clear(((ContactHolder) holder).getBinding().iconView);
                ((ContactHolder) holder).getBinding().iconView.setImageResource(DrawableRes.roleGroupIcon);
                ((ContactHolder) holder).getBinding().statusText.setText(item.getGroupName());
                ((ContactHolder) holder).getBinding().titleText.setVisibility(View.GONE);
            }
            ((ContactHolder) holder).getBinding().contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the item's own checked flag and rebinds the row. The icon is drawn
                    // from checkedItems, so the listener must update that list for the row to show
                    // the new state. The position is the one captured when the row was bound.
                    baseDiscusAtSearchItem.setChecked(!baseDiscusAtSearchItem.isChecked());
                    notifyItemChanged(position);
                    if (listener != null) {
                        listener.onItemChecked(baseDiscusAtSearchItem);
                    }
                }
            });
        } else if (holder instanceof MoreHolder) {
            // The cast holds because type 18 is returned only for DiscussAtMoreItem.
            DiscussAtMoreItem moreItem = (DiscussAtMoreItem) baseDiscusAtSearchItem;
            ((MoreHolder) holder).getBinding().labelText.setText(moreItem.getTitle());
        } else if (holder instanceof DividerHolder) {
            // A divider row at the very end of the list is hidden, so the list never ends on a
            // separator.
            if (position == items.size() - 1) {
                ((DividerHolder) holder).getBinding().rootLayout.setVisibility(View.GONE);
            } else {
                ((DividerHolder) holder).getBinding().rootLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every number not handled here, including 19 to 22, falls through to the default contact
        // layout.
        switch (viewType) {
            case 17:
                TitleTextBinding titleTextBinding = TitleTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new TitleHolder(titleTextBinding);
            case 18:
                ItemRowBinding itemRowBinding = ItemRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new MoreHolder(itemRowBinding);
            case 24:
                ContainerBinding containerBinding = ContainerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new DividerHolder(containerBinding);
            default:
                ColleagueCardBinding colleagueCardBinding = ColleagueCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new ContactHolder(colleagueCardBinding);
        }
    }

    /**
     * Each holder keeps its view binding so onBindViewHolder can reach the row's views without
     * looking them up.
     */
    public static class TitleHolder extends BaseHolder {

        public final TitleTextBinding binding;

        public TitleHolder(TitleTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public TitleTextBinding getBinding() {
            return binding;
        }
    }

    public static class MoreHolder extends BaseHolder {

        public final ItemRowBinding binding;

        public MoreHolder(ItemRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ItemRowBinding getBinding() {
            return binding;
        }
    }

    public static class ContactHolder extends BaseHolder {

        public final ColleagueCardBinding binding;

        public ContactHolder(ColleagueCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ColleagueCardBinding getBinding() {
            return binding;
        }
    }

    public static class DividerHolder extends BaseHolder {

        public final ContainerBinding binding;

        public DividerHolder(ContainerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ContainerBinding getBinding() {
            return binding;
        }
    }

    /**
     * Called after a contact row's checked flag has been flipped; the receiver decides what the
     * new selection means.
     */
    public interface OnItemCheckListener {
        void onItemChecked(BaseDiscusAtSearchItem baseDiscusAtSearchItem);
    }
}
