/*
 * Builds and shows a bottom-sheet context menu for pictures, edited text, applet pages and links.
 * show stores the params, buildMenuItems fills the two item lists from the menu type and feature
 * flags stored in Hawk, and createDialog inflates the sheet, binds its header, conversation row
 * and item grids, then shows it after a short delay. Each click dismisses the sheet first and then
 * runs the chosen item, or opens a share dialog for the chosen conversation. The QR scan entry
 * decodes the picture file at a bounded size and passes it to the QR service. One code is acted on
 * at once; several produce a tappable overlay for picking one. init must run before show, because
 * every later step uses the stored context.
 */
package com.android.altano.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.altano.R;
import com.altano.appresource.callback.OnDecodeCallback;
import com.altano.appresource.entity.AppletInfo;
import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.PicQRCodeBean;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ColorParseUtil;
import com.altano.appresource.util.GlobalMenuUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.utils.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.orhanobut.hawk.Hawk;
import com.galveza.component_chat.utils.GlobalMenuChatHelper;
import com.galveza.export.qrcode.IQRCodeUtilsService;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.fontlib.DynamicIconTextView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.applet.menu.AppletMenuUtils;
import app.menu.adapter.ConversationAdapter;
import app.menu.adapter.GlobalMenuAdapter;
import app.menu.action.AboutAppletMenuItem;
import app.menu.action.AddShortcutMenuItem;
import app.menu.action.CollectMenuItem;
import app.menu.action.CopyLinkMenuItem;
import app.menu.action.EditImageMenuItem;
import app.menu.action.FavoriteMenuItem;
import app.menu.action.FloatWindowMenuItem;
import app.menu.action.GlobalMenuItem;
import app.menu.action.OcrMenuItem;
import app.menu.action.OpenWebMenuItem;
import app.menu.action.RefreshMenuItem;
import app.menu.action.SaveMenuItem;
import app.menu.action.ShareMenuItem;
import app.menu.action.TurnMenuItem;
import app.ui.widget.SpacingItemDecoration;
import com.github.iielse.imageviewer.model.ImageItem;

@Route(path = "/anyuan_android/GlobalMenuService")
public class GlobalMenuDialog implements GlobalMenuUtils.IGlobalMenuService {

    /**
     * Set only by init; BottomSheetDialog, the adapters and every menu item are built with it.
     */
    public Context context;
    /**
     * Replaced on every show; click and scan handlers read whichever params were passed last.
     */
    public GlobalMenuParams params;
    /**
     * The same list instance backs the ConversationAdapter and onShareItemClick, so a clicked
     * position indexes straight into it.
     */
    public final List<Conversation> conversations = new ArrayList<>();
    /**
     * Rebuilt in place by buildMenuItems; the adapters hold this same list, so a click position
     * maps to an entry here.
     */
    public final List<GlobalMenuItem> funcItems = new ArrayList<>();
    public final List<GlobalMenuItem> actionItems = new ArrayList<>();

    /**
     * Kept so that click handlers can dismiss the sheet; it is null until createDialog has run.
     */
    public BottomSheetDialog bottomSheetDialog;
    /**
     * Delay in milliseconds before the sheet is shown; it is static and mutable, so a change
     * affects every instance.
     */
    public static int showDelay = 50;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void show(GlobalMenuParams params) {
        // Items must be built before createDialog, so the adapters created in bindMenuView see
        // filled lists when they are first laid out.
        this.params = params;
        buildMenuItems();
        createDialog();
    }

    public final void createDialog() {
        bottomSheetDialog = new BottomSheetDialog(context, R.style.GlobalMenuBottomSheetDialogTheme);
        View view = View.inflate(context, R.layout.qy_global_menu, null);
        bottomSheetDialog.setContentView(view);
        view.findViewById(R.id.menu_cancel).setOnClickListener(this::onCancelClick);
        bindMenuView(view);
        Handler handler = new Handler(Looper.getMainLooper());
        // The sheet is posted to the main looper rather than shown at once, so with the default
        // value it opens about 50 ms after the views are bound.
        handler.postDelayed(bottomSheetDialog::show, showDelay);
    }


