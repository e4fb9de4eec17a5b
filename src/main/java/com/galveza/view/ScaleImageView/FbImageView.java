package com.galveza.view.ScaleImageView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.c_2;
import com.facebook.drawee.d.q;
import com.facebook.drawee.e.a_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.d.e_2;
import com.facebook.imagepipeline.m.b_2;
import com.galveza.view.R;

public class FbImageView extends SimpleDraweeView{

  public FbImageView(Context context, a_2 hierarchy) {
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
    // Null or empty paths are ignored, so the view keeps whatever it showed before.
    if(!TextUtils.isEmpty(path))
      setImageURI(Uri.parse(path));
  }
  public void setImageURI(String url,int width,int height){
    com.facebook.imagepipeline.m.a_2 request = b_2.a(Uri.parse(url))
            .a(new e_2(width, height))
            .a(true)
            .o();
    setController(c_2.a()
            .b(request)
            .b(getController())
            .i());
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

  /**
   * Decodes to 400 by 400 unless a size is given.
   */
  public void displayRectImage(String url) {
    displayRectImage(url, 400, 400);
  }

  public void displayRectImageWithPlaceholder(String url){
    displayRectImageWithPlaceholder(url,400,400);
  }

  /**
   * Replaces the whole hierarchy on every call, so earlier hierarchy settings are not kept.
   */
  public void displayRectImage(String url, int width, int height) {
    try {
      // Null becomes "" so that Uri.parse gets a string.
      if (url == null)
        url = "";
      com.facebook.drawee.e.b_2 builder = new com.facebook.drawee.e.b_2(
              getContext().getResources());

      Resources res = getContext().getResources();
      // 0xFFEEEEEE is opaque; 0x44000000 is black at alpha 0x44 of 0xFF, about 27% opaque.
      com.facebook.drawee.e.a_2 hierarchy = builder.e(q.b_2.g_3)
              .a(new ColorDrawable(0xFFEEEEEE), q.b_2.g_3)
              .b(res.getDrawable(R.drawable.qy_view_pic_empty), q.b_2.g_3)
              .g(new ColorDrawable(0x44000000))
              .s();
      setHierarchy(hierarchy);

      com.facebook.imagepipeline.m.a_2 request = b_2.a(Uri.parse(url))
              .a(new e_2(width, height))
              .a(com.facebook.imagepipeline.m.a_2.b_2.FULL_FETCH)
              .o();
      setController(c_2.a()
              .b(request)
              .b(getController())
              .i());
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  public void displayRectImageWithPlaceholder(String url,int width,int height){
    try {
      if (url == null)
        url = "";
      com.facebook.drawee.e.b_2 builder = new com.facebook.drawee.e.b_2(getContext().getResources());
      Resources res = getContext().getResources();
      com.facebook.drawee.e.a_2 hierarchy = builder.e(q.b_2.g_3)
              .a(res.getDrawable(R.drawable.qy_view_ic_image_load), q.b_2.g_3)
              .b(res.getDrawable(R.drawable.qy_view_pic_empty), q.b_2.g_3)
              .g(new ColorDrawable(0x44000000))
              .s();
      setHierarchy(hierarchy);

      com.facebook.imagepipeline.m.a_2 request = b_2.a(Uri.parse(url))
              .a(new e_2(width, height))
              .a(com.facebook.imagepipeline.m.a_2.b_2.FULL_FETCH)
              .o();
      setController(c_2.a()
              .b(request)
              .b(getController())
              .i());
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }
  static enum URI_TYPE {
    RES, HTTP, FILE, ASSET;

  }
}
