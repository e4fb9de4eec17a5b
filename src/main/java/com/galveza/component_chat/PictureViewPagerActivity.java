/*
 * Shows chat image and GIF messages as full-screen swipeable pages and offers a long-press menu
 * for each one. The message list arrives as a sticky EventBus event during registration, and the
 * pager adapter is built from it afterwards. Each page loads its picture from a local file, from
 * the image loader's disk cache, or from the network. A long press on a page opens a bottom sheet
 * with forward, favorite, share, save, delete-favorite and QR-scan actions. When an image holds
 * several QR codes, they are drawn on an overlay ImageView, and dispatchTouchEvent maps each touch
 * into bitmap coordinates to find which code was hit.
 */
package com.galveza.component_chat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.PicQRCodeBean;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.MessageTips;
import com.altano.appresource.util.qrcode.QRCodeUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.Result;
import com.orhanobut.hawk.Hawk;
import com.galveza.component_chat.databinding.PictureViewPagerBinding;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.component_chat.event.MessageListEvent;
import com.galveza.component_chat.models.ImMessageItem;
import com.galveza.view.AlertDialog;

import io.rong.common.FileUtils;
import io.rong.common.RLog;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;
import io.rong.imkit.plugin.image.HackyViewPager;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.utils.ImageDownloadManager;
import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.subscaleview.ImageSource;
import io.rong.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the long-click listener for every page view, so a long press on any page comes back to
 * onLongClick with the pager's current item.
 */
public class PictureViewPagerActivity extends BaseActivity implements View.OnLongClickListener {

  private PictureAdapter adapter;

  private HackyViewPager viewPager;

  private ImageView imageView;

  /**
   * QR code regions and texts for the overlay image. The list is non-empty only while that overlay
   * is shown, and dispatchTouchEvent uses its size to decide whether to test a touch against the
   * regions.
   */
  private List<PicQRCodeBean> qrCodeBeans = new ArrayList<>();

  /**
   * Decoded full image that the menu's QR scan and the overlay share; it is recycled and set to
   * null once the scan result has been handled or the overlay is dismissed.
   */
  private Bitmap bitmap = null;

  private PictureViewPagerBinding binding;
  private ArrayList<com.galveza.component_chat.models.ImMessageItem> messageItems = new ArrayList<>();
  /**
   * Index of the page to show first, read from the intent; onPageSelected also updates it.
   */
  private int currentIndex = 0;
  /**
   * Controls whether the favorite entry appears in the menu; it defaults to shown when the extra
   * is missing.
   */
  private boolean hasFav = true;
  /**
   * Uid of the favorite being viewed; getStringExtra gives null when the extra is absent, and
   * TextUtils.isEmpty treats that the same as empty.
   */
  private String favMsgUid = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    binding = PictureViewPagerBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    // Registration must come before the adapter is created. The sticky MessageListEvent is
    // delivered during registration on this main thread, which replaces messageItems before the
    // adapter receives the list.
    EventBus.getDefault().register(this);

