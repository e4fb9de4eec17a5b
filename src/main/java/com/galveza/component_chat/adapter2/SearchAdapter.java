/*
 * Builds the combined search result list: section titles, "more" rows, user, group, function and
 * chat results, and divider rows. getItemViewType gives each model class its own number.
 * onCreateViewHolder maps 17, 18 and 24 to title, "more" and divider holders, and every other type
 * to a shared ContactHolder layout. The BaseHolder bind overload then chooses its branch first by
 * holder class and, for ContactHolder, by model class. The public keyword field is read on every
 * bind to decide highlighting and which secondary lines are shown.
 */
package com.galveza.component_chat.adapter2;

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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.ScreenUtils;
import com.altano.base.utils.StringUtil;
import com.galveza.component_chat.R;
import com.galveza.component_chat.binding.ConstraintItemBinding;
import com.galveza.component_chat.binding.FrameBinding;
import com.galveza.component_chat.binding.LinearIconTextBinding;
import com.galveza.component_chat.binding.LinearTextBinding;
import com.galveza.component_chat.holder.ContactHolder;
import com.galveza.component_chat.holder.DividerHolder;
import com.galveza.component_chat.holder.IconItemHolder;
import com.galveza.component_chat.holder.LinearItemHolder;
import com.galveza.component_chat.models.search.ChatItem;
import com.galveza.component_chat.models.search.GroupItem;
import com.galveza.component_chat.models.search.MoreItem;
import com.galveza.component_chat.models.search.TitleItem;
import com.galveza.component_chat.models.search.UserItem;
import com.galveza.organizationstructure.models.FunctionItem;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imlib.model.Conversation;

import java.util.List;

import com.bumptech.glide.Glide;

public class SearchAdapter extends BaseRecyclerAdapter {
    public final Context context;
    public final List<Object> items;

    public String keyword;

    public SearchAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins. Any class that none of them matches
        // falls through to 24 and is drawn as a divider row.
        Object object = items.get(position);
        if (object instanceof TitleItem) {
            return 17;
        }

        if (object instanceof MoreItem) {
            return 18;
        }

        if (object instanceof ChatItem) {
            return 21;
        }

        if (object instanceof UserItem) {
            return 19;
        }

        if (object instanceof FunctionItem) {
            return 22;
        }

        if (object instanceof GroupItem) {
            return 20;
        }

