/*
 * Shows a picture in a crop view and saves the crop as a JPEG file. onCreate decodes the path from
 * the intent at a reduced size, and finishes with a toast when decoding fails. Confirm writes the
 * cropped bitmap to a new file in the cache directory and returns its path as the result. Cancel
 * finishes without setting one.
 */
package com.galveza.component_ayprivate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galveza.component_ayprivate.databinding.CropImageBinding;
import com.galveza.component_ayprivate.view.crop.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops an avatar to a square: the picture at extra photoUrl is moved and pinched under the
 * frame; the result is written as JPEG next to the cache and returned as a path under "bitmap".
 */
public class ClipImageActivity extends AccountPageActivity {

    private CropImageBinding binding;

    @Override
    protected int titleRes() {
        return R.string.ayp_clip_image_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; setContentView attaches the root afterwards.
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.clip_image_ayprivate, null, false);
        binding = new CropImageBinding(root, (CropImageView) root.findViewById(R.id.clip_image));
        setContentView(root);
        // A null path and an unreadable file both end up as null here.
        Bitmap source = decode(getIntent().getStringExtra("photoUrl"));
        if (source == null) {
            showToast(getString(R.string.ayp_image_unreadable));
            finish();
            return;
        }
        binding.image.setImageBitmap(source);
        findViewById(R.id.clip_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.clip_confirm).setOnClickListener(v -> save());
    }

    /** Decodes the picture at a size near the screen's. */
    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        // The first pass reads only the size and allocates no pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int target = getResources().getDisplayMetrics().widthPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while a further halving still leaves the short side at least the
        // screen width. For example, with a short side of 4000 and a screen of 1080: 4000/2=2000
        // gives 2, then 4000/4=1000 stops, so the decoded short side is about 2000.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    private void save() {
        // The timestamp in the name makes a new file on each save; nothing here removes old ones.
        File out = new File(getCacheDir(), "avatar_clip_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            binding.image.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            showToast(getString(R.string.ayp_image_unreadable));
            return;
        }
        // The bitmap extra holds a file path, not image data.
        setResult(RESULT_OK, new Intent().putExtra("bitmap", out.getPath()));
        finish();
    }
}
