/*
 * Shows the enterprises returned for a user, each with its name and its job names. The title, user
 * id and enterprise id come from the launching intent, and the ids fall back to cached values when
 * empty. The list only refreshes from the top: startLoadFirst leads to loadFirst, which sends one
 * request, and its response replaces entList before the adapter binds each row. Each row's job
 * names are joined with "-" and fall back to a placeholder text when empty.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.api.CommonService;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 共同企业的页面
 */
public class OtherSpaceActivity extends BaseActivity implements AYSwipeRecyclerView.OnRefreshLoadListener{
    private String title;
    private List<EntItem> entList;
    /**
     * Overwritten in onCreate by the intent extra, with the cached user id as fallback when empty.
     */
    private String userId = "";
    private String entId;
    private AYSwipeRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        userId = getIntent().getStringExtra("userId");
        entId = getIntent().getStringExtra("entId");
        if (TextUtils.isEmpty(title))
            title = "共同企业";
        // This base-activity overload also shows the given title, which falls back to a default
        // when no title extra was sent.
        setContentView(R.layout.qy_chat_activity_other_space, title);
        if (TextUtils.isEmpty(userId)) {
            userId = (String) AppConfig.get("CacheKey_USER_ID");
        }
        if (TextUtils.isEmpty(entId))
            entId = (String) AppConfig.get("CacheKey_USER_ENT_ID");
        initRecycler();
    }

    private void initRecycler(){
        entList = new ArrayList<>();
        recyclerView = (AYSwipeRecyclerView) findViewById(R.id.recycler);
        recyclerView.setOnRefreshLoadLister(this);
        // ONLY_START allows only the refresh gesture at the top, which is why loadNext has nothing
        // to do.
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);

        recyclerView.setAdapter(new BaseRecyclerAdapter() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindEntItem((EntViewHolder) holder, position);
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                bindEntItem((EntViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createEntViewHolder(parent, viewType);
            }

            private EntViewHolder createEntViewHolder(ViewGroup parent, int viewType){
                return new EntViewHolder(LayoutInflater.from(OtherSpaceActivity.this).inflate(R.layout.qy_chat_item_other_space, parent, false));
            }

            private void bindEntItem(EntViewHolder holder, int position){
                EntItem item = entList.get(position);
                // Null rows are left unbound, so a recycled holder keeps the text of its previous
                // row.
                if (item != null) {
                    holder.entNameView.setText(item.entName);
                    String jobs = joinJobNames(item.mainJob);
                    if (TextUtils.isEmpty(jobs))
                        holder.jobNameView.setText("暂无岗位");
                    else
                        holder.jobNameView.setText(jobs);
                }
            }

            @Override
            public int getItemCount() {
                return entList != null ? entList.size() : 0;
            }
        });

        recyclerView.startLoadFirst();
    }

    private void requestEntList(){
        CommonService commonService = RetrofitManager.create(CommonService.class);
        Rx.req(commonService.getOtherSpaces(entId, userId)).subscribe(new AyResponseCallback<String>(){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Cleared for any response that reaches onSuccess, so a non-200 status ends with
                // an empty list; the onFail path leaves the list as it was.
                entList.clear();
                JSONObject resJson = JSON.parseObject(response);
                int status = resJson.getIntValue("status");
                int code = resJson.getIntValue("code");
                // Both fields must be 200; getIntValue gives 0 for a missing key, so a response
                // without them goes to the error branch.
                if (status == 200 && code == 200){
                    List<EntItem> dataList = JSON.parseArray(resJson.getString("result"), EntItem.class);
                    if (dataList != null)
                        entList.addAll(dataList);
                    // The first argument is false here and true on both error paths below.
                    recyclerView.onFinishRequest(false, false);
                }else {
                    String msg = resJson.getString("msg");
                    // The user-not-found message is not shown as a toast; any other message is.
                    if (!"该用户不存在！".equals(msg))
                        showToast(msg);
                    recyclerView.onFinishRequest(true, false);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                if (!"该用户不存在！".equals(e.message))
                    showToast(e.message);
                recyclerView.onFinishRequest(true, false);
            }
        });
    }

    @Override
    public void loadFirst() {
        requestEntList();
    }

    @Override
    public void loadNext() {

    }

    /**
     * Jobs named "A" and "B" give "A-B", and a single job gives its name alone; a null or empty
     * list gives "", which binding shows as the no-job text.
     */
    private String joinJobNames(List<JobItem> jobList){
        StringBuilder builder = new StringBuilder();
        if (jobList != null && !jobList.isEmpty()){
            JobItem jobItem;
            for (int i=0; i<jobList.size(); i++){
                jobItem = jobList.get(i);
                if (i == jobList.size()-1)
                    builder.append(jobItem.name);
                else
                    builder.append(jobItem.name).append("-");
            }
        }
        return builder.toString();
    }

    class EntViewHolder extends BaseHolder {
        private TextView entNameView;
        private TextView jobNameView;

        public EntViewHolder(View itemView) {
            super(itemView);
            entNameView = (TextView) itemView.findViewById(R.id.ent_name);
            jobNameView = (TextView) itemView.findViewById(R.id.job_name);
        }
    }

    /**
     * fastjson fills these public fields by name from each element of the response's result array.
     */
    public static class EntItem implements Serializable{
        public String entName;
        public String entId;
        public List<JobItem> mainJob;
    }

    public static class JobItem implements Serializable{
        public String name;
        public String type;
    }
}
