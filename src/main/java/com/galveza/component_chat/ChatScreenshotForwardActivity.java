/*
 * Shows a list of chat messages passed in the intent and turns them into one tall screenshot image
 * that can be saved, edited or forwarded. The messages are sorted by sent time and shown in a
 * RecyclerView under a header with the conversation title. On save, edit or forward, checkBuild
 * renders the header and then each adapter row into bitmaps in an LRU cache, polling in short
 * delays for sticker, GIF and image rows whose content is not yet loaded. The tiles are stitched
 * on an IO scheduler into one file, and its path is kept per anonymous mode so later actions reuse
 * it instead of rebuilding.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.BitmapUtils;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.FileUtil;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.component_chat.adapter.ScreenshotMessageAdapter;
import com.galveza.component_chat.provider.GIFMessageProvider;
import com.galveza.component_chat.provider.ImageMessageProvider;
import com.galveza.component_chat.provider.StickerMessageItemProvider;
import com.galveza.fontlib.IconTextView;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imkit.widget.cache.MessageList;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.sticker.message.StickerMessage;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.minetsh.imaging.IMGEditActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Row clicks are ignored here, and the ProgressDialogCallBack methods pass straight to the base
 * activity's progress UI so checkBuild can hand this activity to its AyResponseCallback.
 */
