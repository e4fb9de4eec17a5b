/*
 * Shows the members of one group chat: it reads the joined user IDs passed under "joinUsers",
 * loads every user of the enterprise whose ID is cached under "CacheKey_USER_ENT_ID", and keeps
 * only the users whose ID is in that list. The kept users fill the full copy and the shown copy,
 * and the adapter reads only the shown copy. Each edit in the search box rebuilds the shown copy
 * from the full copy. A tap on a row, or a search result returned under REQ_CODE_SEARCH, opens the
 * colleague detail page. onCreate must run init before register and buildUser, because both use
 * views that init looks up.
 */
package com.galveza.component_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.models.Contact;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.org.OrgServiceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.Glide;

public class GroupMemberListActivity extends BaseActivity2 implements TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Rows now on screen; the adapter and onItemClick both index into this list, so each change to
     * it is followed by notifyDataSetChanged.
     */
    private List<ORGUser> datas;
    /**
     * All members from the load; search filters from here into datas and never changes this list.
     */
    private List<ORGUser> allData;
    private ListView listview;
    private MyAdapter adapter;
    /**
     * When this is null or empty, no user passes the filter in buildUser and the list stays empty
     * with a count of 0.
     */
    private ArrayList<String> joinedUser = null;
    private EditText searchView;
    private TextView memberSizeView;
    /**
     * onActivityResult acts only on this code with RESULT_OK and then expects a Contact under
     * "result_data".
     */
    public static int REQ_CODE_SEARCH = 5632;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qy_chat_activity_chat_group_memberlist);
        joinedUser = getIntent().getStringArrayListExtra("joinUsers");
        datas = Collections.synchronizedList(new ArrayList<ORGUser>());
        allData = Collections.synchronizedList(new ArrayList<ORGUser>());
        // The adapter is created before init because init attaches it to the ListView.
        adapter = new MyAdapter();
        init();
        register();
        buildUser();
    }

    /**
     * Keeps the fetched users in server order, e.g. joined IDs [a, c] and result [a, b, c] give
     * rows a, c and a count of 2.
     */
    private void buildUser() {
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        OrgServiceUtil.getOrgStructureService().getAllUserWithOrg(entId)
                .subscribe(new AyResponseCallback<List<ORGUser>>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // On failure the count is reset to 0 and both lists stay as they were.
                        updateMemberNum(0);
                    }

                    @Override
                    public void onSuccess(List<ORGUser> result) {
                        List<ORGUser> data = new ArrayList<>();
                        if (joinedUser != null && !joinedUser.isEmpty()) {
                            for (ORGUser user : result) {
                                if (joinedUser.contains(user.getUserId())) {
                                    data.add(user);
                                }
                            }
                        }

                        // datas is replaced so the screen matches this load, and the count uses
                        // this load's size.
                        datas.clear();
                        datas.addAll(data);
                        allData.addAll(data);
                        adapter.notifyDataSetChanged();
                        updateMemberNum(data.size());

                    }
                });
    }

    private void init() {
        listview = findViewById(R.id.activity_chat_group_memberlist_listview);
        listview.setOnItemClickListener(this);
        listview.setAdapter(adapter);
        memberSizeView = findViewById(R.id.activity_chat_group_memberlist_count);
        updateMemberNum(0);

        searchView = findViewById(R.id.search);

    }

    private void register() {
        searchView.addTextChangedListener(this);
    }

    /**
     * The number is turned into a string and put into the count format resource, e.g. 3 gives "3"
     * in the placeholder.
     */
    private void updateMemberNum(int size) {
        String num = "" + size;
        memberSizeView.setText(String.format(getString(R.string.qy_chat_group_member_count), num));

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * An empty query restores every member; otherwise it keeps users whose ID or name contains the
     * text, case-sensitively, e.g. "10" keeps IDs "u102" and "a10".
     */
    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        datas.clear();
        if (TextUtils.isEmpty(value)) {
            datas.addAll(allData);
        } else {
            for (ORGUser user : allData) {
                if (user.getUserId().contains(value) || user.getUserName().contains(value)) {
                    datas.add(user);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_chat_group_member_list);
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 while datas is null.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the ID, so an ID names a different user after the filter
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold holder;
            // On first inflation the child views are stored in the tag; recycled rows take them
            // back from it and skip the lookups.
            if (convertView == null) {
                holder = new ViewHold();
                convertView = View.inflate(GroupMemberListActivity.this,
                        R.layout.qy_chat_item_ayprivate_alluser, null);
                holder.photoView = convertView.findViewById(R.id.item_ayprivate_alluser_photo);
                holder.selectView = convertView.findViewById(R.id.item_ayprivate_alluser_select);
                holder.nameView = convertView.findViewById(R.id.item_ayprivate_alluser_name);
                holder.jobLayout = convertView.findViewById(R.id.item_ayprivate_alluser_job);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }

            ORGUser user = datas.get(position);
            holder.nameView.setText(user.getUserName());

            String avatar = user.getAvatar();
            // Glide loads the avatar cropped to a circle and shows the user_circle drawable until
            // it loads.
            Glide.with(GroupMemberListActivity.this).load(avatar).circleCrop().placeholder(R.drawable.user_circle).into(holder.photoView);

            // A recycled row still holds the previous user's job label, so it is cleared first;
            // without this the labels would stack up.
            holder.jobLayout.removeAllViews();
            TextView job = new TextView(GroupMemberListActivity.this);
            job.setText(user.getMainJobName());
            job.setTextColor(getResources().getColor(R.color.qy_chat_theme_value));
            job.setPadding(2, 0, 2, 0);
            job.setSingleLine(true);
            holder.jobLayout.addView(job);

            return convertView;
        }
    }

    public static class ViewHold {
        public ImageView photoView;
        public ImageView selectView;
        public TextView nameView;
        public LinearLayout jobLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard opens on the search box at each resume, not only at first launch.
        showSoftKeyboard(searchView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            Contact user = (Contact) data.getSerializableExtra("result_data");
            AyPrivateServiceUtil.navigateColleagueDetailPage(user.getId(), user.getName(),
                    false, false, "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the filtered list, so it must be read from datas and not from
        // allData.
        ORGUser user = datas.get(position);
        AyPrivateServiceUtil.navigateColleagueDetailPage(user.getUserId(), user.getUserName(),
                false, false, "");

    }
}
