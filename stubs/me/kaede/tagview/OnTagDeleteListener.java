// Stand-in for me.kaede.tagview's OnTagDeleteListener (no registry serves the library): called
// when the delete mark of a deletable tag is tapped; removing the tag is left to the listener.
package me.kaede.tagview;

public interface OnTagDeleteListener {
    void onTagDeleted(int position, Tag tag);
}
