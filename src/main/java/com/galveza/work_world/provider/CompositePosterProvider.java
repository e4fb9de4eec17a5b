/*
 * Builds the body of a post that has both text and pictures as a vertical stack. The text view
 * from TextPosterProvider comes first with a 5 dp bottom gap, and the view from
 * PicturePosterProvider goes below it when that provider returns one.
 */
package com.galveza.work_world.provider;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altano.base.utils.ScreenUtils;
import com.galveza.db.provider.IProvider;

public class CompositePosterProvider implements PosterProvider {
  @Override
  public <T extends View> T createView(Activity activity, View view, IProvider provider) {
    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    TextPosterProvider textPosterProvider = new TextPosterProvider();
    View textv = textPosterProvider.createView(activity, view, provider);
    textv.setPadding(0, 0, 0, ScreenUtils.dp2px(activity, 5));
    layout.addView(textv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    PicturePosterProvider picturePosterProvider = new PicturePosterProvider();
    View picturev = picturePosterProvider.createView(activity, view, provider);

    // PicturePosterProvider returns null when the post has no pictures, so the stack then holds
    // only the text.
    if (picturev != null) {
      layout.addView(picturev, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    return (T) layout;
  }
}
