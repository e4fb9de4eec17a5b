/*
 * Backs a RecyclerView that shows one person's posts as a timeline, where each row is either a
 * year header or a post. getItemViewType and onCreateViewHolder pick a NewYearHolder or a
 * TimePointHolder from each PostListItem's viewType, and onBindViewHolder fills that row. For post
 * rows, onBindViewHolder hands the body to bindPostContent, which switches on the post type string
 * to show text, an image grid, text with images, a link card or a file card. Click and long-click
 * listeners set during binding lead to the picture viewer, the post detail page, a web browser, a
 * file preview, or an options popup whose choice is matched back by its label. The adapter reads
 * the list it was given on every call and never changes it.
 */
package com.galveza.work_world.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.entity.event.ChatActionEvent;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.FileTypeUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.AYTextView;
import com.altano.appresource.view.OptionsPopup;
import com.altano.base.utils.ScreenUtils;
import com.orhanobut.hawk.Hawk;
import com.galveza.db.entity.AyFile;
import com.galveza.db.entity.PictureEntity;
import com.galveza.db.entity.PostItem;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.work_world.R;
import com.galveza.work_world.activity.PersonalDynamicNewActivity;
import com.galveza.work_world.activity.PostListItem;
import com.galveza.work_world.photogallery.PhotoViewerLauncher;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 动态列表适配器
 */
public class DynamicPostAdapter extends BaseRecyclerAdapter {

  /**
   * Used for inflating rows, Glide loads, resource strings, dp conversion and navigation; see the
   * constructor note for the concrete type it must be.
   */
  public final Context context;
  public final LayoutInflater inflater;
  /**
   * The caller's list itself, not a copy, so every count, lookup and neighbour check reads it
   * directly and the caller must notify the adapter after changing it.
   */
  public final List<PostListItem> postItems;

  /**
   * The context must be a PersonalDynamicNewActivity. The detail navigation casts it to that type and
   * the file download casts it to Activity, so any other context throws ClassCastException when
   * those are tapped.
   */
  public DynamicPostAdapter(Context context, List<PostListItem> postItems) {
    this.context = context;
    this.postItems = postItems;
    // Built once from the context and reused by onCreateViewHolder for every row it inflates.
    inflater = LayoutInflater.from(context);
  }

  /**
   * Maps the item's viewType to an adapter view type: 0 stays 0 (year header) and any other value
   * becomes 2 (post row). onCreateViewHolder only tests for 0, so 2 simply means "not a header".
   */
  @Override public int getItemViewType(int position) {
    if (postItems.get(position).viewType == 0) {
      return 0;
    }
    return 2;
  }

  @Override @NonNull public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    BaseHolder viewHolder;

    if (viewType == 0) {
      // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
      // still lets the XML layout params apply.
      View newYearView =
          inflater.inflate(R.layout.qy_work_world_item_personal_dynamic_new_year_layout, parent, false);
      viewHolder = new NewYearHolder(newYearView);
    } else {
      View timePointView =
          inflater.inflate(R.layout.qy_work_world_item_personal_dynamic_new_time_point_layout, parent, false);
      viewHolder = new TimePointHolder(timePointView);
    }

