package com.galveza.export.fileimage;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * Provider /fileImagePath/api/imageViewer: full-screen picture viewer.
 */
public interface ImageViewerService extends IProvider {

    /**
     * Opens the viewer from view, which the opening animation starts from.
     */
    void showPicViewer(View view, List mediaList, int currentIndex, boolean showLongClickDialog);

    void showPicViewer(Context context, List mediaList, int currentIndex, boolean showLongClickDialog);
}
