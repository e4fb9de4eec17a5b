// Stand-in for me.kaede.tagview's OnTagClickListener (no registry serves the library).
package me.kaede.tagview;

public interface OnTagClickListener {
    void onTagClick(int position, Tag tag);
}