    viewPager = binding.viewPager;
    imageView = binding.imageView;
    currentIndex = getIntent().getIntExtra("currentIndex", 0);
    hasFav = getIntent().getBooleanExtra("hasFav", true);
    favMsgUid = getIntent().getStringExtra("favMsgUid");
    adapter = new PictureAdapter(messageItems);
    viewPager.setAdapter(adapter);
    // Without this call the pager would open on the first page rather than the one that was
    // tapped.
    viewPager.setCurrentItem(currentIndex);
  }

  @Override protected void onDestroy() {

    EventBus.getDefault().unregister(this);

    // Frees the bitmaps the image loader has cached in memory for these pages once the viewer
    // closes.
    ImageLoader.getInstance().clearMemoryCache();

    super.onDestroy();
  }

  @Override public void finish() {
    super.finish();
    // Overrides the default exit transition with this module's fade-and-scale animation; it has to
    // run right after super.finish() to take effect.
    this.overridePendingTransition(0, R.anim.out_alpha_scale);
  }

  @Override public boolean onLongClick(View v) {

    // Long presses come from page views, so the current pager item identifies which message was
    // pressed.
    int itemId = viewPager.getCurrentItem();
    if (itemId != -1) {
      ImMessageItem item = messageItems.get(itemId);

      if (item != null) {
        // A GIF needs a local file before it can be offered; until Glide has downloaded it, the
        // press is consumed and no menu opens.
        if (item.message instanceof GIFMessage) {
          GIFMessage gif = (GIFMessage) item.message;
          if (gif.getLocalUri() == null) {
            return true;
          }
          File file = new File(gif.getLocalUri().getPath());
          showImageMenu(file, item.getRongMessage(), true);
        } else {
          // 长按事件
          ImageMessage imageMessage = (ImageMessage) item.message;

          // Returning true consumes the press even when there is nothing to show, so no other
          // long-click handling runs.
          if (imageMessage == null) {
            return true;
          }

          // The local copy is preferred; the remote URI is used only when there is no local one.
          Uri imageUri = null;
          if (imageMessage.getLocalUri() == null) {
            imageUri = imageMessage.getRemoteUri();
          } else {
            imageUri = imageMessage.getLocalUri();
          }

          final File file;
          if (imageUri == null) {
            // With neither URI there is no image at all, so the press is reported as not handled.
            return false;
          }
          // A network URI is resolved to the file the image loader cached under the same string
          // key that bindItem uses. That lookup can give null when the image has not finished
          // downloading.
          if (imageUri.getScheme().startsWith("http") || imageUri.getScheme().startsWith("https")) {
            file = ImageLoader.getInstance().getDiskCache().get(imageUri.toString());
          } else {
            file = new File(imageUri.getPath());
          }

          if (file == null) {
            return true;
          }
          showImageMenu(file, item.getRongMessage(), false);
        }

      }
      // The press counts as handled whenever a page was current, even when no menu could be built
      // for its item.
      return true;
    }

    return false;
  }

  /**
   * Asks for confirmation before removing favorites. On success it sets RESULT_OK and closes the
   * viewer so the caller can refresh; on failure it shows the server message and stays open.
   */
  private void showDeleteDialog(List<String> ids) {
    final AlertDialog dialog = new AlertDialog(this);
    dialog.setMessage("确认删除收藏");
    dialog.getMessageView().setGravity(Gravity.CENTER);
    dialog.setMessageExtra("删除后将无法恢复");
    dialog.setNegativeButton("取消", new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.setPositiveButton("删除", new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        ChatMessageActions.deleteFavorites(ids, new AyResponseCallback<String>() {
          @Override public void onSuccess(String t) {
            super.onSuccess(t);
            MessageTips.getInstance().show("删除成功", MessageTips.ToastType.SUCCESS);
            setResult(Activity.RESULT_OK);
            finish();
          }

          @Override public void onFail(ApiException e) {
            super.onFail(e);
            MessageTips.getInstance().show(e.message, MessageTips.ToastType.WARNING);
          }
        });
      }
    });
    dialog.show();
  }

  /**
   * Builds the bottom sheet for one picture. Entries are hidden according to the Hawk flags, the
   * hasFav extra, the GIF flag and favMsgUid, and every click handler dismisses the sheet before
   * acting. The file must exist for the forward, share and save entries to work.
   */
  private void showImageMenu(final File file, final Message rong, final boolean isGif) {

    final BottomSheetDialog dialog = new BottomSheetDialog(this);

    final View rootView = View.inflate(this, R.layout.qy_chat_dialog_img_menu, null);

    // Without the chat feature the forward entry is hidden. Only with the feature does the
    // favorite entry follow hasFav.
    if (!(Boolean) Hawk.get("hasChat")) {
      rootView.findViewById(R.id.menu_turn).setVisibility(View.GONE);
    } else {
      rootView.findViewById(R.id.menu_favorite).setVisibility(hasFav ? View.VISIBLE : View.GONE);
    }

    // Sharing to the post screen is offered only for still images, and only when the work-world
    // flag is set.
    if (isGif || !(Boolean) Hawk.get("hasWorkWorld")) {
      rootView.findViewById(R.id.menu_share).setVisibility(View.GONE);
    }

    // 判断是否存在二维码
    if (!isGif) {

      if (file != null) {
        // Decodes the whole file to look for QR codes; the same bitmap is later reused for the
        // overlay.
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
      }

      // QR decoding runs synchronously on the UI thread before the menu appears, so the scan entry
      // is visible only when at least one code was found.
      final Result[] qrResults = QRCodeUtils.decode(bitmap);

      if (qrResults != null && qrResults.length > 0) {
        rootView.findViewById(R.id.menu_scan_qrcode).setVisibility(View.VISIBLE);
      } else {
        rootView.findViewById(R.id.menu_scan_qrcode).setVisibility(View.GONE);
      }

      rootView.findViewById(R.id.menu_scan_qrcode).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dialog.dismiss();

          if (bitmap != null && qrResults != null && qrResults.length > 0) {

            // A single code is handled at once, with no overlay, and the bitmap is freed right
            // after.
            if (qrResults.length == 1) {
              QRCodeUtils.handleResult(PictureViewPagerActivity.this, qrResults[0].getText());
              if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
              }
            } else {

              // With several codes, the pager is swapped for the overlay ImageView so the user can
              // pick one.
              viewPager.setVisibility(View.GONE);
              imageView.setVisibility(View.VISIBLE);

              imageView.setImageBitmap(bitmap);
              // Posting the work lets the ImageView be laid out first; before layout its width and
              // height would be zero and the scale would come out as zero.
              imageView.post(new Runnable() {
                @Override public void run() {

                  float canvasWidth = imageView.getWidth();
                  float canvasHeight = imageView.getHeight();

                  float scaleW = canvasWidth / bitmap.getWidth();
                  float scaleH = canvasHeight / bitmap.getHeight();
                  // This is a fit-inside scale. For a 1080x1920 view and a 2160x1440 bitmap,
                  // scaleW is 0.5 and scaleH is about 1.33, so the regions are drawn at 0.5.
                  float minScale = Math.min(scaleW, scaleH);

                  // Receives qrCodeBeans, the same list that dispatchTouchEvent tests touches
                  // against.
                  Bitmap targetBitmap =
                      QRCodeUtils.drawQRCodeRegions(PictureViewPagerActivity.this, bitmap, minScale, qrResults,
                          qrCodeBeans);

                  imageView.setImageBitmap(targetBitmap);

                  // Tapping the overlay dismisses it. The regions are cleared first so that
                  // touches stop being intercepted, then both bitmaps are recycled and the pager
                  // is restored.
                  imageView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                      qrCodeBeans.clear();

                      targetBitmap.recycle();

                      viewPager.setVisibility(View.VISIBLE);
                      imageView.setVisibility(View.GONE);

                      if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                      }
                    }
                  });
                }
              });
            }
            return;
          }

          // Reached when the bitmap or results are no longer usable; the pager is simply kept
          // visible.
          viewPager.setVisibility(View.VISIBLE);
          imageView.setVisibility(View.GONE);
        }
      });
    } else {
      rootView.findViewById(R.id.menu_scan_qrcode).setVisibility(View.GONE);
    }

    // Delete is offered only when the viewer was opened for a favorite with a known uid.
    if (!TextUtils.isEmpty(favMsgUid)) {
      rootView.findViewById(R.id.menu_delete).setVisibility(View.VISIBLE);
    }
    rootView.findViewById(R.id.menu_delete).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        List<String> ids = new ArrayList<>();
        // The delete request always carries exactly one id, this viewer's favorite uid.
        ids.add(favMsgUid);
        showDeleteDialog(ids);
      }
    });
    rootView.findViewById(R.id.menu_turn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        // 进入聊天列表
        ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
        // Converts the absolute file path into a file URI for the forwarding screen.
        shareMsgEntity.setmImageUri(Uri.parse("file://" + file.getAbsolutePath()));
        if (isGif) {
          // The share entity's type tells a forwarded GIF apart from a still image.
          shareMsgEntity.setmType(9);
        } else {
          shareMsgEntity.setmType(0);
        }
        ARouter.getInstance()
            .build("/chat/ChatAddressListActivity")
            .withParcelable("entity", shareMsgEntity)
            .navigation(PictureViewPagerActivity.this);
      }
    });

    rootView.findViewById(R.id.menu_favorite).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        // The favorite request takes a list, so the single message is wrapped in one.
        List<Message> list = new ArrayList<>();
        list.add(rong);
        ChatMessageActions.favoriteMessages(list, PictureViewPagerActivity.this);
      }
    });

    rootView.findViewById(R.id.menu_share).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        // The post screen receives the picture as a file URI string instead of a parcelable
        // entity.
        ARouter.getInstance()
            .build("/workworld/SharePostActivity")
            .withString("sharePic", "file://" + file.getAbsolutePath())
            .navigation(PictureViewPagerActivity.this);
      }
    });

    rootView.findViewById(R.id.menu_save).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        // 保存
        String[] items = { "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };
        // If the storage permissions are not already granted, requestPermissions returns false and
        // this tap saves nothing.
        if (!PermissionCheckUtil.requestPermissions(PictureViewPagerActivity.this, items)) {
          return;
        }

        String path = RongUtils.getImageSavePath(PictureViewPagerActivity.this);
        String filename;
        if (file != null && file.exists()) {
          // The file name comes from the current time, and its extension follows the GIF flag, so
          // repeated saves get distinct names.
          filename = System.currentTimeMillis() + ".jpg";
          if (isGif) {
            filename = System.currentTimeMillis() + ".gif";
          }
          FileUtils.copyFile(file, path + File.separator, filename);
          // Scanning the copied file lets the media store and gallery apps list it.
          MediaScannerConnection.scanFile(PictureViewPagerActivity.this,
              new String[] { path + File.separator + filename }, null, null);
          Toast.makeText(PictureViewPagerActivity.this,
              getString(R.string.rc_save_picture_at),
              Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(PictureViewPagerActivity.this,
              getString(R.string.rc_src_file_not_found), Toast.LENGTH_SHORT).show();
        }
      }
    });

    rootView.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.setContentView(rootView);
    // The sheet is shown only while the activity is still alive, because showing a dialog on a
    // finishing activity can fail.
    if (ActivityUtils.isAlive(this)) dialog.show();
  }

  /**
   * Intercepts only ACTION_DOWN, and only while QR regions are on screen. A hit on a region opens
   * that code and consumes the touch; every other touch goes through normal dispatch.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {

    if (ev.getAction() == MotionEvent.ACTION_DOWN) {

      if (qrCodeBeans.size() == 0) {
        return super.dispatchTouchEvent(ev);
      }

      int x = (int) ev.getX();
      int y = (int) ev.getY();

      float[] f = new float[2];

      // 将触摸点换算到图片坐标，判断是否点中某个二维码区域
      Matrix imageMatrix = imageView.getImageMatrix();
      Matrix matrix = new Matrix();
      imageMatrix.invert(matrix);

      float[] pts = new float[2];
      pts[0] = x;
      pts[1] = y;

      matrix.mapPoints(f, pts);

      float transX = f[0];
      float transY = f[1];

      for (int i = 0; i < qrCodeBeans.size(); i++) {
        // Regions are compared in bitmap coordinates, so the touch point is mapped before it is
        // tested.
        if (qrCodeBeans.get(i).getRegion().contains((int) transX, (int) transY)) {
          QRCodeUtils.handleResult(PictureViewPagerActivity.this, qrCodeBeans.get(i).getCode());
          return true;
        }
      }
    }

    return super.dispatchTouchEvent(ev);
  }

  @Override public boolean hideHeadView() {
    return true;
  }

  /**
   * Keeps currentIndex in step with the page the user has swiped to.
   */
  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {
      currentIndex = position;
    }

    @Override public void onPageScrollStateChanged(int state) {

    }
  };

  /**
   * Creates one page per message item. Each page view is built fresh in instantiateItem rather
   * than reused, and it keeps its views in a ViewHolder stored as the view's tag.
   */
  private class PictureAdapter extends PagerAdapter {

    public class ViewHolder {
      ProgressBar progressBar;
      TextView textView;
      SubsamplingScaleImageView photoView;
      ImageView gifPreview;
      TextView countDown;
    }

    private ArrayList<com.galveza.component_chat.models.ImMessageItem> messages;

    private PictureAdapter(ArrayList<com.galveza.component_chat.models.ImMessageItem> messages) {
      this.messages = messages;
    }

    /**
     * Inflates a page and wires both picture views the same way: a tap closes the viewer and a
     * long press goes to the activity's onLongClick.
     */
    private View createItemView(Context context) {
      View imageView = LayoutInflater.from(context)
          .inflate(R.layout.qy_chat_rc_fr_image, null);
      ViewHolder holder = new ViewHolder();
      holder.progressBar = (ProgressBar) imageView.findViewById(io.rong.imkit.R.id.rc_progress);
      holder.textView = (TextView) imageView.findViewById(io.rong.imkit.R.id.rc_txt);
      holder.photoView = (SubsamplingScaleImageView) imageView.findViewById(io.rong.imkit.R.id.rc_photoView);
      holder.gifPreview = (ImageView) imageView.findViewById(R.id.rc_gif_preview);
      holder.countDown = (TextView) imageView.findViewById(io.rong.imkit.R.id.rc_count_down);
      holder.photoView.setOnLongClickListener(PictureViewPagerActivity.this);
      holder.photoView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Window window = getWindow();
          if (window != null) {
            // Forces the window out of fullscreen before finishing, so the screen behind does not
            // open in fullscreen.
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
          }
          finish();
        }
      });
      holder.gifPreview.setOnLongClickListener(PictureViewPagerActivity.this);
      holder.gifPreview.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Window window = getWindow();
          if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
          }
          finish();
        }
      });
      imageView.setTag(holder);
      return imageView;
    }

    @Override public int getCount() {
      return messages.size();
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      RLog.i("PictureViewPagerActivity", "destroyItem.position:" + position);
      // The removed view is dropped completely; a page that comes back is inflated and bound again
      // from scratch.
      container.removeView((View) object);
    }

    @Override public int getItemPosition(Object object) {
      // Returning POSITION_NONE makes every page be destroyed and rebuilt when the data set
      // changes.
      return POSITION_NONE;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      RLog.i("PictureViewPagerActivity", "instantiateItem.position:" + position);
      View view = createItemView(container.getContext());
      bindItem(position, view);
      // The view id is set to the page position so that onLoadingComplete can later find the page
      // that currently holds that position.
      view.setId(position);
      container.addView(view);
      return view;
    }

    /**
     * Shows either the GIF view or the zoomable photo view, depending on the message type. A still
     * image is loaded from the disk cache when it is cached; otherwise the image loader fetches it
     * with progress, and the download manager is the fallback on failure.
     */
    private void bindItem(final int position, View view) {
      final ViewHolder holder = (ViewHolder) view.getTag();
      ImMessageItem chatMessage = messages.get(position);

      if (chatMessage.message instanceof GIFMessage) {
        final GIFMessage gifMessage = (GIFMessage) chatMessage.message;
        Uri local = gifMessage.getLocalUri();
        Uri remote = gifMessage.getRemoteUri();
        holder.gifPreview.setVisibility(View.VISIBLE);
        holder.photoView.setVisibility(View.GONE);
        // A local GIF plays directly. Otherwise Glide downloads the file first, then plays the
        // downloaded copy.
        if (local != null) {
          Glide.with(PictureViewPagerActivity.this)
              .asGif()
              .load(local.getPath())
              .into(holder.gifPreview);
        } else {
          Glide.with(PictureViewPagerActivity.this).downloadOnly().load(remote).into(new SimpleTarget<File>() {
            @Override public void onResourceReady(File file,
                Transition<? super File> transition) {
              // Storing the downloaded path on the message gives onLongClick a local file, which
              // is needed before the GIF menu can open.
              gifMessage.setLocalUri(Uri.parse(file.getAbsolutePath()));
              Glide.with(PictureViewPagerActivity.this)
                  .asGif()
                  .load(file)
                  .into(holder.gifPreview);
            }
          });
        }
      } else {
        ImageMessage message = (ImageMessage) chatMessage.message;
        Uri largeImageUri = message.getLocalUri();
        Uri remoteImageUri = message.getRemoteUri();
        final Uri thumbUri = message.getThumUri();

        DisplayImageOptions options;
        ImageLoadingListener listener;
        ImageLoadingProgressListener progressListener;

        // When there is no local file, the remote URI is used as both the load source and the
        // cache key.
        if (largeImageUri == null) {
          largeImageUri = remoteImageUri;
        }

        holder.gifPreview.setVisibility(View.GONE);
        holder.photoView.setVisibility(View.VISIBLE);

        if (largeImageUri != null) {
          // The cache key is the URI string, the same key that onLongClick and onLoadingComplete
          // use.
          File cacheFile = ImageLoader.getInstance().getDiskCache().get(largeImageUri.toString());
          if (cacheFile != null && cacheFile.exists()) {
            String path = "";
            Uri uri = Uri.fromFile(cacheFile);
            // Skips decoding again when the photo view already shows this cached file.
            if (!uri.equals(holder.photoView.getUri())) {

              if (uri.getScheme().equals("file")) {
                path = uri.toString().substring(5);
              } else if (uri.getScheme().equals("content")) {
                ContentResolver cr = getApplicationContext().getContentResolver();
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = cr.query(uri, proj, null, null, null);
                cursor.moveToFirst();
                path = cursor.getString(0);
                cursor.close();
              }

              if (FileUtils.readPictureDegree(PictureViewPagerActivity.this, path) == 90) {
                holder.photoView.setOrientation(90);
              }

              // Rotates the view by the EXIF degree that is read from the file.
              holder.photoView.setOrientation(
                  FileUtils.readPictureDegree(PictureViewPagerActivity.this, path));

              Bitmap bitmap = BitmapFactory.decodeFile(path);
              holder.photoView.setBitmapAndFileUri(bitmap, uri);
            }
          } else {
            // The image is left unscaled, and RGB_565 uses 2 bytes per pixel instead of 4. EXIF
            // orientation is applied, and the result is cached both in memory and on disk.
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

            listener = new ImageLoadingListener() {

              // Shows the thumbnail while the full image loads, but only when the thumbnail is a
              // local file; otherwise a null bitmap is set. The progress text starts at 0%.
              @Override public void onLoadingStarted(String s, View view) {
                String thumbUriStr = null;
                if (thumbUri != null && "file".equals(thumbUri.getScheme())) {
                  thumbUriStr = thumbUri.toString().substring(5);
                }
                Bitmap thumbBmp =
                    thumbUriStr != null ? BitmapFactory.decodeFile(thumbUriStr) : null;
                holder.photoView.setBitmapAndFileUri(thumbBmp, null);
                holder.textView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.textView.setText("0%");
              }

              @Override public void onLoadingFailed(String uri, View view, FailReason
                  failReason) {
                // A failed local load only hides the progress views. A remote failure retries
                // through ImageDownloadManager once write permission is granted.
                if (uri.startsWith("file://")) {
                  holder.textView.setVisibility(View.GONE);
                  holder.progressBar.setVisibility(View.GONE);
                } else {
                  String[] items = { "android.permission.WRITE_EXTERNAL_STORAGE" };
                  if (!PermissionCheckUtil.requestPermissions(PictureViewPagerActivity.this, items)) {
                    holder.textView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    return;
                  }

                  try {
                    ImageDownloadManager.getInstance()
                        .downloadImage(uri, new ImageDownloadManager.DownloadStatusListener() {
                          @Override public void downloadSuccess(String path, Bitmap successBitmap) {
                            holder.photoView.setImage(ImageSource.uri(path));
                            holder.textView.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                          }

                          @Override public void downloadFailed(ImageDownloadManager.DownloadStatusError failError) {
                            holder.textView.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                          }
                        });
                  } catch (Exception e) {
                  }
                }
              }

              @Override public void onLoadingCancelled(String s, View view) {
                holder.textView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
              }

              // The finished bitmap is shown together with the URI of its disk-cache file, so
              // later long presses and re-binds can find the file.
              @Override public void onLoadingComplete(String uri, View view, Bitmap bitmap) {

                holder.textView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);

                File file = ImageLoader.getInstance().getDiskCache().get(uri);
                Uri imageUri = null;
                if (file != null) {
                  imageUri = Uri.fromFile(file);
                }
                holder.photoView.setBitmapAndFileUri(bitmap, imageUri);

                // The page may have been destroyed and rebuilt while loading, which leaves a
                // different view at this position. That view is re-bound and now takes the
                // disk-cache branch.
                View cacheView = viewPager.findViewById(position);
                if (cacheView != null) {
                  ViewHolder cacheHolder = (ViewHolder) cacheView.getTag();
                  if (cacheHolder != holder) {
                    cacheHolder.textView.setVisibility(View.GONE);
                    cacheHolder.progressBar.setVisibility(View.GONE);
                    adapter.bindItem(position, cacheView);
                  }
                }
              }
            };

            progressListener = new ImageLoadingProgressListener() {

              @Override public void onProgressUpdate(String s, View view, int current, int total) {
                // The percentage uses integer arithmetic: 512 of 2048 bytes shows as 25%. When
                // current reaches total, the progress views are hidden.
                holder.textView.setText(current * 100 / total + "%");
                if (current == total) {
                  holder.textView.setVisibility(View.GONE);
                  holder.progressBar.setVisibility(View.GONE);
                } else {
                  holder.textView.setVisibility(View.VISIBLE);
                  holder.progressBar.setVisibility(View.VISIBLE);
                }
              }
            };

            ImageLoader.getInstance()
                .loadImage(largeImageUri.toString(), null, options, listener, progressListener);
          }
        } else {

          // Neither a local nor a remote URI exists, so the page stays empty and only an error is
          // logged.
          RLog.e("PictureViewPagerActivity",
              "large uri and thumbnail uri of the image should not be null.");
        }
      }
    }
  }

  /**
   * Because the event is sticky, it is delivered when the activity registers. Removing it
   * afterwards stops a later viewer from picking up this stale list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(MessageListEvent messageListEvent) {
    messageItems = messageListEvent.getMessageItems();
    EventBus.getDefault().removeStickyEvent(messageListEvent);
  }
}
