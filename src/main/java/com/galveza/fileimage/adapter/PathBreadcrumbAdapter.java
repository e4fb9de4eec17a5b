/*
 * Turns a path under rootPath into breadcrumb segments. The root is shown as "/", followed by one
 * segment per directory name, each carrying its full path. Binding highlights the segment whose
 * path equals currentPath and hides the divider after the last segment. Segments stay empty until
 * updatePath is called.
 */
package com.galveza.fileimage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.fileimage.R;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PathBreadcrumbAdapter extends BaseRecyclerAdapter {

    public String rootPath;

    public String currentPath;

    public List<PathSegment> segments = new ArrayList<>();

    public Context context;

    public PathBreadcrumbAdapter(Context context, String rootPath) {
        this.context = context;
        this.rootPath = rootPath;
    }

    public void updatePath(String currentPath) {
        this.currentPath = currentPath;
        // Only the root itself or a path below it separated by "/" is accepted, so "/data2" is not
        // treated as inside "/data". For any other path the old segments remain, but currentPath
        // still changes and a refresh still runs.
        if (currentPath.equals(rootPath)
                || currentPath.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/")) {
            segments.clear();
            segments.add(new PathSegment("/", rootPath));
            String path = rootPath;
            // With root "/storage/emulated/0" and current "/storage/emulated/0/DCIM/Camera", next
            // is "/DCIM/Camera". The split gives "", "DCIM" and "Camera", the empty part is
            // skipped, and segments point to root, root + "/DCIM" and root + "/DCIM/Camera".
            String next = currentPath.substring(rootPath.length());
            String[] split = next.split("/");
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    path += ("/" + s);
                    segments.add(new PathSegment(s, path));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return segments.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qy_file_image_item_file_tip,
                parent, false);
        return new PathHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PathSegment segment = segments.get(position);
        PathHolder pathHolder = (PathHolder) holder;
        TextView nameView = pathHolder.nameView;
        nameView.setText(segment.name);
        // Exact string comparison, so only a segment whose built path matches currentPath
        // character for character is highlighted.
        if (segment.path.equals(currentPath)) {
            nameView.setTextColor(context.getResources().getColor(R.color.text_tab_select));
        } else {
            nameView.setTextColor(context.getResources().getColor(R.color.text_content_level2));
        }
        // The last segment has no divider because nothing follows it.
        if (position == segments.size() - 1) {
            pathHolder.divider.setVisibility(View.GONE);
        } else {
            pathHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    public static class PathHolder extends BaseHolder {

        public TextView nameView;

        public View divider;

        public PathHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tip_name);
            // The divider is the view with id icon in the item layout.
            divider = itemView.findViewById(R.id.icon);
        }
    }

    public static class PathSegment {
        public String name;
        public String path;

        public PathSegment(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }
}