public class ChatScreenshotForwardActivity extends BaseActivity2 implements IViewProviderListener,
        ProgressDialogCallBack {

    /**
     * Callback that checkBuild uses to report the stitched image. buildSuccess gets a file path,
     * either a cached one or a new one, and buildFail is called only from the subscriber's onFail.
     */
    public interface BuildListener {
        void buildSuccess(String imgPath);

        void buildFail(Exception e);
    }

    /**
     * Request codes that onActivityResult uses to tell a return from the address list
     * (CODE_FORWARD) from a return from the image editor (CODE_EDIT).
     */
    private static final int CODE_FORWARD = 0x400;
    private static final int CODE_EDIT = 0x401;

    public String mTargetId;
    private Conversation.ConversationType mConversationType;
    private String title;

    private RecyclerView mList;
    private ScreenshotMessageAdapter mAdapter;
    /**
     * Filled from the intent in getIntentData before any view exists, then sorted and handed to
     * the adapter in loadMessage.
     */
    private List<UiMessage> mUiMessages = new MessageList<>(800);
    private TextView editView;
    private View anonymousView;
    private ImageView anonymousIconView;
    private TextView saveView;
    private TextView finishView;
    private SubsamplingScaleImageView scaleImageView;
    private View loadingLayout;
    private View contentView;

    /**
     * Path of the last stitched image for normal mode, and anonymousImgPath below is the one for
     * anonymous mode. checkBuild reuses whichever matches isAnonymous, and clears it if the file
     * is gone.
     */
    private String imgPath;
    private String anonymousImgPath;
    /**
     * Target file handed to the image editor. On RESULT_OK it replaces the cached path for the
     * current mode, so the following forward sends the edited image.
     */
    private String editSavePath;

    private boolean isAnonymous = false;


    private View headView;
    private TextView headTitleView;
    private IconTextView headActionBtn;

    /**
     * Holds one rendered tile per adapter position, keyed by the position as a string. Key "0" is
     * the header. It is created in buildInit and dropped in release after each build.
     */
    private LruCache<String, Bitmap> bitmapCache;

    /**
     * Sum of the measured heights of every rendered tile, and so the height of the stitched
     * bitmap.
     */
    private int totalHeight;


    private void onEditClick(View v) {
        picEdit();
    }

    private void onSaveClick(View v) {
        save();
    }

    private void onForwardClick(View v) {
        forward();
    }

    @Override
    public int activityBgResId() {
        return R.color.qy_chat_screenshot_statusbar;
    }

    @Override
    public void configStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .navigationBarColor(R.color.qy_chat_screenshot_statusbar)
                .init();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_chat_screenshot_forward_title)
                .withFontColor(getColor(R.color.text_content_level1))
                .withBackGroundRes(R.color.qy_chat_screenshot_statusbar)
                .withLeftAction(
                        new ActionBean(
                                R.id.common_app_bar_back,
                                R.string.qy_resource_cancel, ActionBean.ActionType.TEXT));
    }

    /**
     * getIntentData returns true when the input can't be used, and then the activity closes before
     * any layout. buildView has to run after getIntentData because it reads mConversationType and
     * mTargetId. loadMessage has to run after buildView because it uses mAdapter and
     * headTitleView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntentData(getIntent())) {
            finish();
            return;
        }
        setContentView(R.layout.qy_chat_activity_chat_screenshot_forward);
        buildView();
        loadMessage();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Rows in this preview ignore taps. Returning false from the long-press handler leaves long
     * presses unconsumed.
     */
    @Override
    public void onViewClick(int pos, Object msg) {

    }

    @Override
    public boolean onViewLongClick(int pos, Object msg) {
        return false;
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    /**
     * Any return from the address list closes this screen, whether or not a message was sent. A
     * return from the editor counts only on RESULT_OK. The edited file then becomes the cached
     * path for the current mode, so forward's checkBuild finds an existing file and skips
     * rebuilding.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_FORWARD) {
            finish();
        } else if (requestCode == CODE_EDIT) {
            if (resultCode == RESULT_OK) {
                if (isAnonymous) {
                    anonymousImgPath = editSavePath;
                } else {
                    imgPath = editSavePath;
                }
                forward();
            }
        }
    }

    /**
     * Returns true, meaning "finish", for a null intent, an empty "message" list, or a first
     * message with no target id or with a conversation type other than group or private. Only the
     * first message sets the target and type. The title falls back to the target id when no cached
     * group or user info exists.
     */
    private boolean getIntentData(Intent intent) {
        if (intent == null) {
            return true;
        }
        List<Message> messages = intent.getParcelableArrayListExtra("message");
        if (CollectionUtil.isEmpty(messages)) {
            return true;
        }

        Message message = messages.get(0);
        mTargetId = message.getTargetId();
        mConversationType = message.getConversationType();
        if (TextUtils.isEmpty(mTargetId) || mConversationType == null ||
                (!Conversation.ConversationType.GROUP.equals(mConversationType) &&
                        !Conversation.ConversationType.PRIVATE.equals(mConversationType))) {
            return true;
        }

        if (Conversation.ConversationType.GROUP.equals(mConversationType)) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(mTargetId);
            title = group != null ? group.getName() : mTargetId;
        } else {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(mTargetId);
            title = info != null ? info.getName() : mTargetId;
        }

        for (Message msg : messages) {
            UiMessage uiMessage = new UiMessage(msg);
            mUiMessages.add(uiMessage);
        }
        return false;
    }


    /**
     * Sorts ascending by sent time. The signed long difference is reduced to -1, 0 or 1 instead of
     * being cast to int, so large gaps can't overflow. For example, left 1000 and right 5000 give
     * dis -4000, which returns -1. setAnonymous then sets the header title and rebinds the rows.
     */
    private void loadMessage() {
        Collections.sort(mUiMessages, (left, right) -> {
            long dis = left.getSentTime() - right.getSentTime();
            return dis > 0 ? 1 : dis == 0 ? 0 : -1;
        });
        mAdapter.setDataCollection(mUiMessages);
        setAnonymous(isAnonymous);
    }

    /**
     * Adapter position of the next row to render. When a build completes it equals the number of
     * tiles in bitmapCache, which is the bound of the stitch loop.
     */
    private int itemIndex = 0;

    /**
     * The header is measured at the list's exact width with an unspecified height, laid out, and
     * drawn through canvasView, so its full height is captured wherever it sits in the list.
     * Setting itemIndex to 1 makes row rendering start just after the header. The holder and delay
     * counter are reset for the first row.
     */
    private Observable<String> buildHeadBitmap() {
        headView.measure(View.MeasureSpec.makeMeasureSpec(mList.getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        headView.layout(0, 0, headView.getMeasuredWidth(), headView
                .getMeasuredHeight());
        Bitmap bitmap = canvasView(headView);
        bitmapCache.put(String.valueOf(0), bitmap);
        totalHeight += headView.getMeasuredHeight();
        itemIndex++;
        itemHolder = null;
        delayCount = 0;
        return Observable.just("");
    }

    /**
     * flatMap step that ignores the emitted string and goes on to render the rows.
     */
    private ObservableSource<String> buildItemBitmapAfterHead(String msg) {
        return buildItemBitmap();
    }

    /**
     * Holder of the row being rendered. When it is non-null, buildItemBitmap is being re-entered
     * after a delay for the same position rather than starting a new one.
     */
    private ViewHolder itemHolder;
    private final int DELAY_TIME = 20;
    /**
     * A row that is still loading is captured after at most 25 polls of 20 ms, about 500 ms, so a
     * build can't wait forever. The first delay sets delayCount to 1, and each retry adds one
     * until it equals 25.
     */
    private final int MAX_DELAY_COUNT = 25;
    private int delayCount = 0;

    /**
     * Each retry function here re-enters buildItemBitmap and ignores the emitted string. The state
     * it continues from is kept in itemHolder, itemIndex and delayCount.
     */
    private ObservableSource<String> retryStickerProviderBitmap(String msg) {
        return buildItemBitmap();
    }

    private ObservableSource<String> retryImageProviderBitmap(String msg) {
        return buildItemBitmap();
    }

    private ObservableSource<String> retryDefaultItemBitmap(String msg) {
        return buildItemBitmap();
    }

    private ObservableSource<String> retryStickerItemBitmap(String msg) {
        return buildItemBitmap();
    }

    private ObservableSource<String> retryImageItemBitmap(String msg) {
        return buildItemBitmap();
    }


    /**
     * Renders rows one position at a time as a state machine held in fields. Rows that can be
     * drawn at once recurse straight to the next position. Rows that need loading return a delayed
     * observable that calls back in on the main thread. Once itemIndex reaches the adapter's item
     * count it emits "" to signal completion.
     */
    private Observable<String> buildItemBitmap() {
        ScreenshotMessageAdapter adapter = (ScreenshotMessageAdapter) mList
                .getAdapter();
        int headCount = adapter.getHeadersCount();
        int itemCount = mList.getAdapter().getItemCount();
        if (itemIndex == itemCount) {
            return Observable.just("");
        }

        // Converts an adapter position to a data index. With one header, position 1 maps to
        // message 0.
        UiMessage data = adapter.getItem(itemIndex - headCount);
        MessageContent messageContent = data.getMessage().getContent();
        // First visit to this position. A holder is created and bound by hand, so rows that aren't
        // on screen can be captured too. It is measured at list width with an unspecified height
        // so the whole row is drawn.
        if (itemHolder == null) {
            itemHolder = adapter.createViewHolder(mList, adapter.getItemViewType(itemIndex));
            adapter.onBindViewHolder(itemHolder, itemIndex);
            itemHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(mList.getWidth(),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            itemHolder.itemView.layout(0, 0, itemHolder.itemView.getMeasuredWidth(), itemHolder
                    .itemView.getMeasuredHeight());
            delayCount = 0;

            // Sticker, GIF and image content loads asynchronously, so these rows always wait one
            // DELAY_TIME before being checked. RxJava's delay runs on a background scheduler, and
            // observeOn moves the re-entry back to the main thread for the view work.
            if (messageContent != null) {
                if (messageContent instanceof StickerMessage || messageContent
                        instanceof GIFMessage) {
                    delayCount = 1;
                    return Observable.just("")
                            .delay(DELAY_TIME, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(str -> retryStickerItemBitmap(str));
                } else if (messageContent instanceof ImageMessage) {
                    delayCount = 1;
                    return Observable.just("")
                            .delay(DELAY_TIME, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(str -> retryImageItemBitmap(str));
                }
            }

            // Other content is captured at once. If the drawing cache comes back null, the view is
            // drawn onto a fresh bitmap instead.
            itemHolder.itemView.setDrawingCacheEnabled(true);
            itemHolder.itemView.buildDrawingCache();
            Bitmap drawingCache = itemHolder.itemView.getDrawingCache();
            if (drawingCache == null) {
                drawingCache = canvasView(itemHolder.itemView);
            }
            bitmapCache.put(String.valueOf(itemIndex), drawingCache);
            totalHeight += itemHolder.itemView.getMeasuredHeight();
            itemIndex++;
            itemHolder = null;
            return buildItemBitmap();
        }


        // Re-entry after a delay. The provider found for the message reports through isHasLoad
        // whether its content has finished loading. The casts below depend on the provider
        // registered for each content type.
        IViewProvider<UiMessage> providerByItemViewType = adapter.mProviderManager.getProvider(data);
        if (providerByItemViewType != null) {
            if (messageContent instanceof StickerMessage || messageContent instanceof GIFMessage) {
                if (messageContent instanceof StickerMessage) {
                    StickerMessageItemProvider provider = (StickerMessageItemProvider)
                            providerByItemViewType;
                    // Sticker not loaded yet. Polling continues until delayCount reaches
                    // MAX_DELAY_COUNT, and then whatever is drawn so far is captured and the build
                    // moves on.
                    if (!provider.isHasLoad()) {
                        if (delayCount == MAX_DELAY_COUNT) {
                            itemHolder.itemView.setDrawingCacheEnabled(true);
                            itemHolder.itemView.buildDrawingCache();
                            Bitmap drawingCache = itemHolder.itemView.getDrawingCache();
                            bitmapCache.put(String.valueOf(itemIndex), drawingCache);
                            totalHeight += itemHolder.itemView.getMeasuredHeight();
                            itemIndex++;
                            itemHolder = null;
                            return buildItemBitmap();
                        }
                        delayCount = delayCount + 1;
                        return Observable.just("")
                                .delay(DELAY_TIME, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(str -> retryStickerProviderBitmap(str));
                    }
                } else if (messageContent instanceof GIFMessage) {
                    // GIF rows follow the same poll-then-capture rule, and their retry goes
                    // through retryStickerProviderBitmap.
                    GIFMessageProvider provider = (GIFMessageProvider) providerByItemViewType;
                    if (!provider.isHasLoad()) {
                        if (delayCount == MAX_DELAY_COUNT) {
                            itemHolder.itemView.setDrawingCacheEnabled(true);
                            itemHolder.itemView.buildDrawingCache();
                            Bitmap drawingCache = itemHolder.itemView.getDrawingCache();
                            bitmapCache.put(String.valueOf(itemIndex), drawingCache);
                            totalHeight += itemHolder.itemView.getMeasuredHeight();
                            itemIndex++;
                            itemHolder = null;
                            return buildItemBitmap();
                        }
                        delayCount = delayCount + 1;
                        return Observable.just("")
                                .delay(DELAY_TIME, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(str -> retryStickerProviderBitmap(str));
                    }
                }

                // The sticker or GIF content has loaded, so the row is captured and rendering
                // moves to the next position.
                itemHolder.itemView.setDrawingCacheEnabled(true);
                itemHolder.itemView.buildDrawingCache();
                Bitmap drawingCache = itemHolder.itemView.getDrawingCache();
                bitmapCache.put(String.valueOf(itemIndex), drawingCache);
                totalHeight += itemHolder.itemView.getMeasuredHeight();
                itemIndex++;
                itemHolder = null;
                return buildItemBitmap();
            } else if (messageContent instanceof ImageMessage) {
                // Image rows poll their provider the same way until the image loads or the retry
                // limit is reached.
                ImageMessageProvider provider = (ImageMessageProvider) providerByItemViewType;
                if (!provider.isHasLoad()) {
                    if (delayCount == MAX_DELAY_COUNT) {
                        itemHolder.itemView.setDrawingCacheEnabled(true);
                        itemHolder.itemView.buildDrawingCache();
                        Bitmap drawingCache = itemHolder.itemView.getDrawingCache();
                        bitmapCache.put(String.valueOf(itemIndex), drawingCache);
                        totalHeight += itemHolder.itemView.getMeasuredHeight();
                        itemIndex++;
                        itemHolder = null;
                        return buildItemBitmap();
                    }

                    delayCount = delayCount + 1;
                    return Observable.just("")
                            .delay(DELAY_TIME, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(str -> retryImageProviderBitmap(str));
                } else {
                    itemHolder.itemView.setDrawingCacheEnabled(true);
                    itemHolder.itemView.buildDrawingCache();
                    Bitmap drawingCache = itemHolder.itemView.getDrawingCache();
                    bitmapCache.put(String.valueOf(itemIndex), drawingCache);
                    totalHeight += itemHolder.itemView.getMeasuredHeight();
                    itemIndex++;
                    itemHolder = null;
                    return buildItemBitmap();
                }
            } else {
                itemHolder.itemView.setDrawingCacheEnabled(true);
                itemHolder.itemView.buildDrawingCache();
                Bitmap drawingCache = itemHolder.itemView.getDrawingCache();
                bitmapCache.put(String.valueOf(itemIndex), drawingCache);
                totalHeight += itemHolder.itemView.getMeasuredHeight();
                itemIndex++;
                itemHolder = null;
                return buildItemBitmap();
            }
        } else {
            if (delayCount == MAX_DELAY_COUNT) {
                itemHolder.itemView.setDrawingCacheEnabled(true);
                itemHolder.itemView.buildDrawingCache();
                Bitmap drawingCache = itemHolder.itemView.getDrawingCache();
                bitmapCache.put(String.valueOf(itemIndex), drawingCache);
                totalHeight += itemHolder.itemView.getMeasuredHeight();
                itemIndex++;
                itemHolder = null;
                return buildItemBitmap();
            }

            delayCount = delayCount + 1;
            return Observable.just("")
                    .delay(DELAY_TIME, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(str -> retryDefaultItemBitmap(str));
        }
    }

    /**
     * The size is one eighth of maxMemory expressed in kilobytes. For example, a 256 MB heap gives
     * maxMemory/1024 = 262144 and a cacheSize of 32768. The counters are reset so every build
     * starts again from the header.
     */
    private void buildInit() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 使用最大可用内存值的1/8作为缓存的大小
        int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<>(cacheSize);
        totalHeight = 0;
        itemIndex = 0;
        itemHolder = null;
        delayCount = 0;
    }

    /**
     * Turns the completion signal into the list width, read on the main thread before the chain
     * moves to the IO scheduler.
     */
    private Integer getListWidth(String msg) {
        return mList.getMeasuredWidth();
    }

    /**
     * Header and rows are rendered on the calling main thread, and only the stitching runs on the
     * IO scheduler. The result is the saved file's path. A null Uri from FileUtil becomes an
     * ApiException, which reaches the subscriber's onFail in checkBuild.
     */
    private Observable<String> buildScreenShotPic() {
        buildInit();
        return buildHeadBitmap()
                .flatMap(str -> buildItemBitmapAfterHead(str))
                .map(str -> getListWidth(str))
                .observeOn(Rx.createIOScheduler())
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer listWidth) throws ApiException {

                        // Bitmap width is the list width and height is the sum of the tile
                        // heights. It is filled with bg_main first so any gaps show the
                        // background.
                        Bitmap bigBitmap = Bitmap.createBitmap(listWidth,
                                totalHeight,
                                Bitmap.Config.RGB_565);
                        Canvas bigCanvas = new Canvas(bigBitmap);
                        bigCanvas.drawColor(getColor(R.color.bg_main));
                        Paint paint = new Paint();

                        int iHeight = 0; // 拼接图片当前画布高度

                        // Draws the tiles in adapter-position order from the top. Each tile's own
                        // height moves the next one down, so the running height ends at
                        // totalHeight.
                        for (int i = 0; i < itemIndex; i++) {
                            Bitmap bitmap = bitmapCache.get(String.valueOf(i));
                            // 遍历每一张图片 将其绘制到画布上
                            bigCanvas.drawBitmap(bitmap, 0, iHeight, paint);
                            iHeight += bitmap.getHeight(); // 将高度累加
                        }

                        Uri uri = FileUtil.saveImageReturnUri(bigBitmap);
                        BitmapUtils.recycle(bigBitmap);

                        if (uri == null) {
                            throw new ApiException("fail to create image");
                        }

                        return uri.getPath();
                    }
                });
    }


    /**
     * The view must already be measured and laid out. Bitmap.createBitmap throws for a zero width
     * or height, which is why both callers measure and lay out first.
     */
    private Bitmap canvasView(View v) {
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();

        // 创建一个 bitmap 来承载布局
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        // 将布局画在这个 Canvas 上
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * The header is inflated with no parent and added to the adapter. The same view instance is
     * later measured and drawn by buildHeadBitmap. The action icon shows a user icon for private
     * chats whose target id doesn't start with "galveza_", a group icon for groups, and nothing
     * otherwise.
     */
    private void buildView() {
        mList = findViewById(R.id.chat_screenshot_forward_msg_list);
        editView = findViewById(R.id.chat_screenshot_forward_edit);
        anonymousView = findViewById(R.id.chat_screenshot_forward_anonymous);
        anonymousIconView = findViewById(R.id.chat_screenshot_forward_anonymous_check);
        saveView = findViewById(R.id.chat_screenshot_save);
        finishView = findViewById(R.id.chat_screenshot_forward_finish);
        scaleImageView = findViewById(R.id.chat_screenshot_forward_scale_img);
        loadingLayout = findViewById(R.id.chat_screenshot_forward_loading_layout);
        contentView = findViewById(R.id.chat_screenshot_forward_content);

        headView = LayoutInflater.from(this).inflate(R.layout.qy_chat_chat_screenshot_forward_head,
                null);
        headTitleView = headView.findViewById(R.id.title);
        headActionBtn = headView.findViewById(R.id.chat_action_btn);
        if (Conversation.ConversationType.PRIVATE.equals(mConversationType) && !mTargetId
                .startsWith("galveza_")) {
            headActionBtn.setVisibility(View.VISIBLE);
            headActionBtn.setText(getResources().getString(R.string.qy_chat_icon_user));
        } else if (Conversation.ConversationType.GROUP.equals(mConversationType)) {
            headActionBtn.setVisibility(View.VISIBLE);
            headActionBtn.setText(getResources().getString(R.string.qy_chat_icon_group));
        } else {
            headActionBtn.setVisibility(View.GONE);
        }

        // The loading layout and the zoomable preview both start hidden.
        loadingLayout.setVisibility(View.GONE);
        scaleImageView.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mList.setLayoutManager(manager);
        mAdapter = new ScreenshotMessageAdapter(this);
        mAdapter.addHeaderView(headView);
        mList.setAdapter(mAdapter);
        editView.setOnClickListener(this::onEditClick);
        anonymousView.setVisibility(View.GONE);
        saveView.setOnClickListener(this::onSaveClick);
        finishView.setOnClickListener(this::onForwardClick);
    }


    /**
     * Sets the header title, the check icon and the adapter's anonymous flag, then rebinds every
     * row. Holders built during a screenshot are bound through the same adapter, so the flag also
     * decides what the image shows.
     */
    private void setAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
        if (this.isAnonymous) {
            headTitleView.setText(R.string.qy_chat_screenshot_forward_anonymous_text);
        } else {
            headTitleView.setText(title);
        }
        anonymousIconView.setImageResource(this.isAnonymous ? R.drawable.qy_chat_check : R.drawable.qy_chat_uncheck);
        mAdapter.isAnonymous = this.isAnonymous;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * If the cached path for the current mode points to an existing file, the listener is called
     * at once with no rebuild. Otherwise that stale path is cleared and a full build runs. The
     * results arrive on the main thread, and onSuccess stores the new path under whichever mode
     * isAnonymous holds at that moment.
     */
    private void checkBuild(ChatScreenshotForwardActivity.BuildListener buildListener) {
        String path = isAnonymous ? anonymousImgPath : imgPath;
        if (!TextUtils.isEmpty(path)) {
            if (FileUtil.isFileExists(path)) {
                release();
                if (buildListener != null) {
                    buildListener.buildSuccess(path);
                }
                return;
            } else {
                if (isAnonymous) {
                    anonymousImgPath = null;
                } else {
                    imgPath = null;
                }
            }
        }

        buildScreenShotPic()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<String>(this) {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        release();
                        ToastUtil.getInstance().showShortToast(e.message);
                        if (buildListener != null) {
                            buildListener.buildFail(e);
                        }
                    }

                    @Override
                    public void onSuccess(String imgPath) {
                        if (isAnonymous) {
                            anonymousImgPath = imgPath;
                        } else {
                            ChatScreenshotForwardActivity.this.imgPath = imgPath;
                        }
                        release();
                        if (buildListener != null) {
                            buildListener.buildSuccess(imgPath);
                        }
                    }
                });
    }

    /**
     * Drops the tile cache and the held row so the bitmaps can be collected. It runs after each
     * build outcome and in onDestroy, and buildInit creates a new cache for the next build.
     */
    private void release() {
        bitmapCache = null;
        itemHolder = null;
    }

    /**
     * Copies the stitched file into the picture directory under a timestamp name and asks for a
     * media scan so galleries see it. It then shows a toast and closes. A failure only shows the
     * toast raised in checkBuild.
     */
    private void save() {
        checkBuild(new ChatScreenshotForwardActivity.BuildListener() {
            @Override
            public void buildSuccess(String imgPath) {
                String picID = File.separator + System.currentTimeMillis() + ".jpg";
                File file = FileUtil.createFile(FileUtil.getPicDir(), picID);
                FileUtil.copyFile(new File(imgPath), file);
                FileUtil.scanFile(file.getAbsolutePath());
                //显示图片保存成功的消息
                showToast(getString(R.string.qy_resource_save_success));
                finish();
            }

            @Override
            public void buildFail(Exception e) {
            }
        });
    }

    private void picEdit() {
        checkBuild(new ChatScreenshotForwardActivity.BuildListener() {
            @Override
            public void buildSuccess(String imgPath) {
                String picID = System.currentTimeMillis() + ".jpg";
                File file = FileUtil.createFile(FileUtil
                        .getAppPath() + File.separator + "temp", picID);
                editSavePath = file.getAbsolutePath();
                Intent intent = new Intent(ChatScreenshotForwardActivity.this,
                        IMGEditActivity.class);
                intent.putExtra("IMAGE_URI", Uri.parse("file://" + imgPath));
                intent.putExtra("IMAGE_SAVE_PATH", editSavePath);
                startActivityForResult(intent, CODE_EDIT);
                overridePendingTransition(0, 0);
            }

            @Override
            public void buildFail(Exception e) {
            }
        });
    }

    /**
     * Wraps the image's file Uri in a ShareMsgEntity of type 0 and opens the address list to pick
     * a recipient. Any return from it under CODE_FORWARD closes this screen.
     */
    private void forward() {
        checkBuild(new ChatScreenshotForwardActivity.BuildListener() {
            @Override
            public void buildSuccess(String imgPath) {
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmImageUri(Uri.parse("file://" + imgPath));
                entity.setmType(0);
                Intent intent = new Intent(ChatScreenshotForwardActivity.this, ChatAddressListActivity.class);
                intent.putExtra("entity", entity);
                startActivityForResult(intent, CODE_FORWARD);
            }

            @Override
            public void buildFail(Exception e) {
            }
        });
    }
}
