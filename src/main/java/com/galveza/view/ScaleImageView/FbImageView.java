/*
 * A Fresco drawee view with helpers that load an image from a string, a resource id, a file path
 * or a web address. Most helpers turn their input into a Uri and pass it to the Uri overload of
 * setImageURI, which hands it to the superclass. The sized variants instead build an ImageRequest
 * with ResizeOptions and install a new controller, passing the current one through
 * setOldController so Fresco can reuse it. The displayRectImage methods also replace the hierarchy
 * before each request, which resets the placeholder, retry image and pressed overlay on every
 * call.
 */
package com.galveza.view.ScaleImageView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galveza.view.R;

public class FbImageView extends SimpleDraweeView{

  public FbImageView(Context context, GenericDraweeHierarchy hierarchy) {
    super(context, hierarchy);
  }

  public FbImageView(Context context) {
    super(context);
  }

  public FbImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FbImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public FbImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void setImageURI(String path) {
    // Null or empty paths are ignored, so the view keeps showing whatever it last loaded.
    if(!TextUtils.isEmpty(path))
      setImageURI(Uri.parse(path));
  }
  /**
   * Decodes the image down to about width by height pixels and rotates it by its orientation
   * metadata; unlike the overload above, this one does not skip empty input.
   */
  public void setImageURI(String url,int width,int height){
    com.facebook.imagepipeline.request.ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setResizeOptions(new ResizeOptions(width, height))
            .setAutoRotateEnabled(true)
            .build();
    setController(Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setOldController(getController())
            .build());
  }

  @Override
  public void setImageURI(Uri uri) {
    super.setImageURI(uri);
  }

  @Override
  public void setImageURI(Uri uri, Object callerContext) {
    super.setImageURI(uri, callerContext);
  }

  public void setImageUriWithRes(int res) {
      setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/" + res));
  }

  public void setImageUriWithFile(String path) {
    if (TextUtils.isEmpty(path))
      return;
    if (!path.trim().startsWith("file")) {
      path = "file://" + path;
    }
    setImageURI(Uri.parse(path));
  }

  public void setImageUriWithHttp(String url) {
    if (TextUtils.isEmpty(url))
      return;
    if (!url.trim().startsWith("http") && !url.trim().startsWith("https")) {
      url = "http://" + url;
    }
    setImageURI(Uri.parse(url));
  }

  public void displayRectImage(String url) {
    // Requests a 400 by 400 pixel resize target.
    displayRectImage(url, 400, 400);
  }

  public void displayRectImageWithPlaceholder(String url){
    displayRectImageWithPlaceholder(url,400,400);
  }

  public void displayRectImage(String url, int width, int height) {
    try {
      // A null url is replaced by an empty string so that Uri.parse receives a value.
      if (url == null)
        url = "";
      com.facebook.drawee.generic.GenericDraweeHierarchyBuilder builder = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(
              getContext().getResources());

      Resources res = getContext().getResources();
      // The placeholder is flat light grey. The colour 0x44000000 is black at alpha 0x44, about 27
      // percent, and is drawn over the image while the view is pressed.
      GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
              .setPlaceholderImage(new ColorDrawable(0xFFEEEEEE), ScalingUtils.ScaleType.CENTER_CROP)
              .setRetryImage(res.getDrawable(R.drawable.qy_view_pic_empty), ScalingUtils.ScaleType.CENTER_CROP)
              .setPressedStateOverlay(new ColorDrawable(0x44000000))
              .build();
      setHierarchy(hierarchy);

      com.facebook.imagepipeline.request.ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
              .setResizeOptions(new ResizeOptions(width, height))
              .setLowestPermittedRequestLevel(com.facebook.imagepipeline.request.ImageRequest.RequestLevel.FULL_FETCH)
              .build();
      setController(Fresco.newDraweeControllerBuilder()
              .setImageRequest(request)
              .setOldController(getController())
              .build());
    } catch (IllegalArgumentException e) {
      // An IllegalArgumentException is only logged; the hierarchy set above stays in place even if
      // the request or controller was not built.
      e.printStackTrace();
    }
  }

  public void displayRectImageWithPlaceholder(String url,int width,int height){
    try {
      if (url == null)
        url = "";
      com.facebook.drawee.generic.GenericDraweeHierarchyBuilder builder = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(getContext().getResources());
      Resources res = getContext().getResources();
      // Same steps as displayRectImage, except that the placeholder is a loading drawable instead
      // of the flat grey colour.
      GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
              .setPlaceholderImage(res.getDrawable(R.drawable.qy_view_ic_image_load), ScalingUtils.ScaleType.CENTER_CROP)
              .setRetryImage(res.getDrawable(R.drawable.qy_view_pic_empty), ScalingUtils.ScaleType.CENTER_CROP)
              .setPressedStateOverlay(new ColorDrawable(0x44000000))
              .build();
      setHierarchy(hierarchy);

      com.facebook.imagepipeline.request.ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
              .setResizeOptions(new ResizeOptions(width, height))
              .setLowestPermittedRequestLevel(com.facebook.imagepipeline.request.ImageRequest.RequestLevel.FULL_FETCH)
              .build();
      setController(Fresco.newDraweeControllerBuilder()
              .setImageRequest(request)
              .setOldController(getController())
              .build());
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }
  static enum URI_TYPE {
    RES, HTTP, FILE, ASSET;

  }
}
