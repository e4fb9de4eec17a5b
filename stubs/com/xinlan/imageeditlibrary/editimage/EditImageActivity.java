// In-house image edit library (com.xinlan.imageeditlibrary): the editor screen as other modules
// open it. The result carries "extra_output" (edited picture) and "image_is_edit".
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;

import com.xinlan.imageeditlibrary.editimage.simple.SimpleEditImageActivity;

public class EditImageActivity extends SimpleEditImageActivity {

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra("file_path", editImagePath);
        intent.putExtra("extra_output", outputPath);
        context.startActivityForResult(intent, requestCode);
    }
}
