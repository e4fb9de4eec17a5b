/*
 * A camera barcode view that lays a two-page swipeable ViewPager2 over its decoder base. Page 0
 * holds the scan controls (torch toggle and album picker), and page 1 holds the OCR controls
 * (start OCR and OCR image picker). Button taps are debounced and passed on to the registered
 * OcrClickListener or SelectImageListener, and the torch button switches the flash through the
 * base class while tracking its state in toggleLight. setUIParams sets whether the album buttons
 * show and whether swiping works, then rebinds both pages. saveBitmap captures a still to a JPEG
 * named by the current time in the app directory and reports its path.
 */
package com.galveza.qy_qrcode.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.altano.appresource.callback.OnDecodeCallback;
import com.altano.appresource.view.BarCodeDecoderView;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.FileUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.qy_qrcode.R;
import com.seapeak.recyclebundle.BaseHolder;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraScanView extends BarCodeDecoderView {
    private ViewPager2 viewPager;
    /**
     * Tracks whether the torch is on. It starts off, flips on each accepted tap of the toggle, and
     * its value picks the icon text.
     */
    private boolean toggleLight = false;
    /**
     * When true, the album buttons on both pages are shown and the torch button is not centered.
     * It is read only at bind time, so a change takes effect once setUIParams rebinds the pages.
     */
    private boolean needAlbumAction = true;
    private OcrClickListener ocrClickListener;

    public interface OcrClickListener {
        void onStartOcr();
    }

    /**
     * Callbacks for the album buttons: selectImage comes from the scan page and selectOcrImage
     * from the OCR page.
     */
    public interface SelectImageListener {
        void selectImage();

        void selectOcrImage();
    }

    private SelectImageListener listener;

    public CameraScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        afterInitCustomAttrs(context);
    }

    /**
     * Builds the pager with an inline adapter and adds it to fill this view. It runs after the
     * super constructor, so the base class is set up first.
     */
    private void afterInitCustomAttrs(Context context) {
        viewPager = new ViewPager2(context);
        RecyclerView.Adapter<?> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view;
                // The view type equals the position (see getItemViewType), so 0 is the scan page
                // and 1 is the OCR page. Any other type would get an empty placeholder view.
                if (viewType == 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.camera_scan_layout, parent, false);
                } else if (viewType == 1) {
                    view = LayoutInflater.from(context).inflate(R.layout.camera_ocr_layout, parent, false);
                } else {
                    view = new View(context);
                }
                // ViewPager2 needs its pages to fill the pager, so each page is forced to
                // MATCH_PARENT in both directions.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                );
                view.setLayoutParams(layoutParams);
                return new BaseHolder(view);
            }

            private void onToggleLightClick(IconTextView toggle, View v) {
                if (!FastClickUtil.isFastDoubleClick()) {
                    // Passes the current torch state so toggleLight can request the opposite flash
                    // state.
                    toggleLight(toggle, toggleLight);
                }
            }

            private void onSelectImageClick(View v) {
                if (!FastClickUtil.isFastDoubleClick() && listener != null) {
                    listener.selectImage();
                }
            }

            private void onOcrClick(View v) {
                if (!FastClickUtil.isFastDoubleClick()) {
                    ocrClickListener.onStartOcr();
                }
            }

            private void onSelectOcrImageClick(View v) {
                if (!FastClickUtil.isFastDoubleClick() && listener != null) {
                    listener.selectOcrImage();
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (position == 0) {
                    IconTextView toggle = holder.itemView.findViewById(R.id.action_toggle);
                    IconTextView selectImage = holder.itemView.findViewById(R.id.action_image);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toggle.getLayoutParams();
                    // With the album button visible, the torch keeps its layout position. Without
                    // it, the torch is centered horizontally.
                    if (needAlbumAction) {
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    } else {
                       layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    toggle.setLayoutParams(layoutParams);
                    selectImage.setVisibility(needAlbumAction ? View.VISIBLE : View.GONE);

                    toggle.setOnClickListener(v -> onToggleLightClick(toggle, v));
                    selectImage.setOnClickListener(this::onSelectImageClick);
                } else if (position == 1) {
                    // The view is found as an IconTextView but held as a TextView, since only its
                    // click listener is needed.
                    TextView startOcr = (IconTextView) holder.itemView.findViewById(R.id.action_ocr);
                    IconTextView selectImage = holder.itemView.findViewById(R.id.action_image);
                    selectImage.setVisibility(needAlbumAction ? View.VISIBLE : View.GONE);
                    startOcr.setOnClickListener(this::onOcrClick);
                    selectImage.setOnClickListener(this::onSelectOcrImageClick);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Mapping each position to its own view type gives the two pages separate layouts
                // and keeps a holder from being reused for the other page.
                return position;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        };
        viewPager.setAdapter(adapter);
        addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void toggleLight(IconTextView toggle, boolean toggleLight) {
        // Example: with the torch off (false), setFlashOpen(true) turns it on, then the field
        // flips to true and the icon shows the on glyph.
        setFlashOpen(!toggleLight);

        this.toggleLight = !this.toggleLight;
        if (this.toggleLight) {
            toggle.setText(R.string.icon_toggle_on);
        } else {
            toggle.setText(R.string.icon_toggle_off);
        }
    }

    public ViewPager2 getViewPager() {
        return viewPager;
    }

    public void setOcrClickListener(OcrClickListener ocrClickListener) {
        this.ocrClickListener = ocrClickListener;
    }

    public void setSelectImageListener(SelectImageListener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebinds both pages, so the new needAlbumAction value is applied to
     * button visibility and to the torch position.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setUIParams(boolean needAlbumAction, boolean userInputEnabled) {
        this.needAlbumAction = needAlbumAction;
        if (viewPager != null) {
            viewPager.setUserInputEnabled(userInputEnabled);
            if (viewPager.getAdapter() != null) {
                viewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public void saveBitmap(OnDecodeCallback<String> callback) {
        // Without a callback, or without the image capture use case from the base class, nothing
        // is captured.
        if (callback == null || imageCapture == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        // The file name is the current epoch milliseconds plus .jpg, for example 1000 gives
        // 1000.jpg. It is appended straight onto the app path.
        String fileName = time + ".jpg";
        String appPath = FileUtil.getAppPath();
        String pictureSavePath = appPath + fileName;
        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(new File(pictureSavePath))
                .build();
        // A new single-thread executor runs the capture callbacks, and both outcomes shut it down
        // so its thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        imageCapture.takePicture(outputOptions, executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                executor.shutdown();
                Uri savedUri = outputFileResults.getSavedUri();
                // The path is reported only when a saved Uri comes back, and on error the callback
                // is never called. finish runs on the executor thread, not the main thread.
                if (savedUri != null) {
                    callback.finish(pictureSavePath);
                }
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                executor.shutdown();
            }
        });
    }
}
