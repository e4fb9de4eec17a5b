/*
 * Feeds a RecyclerView from a list of ComponentData items. It looks up each item's runtime class
 * name in ComponentRegistry to get a view type, and ComponentManager builds a ComponentHolder for
 * that type. Binding pushes the title, the title visibility and the load state into the holder's
 * component view, and the item's state decides whether the view loads, binds loaded data or only
 * shows a state. Error items get a retry hook that calls the constructor's TryAgainListener, and
 * destroyComponents forwards teardown to every item.
 */
package com.galveza.qy_portal.component;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.qy_portal.ComponentManager;
import com.galveza.qy_portal.componentdata.EmptyOrErrorComponentData;
import com.galveza.qy_portal.componentview.EmptyOrErrorComponentView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class ComponentAdapter<T extends ComponentData> extends BaseRecyclerAdapter {

    public Context context;
    /**
     * Stored by reference through plain assignment, so the adapter reads the caller's own list on
     * every count, type lookup and bind.
     */
    public List<T> components;
    public TryAgainListener tryAgainListener;


    public ComponentAdapter(Context context, RecyclerView recyclerView, List<T> components, final TryAgainListener tryAgainListener) {
        this.context = context;
        this.components = components;
        this.tryAgainListener = tryAgainListener;
    }

    @Override
    public int getItemCount() {
        return components.size();
    }

    @Override
    public int getItemViewType(int position) {
        ComponentData data = components.get(position);
        // Keys are fully qualified class names, so only exactly registered classes resolve; a
        // subclass of a registered class gets no type from its parent.
        Integer type = ComponentRegistry.getInstance().viewTypes.get(data.getClass().getName());
        if (type == null) {
            // Unregistered data falls back to a fixed view type and, as a side effect, is marked
            // with state 5, so onBindViewHolder routes it to setViewState.
            type = 214748364;
            data.setState(5);
        }
        return type;
    }

    /**
     * Both base-class bind overloads delegate to the typed overload, so every holder created here
     * must be a ComponentHolder or the cast fails.
     */
    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((ComponentHolder) holder, position);
    }

    public void onBindViewHolder(final ComponentHolder holder, int position) {
        final ComponentData componentData = components.get(position);

        holder.component.setTitle(componentData.getTitle());
        holder.component.setTitleTypeIconShow(false);

        // appContent items always show their title; any other type shows it only when isHidden is
        // 0, for example isHidden 1 hides it.
        if (componentData.getType().equals("appContent")) {
            holder.component.setTitleShow(true);
        } else {
            holder.component.setTitleShow(componentData.getIsHidden() == 0);
        }
        // State 0 asks the view to load the data itself and 2 binds already loaded data
        // (WorkBenchComponentData sets 2 on success). Every other state, such as 3 after a failed
        // load, goes straight to setViewState.
        if (componentData.getState() == 0) {
            holder.component.updateData(componentData);

        } else if (componentData.getState() == 2) {
            holder.component.bindComponent(componentData);
        } else {
            holder.component.setViewState(componentData.getState());
        }
        // Retrying from a failed view repeats the same updateData call used for state 0, for this
        // item only.
        holder.component.setOnFailedClick(view -> holder.component.updateData(componentData));

        // 错误组件 设置 try again 监听
        if (componentData instanceof EmptyOrErrorComponentData) {
            // Only error-type EmptyOrErrorComponentData gets this hook, and it reloads through the
            // adapter-level listener rather than the single item; the cast requires such data to
            // be bound to an EmptyOrErrorComponentView.
            if ("error".equals(componentData.getType())) {
                ((EmptyOrErrorComponentView) holder.component).setOnTryAgainListener(new EmptyOrErrorComponentView.TryAgainListener() {
                    @Override
                    public void tryAgain() {
                        retryLoad();
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type from getItemViewType picks the layout and holder; ComponentManager
        // supplies that mapping.
        return ComponentManager.getViewHolder(context, viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ComponentHolder) holder, position);
    }

    /**
     * 重新加载
     */
    private void retryLoad() {
        if (tryAgainListener != null) tryAgainListener.tryAgain();
    }

    /**
     * destroy 组件
     */
    public void destroyComponents() {
        // Lets each item release its own resources when the owning screen ends; the list itself is
        // left intact.
        for (int i = 0; i < components.size(); i++) {
            components.get(i).onComponentDestroy();
        }
    }

}
