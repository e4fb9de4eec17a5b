// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.ProviderManager (not served by any
// registry): the row providers of a list, in lookup order, with a fallback for unmatched items; the
// view type of a row is its provider's index.
package io.rong.imkit.widget.adapter;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;

public class ProviderManager<T> {
    private final List<IViewProvider<T>> providers = new ArrayList<>();
    private final IViewProvider<T> fallback;

    public ProviderManager(List<? extends IViewProvider<T>> providers, IViewProvider<T> fallback) {
        this.providers.addAll(providers);
        this.fallback = fallback;
    }

    public void addProvider(IViewProvider<T> provider) {
        providers.add(provider);
    }

    /** Puts provider in the place of the one of class old (or adds it when there is none). */
    public void replaceProvider(Class<?> old, IViewProvider<T> provider) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).getClass() == old) {
                providers.set(i, provider);
                return;
            }
        }
        providers.add(provider);
    }

    public List<IViewProvider<T>> getAllProviders() {
        return providers;
    }

    public int getProviderIndex(T item) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).isItemViewType(item)) return i;
        }
        return providers.size();
    }

    public IViewProvider<T> getProvider(T item) {
        return getProvider(getProviderIndex(item));
    }

    public IViewProvider<T> getProvider(int viewType) {
        return viewType >= 0 && viewType < providers.size() ? providers.get(viewType) : fallback;
    }

    /** Clears the per-row state the message providers keep from their last bind. */
    public void resetBaseMessageItemProvider() {
        for (IViewProvider<T> p : providers) {
            if (p instanceof BaseMessageItemProvider) ((BaseMessageItemProvider<?>) p).reset();
        }
    }
}