    /**
     * The header appears only for WebBrowserParam content. Business H5 pages show the applet's
     * icon, name, description and source; other pages show a link-style icon and the page title.
     * The conversation row and the QR entry are bound only when their own conditions hold.
     */
    public final void bindMenuView(View view) {
        if (params.getContent() instanceof WebBrowserParam) {
            view.findViewById(R.id.applet_title_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            WebBrowserParam param = (WebBrowserParam) params.getContent();
            boolean businessParam = AppletMenuUtils.isBusinessH5Param(param);
            DynamicIconTextView appletIconText = view.findViewById(R.id.applet_icon_tv);
            TextView appletTitleText = view.findViewById(R.id.applet_title_tv);
            TextView appletDescText = view.findViewById(R.id.applet_desc_tv);
            TextView appletSourceText = view.findViewById(R.id.applet_source_tv);
            if (businessParam) {
                AppletInfo appletInfo = param.getAppletInfo();
                if (appletInfo != null) {
                    appletIconText.setIconWithColor(appletInfo.getIconName(), 18f, ColorParseUtil.toColorStr(view.getContext().getResources().getColor(R.color.color_ffffff)));
                    int theme = view.getContext().getResources().getColor(R.color.qy_app_theme_value);
                    if (appletIconText.getBackground() instanceof GradientDrawable) {
                        // mutate gives this view its own drawable state, so recolouring does not
                        // spread to other views that share the background resource.
                        GradientDrawable gd = (GradientDrawable) appletIconText.getBackground().mutate();
                        try {
                            // Color.parseColor throws on text it cannot parse, so a missing or
                            // malformed icon colour falls back to the app theme colour.
                            gd.setColor(Color.parseColor(appletInfo.getIconColor()));
                        } catch (Exception e) {
                            gd.setColor(theme);
                        }
                    } else {
                        appletIconText.setBackgroundColor(theme);
                    }
                    appletTitleText.setText(appletInfo.getName());
                    if (!TextUtils.isEmpty(appletInfo.getDescription())) {
                        appletDescText.setVisibility(View.VISIBLE);
                        appletDescText.setText(appletInfo.getDescription());
                    } else {
                        appletDescText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(appletInfo.getSaasEntName())) {
                        appletSourceText.setVisibility(View.VISIBLE);
                        appletSourceText.setText(appletInfo.getSaasEntName());
                    } else {
                        appletSourceText.setVisibility(View.GONE);
                    }
                } else {
                    // Without applet info, only the generic icon is set; title, description and
                    // source keep their layout defaults.
                    appletIconText.setIconWithColor("qy-earth", 16f, ColorParseUtil.toColorStr(view.getContext().getResources().getColor(R.color.color_ffffff)));
                }
            } else {
                appletIconText.setIconWithColor("链接", 16f, ColorParseUtil.toColorStr(view.getContext().getResources().getColor(R.color.color_676767)));
                // A plain link gets a light fill and a 0.5 dp border instead of a themed colour.
                GradientDrawable gd = (GradientDrawable) appletIconText.getBackground().mutate();
                gd.setColor(view.getContext().getResources().getColor(R.color.color_f9f9f9));
                gd.setStroke(DensityUtil.dip2px(context, 0.5f), view.getContext().getResources().getColor(R.color.color_dadada));
                // An empty page title falls back to the generic link label from resources.
                appletTitleText.setText(TextUtils.isEmpty(param.getUrlTitle()) ? AppResourceUtils.getResourceString(R.string.qy_resource_link) : param.getUrlTitle());
                appletDescText.setVisibility(View.GONE);
                appletSourceText.setVisibility(View.GONE);
            }
        }
        // The row of recent chats needs the stored chat flag, the chat helper and a quick-turn
        // request all at once.
        if (Hawk.get("hasChat", false) && GlobalMenuChatHelper.hasChat() && params.isQuickTurn()) {
            RecyclerView rv = view.findViewById(R.id.turn_user_list);
            rv.setVisibility(View.VISIBLE);
            view.findViewById(R.id.turn_tips).setVisibility(View.VISIBLE);
            view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            ConversationAdapter conversationAdapter = new ConversationAdapter(context, conversations);
            conversationAdapter.setOnItemClickListener(this::onShareItemClick);
            rv.setAdapter(conversationAdapter);
            GlobalMenuChatHelper.getConversationList(new GlobalMenuChatHelper.ResultCallBack() {
                @Override
                public void onResult(List<Conversation> conversationList) {
                    // The list is rebuilt from scratch on every result, so repeated callbacks
                    // never stack entries.
                    conversations.clear();
                    if (conversationList != null) {
                        for (Conversation conversation : conversationList) {
                            // Notice-style targets and the transfer assistant are filtered out
                            // here. The assistant is filtered because it is always re-added at
                            // index 0 below, which would otherwise duplicate it.
                            if (!(conversation.getTargetId().startsWith("galveza_") || conversation.getTargetId().startsWith("qy_notice_") || conversation.getTargetId().startsWith("extra_notice_") || conversation.getTargetId().equals("qy_single_transfer_assistant"))) {
                                conversations.add(conversation);
                            }
                        }
                    }
                    Conversation conversation = Conversation.obtain(Conversation.ConversationType.PRIVATE, "qy_single_transfer_assistant", AppResourceUtils.getResourceString(R.string.qy_chat_transfer_assistant));
                    conversations.add(0, conversation);
                    // Only one entry is removed, from the end. For example, 6 kept conversations
                    // plus the assistant make 7, and removing the last leaves 6 with the assistant
                    // still first.
                    if (conversations.size() > 6) {
                        conversations.remove(conversations.size() - 1);
                    }
                    conversationAdapter.notifyDataSetChanged();
                }

                // On error the list stays as it was, which is empty on a first bind, so the row
                // shows no chats.
                @Override
                public void onError() {
                }
            });
        }
        // Both grids use the same adapter class and 15-unit spacing; only the backing list and the
        // click handler differ.
        RecyclerView rv = view.findViewById(R.id.func_list);
        rv.addItemDecoration(new SpacingItemDecoration(context, 15));
        BaseRecyclerAdapter funcAdapter = new GlobalMenuAdapter(context, funcItems);
        funcAdapter.setOnItemClickListener(this::onFuncItemClick);
        rv.setAdapter(funcAdapter);
        rv = view.findViewById(R.id.action_list);
        rv.addItemDecoration(new SpacingItemDecoration(context, 15));
        BaseRecyclerAdapter actionAdapter = new GlobalMenuAdapter(context, actionItems);
        actionAdapter.setOnItemClickListener(this::onActionItemClick);
        rv.setAdapter(actionAdapter);

        View menuScanQrcode = view.findViewById(R.id.menu_scan_qrcode);
        // The scan entry and its divider are shown only when the ImageItem reports a QR code. For
        // other content they keep their layout defaults and get no click listener.
        if (params.getContent() instanceof ImageItem) {
            menuScanQrcode.setVisibility(((ImageItem) params.getContent()).hasQrCode ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.qr_divider).setVisibility(((ImageItem) params.getContent()).hasQrCode ? View.VISIBLE : View.GONE);
            menuScanQrcode.setOnClickListener(GlobalMenuDialog.this::onScanQrCodeClick);
        }
    }

    private void onShareItemClick(View view, int position, RecyclerView.ViewHolder vh) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        // Position is an index into conversations, where index 0 is the transfer assistant once
        // the callback has run.
        GlobalMenuChatHelper.showShareDialog(context, conversations, position, params);
    }

