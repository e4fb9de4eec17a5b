package com.galveza.qy_portal.componentview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.adapter.TodoAppAdapter;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.basecomponent.BaseComponentView;
import com.galveza.qy_portal.componentdata.TodoAppComponentData;
import com.galveza.qy_portal.detail.TodoAppComponentDetailActivity;
import com.galveza.qy_portal.view.CupRecyclerView;

/**
 * 待办工作组件
 */
@Deprecated
public class TodoAppComponentView extends BaseComponentView<TodoAppComponentData> {
    private FrameLayout listContainer;
    private View emptyView;
    private LinearLayout todoListLayout;
    private CupRecyclerView recyclerView;
    private TodoAppAdapter adapter;
    /**
     * Saved by bindComponent and read by the tap handler, which does nothing while this is null.
     */
    private TodoAppComponentData componentData;

    public TodoAppComponentView(Context context) {
        super(context);
    }

    public TodoAppComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodoAppComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.portal_component_todo_app;
    }

    @Override
    public void setupViews() {
        setIconWithColor2("待办工作2", 0xff42b86b);
        listContainer = (FrameLayout) findViewById(R.id.todo_list_container);
        emptyView = findViewById(R.id.todo_empty_view);
        todoListLayout = (LinearLayout) findViewById(R.id.todo_list_layout);
        recyclerView = (CupRecyclerView) findViewById(R.id.todo_recycler_view);
        todoListLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (componentData != null) {
                    Intent intent = new Intent(getContext(), TodoAppComponentDetailActivity.class);
                    intent.putExtra("componentTitle", componentData.getTitle());
                    // The entId extra always comes from the cache, never from the component data.
                    intent.putExtra("entId", (String) Cache.get("CacheKey_USER_ENT_ID"));
                    intent.putExtra("componentTitleIsHidden", componentData.getIsHidden());
                    getContext().startActivity(intent);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells RecyclerView that changes to the adapter's contents don't change its own size, so
        // it can skip relayout of the list view itself.
        recyclerView.setHasFixedSize(true);
        // The adapter is created once here and bindComponent only swaps its data, so setupViews
        // must run before the first bind.
        adapter = new TodoAppAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindComponent(TodoAppComponentData componentData) {
        setViewState(2);
        componentData.setOnComponentDataLoadListener(this);

        this.componentData = componentData;
        // listContainer is hidden in both branches, and the empty view, the list layout and the
        // recycler are switched one by one.
        listContainer.setVisibility(GONE);
        // A null list and an empty list are treated the same and show the empty view.
        if (componentData.getTodoAppDataList() == null || componentData.getTodoAppDataList().isEmpty()) {
            emptyView.setVisibility(VISIBLE);
            todoListLayout.setVisibility(GONE);
            // The adapter keeps its previous items here. They are only hidden, not cleared.
            recyclerView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            todoListLayout.setVisibility(VISIBLE);
            recyclerView.setVisibility(VISIBLE);
            adapter.setData(componentData.getTodoAppDataList());
        }
    }

    @Override
    public void updateData(ComponentData data) {
        // The data's state is set first and then mirrored to the view, as in the other component
        // views.
        data.setState(1);
        setViewState(data.getState());
        if (data instanceof TodoAppComponentData) {
            data.setOnComponentDataLoadListener(this);
            ((TodoAppComponentData) data).loadData();
        } else {
            // Data of any other type makes no request and moves straight to state 3.
            data.setState(3);
            setViewState(data.getState());
        }
    }

    @Override
    public void onSuccess2(Object o) {
        bindComponent((TodoAppComponentData) o);
    }

    @Override
    public void onFail2(ApiException apiException) {
        // Only the view state changes, and the list keeps its last bound items.
        setViewState(3);
    }
}
