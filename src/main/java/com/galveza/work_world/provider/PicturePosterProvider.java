/*
 * Builds the picture area of a post. Two or more pictures go into a NineGridlayout fed by
 * NineGridPostAdapter, and a single picture goes into a FrameLayout with one ImageView sized from
 * its recorded dimensions. Taps in either form go to the item's BasicInfoInterface callback with
 * the picture's index, and are skipped when the item supplies no callback. A null item or empty
 * picture list returns null.
 */
package com.galveza.work_world.provider;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altano.base.utils.ScreenUtils;
import com.galveza.db.entity.PictureEntity;
import com.galveza.db.entity.PostItem;
import com.galveza.db.provider.IProvider;
import com.galveza.work_world.R;
import com.galveza.work_world.adapter.NineGridPostAdapter;
import com.galveza.work_world.view.WorkworldBasicInfoView;
import com.galveza.work_world.view.ninegrid.NineGridlayout;

import com.bumptech.glide.Glide;

public class PicturePosterProvider implements PosterProvider {
  @Override
  public <T extends View> T createView(final Activity activity, View view, final IProvider provider) {
    final PostItem item = (PostItem) provider;
    ViewGroup bodyView = null;
    if (item != null && item.getPics() != null && item.getPics().size() > 0) {
      if (item.getPics().size() > 1) {
        NineGridlayout nineGrid = new NineGridlayout(activity);
        bodyView = nineGrid;
        nineGrid.setAdapter(new NineGridPostAdapter(activity, item));
        // This branch only runs with more than one picture, so the size check always picks 40 dp
        // of right padding.
        int paddingRight = item.getPics().size() == 1 ? 0 : ScreenUtils.dp2px(activity, 40);
        bodyView.setPadding(0, 0, paddingRight, 0);
        bodyView.setPadding(0, 0, paddingRight, 0);
        nineGrid.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
          @Override
          public void onItemClick(View view, int position) {
            // Grid taps pass the tapped cell's position to the callback.
            WorkworldBasicInfoView.BasicInfoInterface callClick = provider.getCall(WorkworldBasicInfoView.BasicInfoInterface.class);
            if (callClick != null) {
              callClick.onPictureClick(view, (PostItem) provider, position);
            }
          }
        });

      } else if (item.getPics().size() == 1) {
        final FrameLayout layout = new FrameLayout(activity);
        bodyView = layout;
        PictureEntity pictureItem = (PictureEntity) (item.getPics().get(0));
        // Caps the single picture's longer side at 180 dp and scales the other side by the aspect
        // ratio, never below a third of it. Example: 1200x300 gives ratio 0.25, raised to 0.333,
        // so 180 dp wide and about 60 dp high; a 300x900 portrait gives about 60x180 dp. Unknown
        // sizes and squares give a 180 dp square.
        int maxWidth = ScreenUtils.dp2px(activity, 180);
        if (pictureItem.getWidth() > 0 && pictureItem.getHeight() > 0) {
          if (pictureItem.getWidth() > pictureItem.getHeight()) {
            float ratio = (pictureItem.getHeight() + 0.0f) / pictureItem.getWidth();
            ratio = Math.max(ratio, 0.333f);
            int height = (int) (maxWidth * ratio);
            // The scaled size is written back into the PictureEntity, replacing its recorded width
            // and height.
            pictureItem.setWidth(maxWidth);
            pictureItem.setHeight(height);
          } else {
            float ratio = (pictureItem.getWidth() + 0.0f) / pictureItem.getHeight();
            ratio = Math.max(ratio, 0.333f);
            int width = (int) (maxWidth * ratio);
            pictureItem.setWidth(width);
            pictureItem.setHeight(maxWidth);
          }
        } else {
          pictureItem.setWidth(maxWidth);
          pictureItem.setHeight(maxWidth);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pictureItem.getWidth(), pictureItem.getHeight());
        ImageView pictureView = new ImageView(activity);
        pictureView.setLayoutParams(params);
        // A single picture reports index 0 to the callback, if the item supplies one.
        pictureView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            WorkworldBasicInfoView.BasicInfoInterface callClick = provider.getCall(WorkworldBasicInfoView.BasicInfoInterface.class);
            if (callClick != null) {
              callClick.onPictureClick(v, (PostItem) provider, 0);
            }
          }
        });
        String url = pictureItem.getThumbnail();
        if (!url.startsWith("http")) {
          Glide.with(activity).load(pictureItem.getThumbnail()).centerCrop().placeholder(R.drawable.qy_work_world_album_no_picture).into(pictureView);
        } else {
          Glide.with(activity).load(url).centerCrop().placeholder(R.drawable.qy_work_world_album_no_picture).into(pictureView);
        }
        layout.addView(pictureView);
      }

    }

    return (T) bodyView;
  }

}
