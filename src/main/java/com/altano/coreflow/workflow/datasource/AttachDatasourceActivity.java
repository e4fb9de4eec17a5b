/*
 * Screen for picking attachments from a data source. It reads schema, entId, value and cacheKey
 * from the intent, and hosts an AttachDatasourceFragment that lists the rows. It wires up search,
 * select-all and confirm, and returns the fragment's values as "chooseList". The fragment reports
 * selection changes through onSelectionChanged, which updates the select-all label and the
 * selected count.
 */
package com.altano.coreflow.workflow.datasource;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.altano.coreflow.R;
import com.altano.coreflow.workflow.datasource.inter.SelectionStateListener;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.JsonUtil;

import java.util.ArrayList;

/**
 * Picks attachments of a field from its attachment data source (rows of another table). Given
 * entId, appId, schema, value (the field's current value, a JSON array), recordId and the form's
 * data cache key (cacheKey); returns the picked attachments as "chooseList" with RESULT_OK.
 */
@Route(path = "/coreflow/attach/datasource")
public class AttachDatasourceActivity extends BaseActivity implements SelectionStateListener {

    public Schema schema;
    public AttachDatasourceHost host;
    public AttachDatasourceFragment fragment;
    public TextView selectAllView;
    public TextView countView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        schema = intent.getParcelableExtra("schema");
        String entId = intent.getStringExtra("entId");
        // Without a schema the page cannot be built, so it closes without setting a result, which
        // Android reports as RESULT_CANCELED.
        if (schema == null) {
            finish();
            return;
        }
        setContentView(R.layout.coreflow_attach_datasource, schema.getTitle());
        host = new AttachDatasourceHost(intent.getStringExtra("cacheKey"));

        // The field's current JSON array value becomes the fragment's preselection. It is copied
        // into an ArrayList because putStringArrayList needs one.
        ArrayList<String> values = new ArrayList<>(JsonUtil.jsonToList(intent.getStringExtra("value")));
        fragment = new AttachDatasourceFragment();
        Bundle args = new Bundle();
        args.putString("entId", entId);
        args.putParcelable("schema", schema);
        args.putStringArrayList("value", values);
        fragment.setArguments(args);
        // Gives the host its reference to the fragment, which loadData uses to fetch the next
        // page.
        host.fragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.attach_list_container, fragment).commit();

        EditText searchView = findViewById(R.id.attach_search);
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action runs a query, and it consumes the event. Other
            // actions fall through to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fragment.onSearch(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        selectAllView = findViewById(R.id.attach_select_all);
        countView = findViewById(R.id.attach_selected_count);
        // Select-all is delegated to the fragment. The label switches between select-all and
        // select-none through onSelectionChanged.
        selectAllView.setOnClickListener(v -> fragment.onComplete());
        findViewById(R.id.attach_confirm).setOnClickListener(v -> confirm());
        // Shows the empty state (select-all label, count 0) until the fragment reports a
        // selection.
        onSelectionChanged(false, 0);
    }

    private void confirm() {
        Intent data = new Intent();
        // The result is a copy of the fragment's current values.
        data.putStringArrayListExtra("chooseList", new ArrayList<>(fragment.getValues()));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onSelectionChanged(boolean allSelected, int count) {
        // When everything is selected, the button offers "select none" instead.
        selectAllView.setText(allSelected ? R.string.datasource_select_none : R.string.datasource_select_all);
        countView.setText(getString(R.string.datasource_selected_count, count));
    }
}