    return viewHolder;
  }

  @Override @SuppressLint("SetTextI18n")
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Delegates to the BaseHolder overload; the cast holds because onCreateViewHolder only ever
    // creates NewYearHolder and TimePointHolder.
    onBindViewHolder((BaseHolder) holder, position);
  }

  @Override @SuppressLint("SetTextI18n")
  public void onBindViewHolder(BaseHolder holder, int position) {
    PostListItem listItem = postItems.get(position);

    if (holder instanceof NewYearHolder) {
      // Header rows and post rows get different backgrounds, set on each bind so a holder always
      // carries its own type's colour.
      holder.getMainView().setBackgroundResource(R.color.bg_main);
      // The cast needs yearText's parent to be a LinearLayout; width and height are forced back to
      // wrap content on each bind before the year text is set.
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((NewYearHolder) holder).yearText.getLayoutParams();
      lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
      lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
      ((NewYearHolder) holder).yearText.setLayoutParams(lp);
      ((NewYearHolder) holder).yearText.setText(listItem.text);
    } else if (holder instanceof TimePointHolder) {
      // Example for the padding rule below: with rows header, post, post, header, post at
      // positions 0 to 4, position 2 gets 10dp because position 3 is a header, position 4 gets it
      // because it is last, and position 1 gets 0. The explicit 0 matters because a recycled
      // holder may still carry the 10dp from an earlier row.
      holder.getMainView().setBackgroundResource(R.color.bg_second);
      // Extra bottom space for the last item and for the item before a year header
      if (position == postItems.size() - 1 ||
          (position < postItems.size() - 1) && postItems.get(position + 1).viewType == 0) {
        ((TimePointHolder) holder).timePointLayout.setPadding(0, 0, 0, ScreenUtils.dp2px(context, 10));
      } else {
        ((TimePointHolder) holder).timePointLayout.setPadding(0, 0, 0, 0);
      }
      PostItem postItem = listItem.postItem;
      // When isShowDate is false the whole day/month badge is GONE. When true, a createTime
      // starting "03-15" gives month "03" and day "15": the code reads characters 0 to 1 as the
      // month and 3 to 4 as the day, so the string needs at least five characters.
      if (postItem.isShowDate) {
        String month = postItem.getCreateTime().substring(0, 2);
        String day = postItem.getCreateTime().substring(3, 5);
        ((TimePointHolder) holder).dayText.setText(day + "");
        ((TimePointHolder) holder).monthText.setText(month);
        ((TimePointHolder) holder).dayContainer.setVisibility(View.VISIBLE);
      } else {
        ((TimePointHolder) holder).dayContainer.setVisibility(View.GONE);
      }
      // The body is bound first; the row-wide listener below captures this postItem, and a later
      // rebind of the same holder replaces the listener with one for the new item.
      bindPostContent((TimePointHolder) holder, postItem);

      ((TimePointHolder) holder).timePointLayout.setOnClickListener((v) -> openPostDetail(postItem, v));
    }
  }

  /**
   * Counts every entry, year headers included, since headers are ordinary items in the same list.
   */
  @Override public int getItemCount() {
    return postItems.size();
  }

  /**
   * Switches on the post type string "0" to "5". Each handled branch sets the visibility of all
   * four body layouts (text, image grid, text with images, attachment card), so a recycled holder
   * shows only the current type's layout. Any other type string changes no views, leaving whatever
   * the previous bind set.
   */
  public final void bindPostContent(TimePointHolder postHolder, PostItem postItem) {
    // Type "0" is text only.
    if ("0".equals(postItem.getPostType())) {
      postHolder.textLayout.setVisibility(View.VISIBLE);
      postHolder.imageLayout.setVisibility(View.GONE);
      postHolder.textImageLayout.setVisibility(View.GONE);
      postHolder.attachLayout.setVisibility(View.GONE);
      postHolder.textContent.setmText(postItem.getContent());
    } else if ("1".equals(postItem.getPostType())) {
      // Type "1" is a picture grid without text. The grid has four slots in two columns, and a
      // slot or column is hidden by setting its LinearLayout weight to 0 so it takes no share of
      // the remaining space.
      postHolder.textLayout.setVisibility(View.GONE);
      postHolder.imageLayout.setVisibility(View.VISIBLE);
      postHolder.textImageLayout.setVisibility(View.GONE);
      postHolder.attachLayout.setVisibility(View.GONE);
      if (postItem.getPics() != null) {
        if (postItem.getPics().size() == 1) {
          // Weights are restored to 1 first because holders are reused: a row that showed one
          // picture left the right column at weight 0, and without this reset a four-picture post
          // bound into that holder later would keep that column collapsed.
          resetPostImageWeights(postHolder);

          // With one picture the left-bottom slot and the whole right column get weight 0, leaving
          // only the left-top slot, which shows picture 0.
          LinearLayout.LayoutParams leftBottomLayoutParams =
              (LinearLayout.LayoutParams) postHolder.leftBottomImage.getLayoutParams();
          leftBottomLayoutParams.weight = 0;
          postHolder.leftBottomImage.setLayoutParams(leftBottomLayoutParams);
          LinearLayout.LayoutParams rightLayoutParams =
              (LinearLayout.LayoutParams) postHolder.rightImageLayout.getLayoutParams();
          rightLayoutParams.weight = 0;
          postHolder.rightImageLayout.setLayoutParams(rightLayoutParams);

          PictureEntity leftTopImage = postItem.getPics().get(0);
          // Glide shows the grey placeholder colour until the thumbnail arrives, and a new load
          // into the same ImageView replaces the earlier request for a recycled row.
          com.bumptech.glide.Glide.with(context)
              .load(leftTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.leftTopImage);
          postHolder.leftTopImage.setOnClickListener(v -> openPostPicture0A(postItem, v));
        } else if (postItem.getPics().size() == 2) {
          resetPostImageWeights(postHolder);

          // With two pictures both bottom slots are collapsed, so picture 0 sits left-top and
          // picture 1 right-top, side by side.
          LinearLayout.LayoutParams leftBottomLayoutParams =
              (LinearLayout.LayoutParams) postHolder.leftBottomImage.getLayoutParams();
          leftBottomLayoutParams.weight = 0;
          postHolder.leftBottomImage.setLayoutParams(leftBottomLayoutParams);
          LinearLayout.LayoutParams rightBottomLayoutParams =
              (LinearLayout.LayoutParams) postHolder.rightBottomImage.getLayoutParams();
          rightBottomLayoutParams.weight = 0;
          postHolder.rightBottomImage.setLayoutParams(rightBottomLayoutParams);

          PictureEntity leftTopImage = postItem.getPics().get(0);
          PictureEntity rightTopImage = postItem.getPics().get(1);
          com.bumptech.glide.Glide.with(context)
              .load(leftTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.leftTopImage);
          com.bumptech.glide.Glide.with(context)
              .load(rightTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.rightTopImage);

          postHolder.leftTopImage.setOnClickListener(v -> openPostPicture0H(postItem, v));
          postHolder.rightTopImage.setOnClickListener(v -> openPostPicture1A(postItem, v));
        } else if (postItem.getPics().size() == 3) {
          resetPostImageWeights(postHolder);

          // With three pictures only the left-bottom slot is collapsed: picture 0 fills the left
          // column, picture 1 goes right-top and picture 2 right-bottom, and each tap opens the
          // viewer at that same index.
          LinearLayout.LayoutParams leftBottomLayoutParams =
              (LinearLayout.LayoutParams) postHolder.leftBottomImage.getLayoutParams();
          leftBottomLayoutParams.weight = 0;
          postHolder.leftBottomImage.setLayoutParams(leftBottomLayoutParams);

          PictureEntity leftTopImage = postItem.getPics().get(0);
          PictureEntity rightTopImage = postItem.getPics().get(1);
          PictureEntity rightBottomImage = postItem.getPics().get(2);
          com.bumptech.glide.Glide.with(context)
              .load(leftTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.leftTopImage);
          com.bumptech.glide.Glide.with(context)
              .load(rightTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.rightTopImage);
          com.bumptech.glide.Glide.with(context)
              .load(rightBottomImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.rightBottomImage);

          postHolder.leftTopImage.setOnClickListener(v -> openPostPicture0B(postItem, v));
          postHolder.rightTopImage.setOnClickListener(v -> openPostPicture1B(postItem, v));
          postHolder.rightBottomImage.setOnClickListener(v -> openPostPicture2A(postItem, v));
        } else if (postItem.getPics().size() >= 4) {
          // With four or more pictures all weights stay at 1 and only pictures 0 to 3 get
          // thumbnails; with nine pictures, for example, 4 to 8 have no slot, though the viewer
          // always receives the post's full list.
          resetPostImageWeights(postHolder);

          PictureEntity leftTopImage = postItem.getPics().get(0);
          PictureEntity rightTopImage = postItem.getPics().get(1);
          PictureEntity leftBottomImage = postItem.getPics().get(2);
          PictureEntity rightBottomImage = postItem.getPics().get(3);
          com.bumptech.glide.Glide.with(context)
              .load(leftTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.leftTopImage);
          com.bumptech.glide.Glide.with(context)
              .load(rightTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.rightTopImage);
          com.bumptech.glide.Glide.with(context)
              .load(leftBottomImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.leftBottomImage);
          com.bumptech.glide.Glide.with(context)
              .load(rightBottomImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.rightBottomImage);

          // Pictures 2 and 3 sit in the bottom row, so the left-bottom tap opens index 2 and the
          // right-bottom tap opens index 3, matching the slot contents rather than the order of
          // these calls.
          postHolder.leftTopImage.setOnClickListener(v -> openPostPicture0C(postItem, v));
          postHolder.leftBottomImage.setOnClickListener(v -> openPostPicture2B(postItem, v));
          postHolder.rightTopImage.setOnClickListener(v -> openPostPicture1C(postItem, v));
          postHolder.rightBottomImage.setOnClickListener(v -> openPostPicture3B(postItem, v));
        } else {
          // An empty picture list collapses the left-bottom slot and the right column; this branch
          // loads no thumbnail and sets no click listener.
          LinearLayout.LayoutParams leftBottomLayoutParams =
              (LinearLayout.LayoutParams) postHolder.leftBottomImage.getLayoutParams();
          leftBottomLayoutParams.weight = 0;
          postHolder.leftBottomImage.setLayoutParams(leftBottomLayoutParams);
          LinearLayout.LayoutParams rightLayoutParams =
              (LinearLayout.LayoutParams) postHolder.rightImageLayout.getLayoutParams();
          rightLayoutParams.weight = 0;
          postHolder.rightImageLayout.setLayoutParams(rightLayoutParams);
        }
      } else {
        // A null picture list gets the same collapse as an empty one.
        LinearLayout.LayoutParams leftBottomLayoutParams =
            (LinearLayout.LayoutParams) postHolder.leftBottomImage.getLayoutParams();
        leftBottomLayoutParams.weight = 0;
        postHolder.leftBottomImage.setLayoutParams(leftBottomLayoutParams);
        LinearLayout.LayoutParams rightLayoutParams =
            (LinearLayout.LayoutParams) postHolder.rightImageLayout.getLayoutParams();
        rightLayoutParams.weight = 0;
        postHolder.rightImageLayout.setLayoutParams(rightLayoutParams);
      }
    } else if ("2".equals(postItem.getPostType())) {
      // Type "2" is text with pictures. It uses the same grid rules as type "1", but on the
      // textImage views, and with resetShareImageWeights in place of resetPostImageWeights.
      postHolder.textLayout.setVisibility(View.GONE);
      postHolder.imageLayout.setVisibility(View.GONE);
      postHolder.textImageLayout.setVisibility(View.VISIBLE);
      postHolder.attachLayout.setVisibility(View.GONE);
      postHolder.textImageContent.setmText(postItem.getContent());
      if (postItem.getPics() != null) {
        // One picture: only textImageLeftTop stays visible, and tapping it opens the viewer at
        // index 0.
        if (postItem.getPics().size() == 1) {
          resetShareImageWeights(postHolder);

          LinearLayout.LayoutParams leftBottomLayoutParams =
              (LinearLayout.LayoutParams) postHolder.textImageLeftBottom.getLayoutParams();
          leftBottomLayoutParams.weight = 0;
          postHolder.textImageLeftBottom.setLayoutParams(leftBottomLayoutParams);
          LinearLayout.LayoutParams rightLayoutParams =
              (LinearLayout.LayoutParams) postHolder.textImageRightLayout.getLayoutParams();
          rightLayoutParams.weight = 0;
          postHolder.textImageRightLayout.setLayoutParams(rightLayoutParams);

          PictureEntity leftTopImage = postItem.getPics().get(0);
          com.bumptech.glide.Glide.with(context)
              .load(leftTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.textImageLeftTop);
          postHolder.textImageLeftTop.setOnClickListener(v -> openPostPicture0D(postItem, v));
        } else if (postItem.getPics().size() == 2) {
          resetShareImageWeights(postHolder);

          LinearLayout.LayoutParams leftBottomLayoutParams =
              (LinearLayout.LayoutParams) postHolder.textImageLeftBottom.getLayoutParams();
          leftBottomLayoutParams.weight = 0;
          postHolder.textImageLeftBottom.setLayoutParams(leftBottomLayoutParams);
          LinearLayout.LayoutParams rightBottomLayoutParams =
              (LinearLayout.LayoutParams) postHolder.textImageRightBottom.getLayoutParams();
          rightBottomLayoutParams.weight = 0;
          postHolder.textImageRightBottom.setLayoutParams(rightBottomLayoutParams);

          PictureEntity leftTopImage = postItem.getPics().get(0);
          PictureEntity rightTopImage = postItem.getPics().get(1);
          com.bumptech.glide.Glide.with(context)
              .load(leftTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.textImageLeftTop);
          com.bumptech.glide.Glide.with(context)
              .load(rightTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.textImageRightTop);

          postHolder.textImageLeftTop.setOnClickListener(v -> openPostPicture0E(postItem, v));
          postHolder.textImageRightTop.setOnClickListener(v -> openPostPicture1D(postItem, v));
        } else if (postItem.getPics().size() == 3) {
          // Three pictures: index 0 goes left-top, 1 right-top and 2 right-bottom, with the
          // left-bottom slot collapsed.
          resetShareImageWeights(postHolder);

          LinearLayout.LayoutParams leftBottomLayoutParams =
              (LinearLayout.LayoutParams) postHolder.textImageLeftBottom.getLayoutParams();
          leftBottomLayoutParams.weight = 0;
          postHolder.textImageLeftBottom.setLayoutParams(leftBottomLayoutParams);

          PictureEntity leftTopImage = postItem.getPics().get(0);
          PictureEntity rightTopImage = postItem.getPics().get(1);
          PictureEntity rightBottomImage = postItem.getPics().get(2);
          com.bumptech.glide.Glide.with(context)
              .load(leftTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.textImageLeftTop);
          com.bumptech.glide.Glide.with(context)
              .load(rightTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.textImageRightTop);
          com.bumptech.glide.Glide.with(context)
              .load(rightBottomImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.textImageRightBottom);

          postHolder.textImageLeftTop.setOnClickListener(v -> openPostPicture0F(postItem, v));
          postHolder.textImageRightTop.setOnClickListener(v -> openPostPicture1E(postItem, v));
          postHolder.textImageRightBottom.setOnClickListener(v -> openPostPicture2C(postItem, v));
        } else if (postItem.getPics().size() >= 4) {
          // Four or more pictures: all four slots are shown, filled with indices 0 and 1 on top
          // and 2 and 3 below.
          resetShareImageWeights(postHolder);

          PictureEntity leftTopImage = postItem.getPics().get(0);
          PictureEntity rightTopImage = postItem.getPics().get(1);
          PictureEntity leftBottomImage = postItem.getPics().get(2);
          PictureEntity rightBottomImage = postItem.getPics().get(3);
          com.bumptech.glide.Glide.with(context)
              .load(leftTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.textImageLeftTop);
          com.bumptech.glide.Glide.with(context)
              .load(rightTopImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.textImageRightTop);
          com.bumptech.glide.Glide.with(context)
              .load(leftBottomImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.textImageLeftBottom);
          com.bumptech.glide.Glide.with(context)
              .load(rightBottomImage.getThumbnail())
              .placeholder(R.color.color_c9c9c9)
              .into(postHolder.textImageRightBottom);

          postHolder.textImageLeftTop.setOnClickListener(v -> openPostPicture0G(postItem, v));
          postHolder.textImageLeftBottom.setOnClickListener(v -> openPostPicture2D(postItem, v));
          postHolder.textImageRightTop.setOnClickListener(v -> openPostPicture1F(postItem, v));
          postHolder.textImageRightBottom.setOnClickListener(v -> openPostPicture3A(postItem, v));
        } else {
          // An empty list in a text-with-pictures post collapses the same slots as in type "1",
          // and the content text above stays visible.
          LinearLayout.LayoutParams leftBottomLayoutParams =
              (LinearLayout.LayoutParams) postHolder.textImageLeftBottom.getLayoutParams();
          leftBottomLayoutParams.weight = 0;
          postHolder.textImageLeftBottom.setLayoutParams(leftBottomLayoutParams);
          LinearLayout.LayoutParams rightLayoutParams =
              (LinearLayout.LayoutParams) postHolder.textImageRightLayout.getLayoutParams();
          rightLayoutParams.weight = 0;
          postHolder.textImageRightLayout.setLayoutParams(rightLayoutParams);
        }
      } else {
        LinearLayout.LayoutParams leftBottomLayoutParams =
            (LinearLayout.LayoutParams) postHolder.textImageLeftBottom.getLayoutParams();
        leftBottomLayoutParams.weight = 0;
        postHolder.textImageLeftBottom.setLayoutParams(leftBottomLayoutParams);
        LinearLayout.LayoutParams rightLayoutParams =
            (LinearLayout.LayoutParams) postHolder.textImageRightLayout.getLayoutParams();
        rightLayoutParams.weight = 0;
        postHolder.textImageRightLayout.setLayoutParams(rightLayoutParams);
      }
    } else if ("3".equals(postItem.getPostType())) {
      // Type "3" is a link card inside attachLayout, the same card that file posts use.
      postHolder.textLayout.setVisibility(View.GONE);
      postHolder.imageLayout.setVisibility(View.GONE);
      postHolder.textImageLayout.setVisibility(View.GONE);
      postHolder.attachLayout.setVisibility(View.VISIBLE);
      // The extra text line is GONE when the content is null or empty; setmText is still called,
      // so the view never keeps an older row's text.
      postHolder.contentText.setVisibility(TextUtils.isEmpty(postItem.getContent()) ? View.GONE : View.VISIBLE);
      postHolder.contentText.setmText(postItem.getContent());

      // The title is trimmed before the emptiness test, so a title of only spaces counts as
      // missing; the URL then becomes the title and the description is cleared.
      if (!TextUtils.isEmpty(postItem.getLinkTitle().trim())) {
        postHolder.shareTitleView.setText(postItem.getLinkTitle());
        postHolder.shareDescView.setText(postItem.getLinkUrl());
      } else {
        postHolder.shareTitleView.setText(postItem.getLinkUrl());
        postHolder.shareDescView.setText("");
      }
      // Padding is reset to 0 because the file branch puts 4dp on this same icon, and a recycled
      // holder would otherwise keep it.
      postHolder.typeIcon.setPadding(0, 0, 0, 0);
      postHolder.typeIcon.setImageResource(R.drawable.icon_link_base);

      // A tap opens the link, and a long press shows the share options anchored to the whole card.
      postHolder.shareDescLayout.setOnClickListener(v -> openLinkInBrowser(postItem, v));
      postHolder.shareDescLayout.setOnLongClickListener(v -> onLinkLongClick(postHolder, postItem, v));
    } else if ("4".equals(postItem.getPostType()) ||
        "5".equals(postItem.getPostType())) {
      // Types "4" and "5" both render as a file card showing the file name, its formatted size and
      // a type icon.
      postHolder.textLayout.setVisibility(View.GONE);
      postHolder.imageLayout.setVisibility(View.GONE);
      postHolder.textImageLayout.setVisibility(View.GONE);
      postHolder.attachLayout.setVisibility(View.VISIBLE);
      postHolder.contentText.setVisibility(TextUtils.isEmpty(postItem.getContent()) ? View.GONE : View.VISIBLE);
      postHolder.contentText.setmText(postItem.getContent());
      postHolder.shareTitleView.setText(postItem.getFileName());
      postHolder.shareDescView.setText(FileTypeUtils.formatFileSize(postItem.getFileSize()));

      // 4dp converted to pixels for the current screen density, applied on all four sides of the
      // file icon.
      int padding = ScreenUtils.dp2px(context, 4);
      postHolder.typeIcon.setPadding(padding, padding, padding, padding);
      // The ".txt" test is case-sensitive: "notes.txt" gets the fixed file icon, while "notes.TXT"
      // is looked up through fileTypeImageId like any other name.
      postHolder.typeIcon.setImageResource(postItem.getFileName().endsWith(".txt") ? R.drawable.rc_file_icon_file :
          FileTypeUtils.fileTypeImageId(context, postItem.getFileName()));

      // A tap previews the file, and a long press shows the download, forward and share options.
      postHolder.shareDescLayout.setOnClickListener(v -> previewFile(postItem, v));
      postHolder.shareDescLayout.setOnLongClickListener(v -> onFileLongClick(postHolder, postItem, v));
    }
  }

  /**
   * Restores weight 1 on the four plain-grid image slots and their two columns. Each
   * setLayoutParams call is kept because changing the params object alone does not make the view
   * lay itself out again.
   */
  public final void resetPostImageWeights(TimePointHolder postHolder) {
    LinearLayout.LayoutParams leftBottomLayoutParams =
        (LinearLayout.LayoutParams) postHolder.leftBottomImage.getLayoutParams();
    leftBottomLayoutParams.weight = 1;
    postHolder.leftBottomImage.setLayoutParams(leftBottomLayoutParams);
    LinearLayout.LayoutParams leftTopLayoutParams =
        (LinearLayout.LayoutParams) postHolder.leftTopImage.getLayoutParams();
    leftTopLayoutParams.weight = 1;
    postHolder.leftTopImage.setLayoutParams(leftTopLayoutParams);
    LinearLayout.LayoutParams rightBottomLayoutParams =
        (LinearLayout.LayoutParams) postHolder.rightBottomImage.getLayoutParams();
    rightBottomLayoutParams.weight = 1;
    postHolder.rightBottomImage.setLayoutParams(rightBottomLayoutParams);
    LinearLayout.LayoutParams rightTopLayoutParams =
        (LinearLayout.LayoutParams) postHolder.rightTopImage.getLayoutParams();
    rightTopLayoutParams.weight = 1;
    postHolder.rightTopImage.setLayoutParams(rightTopLayoutParams);
    LinearLayout.LayoutParams leftLayoutParams =
        (LinearLayout.LayoutParams) postHolder.leftImageLayout.getLayoutParams();
    leftLayoutParams.weight = 1;
    postHolder.leftImageLayout.setLayoutParams(leftLayoutParams);
    LinearLayout.LayoutParams rightLayoutParams =
        (LinearLayout.LayoutParams) postHolder.rightImageLayout.getLayoutParams();
    rightLayoutParams.weight = 1;
    postHolder.rightImageLayout.setLayoutParams(rightLayoutParams);
  }

  /**
   * The same reset as resetPostImageWeights, applied to the six views of the text-with-pictures
   * grid.
   */
  public final void resetShareImageWeights(TimePointHolder postHolder) {
    LinearLayout.LayoutParams leftBottomLayoutParams =
        (LinearLayout.LayoutParams) postHolder.textImageLeftBottom.getLayoutParams();
    leftBottomLayoutParams.weight = 1;
    postHolder.textImageLeftBottom.setLayoutParams(leftBottomLayoutParams);
    LinearLayout.LayoutParams leftTopLayoutParams =
        (LinearLayout.LayoutParams) postHolder.textImageLeftTop.getLayoutParams();
    leftTopLayoutParams.weight = 1;
    postHolder.textImageLeftTop.setLayoutParams(leftTopLayoutParams);
    LinearLayout.LayoutParams rightBottomLayoutParams =
        (LinearLayout.LayoutParams) postHolder.textImageRightBottom.getLayoutParams();
    rightBottomLayoutParams.weight = 1;
    postHolder.textImageRightBottom.setLayoutParams(rightBottomLayoutParams);
    LinearLayout.LayoutParams rightTopLayoutParams =
        (LinearLayout.LayoutParams) postHolder.textImageRightTop.getLayoutParams();
    rightTopLayoutParams.weight = 1;
    postHolder.textImageRightTop.setLayoutParams(rightTopLayoutParams);
    LinearLayout.LayoutParams leftLayoutParams =
        (LinearLayout.LayoutParams) postHolder.textImageLeftLayout.getLayoutParams();
    leftLayoutParams.weight = 1;
    postHolder.textImageLeftLayout.setLayoutParams(leftLayoutParams);
    LinearLayout.LayoutParams rightLayoutParams =
        (LinearLayout.LayoutParams) postHolder.textImageRightLayout.getLayoutParams();
    rightLayoutParams.weight = 1;
    postHolder.textImageRightLayout.setLayoutParams(rightLayoutParams);
  }

  /**
   * A null or empty file URL only shows a toast. Otherwise the name, URL and size are wrapped in
   * an AyFile and passed to getFilePreview with a FileOpenCallback that holds this adapter and the
   * file; what happens next is decided by that callback.
   */
  public final void previewFile(PostItem postItem, View view) {
    String url = postItem.getFileUrl();
    if (TextUtils.isEmpty(url)) {
      ToastUtil.getInstance()
          .showShortToast(AppResourceUtils.getResourceString(context, R.string.qy_work_world_file_path_empty));
    } else {
      AyFile ayFile = new AyFile(postItem.getFileName(), postItem.getFileUrl(), postItem.getFileSize());
      // If AyFile reports a null URL, a different toast is shown and no preview is requested.
      if (ayFile.getFileUrl() != null) {
        ResourceServiceImpl.getFilePreview(new FileOpenCallback(this, ayFile));
      } else {
        ToastUtil.getInstance().showShortToast(
            AppResourceUtils.getResourceString(context, R.string.qy_resource_file_link_is_null));
      }
    }
  }

  /**
   * The popup is anchored to the whole attachment card, not the long-pressed view, so it lines up
   * with the card.
   */
  private boolean onFileLongClick(TimePointHolder holder, PostItem postItem, View view) {
    showFileOptions(holder.attachLayout, postItem);
    // Returns true, so the long click is consumed after the popup is shown.
    return true;
  }

  /**
   * Returns true so the long press is consumed and the popup is not followed by a click.
   */
  private boolean onLinkLongClick(TimePointHolder holder, PostItem postItem, View view) {
    showLinkOptions(holder.attachLayout, postItem);
    return true;
  }

  /**
   * The URL goes to chatLinkCheck first; only when that returns false is WebBrowserActivity opened
   * by route path, with the URL in a WebBrowserParam under the key "webBrowserParam". When it
   * returns true, this method does nothing more.
   */
  public final void openLinkInBrowser(PostItem item, View v) {
    if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(item.getLinkUrl())) {
      WebBrowserParam webBrowserParam = new WebBrowserParam();
      webBrowserParam.setUrl(item.getLinkUrl());
      com.alibaba.android.arouter.launcher.ARouter.getInstance()
          .build("/anyuan_android/WebBrowserActivity")
          .withParcelable("webBrowserParam", webBrowserParam)
          .navigation();
    }
  }

  /**
   * An empty file URL only shows a toast. Otherwise the options are built in a fixed order:
   * download always, then forward and share only when their flags are set.
   */
  public final void showFileOptions(View v, PostItem postItem) {
    String url = postItem.getFileUrl();
    if (TextUtils.isEmpty(url)) {
      ToastUtil.getInstance()
          .showShortToast(AppResourceUtils.getResourceString(context, R.string.qy_work_world_file_path_empty));
    } else {
      // Both flags are read from Hawk each time the popup opens, and each defaults to false when
      // its key is absent.
      Boolean hasChat = Hawk.get("hasChat", false);
      Boolean hasCommitWorkWorld = Hawk.get("hasWorkWorld", false);
      List<String> optionsList = new ArrayList<>();
      optionsList.add(AppResourceUtils.getResourceString(context, R.string.qy_resource_download));
      if (hasChat) {
        optionsList.add(AppResourceUtils.getResourceString(context, R.string.qy_resource_turn));
      }
      if (hasCommitWorkWorld) {
        optionsList.add(AppResourceUtils.getResourceString(context, R.string.qy_resource_share));
      }
      OptionsPopup popup = new OptionsPopup(context, optionsList.toArray(new String[optionsList.size()]));
      // The popup reports only a position, so the list itself is captured and passed on;
      // onFileOptionSelected turns the position back into a label.
      popup.setOptionsPopupDialogListener(index -> onFileOptionSelected(optionsList, postItem, index));
      popup.showPopupWindow(v);
    }
  }

  /**
   * Links offer no download, so with both Hawk flags false the popup is built from an empty array.
   */
  public final void showLinkOptions(View v, PostItem postItem) {
    Boolean hasChat = Hawk.get("hasChat", false);
    Boolean hasCommitWorkWorld = Hawk.get("hasWorkWorld", false);
    List<String> optionsList = new ArrayList<>();
    if (hasChat) {
      optionsList.add(AppResourceUtils.getResourceString(context, R.string.qy_resource_turn));
    }
    if (hasCommitWorkWorld) {
      optionsList.add(AppResourceUtils.getResourceString(context, R.string.qy_resource_share));
    }
    OptionsPopup popup = new OptionsPopup(context, optionsList.toArray(new String[optionsList.size()]));
    popup.setOptionsPopupDialogListener(index -> onLinkOptionSelected(optionsList, postItem, index));
    popup.showPopupWindow(v);
  }

  /**
   * The choice is matched by label rather than by position because positions shift when options
   * are left out. For example, with hasChat false and hasWorkWorld true the list is download then
   * share, and position 1 matches the share label.
   */
  private void onFileOptionSelected(List<String> optionsList, PostItem postItem, int position) {
    if (optionsList.get(position).equals(AppResourceUtils.getResourceString(context, R.string.qy_resource_download))) {
      AyFile ayFile = new AyFile(postItem.getFileName(), postItem.getFileUrl(), postItem.getFileSize());
      // The cast requires the context to be an Activity; the false and 0 arguments are passed as
      // they stand.
      FileImageServiceUtil.getFileImageJumpService().openFileDetail((Activity) context, false, ayFile, 0);
    } else if (optionsList.get(position).equals(AppResourceUtils.getResourceString(context, R.string.qy_resource_turn))) {
      // Forwarding posts a ChatActionEvent carrying CHAT_ACTION_SHARE_FILE and the post on the
      // default EventBus, so it only takes effect if a registered subscriber handles that event.
      EventBus.getDefault().post(new ChatActionEvent(context, ChatActionEvent.CHAT_ACTION_SHARE_FILE, postItem));
    } else if (optionsList.get(position).equals(AppResourceUtils.getResourceString(context, R.string.qy_resource_share))) {
      // The file goes into the URL, name and size positions after five empty strings; the
      // completion callback ignores its result.
      WorkWorldServiceUtil.navigateSharePostPage(context, "", "", "", "", "", postItem.getFileUrl(), postItem.getFileName(),
          postItem.getFileSize(), info -> {});
    }
  }

  /**
   * Matched by label, as in onFileOptionSelected.
   */
  private void onLinkOptionSelected(List<String> optionsList, PostItem postItem, int position) {
    if (optionsList.get(position).equals(AppResourceUtils.getResourceString(context, R.string.qy_resource_turn))) {
      ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
      // The link URL is the message text and the link title is its title, with type 6;
      // navigateChatAddress gets this entity with every other reference argument null and two
      // flags true.
      shareMsgEntity.setmText(postItem.getLinkUrl());
      shareMsgEntity.setmTitle(postItem.getLinkTitle());
      shareMsgEntity.setmType(6);
      ChatServiceUtil.navigateChatAddress(null, shareMsgEntity, null, null, null, null, null, null, true, null, true,
          null);
    } else if (optionsList.get(position).equals(AppResourceUtils.getResourceString(context, R.string.qy_resource_share))) {
      // The link title and URL fill the first two positions, and the file positions that
      // onFileOptionSelected uses get empty strings and a size of 0L.
      WorkWorldServiceUtil.navigateSharePostPage(context, postItem.getLinkTitle(), postItem.getLinkUrl(), "", "", "", "",
          "", 0L, info -> {});
    }
  }

  /**
   * Opens the post detail for a result with request code 10001, so PersonalDynamicNewActivity
   * receives the outcome. The cast requires the context to be that activity.
   */
  public final void openPostDetail(PostItem postItem, View v) {
    // The post travels as a Parcelable under the key "postitem", and the route path must match the
    // one registered for the detail activity.
    com.alibaba.android.arouter.launcher.ARouter.getInstance()
        .build("/workworld/WorkWorldPostDetailActivity")
        .withParcelable("postitem", postItem)
        .navigation((PersonalDynamicNewActivity) context, 10001);
  }

  /**
   * Each openPostPicture method passes the tapped view, the post's full picture list and a fixed
   * start index equal to the digit in its name; the letter only keeps the names distinct. This one
   * serves the text-with-pictures right-bottom slot when there are four or more pictures.
   */
  public final void openPostPicture3A(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 3);
  }

  /**
   * Bound to the plain grid's right-bottom slot for posts with four or more pictures, where
   * picture 3 is shown.
   */
  public final void openPostPicture3B(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 3);
  }

  /**
   * Bound to the text-with-pictures right-bottom slot for three-picture posts, which shows picture
   * 2.
   */
  public final void openPostPicture2C(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 2);
  }

  public final void openPostPicture2D(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 2);
  }

  /**
   * Bound to the plain grid's right-bottom slot for three-picture posts.
   */
  public final void openPostPicture2A(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 2);
  }

  /**
   * Bound to the plain grid's left-bottom slot for posts with four or more pictures.
   */
  public final void openPostPicture2B(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 2);
  }

  /**
   * Index 1 is always the right-top slot, in whichever grid and picture count uses it.
   */
  public final void openPostPicture1F(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 1);
  }

  public final void openPostPicture1E(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 1);
  }

  public final void openPostPicture1D(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 1);
  }

  public final void openPostPicture1C(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 1);
  }

  public final void openPostPicture1B(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 1);
  }

  /**
   * Bound to the plain grid's right-top slot for two-picture posts.
   */
  public final void openPostPicture1A(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 1);
  }

  /**
   * Index 0 is always the left-top slot; the eight methods that pass 0 differ only in the grid and
   * picture count that bind them.
   */
  public final void openPostPicture0H(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 0);
  }

  public final void openPostPicture0G(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 0);
  }

  public final void openPostPicture0F(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 0);
  }

  public final void openPostPicture0E(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 0);
  }

  public final void openPostPicture0D(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 0);
  }

  public final void openPostPicture0C(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 0);
  }

  public final void openPostPicture0B(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 0);
  }

  /**
   * Bound to the plain grid's only visible slot when a post has one picture.
   */
  public final void openPostPicture0A(PostItem postItem, View view) {
    PhotoViewerLauncher.openViewer(view, postItem.getPics(), 0);
  }

  /**
   * Holds the single text view of a year header row, which onBindViewHolder resizes and fills.
   */
  public static class NewYearHolder extends BaseHolder {
    public TextView yearText;

    public NewYearHolder(View itemView) {
      super(itemView);
      yearText = itemView.findViewById(R.id.item_personal_dynamic_new_year_tv);
    }
  }

  /**
   * Caches every view the binding code touches for all post types, so one holder can show any type
   * while binding only toggles visibility and fills content.
   */
  public static class TimePointHolder extends BaseHolder {
    /**
     * The day/month badge, hidden as a whole through dayContainer when the post does not show its
     * date.
     */
    public View dayContainer;
    public TextView dayText;
    public TextView monthText;
    public AYTextView textContent;
    public LinearLayout textLayout;
    /**
     * Plain picture grid: leftImageLayout and rightImageLayout are the two columns whose weights
     * the reset and collapse code changes along with the four slots.
     */
    public ImageView leftTopImage;
    public ImageView leftBottomImage;
    public LinearLayout leftImageLayout;
    public ImageView rightTopImage;
    public ImageView rightBottomImage;
    public LinearLayout rightImageLayout;
    public LinearLayout imageLayout;
    /**
     * Text-with-pictures grid, handled the same way as the plain grid but under textImageLayout.
     */
    public ImageView textImageLeftTop;
    public ImageView textImageLeftBottom;
    public LinearLayout textImageLeftLayout;
    public ImageView textImageRightTop;
    public ImageView textImageRightBottom;
    public LinearLayout textImageRightLayout;
    public AYTextView textImageContent;
    public LinearLayout textImageLayout;
    /**
     * Attachment card views shared by link and file posts; typeIcon padding and the texts are set
     * per type on every bind.
     */
    public TextView shareTitleView;
    public TextView shareDescView;
    public AYTextView contentText;
    public ImageView typeIcon;
    public LinearLayout attachLayout;
    public View shareDescLayout;
    /**
     * Row root that receives the detail click listener and the bottom padding.
     */
    public LinearLayout timePointLayout;

    public TimePointHolder(View itemView) {
      super(itemView);
      // Each view is looked up once when the holder is created, so binding performs no view
      // searches.
      dayContainer = itemView.findViewById(R.id.m_d_layout);
      dayText = itemView.findViewById(R.id.item_personal_dynamic_new_day_tv);
      monthText = itemView.findViewById(R.id.item_personal_dynamic_new_month_tv);
      textContent = itemView.findViewById(R.id.item_post_text_tv);
      textLayout = itemView.findViewById(R.id.item_post_text_layout);
      leftTopImage = itemView.findViewById(R.id.item_post_image_left_top_iv);
      leftBottomImage = itemView.findViewById(R.id.item_post_image_left_bottom_iv);
      leftImageLayout = itemView.findViewById(R.id.item_post_image_left_layout);
      rightTopImage = itemView.findViewById(R.id.item_post_image_right_top_iv);
      rightBottomImage = itemView.findViewById(R.id.item_post_image_right_bottom_iv);
      rightImageLayout = itemView.findViewById(R.id.item_post_image_right_layout);
      imageLayout = itemView.findViewById(R.id.item_post_image_layout);
      textImageLeftTop = itemView.findViewById(R.id.item_post_image_with_text_left_top_iv);
      textImageLeftBottom = itemView.findViewById(R.id.item_post_image_with_text_left_bottom_iv);
      textImageLeftLayout = itemView.findViewById(R.id.item_post_image_with_text_left_layout);
      textImageRightTop = itemView.findViewById(R.id.item_post_image_with_text_right_top_iv);
      textImageRightBottom = itemView.findViewById(R.id.item_post_image_with_text_right_bottom_iv);
      textImageRightLayout = itemView.findViewById(R.id.item_post_image_with_text_right_layout);
      textImageContent = itemView.findViewById(R.id.item_post_image_with_text_content_tv);
      textImageLayout = itemView.findViewById(R.id.item_post_image_with_text_layout);
      shareTitleView = itemView.findViewById(R.id.shareTitle);
      shareDescView = itemView.findViewById(R.id.shareDesc);
      contentText = itemView.findViewById(R.id.tv_content);
      typeIcon = itemView.findViewById(R.id.typeIcon);
      attachLayout = itemView.findViewById(R.id.item_post_attach_layout);
      shareDescLayout = itemView.findViewById(R.id.shareDescLayout);
      timePointLayout = itemView.findViewById(R.id.item_personal_dynamic_post_time_point_layout);
    }
  }
}
