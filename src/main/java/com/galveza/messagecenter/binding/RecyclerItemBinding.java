/*
 * Binds a LinearLayout root to the swipe recycler list it holds, for items that embed their own
 * list.
 */
package com.galveza.messagecenter.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class RecyclerItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final AYSwipeRecyclerView recyclerView;

    /**
     * Both references are stored as given. The list is expected to be a child of this root.
     */
    public RecyclerItemBinding(@NonNull LinearLayout root, @NonNull AYSwipeRecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
