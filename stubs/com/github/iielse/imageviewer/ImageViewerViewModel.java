// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer), which no
// registry serves: the viewer activity's shared ViewModel through which its pages ask the viewer to
// close.
package com.github.iielse.imageviewer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ImageViewerViewModel extends ViewModel {

    private final MutableLiveData<Boolean> dismissEvent = new MutableLiveData<>();

    LiveData<Boolean> getDismissEvent() {
        return dismissEvent;
    }

    /** A page was tapped: the viewer closes. */
    public void onItemClicked() {
        dismissEvent.setValue(true);
    }
}
