package com.galveza.fileimage.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galveza.export.fileimage.bean.MediaGroup;
import com.galveza.export.fileimage.bean.MediaItem;

import java.util.List;

/**
 * State of the media picker: the loaded buckets, the current selection and the selection limit.
 */
public class MediaViewModel extends ViewModel {

    public final MutableLiveData<List<MediaGroup>> groups = new MutableLiveData<>();

    public final MutableLiveData<List<MediaItem>> selected = new MutableLiveData<>();

    public int maxCount = 9;
}
