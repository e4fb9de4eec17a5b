/*
 * Shows import fields in three kinds of row: a leading run of selected fields, then a toggle row,
 * then the fields not yet selected, which appear only while the toggle is expanded. Every click
 * handler casts callback to ImportFieldSelectFragment and edits that fragment's adapter.items in
 * place, sending a notify call for each change so RecyclerView animates the moves. Tapping an
 * unselected field moves it in front of the toggle as a selected field, and a selected field's
 * delete icon moves it back behind the toggle. Tapping the toggle expands or collapses the
 * unselected part, and tapping a selected field's value opens DatasourceFieldQueryActivity with
 * the fragment's ids and the other selected fields.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.ImportFieldSelectFragment;
import com.altano.coreflow.info.model.ImportFieldInfo;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.workflow.DatasourceFieldQueryActivity;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImportFieldAdapter extends BaseRecyclerAdapter {

    public Context context;
    /**
     * The handlers rely on this order: selected items first, then a toggle whose data is a Boolean
     * expanded flag, then unselected items. Both field types carry an ImportFieldInfo as data.
     */
    public List<Item> items = new ArrayList<>();
    /**
     * Each handler casts this to ImportFieldSelectFragment. While it is null, every click is
     * ignored.
     */
    public AdapterCallback callback;

    /**
     * These type constants are also the RecyclerView view types returned by getItemViewType.
     */
    public static final int TYPE_SELECTED_FIELD = 1;
    public static final int TYPE_TOGGLE = 2;
    public static final int TYPE_NOT_SELECTED_FIELD = 3;

    public ImportFieldAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
        // A null list becomes an empty one, so getItemCount and the lookups need no null checks.
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder;
        if (viewType == TYPE_SELECTED_FIELD) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.importSelectedFieldItem, parent, false);
            holder = new SelectedFieldHolder(view);
        } else if (viewType == TYPE_TOGGLE) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.importFieldToggleItem, parent, false);
            holder = new ToggleHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(LayoutRes.importFieldItem, parent, false);
            holder = new FieldHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        int type = items.get(position).type;
        // Captured as final so the listeners act on this exact Item. They find it again through
        // indexOf rather than the bound position, which earlier moves may have made stale.
        final Item item = items.get(position);
        if (type == TYPE_SELECTED_FIELD) {
            SelectedFieldHolder selectedFieldHolder = (SelectedFieldHolder) holder;
            selectedFieldHolder.valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        ImportFieldSelectFragment fragment = (ImportFieldSelectFragment) callback;
                        // The other selected fields form the leading run of selected items
                        ArrayList<ImportFieldInfo> otherFields = new ArrayList<>();
                        // Stops at the first item that is not selected. For example, with items
                        // [S1,S2,S3,toggle,U1], a click on S2 gives otherFields [S1,S3].
                        for (Item selected : fragment.adapter.items) {
                            if (selected.type != TYPE_SELECTED_FIELD) {
                                break;
                            }
                            // Item does not override equals, so this compares identity and skips
                            // only the clicked item itself.
                            if (!selected.equals(item)) {
                                otherFields.add((ImportFieldInfo) selected.data);
                            }
                        }
                        ImportFieldInfo info = (ImportFieldInfo) item.data;
                        Intent intent = new Intent(fragment.getContext(), DatasourceFieldQueryActivity.class);
                        intent.putExtra("entId", fragment.entId);
                        intent.putExtra("appType", fragment.appType);
                        intent.putExtra("appId", fragment.appId);
                        intent.putExtra("masterTableId", fragment.masterTableId);
                        intent.putExtra("nodeId", fragment.nodeId);
                        intent.putExtra("masterRecordId", fragment.masterRecordId);
                        intent.putExtra("slaveTableId", fragment.slaveTableId);
                        intent.putExtra("fieldInfoList", otherFields);
                        intent.putExtra("fieldInfo", info);
                        // 10093 is the request code under which the fragment receives this
                        // activity's result.
                        fragment.startActivityForResult(intent, 10093);
                    }
                }
            });

            selectedFieldHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Looked up at click time, because insertions and removals may have
                        // shifted this row since it was bound.
                        int index = indexOf(ImportFieldAdapter.this, item);
                        ImportFieldSelectFragment fragment = (ImportFieldSelectFragment) callback;
                        List<Item> list = fragment.adapter.items;
                        // lastIndex is taken before the removal, so afterwards it equals the new
                        // size. For example, deleting S4 from [S1,S2,S3,S4] gives lastIndex 3; the
                        // toggle and S4 are appended at 3 and 4, which matches
                        // notifyItemRangeInserted(3, 2).
                        int lastIndex = list.size() - 1;
                        int toggleIndex = -1;
                        for (int i = lastIndex; i >= 0; i--) {
                            if (list.get(i).type == TYPE_TOGGLE) {
                                toggleIndex = i;
                                break;
                            }
                        }
                        if (toggleIndex == -1) {
                            // No toggle yet: append an expanded toggle followed by the removed field
                            list.remove(index);
                            fragment.adapter.notifyItemRemoved(index);
                            // The new toggle starts expanded, so the removed field is visible
                            // right after it.
                            list.add(new Item(TYPE_TOGGLE, Boolean.TRUE));
                            list.add(new Item(TYPE_NOT_SELECTED_FIELD, item.data));
                            fragment.adapter.notifyItemRangeInserted(lastIndex, 2);
                            return;
                        }
                        Item toggle = list.get(toggleIndex);
                        // A selected item sits before the toggle, so removing it shifts the toggle
                        // down to toggleIndex-1.
                        list.remove(index);
                        fragment.adapter.notifyItemRemoved(index);
                        // Only show the field right after the toggle when the list is expanded
                        if ((Boolean) toggle.data) {
                            // Because the toggle now sits at toggleIndex-1, this puts the field
                            // first among the unselected rows. For example, [S0,S1,S2,S3,T,U] with
                            // S3 deleted becomes [S0,S1,S2,T,S3,U].
                            list.add(toggleIndex, new Item(TYPE_NOT_SELECTED_FIELD, item.data));
                            fragment.adapter.notifyItemInserted(toggleIndex);
                        }
                    }
                }
            });

            ImportFieldInfo info = (ImportFieldInfo) item.data;
            selectedFieldHolder.titleView.setText(info.getTitle());
            selectedFieldHolder.deleteIcon.setText(FontIconUtil.getInstance().getIcon("DELETE"));
            String value = FieldUtil.removeDatasource(info.getFieldValue());
            selectedFieldHolder.valueView.setText(PrimaryKeyUtils.getFlowPrimaryKey(value));
            // Rows bound at positions 0 to 2 never show a delete icon, so only fields from
            // position 3 onward can be moved back.
            if (position < 3) {
                selectedFieldHolder.deleteIcon.setVisibility(View.GONE);
            } else {
                selectedFieldHolder.deleteIcon.setVisibility(View.VISIBLE);
            }

        } else if (type == TYPE_TOGGLE) {
            ToggleHolder toggleHolder = (ToggleHolder) holder;
            toggleHolder.getMainView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read from item.data at click time. False means collapsed, so this tap
                    // expands.
                    boolean flag = (Boolean) item.data;
                    if (callback != null) {
                        ImportFieldSelectFragment fragment = (ImportFieldSelectFragment) callback;
                        List<Item> list = fragment.adapter.items;
                        if (!flag) {
                            // Expand: append every field that is not already selected
                            ArrayList<Item> selectedItems = new ArrayList<>();
                            for (Item selected : list) {
                                if (selected.type != TYPE_SELECTED_FIELD) {
                                    break;
                                }
                                selectedItems.add(selected);
                            }
                            ArrayList<Item> notSelectedItems = new ArrayList<>();
                            for (ImportFieldInfo info : fragment.fieldInfoList) {
                                boolean found = false;
                                for (Item selected : selectedItems) {
                                    if (info.equals(selected.data)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    notSelectedItems.add(new Item(TYPE_NOT_SELECTED_FIELD, info));
                                }
                            }
                            // The last item is treated as the toggle and marked expanded. The new
                            // rows are appended at size: for example, [S0,S1,T] with five fields
                            // in total adds three rows at positions 3 to 5.
                            int size = list.size();
                            int lastIndex = size - 1;
                            list.get(lastIndex).data = Boolean.TRUE;
                            fragment.adapter.notifyItemChanged(lastIndex);
                            list.addAll(notSelectedItems);
                            fragment.adapter.notifyItemRangeInserted(size, notSelectedItems.size());
                            return;
                        }
                        // Collapse: drop everything after the toggle
                        int size = list.size();
                        int lastIndex = size - 1;
                        int toggleIndex = 0;
                        // Scans from the end for the toggle. If none is found, toggleIndex keeps
                        // its default of 0.
                        for (int i = lastIndex; i >= 0; i--) {
                            if (list.get(i).type == TYPE_TOGGLE) {
                                toggleIndex = i;
                                break;
                            }
                        }
                        list.get(toggleIndex).data = Boolean.FALSE;
                        fragment.adapter.notifyItemChanged(toggleIndex);
                        // Removes from the end downward so the indexes still to be removed don't
                        // shift. For example, size 6 with the toggle at 2 removes 5, 4 and 3, then
                        // notifies the range (3, 3).
                        for (int i = lastIndex; i > toggleIndex; i--) {
                            list.remove(i);
                        }
                        int firstRemoved = toggleIndex + 1;
                        fragment.adapter.notifyItemRangeRemoved(firstRemoved, size - firstRemoved);
                    }
                }
            });
            // The icon name is chosen by the expanded flag, and the icon is looked up through
            // FontIconUtil.
            if ((Boolean) item.data) {
                toggleHolder.toggleIcon.setText(FontIconUtil.getInstance().getIcon("展开大"));
            } else {
                toggleHolder.toggleIcon.setText(FontIconUtil.getInstance().getIcon("向右展开"));
            }

        } else if (type == TYPE_NOT_SELECTED_FIELD) {
            FieldHolder fieldHolder = (FieldHolder) holder;
            fieldHolder.getMainView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        int index = indexOf(ImportFieldAdapter.this, item);
                        ImportFieldSelectFragment fragment = (ImportFieldSelectFragment) callback;
                        List<Item> list = fragment.adapter.items;
                        int size = list.size();
                        // Same backward scan for the toggle as in the collapse branch, with 0 as
                        // the default.
                        int toggleIndex = 0;
                        for (int i = size - 1; i >= 0; i--) {
                            if (list.get(i).type == TYPE_TOGGLE) {
                                toggleIndex = i;
                                break;
                            }
                        }
                        // Move the field in front of the toggle as a selected field
                        list.remove(index);
                        fragment.adapter.notifyItemRemoved(index);
                        list.add(toggleIndex, new Item(TYPE_SELECTED_FIELD, item.data));
                        fragment.adapter.notifyItemInserted(toggleIndex);
                        int newToggleIndex = toggleIndex + 1;
                        // The toggle is now last, so no unselected fields remain
                        if (newToggleIndex + 1 == size) {
                            list.remove(newToggleIndex);
                            fragment.adapter.notifyItemRemoved(newToggleIndex);
                        }
                    }
                }
            });
            ImportFieldInfo info = (ImportFieldInfo) item.data;
            fieldHolder.titleView.setText(info.getTitle());
        }
    }

    /**
     * Mutable row model: the toggle handler flips data in place. With no equals override, two
     * Items are equal only if they are the same instance.
     */
    public static class Item {
        public int type;
        public Object data;

        public Item(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public static class SelectedFieldHolder extends BaseHolder {
        public TextView titleView;
        public IconTextView deleteIcon;
        public TextView valueView;

        public SelectedFieldHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.selectedFieldTitle);
            deleteIcon = itemView.findViewById(IdRes.selectedFieldDelete);
            valueView = itemView.findViewById(IdRes.selectedFieldValue);
        }
    }

    public static class FieldHolder extends BaseHolder {
        public TextView titleView;

        public FieldHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.importFieldTitle);
        }
    }

    public static class ToggleHolder extends BaseHolder {
        public IconTextView toggleIcon;

        public ToggleHolder(View itemView) {
            super(itemView);
            itemView.findViewById(IdRes.importFieldToggleTitle);
            toggleIcon = itemView.findViewById(IdRes.importFieldToggleIcon);

        }
    }

    /**
     * Implemented by {@link ImportFieldSelectFragment}; item clicks update that fragment's list.
     */
    public interface AdapterCallback {
    }

    /**
     * A linear search that returns the first index where item.equals matches, or -1 if none does.
     * With Item's default equals, this finds the exact instance.
     */
    public static int indexOf(ImportFieldAdapter adapter, Item item) {
        int index = -1;
        int size = adapter.items.size();
        for (int i = 0; i < size; i++) {
            Item next = adapter.items.get(i);
            if (item.equals(next)) {
                index = i;
                break;
            }
        }

        return index;
    }
}
