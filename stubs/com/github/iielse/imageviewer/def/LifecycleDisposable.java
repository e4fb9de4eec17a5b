// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.def), which no
// registry serves: disposes an Rx subscription when the observed lifecycle is destroyed.
package com.github.iielse.imageviewer.def;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;

public class LifecycleDisposable implements LifecycleEventObserver {

    private final Disposable disposable;

    public LifecycleDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            disposable.dispose();
            source.getLifecycle().removeObserver(this);
        }
    }
}
