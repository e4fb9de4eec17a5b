/*
 * Supplies the cells of one face grid page from a list of asset file names. getView reuses a
 * recycled cell's binding from its tag or inflates a new one, then decodes the named PNG from the
 * app assets and shows it beside its name.
 */
package com.altano.appresource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.altano.appresource.databinding.FaceImageBinding;

import java.io.InputStream;
import java.util.List;

/**
 * One page of the face grid. Each cell shows the PNG from assets/face/png and keeps its file name
 * in the (hidden) second child, which InputFaceView reads on a tap.
 */
public class FaceGvAdapter extends BaseAdapter {

    private final List<String> list;
    private final Context context;

    public FaceGvAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty page, so the grid draws no cells rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the names carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceImageBinding binding;
        if (convertView == null) {
            binding = FaceImageBinding.inflate(LayoutInflater.from(context), parent, false);
            convertView = binding.getRoot();
            // The binding is kept on the root so that a recycled cell later gets its views back
            // from the tag without being inflated again.
            convertView.setTag(binding);
        } else {
            binding = (FaceImageBinding) convertView.getTag();
        }
        String name = list.get(position);
        // When loading fails, null is passed, so the cell shows no image but still shows its name.
        binding.faceImg.setImageBitmap(loadFace(name));
        binding.faceText.setText(name);
        return convertView;
    }

    private Bitmap loadFace(String name) {
        // The path is relative to the assets root, e.g. name "1.png" opens face/png/1.png.
        // Try-with-resources closes the stream once decoding is done.
        try (InputStream in = context.getAssets().open("face/png/" + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