        return 24;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 17: {
                return new LinearItemHolder(LinearTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 18: {
                return new IconItemHolder(LinearIconTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 24: {
                return new DividerHolder(FrameBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
        }

        // Types 19 to 22 (user, chat, function, group) and any other unexpected value all share
        // this layout, so the bind step must tell them apart by the model's class.
        return new ContactHolder(ConstraintItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Object object = items.get(position);
        holder.getMainView().setTag(object);
        if (holder instanceof LinearItemHolder) {
            // A LinearItemHolder is only created for type 17, which only comes from a TitleItem,
            // so this cast matches the row's model.
            TitleItem titleItem = (TitleItem) object;
            ((LinearItemHolder) holder).binding.text.setText(titleItem.getTitle());
        } else if (holder instanceof ContactHolder) {
            int themeColor = holder.getMainView().getContext().getResources().getColor(R.color.qy_chat_theme_value);
            ContactHolder contactHolder = (ContactHolder) holder;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contactHolder.binding.divider.getLayoutParams();
            // Indent the divider when the next row is of the same kind
            if (position != items.size() - 1 && object.getClass().isAssignableFrom(items.get(position + 1).getClass())) {
                params.leftMargin = ScreenUtils.dp2px(context, 62.0f);
            } else {
                // The margin is reset explicitly because a recycled holder may still carry the
                // 62dp indent from an earlier row.
                params.leftMargin = ScreenUtils.dp2px(context, 0.0f);
            }

            // Setting the params again makes the changed margin take effect in layout.
            contactHolder.binding.divider.setLayoutParams(params);
            if (object instanceof UserItem) {
                UserItem userItem = (UserItem) object;
                if (TextUtils.isEmpty(userItem.getAvatar()))
                    Glide.with(context).load(R.drawable.user_circle).circleCrop().into(contactHolder.binding.icon);
                else
                    Glide.with(context).load(userItem.getAvatar()).circleCrop().placeholder(R.drawable.user_circle).into(contactHolder.binding.icon);

                contactHolder.binding.subtitleText.setText(StringUtil.keyHighlight(userItem.getRealName(), keyword, themeColor));
                // An empty job hides the line, but its text is still set below.
                contactHolder.binding.titleText.setVisibility(TextUtils.isEmpty(userItem.getMainJob()) ? View.GONE : View.VISIBLE);
                // When both the name and the job contain the keyword, only the name is highlighted
                // and the job is shown plain. Otherwise the job goes through keyHighlight.
                if (userItem.getRealName().contains(keyword) && userItem.getMainJob().contains(keyword)) {
                    contactHolder.binding.titleText.setText(userItem.getMainJob());
                } else {
                    contactHolder.binding.titleText.setText(StringUtil.keyHighlight(userItem.getMainJob(), keyword, themeColor));
                }
            } else if (object instanceof GroupItem) {
                GroupItem groupItem = (GroupItem) object;
                if (TextUtils.isEmpty(groupItem.getGroupAvatar()))
                    Glide.with(context).load(R.drawable.rc_default_group_portrait).circleCrop().into(contactHolder.binding.icon);
                else
                    Glide.with(context).load(groupItem.getGroupAvatar()).circleCrop().placeholder(R.drawable.rc_default_group_portrait).into(contactHolder.binding.icon);

                contactHolder.binding.subtitleText.setText(StringUtil.keyHighlight(groupItem.getGroupName(), keyword, themeColor));
                // The enterprise name is appended after the highlighted group name inside
                // full-width brackets, for example "Ops" plus "North" reads "Ops （North）". The
                // suffix is drawn at 0.9 size in the secondary text colour.
                SpannableString spannableString = new SpannableString(" （" + groupItem.getEntName() + "）");
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.9f);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_content_level2));
                // Both spans cover the whole suffix, from index 0 to its length, so none of the
                // appended text keeps the name's style.
                spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contactHolder.binding.subtitleText.append(spannableString);
                // The secondary line is hidden when the group name itself contains the keyword.
                // Otherwise it shows the combine string followed by the highlighted real_name.
                contactHolder.binding.titleText.setVisibility(groupItem.getGroupName().contains(keyword) ? View.GONE : View.VISIBLE);
                contactHolder.binding.titleText.setText(R.string.qy_chat_combine);
                contactHolder.binding.titleText.append(StringUtil.keyHighlight(groupItem.getReal_name(), keyword, themeColor));
            } else if (object instanceof FunctionItem) {
                FunctionItem functionItem = (FunctionItem) object;
                if (TextUtils.isEmpty(functionItem.getAvatar()))
                    Glide.with(context).load(R.drawable.user_circle).circleCrop().into(contactHolder.binding.icon);
                else
                    Glide.with(context).load(functionItem.getAvatar()).circleCrop().placeholder(R.drawable.user_circle).into(contactHolder.binding.icon);

                contactHolder.binding.subtitleText.setText(StringUtil.keyHighlight(functionItem.getName(), keyword, themeColor));
                // Only functions whose id starts with "qy_notice_" show a status line. A status of
                // "1" reads as subscribed. Any other value, including null (which "1".equals
                // tolerates), reads as not subscribed.
                if (functionItem.getId().startsWith("qy_notice_")) {
                    contactHolder.binding.titleText.setVisibility(View.VISIBLE);
                    contactHolder.binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.color_999));
                    if ("1".equals(functionItem.getStatus())) {
                        contactHolder.binding.titleText.setText(R.string.qy_resource_subscribed);
                    } else {
                        contactHolder.binding.titleText.setText(R.string.qy_resource_not_subscribed);
                    }
                } else {
                    // Other function entries show the title only, with no secondary line.
                    contactHolder.binding.titleText.setVisibility(View.GONE);
                }

            } else if (object instanceof ChatItem) {
                ChatItem chatItem = (ChatItem) object;
                if (TextUtils.isEmpty(chatItem.getAvatar()))
                    Glide.with(context).load(chatItem.getType() == Conversation.ConversationType.PRIVATE ? R.drawable.user_circle : R.drawable.rc_default_group_portrait).circleCrop().into(contactHolder.binding.icon);
                else
                    Glide.with(context).load(chatItem.getAvatar()).circleCrop().placeholder(chatItem.getType() == Conversation.ConversationType.PRIVATE ? R.drawable.user_circle : R.drawable.rc_default_group_portrait).into(contactHolder.binding.icon);

                // Chat rows use the same avatar fallback as private and group conversations
                // elsewhere. The name and description are both highlighted against the keyword.
                contactHolder.binding.subtitleText.setText(StringUtil.keyHighlight(chatItem.getItemName(), keyword, themeColor));
                contactHolder.binding.titleText.setText(StringUtil.keyHighlight(chatItem.getDesc(), keyword, themeColor));
            }
        } else if (holder instanceof IconItemHolder) {
            // An IconItemHolder is only created for type 18, which only comes from a MoreItem, so
            // this cast matches.
            MoreItem moreItem = (MoreItem) object;
            ((IconItemHolder) holder).binding.text.setText(moreItem.getTitle());
        } else if (holder instanceof DividerHolder) {
            // The divider line is hidden only on the final row and shown on every other row. Both
            // states are set because holders are reused at different positions.
            if (position == items.size() - 1) {
                ((DividerHolder) holder).binding.divider.setVisibility(View.GONE);
            } else {
                ((DividerHolder) holder).binding.divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
