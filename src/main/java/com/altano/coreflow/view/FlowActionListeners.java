/*
 * Builds and shows a single-choice node dialog. The constructor turns the mixed node list into
 * Node objects, copying the key and title out of each NodesEntity and skipping items of any other
 * type. show() then builds the views. The list's click listener keeps selectedIndex current, and
 * the OK button reads it to pick the node. Because the listener's onConfirm default forwards to
 * onNodeSelected, overriding either method receives the result.
 */
package com.altano.coreflow.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galveza.flowbase.model.NodesEntity;
import com.galveza.flowbase.model.node.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The node dialog of the roll-back and get-back operations: a message, the nodes to choose from
 * (for a roll back to any node) and an opinion. Confirming hands the chosen node (null when there
 * is no list) and the opinion to the listener.
 */
public class FlowActionListeners {

    public enum DialogType {
        GET_BACK, ROLL_BACK_PREVIOUS_NODE, ROLL_BACK_ANY_NODE
    }

    /** Receives the confirmed choice; implement either method. */
    public interface FlowActionListener {
        /**
         * By default this forwards to onNodeSelected, so a listener that overrides only
         * onNodeSelected still gets the choice. Overriding onConfirm replaces that forwarding.
         */
        default void onConfirm(Node selectedNode, String operateRemark) {
            onNodeSelected(selectedNode, operateRemark);
        }

        /**
         * The default is empty, so a listener that overrides neither method does nothing on
         * confirm.
         */
        default void onNodeSelected(Node node, String message) {
        }
    }

    public final Context context;
    public final String title;
    public final List<Node> nodes = new ArrayList<>();
    public final String message;
    public final FlowActionListener listener;
    /**
     * The position in nodes of the checked row. It starts at 0, so the first node is preselected
     * and returned if the user confirms without tapping.
     */
    public int selectedIndex = 0;
    public AlertDialog dialog;

    public FlowActionListeners(Context context, String title, List nodeList, Object type, String message, FlowActionListener listener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.listener = listener;
        // A null list, or one with no Node or NodesEntity items, leaves nodes empty. show() then
        // omits the list, and confirming passes a null node.
        if (nodeList != null) {
            for (Object o : nodeList) {
                if (o instanceof Node) {
                    nodes.add((Node) o);
                } else if (o instanceof NodesEntity) {
                    NodesEntity entity = (NodesEntity) o;
                    Node node = new Node();
                    node.todoNodeId = entity.getNode_key();
                    node.node_name = entity.getNode_title();
                    nodes.add(node);
                }
            }
        }
    }

    public void show() {
        // Converts 16dp to pixels; at density 2.0, for example, pad is 32px and the top padding is
        // 16px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad / 2, pad, 0);
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(0xFF333333);
            root.addView(messageView);
        }
        if (!nodes.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (Node node : nodes) {
                names.add(node.node_name);
            }
            ListView listView = new ListView(context);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
            // Checks the row at selectedIndex so the visible selection matches what OK will
            // return.
            listView.setItemChecked(selectedIndex, true);
            listView.setOnItemClickListener((parent, view, position, id) -> selectedIndex = position);
            // A height of 0 with weight 1 lets the list fill the remaining space, which keeps the
            // remark box below it on screen.
            root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        EditText remark = new EditText(context);
        remark.setHint(com.altano.coreflow.FlowStringRes.operateHint);
        root.addView(remark);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(root)
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.dismiss())
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // selectedIndex only ever holds 0 or a clicked position, so it stays inside
                    // nodes whenever the list was shown.
                    Node node = nodes.isEmpty() ? null : nodes.get(selectedIndex);
                    if (listener != null) {
                        // The remark is trimmed, so input made only of whitespace arrives as an
                        // empty string.
                        listener.onConfirm(node, remark.getText().toString().trim());
                    }
                })
                .create();
        dialog.show();
    }
}
