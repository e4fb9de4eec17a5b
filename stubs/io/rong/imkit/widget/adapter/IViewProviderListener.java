// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.IViewProviderListener (not served by any
// registry): receives the clicks a list row reports (clickType says which part was clicked).
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
