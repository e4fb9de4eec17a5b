/*
 * A panel that lists the currently selected items, which are the global model's white list, above
 * a submit button. Tapping an item removes it from the white list and clears its select state. For
 * an organization entity, the tap also drops that entity's own black-list entries from the global
 * black list. The panel then redraws and posts a refresh event so other views update.
 * setGlobalModel has to be called before any item can be tapped, because deselectEntity reads
 * globalModel.
 */
package com.galveza.organizationstructure.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.adapter.OrganizationStructureAdapter;
import com.galveza.organizationstructure.model.OrgGlobalModel;
import com.galveza.organizationstructure.model.event.RefreshOrgEvent;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class SelectBottomView extends LinearLayout {

    public Context context;
    public OrganizationStructureAdapter adapter;
    public RecyclerView recyclerView;
    public View submitButton;
    public OrgGlobalModel globalModel;

    /**
     * Only the first matching white-list entry is removed, because of the break. Colleagues are
     * matched by equals on their ids and organization entities by == on theirs. Removal goes
     * through the iterator so the list can change while it is being walked.
     */
    private void deselectEntity(Object entity) {
        if (entity instanceof OrgColleaguesEntity) {
            Iterator iterator = globalModel.getWhiteList().iterator();
            while (iterator.hasNext()) {
                Object whiteEntity = iterator.next();
                if (whiteEntity instanceof OrgColleaguesEntity) {
                    if (((OrgColleaguesEntity) whiteEntity).getId().equals(((OrgColleaguesEntity) entity).getId())) {
                        ((OrgColleaguesEntity) whiteEntity).setSelectState(0);
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        if (entity instanceof OrganizationStructureEntity) {
            Iterator iterator = globalModel.getWhiteList().iterator();
            while (iterator.hasNext()) {
                Object whiteEntity = iterator.next();
                if (whiteEntity instanceof  OrganizationStructureEntity) {
                    if (((OrganizationStructureEntity) whiteEntity).getId() == ((OrganizationStructureEntity) entity).getId()) {
                        ((OrganizationStructureEntity) whiteEntity).setSelectState(0);
                        // Excluded children stored on the entity are removed from the shared black
                        // list along with it. A null or empty entity black list skips this step.
                        if (((OrganizationStructureEntity) whiteEntity).getBlackList() != null && ((OrganizationStructureEntity) whiteEntity).getBlackList().size() > 0)
                            globalModel.getBlackList().removeAll(((OrganizationStructureEntity) whiteEntity).getBlackList());
                        iterator.remove();
                        break;
                    }
                }
            }

        }
        // The list is redrawn and the event is posted even when no entry matched.
        refreshList();
        EventBus.getDefault().post(new RefreshOrgEvent(3));
    }

    public void setGlobalModel(OrgGlobalModel model) {
        this.globalModel = model;
        // The adapter is given the model's white list, which deselectEntity edits in place before
        // calling refreshList.
        this.adapter.setItems(globalModel.getWhiteList());
    }

    public SelectBottomView(Context context) {
        super(context);
        initView(context);
    }

    public SelectBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here. The layout is inflated into this view, and item clicks are
     * wired to deselectEntity. submitButton is assigned here, so setOnSubmitClickListener works
     * only after construction.
     */
    public final void initView(Context context) {
        this.context = context;
        inflate(context, LayoutIds.view_select_bottom, this);
        recyclerView = findViewById(ViewIds.selected_recycler_view);

        adapter = new OrganizationStructureAdapter(this.context);

        adapter.setOnItemClickListener(entity -> deselectEntity(entity));
        recyclerView.setAdapter(adapter);
        submitButton = findViewById(ViewIds.submit_button);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshList() {
        adapter.notifyDataSetChanged();

        // With more than one item, the list scrolls to the last one; for example, five items
        // scroll to position 4. With zero or one item there is no scroll.
        if (adapter.getItemCount() > 1) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void setOnSubmitClickListener(View.OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }
}
