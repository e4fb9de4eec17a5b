/*
 * Shows a mixed list of colleague and department entities in one row layout, and fills in missing
 * names on demand. onBindViewHolder checks each item's type. Colleagues show the last name entry
 * and an avatar URL built from the id and entId. Departments show their name, a struck-through
 * blacklist subtitle when they have one, and a fixed icon. An empty name triggers a network lookup
 * that either writes the fetched name into the entity or removes the entity from items, and then
 * rebinds every row.
 */
package com.galveza.organizationstructure.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.LoadAvatarUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.bumptech.glide.Glide;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.seapeak.recyclebundle.BaseHolder;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class OrganizationStructureAdapter extends RecyclerView.Adapter<OrganizationStructureAdapter.OrgViewHolder> {

    /**
     * A raw list holding OrgColleaguesEntity and OrganizationStructureEntity objects; items of any
     * other type bind with only the action icon set up. The name lookups remove entries from it,
     * so a list passed to setItems is changed in place.
     */
    public List items = new ArrayList();

    public Context context;

    /**
     * Used only to build colleague avatar URLs; both name lookups read the cached user enterprise
     * id instead, and nothing in this class assigns it.
     */
    public String entId;

    /**
     * Read at bind time, so rows bound before the listener is set show their action icon only
     * after they rebind.
     */
    public OnItemClickListener listener;

    public OrganizationStructureAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and does not notify.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void onItemClick(Object model, View v) {
        if (listener != null) {
            listener.onItemClick(model);
        }
    }

    @NonNull
    @Override
    public OrgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent keeps the root's layout params from the XML.
        View v = LayoutInflater.from(context).inflate(LayoutIds.itemOrganizationStructure, parent, false);
        return new OrgViewHolder(v);
    }

    /**
     * Called from onBindViewHolder for a department with an empty name. An empty reply removes the
     * entity from items; any other reply becomes its name. Either way notifyDataSetChanged rebinds
     * every row, and once the name is set the next bind makes no request.
     */
    public final void loadDepartmentName(OrganizationStructureEntity entity) {
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        // The numeric id is turned into a string by concatenation with an empty string.
        OrgServiceUtil.getOrgStructureService().getDepartMentName(entId, "" + entity.getId(), entity.getType()).subscribe(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    items.remove(entity);
                } else {
                    entity.setName(data);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Runs only when the private API service is available; otherwise the colleague keeps an empty
     * name. A User reply with an empty real name removes the colleague. A non-empty real name is
     * appended to the name list, so it becomes the last entry and shows on the next bind. Replies
     * that are not a User are ignored.
     */
    public final void loadUserName(OrgColleaguesEntity model) {
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        if (AyPrivateServiceUtil.getAyPrivateApiService() != null) {
            AyPrivateServiceUtil.getAyPrivateApiService().getOtherUserInfo(entId, model.getId()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    if (data instanceof User) {
                        User user = (User) data;

                        if (TextUtils.isEmpty(user.getRealName())) {
                            items.remove(model);
                        } else {
                            model.getName().add(user.getRealName());
                        }

                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OrgViewHolder holder, int position) {
        try {
            Object object = items.get(position);
            // Both are set on every bind because holders are reused; the lambda captures this
            // position's object, so a click reports the item bound here.
            holder.actionView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
            holder.actionView.setOnClickListener(v -> onItemClick(object, v));

            if (object instanceof OrgColleaguesEntity) {
                OrgColleaguesEntity model = (OrgColleaguesEntity) object;
                List<String> names = model.getName();
                // A null or empty name list shows a blank name and starts loadUserName, which
                // fills the name in or removes the row.
                if (names != null && names.size() > 0) {
                    holder.nameView.setText(names.get(names.size() - 1));
                } else {
                    holder.nameView.setText("");
                    loadUserName(model);
                }
                // Built from the colleague id and the entId field rather than from any avatar
                // stored on the entity.
                String url = LoadAvatarUtils.getLoadAvatarUrl(model.getId(), this.entId);
                Glide.with(context).load(url).circleCrop().placeholder(DrawableRes.defaultAvatar).into(holder.avatarView);

                // Colleague rows have no subtitle, so the name may use two lines.
                holder.nameView.setMaxLines(2);

                holder.subtitleView.setVisibility(View.GONE);
            } else if (object instanceof OrganizationStructureEntity) {
                OrganizationStructureEntity model = (OrganizationStructureEntity) object;
                holder.nameView.setText(model.getName());

                // A department with a blacklist gets a subtitle: a prefix string followed by the
                // blacklisted names, struck through along their whole length. The name then drops
                // to one line to leave room for the subtitle.
                if (model.getBlackList() != null && model.getBlackList().size() > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(AppResourceUtils.getResourceString(StringIds.blackListPrefix));
                    SpannableString spannableString = new SpannableString(model.getBlackNameString());
                    StrikethroughSpan strikethrough = new StrikethroughSpan();//这一句处理删除线
                    spannableString.setSpan(strikethrough, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    builder.append(spannableString);
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText(builder);
                    holder.nameView.setMaxLines(1);
                } else {
                    // The subtitle is cleared as well as hidden, so a reused holder does not keep
                    // a previous row's blacklist text.
                    holder.subtitleView.setVisibility(View.GONE);
                    holder.subtitleView.setText("");
                    holder.nameView.setMaxLines(2);
                }
                Glide.with(context).load(DrawableRes.departmentIcon).circleCrop().into(holder.avatarView);

                // Checked after the row is filled, so the row first shows an empty name and
                // updates when loadDepartmentName refreshes the list.
                if (TextUtils.isEmpty(model.getName())) {
                    loadDepartmentName(model);
                }
            }
        } catch (Exception e) {
            // Any exception while binding is printed and swallowed, leaving this row partly bound
            // while the rest of the list carries on.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the row's avatar, name, blacklist subtitle and action views once per inflated row.
     */
    public class OrgViewHolder extends BaseHolder {

        public ImageView avatarView;
        public TextView nameView;
        public TextView subtitleView;
        public ImageView actionView;

        public OrgViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(ViewIds.avatar);
            nameView = itemView.findViewById(ViewIds.name);
            subtitleView = itemView.findViewById(ViewIds.blackList);
            actionView = itemView.findViewById(ViewIds.action);
        }
    }


    /**
     * Receives the raw item object, so the handler has to check whether it is a colleague or a
     * department.
     */
    public interface OnItemClickListener {
        void onItemClick(Object model);
    }
}