    private void onFuncItemClick(View view, int position, RecyclerView.ViewHolder vh) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        // Position follows the order in which buildMenuItems added the items, which is the order
        // shown in the grid.
        funcItems.get(position).execute();
    }

    private void onActionItemClick(View view, int position, RecyclerView.ViewHolder vh) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        actionItems.get(position).execute();

    }

    /**
     * The sheet is dismissed before any checks, so a scan that bails out still closes the menu.
     */
    private void onScanQrCodeClick(View view) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        // Scanning needs a picture menu, the image file in extra, and a target view whose root
        // view will host the overlay for several codes.
        if (params.getType() != GlobalMenuParams.MenuType.TYPE_PIC || !(params.getExtra() instanceof File) || params.getTargetView() == null) {
            return;
        }
        File file = (File) params.getExtra();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // 图片过大时按比例缩小加载尺寸
        if (options.outWidth > 2048 || options.outHeight > 2048) {
            // For example, a 4000x3000 image gives 4000/2048 + 1 = 2, so it loads at 2000x1500. A
            // 2049-pixel side also gives 2, which yields 1024.
            int scale = Math.max(options.outWidth, options.outHeight) / 2048 + 1;
            options.outWidth /= scale;
            options.outHeight /= scale;
        }
        // BitmapFactory reports -1 dimensions when the file cannot be decoded, and this check
        // stops the load in that case.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        // Glide loads the bitmap at the reduced target size, which keeps very large photos within
        // a bounded memory size for scanning.
        Glide.with(context)
                .asBitmap()
                .load(file.getAbsolutePath())
                .into(new CustomTarget<Bitmap>(options.outWidth, options.outHeight) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap built here is the one the service scans and the one
                        // analyzeQrCodes later recycles.
                        Bitmap copy = Bitmap.createBitmap(resource);
                        IQRCodeUtilsService qrCodeUtilsService = QRCodeServiceUtil.getQRCodeUtilsService();
                        // If no QR service is registered, nothing happens and no toast is shown.
                        if (qrCodeUtilsService != null) {
                            qrCodeUtilsService.parseQRCode(copy, new OnDecodeCallback<List<Barcode>>() {
                                @Override
                                public void finish(List<Barcode> barcodes) {
                                    // A null or empty result shows a warning toast instead of
                                    // acting on anything.
                                    if (copy != null && barcodes != null && barcodes.size() > 0) {
                                        analyzeQrCodes(context, barcodes, copy, params.getTargetView());
                                    } else {
                                        ToastUtil.getInstance().showToast(R.string.qy_resource_unuse_qrcode, ToastUtil.TOAST_TYPE.WARNING);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void analyzeQrCodes(Context context, List<Barcode> barcodes, Bitmap source, View targetView) {
        if (barcodes == null || barcodes.isEmpty()) {
            return;
        }
        IQRCodeUtilsService qrCodeUtilsService = QRCodeServiceUtil.getQRCodeUtilsService();
        if (qrCodeUtilsService == null) {
            return;
        }
        // Filled by buildQRCodeBitmap and read by the touch handler; it is cleared once the
        // overlay is dismissed.
        List<PicQRCodeBean> PicQrcodes = new ArrayList<>();
        if (barcodes.size() == 1) {
            qrCodeUtilsService.analyzeResult(context, barcodes.get(0).getRawValue());
            if (source != null)
                source.recycle();
        } else {
            GlobalMenuChatHelper.checkImageViewCenter(targetView);
            ViewGroup rootView = (ViewGroup) targetView.getRootView();
            ImageView qrCodeImg = new ImageView(context);
            qrCodeImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.addView(qrCodeImg);
            // post waits for layout, so the overlay's width and height are known before the scale
            // is computed.
            qrCodeImg.post(() -> {
                // Adding 0f forces float division. The scale fits the whole bitmap: a 1080x1920
                // view and a 2000x1500 bitmap give min(0.54, 1.28) = 0.54.
                float scale = Math.min((qrCodeImg.getWidth() + 0f) / source.getWidth(), (qrCodeImg.getHeight() + 0f) / source.getHeight());

                Bitmap copySource = qrCodeUtilsService.buildQRCodeBitmap(context, source, scale, barcodes, PicQrcodes);
                qrCodeImg.setImageBitmap(copySource);
                qrCodeImg.setClickable(true);
                // The handler returns true for every event, so touches never reach the views under
                // the overlay.
                qrCodeImg.setOnTouchListener((view, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //找到单点的二维码将二维码内容解析出来
                        if (PicQrcodes.size() == 0) {
                            return true;
                        }
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        float[] touchPoint = new float[2];
                        Matrix imageMatrix = qrCodeImg.getImageMatrix();
                        Matrix inverse = new Matrix();
                        // Inverting the image matrix maps the touch from view coordinates back
                        // into the bitmap's coordinates, which is the space the recorded regions
                        // are compared in.
                        imageMatrix.invert(inverse);
                        inverse.mapPoints(touchPoint, new float[]{x, y});
                        float touchX = touchPoint[0];
                        float touchY = touchPoint[1];
                        // The first region that contains the point wins, so with overlapping codes
                        // the one earlier in the list is chosen.
                        for (int i = 0; i < PicQrcodes.size(); i++) {
                            if (PicQrcodes.get(i).getRegion().contains((int) touchX, (int) touchY)) {
                                qrCodeUtilsService.analyzeResult(context, PicQrcodes.get(i).getCode());
                                break;
                            }
                        }
                        // After any release, hit or miss, the regions are cleared, both bitmaps
                        // are recycled and the overlay is removed, so one tap ends the selection.
                        PicQrcodes.clear();
                        copySource.recycle();
                        if (source != null)
                            source.recycle();
                        rootView.removeView(qrCodeImg);
                    }
                    return true;
                });
            });
        }

    }

    /**
     * Both lists are cleared first, so showing the menu again does not stack items. Menu types not
     * listed below leave both lists empty.
     */
    public final void buildMenuItems() {
        funcItems.clear();
        actionItems.clear();
        if (params.getType() == GlobalMenuParams.MenuType.TYPE_PIC) {
            // A picture menu whose content is not an ImageItem gets no items at all.
            if (((params.getContent()) instanceof ImageItem)) {
                // 转发
                if (Hawk.get("hasChat", false) && GlobalMenuChatHelper.hasChat()) {
                    funcItems.add(new TurnMenuItem(context, params));
                    // 收藏
                    if (!TextUtils.isEmpty((((ImageItem) params.getContent()).favoriteKey))) {
                        funcItems.add(new FavoriteMenuItem(context, params));
                    }
                }
                // Animated GIFs are never offered for sharing; save and edit are always added for
                // pictures.
                if (Hawk.get("hasWorkWorld", false) && !((ImageItem) params.getContent()).isGif) {
                    funcItems.add(new ShareMenuItem(context, params));
                }
                actionItems.add(new SaveMenuItem(context, params));
                actionItems.add(new EditImageMenuItem(context, params));

                // OCR 识别
                if (((ImageItem) params.getContent()).hasText) {
                    actionItems.add(new OcrMenuItem(context, params));
                }
            }
        } else if (params.getType() == GlobalMenuParams.MenuType.TYPE_EDIT) {
            if ((params.getContent() instanceof String)) {
                if (Hawk.get("hasChat", false) && GlobalMenuChatHelper.hasChat()) {
                    funcItems.add(new TurnMenuItem(context, params));
                }
                // For text content, the GIF check is a plain substring test for ".gif".
                if (Hawk.get("hasWorkWorld", false) && !(((String) params.getContent()).contains(".gif"))) {
                    funcItems.add(new ShareMenuItem(context, params));
                }
                actionItems.add(new SaveMenuItem(context, params));
            }
        } else if (params.getType() == GlobalMenuParams.MenuType.TYPE_LEGO) {
            if (Hawk.get("hasChat", false) && GlobalMenuChatHelper.hasChat()) {
                funcItems.add(new TurnMenuItem(context, params));
            }
            if (params != null && params.getContent() instanceof WebBrowserParam) {
                // Collect is offered only when the page's enterprise id equals the user's cached
                // enterprise id.
                if (((WebBrowserParam) params.getContent()).getEntId().equals(Cache.get("CacheKey_USER_ENT_ID"))) {
                    funcItems.add(new CollectMenuItem(context, params));
                }
            }
            funcItems.add(new AddShortcutMenuItem(context, params));

            // Lego pages always get float window, refresh and about actions, in that order.
            actionItems.add(new FloatWindowMenuItem(context, params));
            actionItems.add(new RefreshMenuItem(context, params));
            actionItems.add(new AboutAppletMenuItem(context, params));
        } else if (params.getType() == GlobalMenuParams.MenuType.TYPE_URL) {
            if (Hawk.get("hasChat", false) && GlobalMenuChatHelper.hasChat()) {
                funcItems.add(new TurnMenuItem(context, params));
            }
            // Function order here is turn, copy link, shortcut, share, open in browser; the grid
            // and click positions follow it.
            funcItems.add(new CopyLinkMenuItem(context, params));
            funcItems.add(new AddShortcutMenuItem(context, params));
            if (Hawk.get("hasWorkWorld", false)) {
                funcItems.add(new ShareMenuItem(context, params));
            }
            funcItems.add(new OpenWebMenuItem(context, params));

            if (params.getContent() instanceof WebBrowserParam) {
                // The float window action is added only when the page says it supports floating.
                if (((WebBrowserParam) params.getContent()).isSupportFloat()) {
                    actionItems.add(new FloatWindowMenuItem(context, params));
                }
            }
            actionItems.add(new RefreshMenuItem(context, params));
        }
    }

    private void onCancelClick(View view) {
        // This relies on createDialog having set bottomSheetDialog, which is always true once the
        // cancel button exists.
        bottomSheetDialog.dismiss();
    }
}
