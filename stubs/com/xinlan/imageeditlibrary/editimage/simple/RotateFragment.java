// In-house image edit library (com.xinlan.imageeditlibrary): the rotate tool. Each tap turns the
// picture 90 degrees clockwise and writes it to the save path, then the edit screen reloads it.
package com.xinlan.imageeditlibrary.editimage.simple;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.simple.menu.EditFragment;
import com.xinlan.imageeditlibrary.editimage.simple.menu.FragmentSwitcher;
import com.xinlan.imageeditlibrary.editimage.simple.menu.ImageRefreshListener;

import java.io.FileOutputStream;

public class RotateFragment extends EditFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setGravity(Gravity.CENTER);
        TextView rotate = new TextView(inflater.getContext());
        rotate.setText(R.string.xinlan_rotate);
        rotate.setPadding(40, 30, 40, 30);
        rotate.setOnClickListener(v -> rotate());
        TextView done = new TextView(inflater.getContext());
        done.setText(R.string.xinlan_done);
        done.setPadding(40, 30, 40, 30);
        done.setOnClickListener(v -> ((FragmentSwitcher) requireActivity()).hideFragment());
        bar.addView(rotate);
        bar.addView(done);
        return bar;
    }

    private void rotate() {
        Bitmap source = BitmapFactory.decodeFile(getPath());
        if (source == null || getSavePath() == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(getSavePath())) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The next rotation starts from the saved picture.
        getArguments().putString("path", getSavePath());
        if (getActivity() instanceof ImageRefreshListener) {
            ((ImageRefreshListener) getActivity()).refreshImage();
        }
    }
}
