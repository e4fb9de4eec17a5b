/*
 * Hosts an HTML rich-text editor that either edits or only displays content passed in the
 * launching intent, and returns the edited HTML as the activity result. onCreate reads the extras,
 * builds the header, points the editor page at the network base URL with an access_token cookie,
 * then loads the content. initEditor wires three horizontal lists: toolbar clicks call editor
 * commands, and the editor's decoration callback updates which toolbar items are highlighted. Save
 * either returns the HTML at once or first queries the server with the HTML byte length, and a
 * length dialog can send the needed length back to the server. Images go through the camera or a
 * picker, then a preview screen and an upload, and the server URL is inserted into the editor;
 * judgeItems and the five toggle flags are state shared by the click handler and the decoration
 * callback.
 */
package com.altano.coreflow.workflow;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.upload.UploadServiceImpl;
import com.altano.appresource.util.AccessTokenUtil;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.BuildConfigManager;
import com.altano.appresource.util.ColorParseUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.ColorUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.NetUtil;
import com.altano.base.utils.SizeUtil;
import com.altano.base.utils.StringUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.databinding.HeadBinding;
import com.altano.coreflow.proce.ApiResultParser;
import com.altano.coreflow.proce.ApiResultStringParser;
import com.altano.coreflow.proce.FlowDetailApi;
import com.altano.coreflow.view.FileImgDialog;
import com.altano.coreflow.workflow.adapter.RichTextColorAdapter;
import com.altano.coreflow.workflow.adapter.RichTextJudgeAdapter;
import com.altano.coreflow.workflow.adapter.StringIconAdapter;
import com.altano.coreflow.workflow.model.RichTextColorJudge;
import com.altano.coreflow.workflow.model.RichTextJudge;
import com.altano.permission.PermissionXUtil;
import com.lu.richtexteditorlib.base.RichEditor;
import com.galveza.component.speechrecognition.SpeechSDK;
import com.galveza.component.speechrecognition.SpeechToTextUI;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.FileSelectorParam;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.AlertDialog;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Registered with ARouter under this path so it can be opened by path; a launch without the entId
 * extra finishes in onCreate before any view is bound.
 */
@Route(path = "/coreflow/richtextEdit")
public class RichTextEdtActivity extends BaseActivity implements FileImgDialog.FileOperateListener {
    /**
     * It is a WebView subtype, since it is passed to CookieManager.setAcceptThirdPartyCookies; its
     * page is loaded from baseUrl in initEditor.
     */
    public RichEditor richEditor;
    /**
     * Arrows beside judgeList, shown or hidden by the scroll listener depending on whether the
     * list can scroll further to that side.
     */
    public IconTextView leftArrow, rightArrow;
    public View bottomView;
    /**
     * Pop-up rows opened from toolbar items 0 (color) and 1 (heading); at most one is visible,
     * because opening one hides the other and every other toolbar action hides both.
     */
    public LinearLayout colorPanel, headingPanel;
    public RecyclerView judgeList, colorRecycler, headingRecycler;
    public RichTextJudgeAdapter judgeAdapter;
    public RichTextColorAdapter colorAdapter;
    public StringIconAdapter headingAdapter;
    /**
     * 当前标题和内容
     */
    public String title, content;
    /**
     * 是否可以编辑
     */
    public boolean isEdit = false;
    /**
     * tableId
     */
    public String tableId;
    /**
     * fieldId
     */
    public String fieldId;
    /**
     * entId
     */
    public String entId;
    /**
     * Created in initHeader only in edit mode without the no-action-bar theme, so it stays null
     * otherwise; onDestroy releases it only when set.
     */
    public SpeechToTextUI speechUI;
    /**
     * Base URL with one trailing slash removed, used as the editor page address; baseHost is the
     * same string after the scheme separator.
     */
    public String baseUrl;
    public String baseHost;

    /**
     * Inflated by createHeadView and dereferenced by initHeader, so the header must be inflated
     * before initHeader runs.
     */
    public HeadBinding headBinding;

    /**
     * Last marker value passed to insertImage by uploadImage.
     */
    public long lastInsertTime;

    /**
     * Fills the three toolbar models. The judgeItems order is load-bearing: indices 0 to 7 (color,
     * heading, bold, strike, underline, picture, ordered list, bullet list) are hard-coded in
     * onToolbarItemClick and onDecorationChanged. The two static lists are cleared first because
     * they belong to the class, not the instance; without the clear each new activity instance
     * would append a second copy. judgeItems is an instance field, so it starts empty for every
     * activity.
     */
    private void initData() {
        judgeItems.add(new RichTextJudge("A"));
        judgeItems.add(new RichTextJudge("text"));
        judgeItems.add(new RichTextJudge("bold"));
        judgeItems.add(new RichTextJudge("strike"));
        judgeItems.add(new RichTextJudge("underline"));
        judgeItems.add(new RichTextJudge("pic"));
        judgeItems.add(new RichTextJudge("number"));
        judgeItems.add(new RichTextJudge("dot"));

        colorItems.clear();
        colorItems.add(new RichTextColorJudge("#333333"));
        colorItems.add(new RichTextColorJudge("#666666"));
        colorItems.add(new RichTextColorJudge("#4a83fb"));
        colorItems.add(new RichTextColorJudge("#fd8b3e"));
        colorItems.add(new RichTextColorJudge("#fc4e51"));
        colorItems.add(new RichTextColorJudge("#32c348"));
        colorItems.add(new RichTextColorJudge("#5a6b88"));
        colorItems.add(new RichTextColorJudge("#d2226d"));

        headingItems.clear();
        headingItems.add("H1");
        headingItems.add("H2");
        headingItems.add("H3");
        headingItems.add("TEXT");
    }

    /**
     * Static, so every instance of this activity shares these two lists; initData clears and
     * refills them.
     */
    public static ArrayList<RichTextColorJudge> colorItems = new ArrayList<>();
    public static ArrayList<String> headingItems = new ArrayList<>();
    /**
     * Index order is set by initData; the click and decoration handlers address items by those
     * fixed indices.
     */
    public ArrayList<RichTextJudge> judgeItems = new ArrayList<>();

    /**
     * Styles the header from the app color manager. Read-only mode returns early after hiding both
     * right-hand buttons, so neither the save listener nor the speech UI is set up. In edit mode
     * the voice button is shown only when the no-action-bar theme is off, and only then is
     * speechUI created; this is what guarantees that onSpeechClick never reaches a null speechUI.
     */
    public final void initHeader() {
        headBinding.headLayout.setBackgroundColor(BaseColorManager.getHeadColor());
        headBinding.headTitle.setText(title);
        headBinding.headBack.setOnClickListener(this::onBackClick);
        headBinding.headBack.setTextColor(BaseColorManager.getIconTextColor());

        TextView tvRight = (TextView) findViewById(IdRes.head_right_save);
        IconTextView tvRightText = (IconTextView) findViewById(IdRes.head_right_voice);

        tvRightText.setTextColor(BaseColorManager.getIconTextColor());
        tvRight.setTextColor(BaseColorManager.getIconTextColor());

        if (isEdit) {
            tvRight.setVisibility(View.VISIBLE);

            tvRight.setOnClickListener(this::onSaveClick);
        } else {
            tvRight.setVisibility(View.GONE);
            tvRightText.setVisibility(View.GONE);
            return;
        }

        if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            tvRightText.setVisibility(View.GONE);
        } else {
            tvRightText.setVisibility(View.VISIBLE);

            tvRightText.setOnClickListener(this::onSpeechClick);
            // Recorded audio is written to this path under the external storage root; recognition
            // results go to RichTextSpeechListener, which receives this activity.
            speechUI = new SpeechToTextUI(this).setVoicePath(FileUtil.getSD() + "/msc/iat.wav")
                    .setSpeechRecognListener(new RichTextSpeechListener(this));
        }
    }

    /**
     * Loads the editor page from baseUrl and baseHost, so onCreate must compute those first. It
     * then wires the three horizontal lists: colors and headings act as pop-up rows, and judgeList
     * is the main toolbar. The decoration listener sends the editor's current styles to
     * onDecorationChanged, so the toolbar highlights follow the caret.
     */
    public final void initEditor() {
        richEditor.loadPage(baseUrl, baseHost);

        String left = FontIconUtil.getInstance().getIcon("左侧展开");
        String right = FontIconUtil.getInstance().getIcon("右侧展开");

        leftArrow.setText(left);
        rightArrow.setText(right);

        richEditor.setOnTextLengthChangeListener((textLength) -> {
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        colorRecycler.setLayoutManager(manager);
        colorAdapter = new RichTextColorAdapter(this, colorItems);
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(this::onColorItemClick);

        LinearLayoutManager headingManager = new LinearLayoutManager(this);
        headingManager.setOrientation(RecyclerView.HORIZONTAL);
        headingRecycler.setLayoutManager(headingManager);
        headingAdapter = new StringIconAdapter(this, headingItems);
        headingRecycler.setAdapter(headingAdapter);
        headingAdapter.setOnItemClickListener(this::onHeadingItemClick);

        LinearLayoutManager judgeManager = new LinearLayoutManager(this);
        judgeManager.setOrientation(RecyclerView.HORIZONTAL);
        judgeList.setLayoutManager(judgeManager);
        judgeAdapter = new RichTextJudgeAdapter(this, judgeItems);
        judgeList.setAdapter(judgeAdapter);

        // canScrollHorizontally(1) is true while content remains to the right, and (-1) while
        // content remains to the left. The arrows change only on scroll events, so until the first
        // scroll their visibility is whatever the layout set.
        judgeList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                rightArrow.setVisibility(recyclerView.canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
                leftArrow.setVisibility(recyclerView.canScrollHorizontally(-1) ? View.VISIBLE : View.GONE);
            }
        });
        judgeAdapter.setOnItemClickListener(this::onToolbarItemClick);

        richEditor.setOnDecorationChangeListener((text, types) -> {
            onDecorationChanged(text, types);
        });
    }

    /**
     * Reads the launch extras, then runs setup in a fixed order: initData before initEditor
     * because the adapters take its lists, the header, the view lookups, the base URL and cookies,
     * initEditor, and finally the content. setHtml and setEditStates therefore act on the editor
     * only after loadPage has been called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_rich_text_edit);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        isEdit = intent.getBooleanExtra("isEdit", false);
        tableId = intent.getStringExtra("table_id");
        fieldId = intent.getStringExtra("id");
        entId = intent.getStringExtra("entId");

        // finish() here skips all setup; nothing below runs for a launch without entId.
        if (TextUtils.isEmpty(entId)) {
            finish();
        } else {
            initData();
            initHeader();
            getBodyParent().setBackgroundColor(Color.WHITE);

            richEditor = findViewById(IdRes.rich_editor);
            leftArrow = findViewById(IdRes.left_arrow);
            rightArrow = findViewById(IdRes.right_arrow);
            bottomView = findViewById(IdRes.bottom_bar);
            colorPanel = findViewById(IdRes.color_panel);
            headingPanel = findViewById(IdRes.heading_panel);
            judgeList = findViewById(IdRes.judge_list);
            colorRecycler = findViewById(IdRes.color_list);
            headingRecycler = findViewById(IdRes.heading_list);
            String retrofitBaseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
            // Drops one trailing slash: a base ending in "/" loses it, and a base without one is
            // kept. baseHost then takes everything after "://"; if the separator is missing,
            // indexOf returns -1 and the substring starts at index 2.
            baseUrl = retrofitBaseUrl.endsWith("/") ? retrofitBaseUrl.substring(0, retrofitBaseUrl.length() - 1) : retrofitBaseUrl;
            baseHost = baseUrl.substring(baseUrl.indexOf("://") + 3);


            /*******初始化Cookie*******/
            String token = AccessTokenUtil.getAccessToken(RetrofitManager.getRetrofitBuilder().getBaseUrl());

            // The access_token cookie carries the current token to pages loaded in the editor,
            // scoped to the base URL's domain and path "/". The second cookie is a secure cookie
            // literally named SameSite with the value None.
            String accessTokenCookie = new Cookie.Builder()
                    .name("access_token")
                    .value(token)
                    .domain(UrlUtil.getDomain(baseUrl))
                    .path("/")
                    .build().toString();
            Cookie sameSiteCookie = new Cookie.Builder()
                    .name("SameSite")
                    .value("None")
                    .domain(UrlUtil.getDomain(baseUrl))
                    .path("/")
                    .secure()
                    .build();
            // Cookies are accepted, including third-party ones for the editor view. All existing
            // session and persistent cookies are removed before the two new ones are set, so the
            // store holds only these two afterwards; flush then persists the store.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.acceptCookie();
            cookieManager.setAcceptThirdPartyCookies(richEditor, true);
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.setCookie(retrofitBaseUrl, accessTokenCookie);
            cookieManager.setCookie(retrofitBaseUrl, sameSiteCookie.toString());
            cookieManager.flush();
            /*******初始化Cookie end *******/


            initEditor();
            // ev keeps the raw base URL, trailing slash included, and is used to rewrite relative
            // image sources.
            String ev = RetrofitManager.getRetrofitBuilder().getBaseUrl();

            if (isEdit) {
                if (!TextUtils.isEmpty(content)) {
                    // Turns root-relative image sources into absolute ones by replacing the "/"
                    // after src=" with ev. For example, src="/files/a.png" with a base ending in
                    // "/" becomes that base followed by files/a.png. With null or empty content
                    // the editor shows only the placeholder.
                    String html = content.replace("src=\"/", "src=\"" + ev);
                    richEditor.setHtml(html);
                }

                richEditor.setPlaceholder(AppResourceUtils.getResourceString(ResourceIdTableA.rich_text_placeholder));
            } else {
                //如果不可编辑，需要限定显示图片的宽度为100%
                String html = (content == null ? "" : content).replace("width", "")
                        .replace("height", "")
                        .replace("<img", "<img height=\"100%\"; width=\"100%\"")
                        .replace("src=\"/", "src=\"" + ev);
                // The replacements run in order. Every "width" and "height" substring is removed
                // first, anywhere in the HTML including plain text; then each <img gets 100%
                // height and width, which the earlier removal therefore cannot strip. Null content
                // becomes an empty page.
                richEditor.setHtml(html);
                // Read-only mode disables editing and hides the bottom toolbar row.
                richEditor.setEditStates(false);
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Releases the speech recognizer only when initHeader created one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speechUI != null) {
            speechUI.release();
        }
    }

    /**
     * Updates the toolbar highlights and toggle flags from the styles the editor reports at the
     * caret. text is a semicolon-separated list of style segments, matched by prefix through
     * findStyleValue, and an empty types list clears every highlight and flag. Flags set here
     * replace the ones flipped in onToolbarItemClick, so the next toolbar click toggles from the
     * editor's reported state.
     */
    private void onDecorationChanged(String text, List<RichEditor.Type> types) {
        if (!types.isEmpty()) {
            String[] sr = text.split(";");
            String color = null;
            color = findStyleValue(sr, RichEditor.Type.COLOR.name());
            if (TextUtils.isEmpty(color)) {
                judgeItems.get(0).isSelected = false;
            } else {
                // Extracts the rgb triple. For a COLOR segment ending in rgb(51, 51, 51), the text
                // between the first "(" and the last character is "51, 51, 51". Removing the
                // spaces and splitting gives r, g and b of 51, and a part that is not a number
                // becomes 0.
                color = color.substring(color.indexOf("(") + 1, color.length() - 1);
                color = color.replace(" ", "");
                String[] colors = color.split(",");
                int r = StringUtil.toInt(colors[0], 0);
                int g = StringUtil.toInt(colors[1], 0);
                int b = StringUtil.toInt(colors[2], 0);
                // The hex string is compared with the palette strings, such as "#333333", using
                // equals, which is case-sensitive; a match needs ColorUtil's output in exactly
                // that form.
                color = ColorUtil.toHexString(r, g, b);
                Iterator<RichTextColorJudge> colorJudgeIterator = colorItems.iterator();
                while (colorJudgeIterator.hasNext()) {
                    RichTextColorJudge colorJudge = colorJudgeIterator.next();
                    if (colorJudge.richTextColor.equals(color)) {
                        //... 判断当前选取颜色
                        break;
                    }
                }
                judgeItems.get(0).isSelected = false;
            }

            // Bold, strike and underline each set both the highlight and the matching flag
            // according to whether their segment is present.
            String fontWeight = findStyleValue(sr, "bold");
            if (!TextUtils.isEmpty(fontWeight)) {
                judgeItems.get(2).isSelected = true;
                boldOn = true;
            } else {
                judgeItems.get(2).isSelected = false;
                boldOn = false;
            }
            String h1 = findStyleValue(sr, "h1");
            String h2 = findStyleValue(sr, "h2");
            String h3 = findStyleValue(sr, "h3");
            String p = findStyleValue(sr, "text");

            if (TextUtils.isEmpty(h1) && TextUtils.isEmpty(h2) && TextUtils.isEmpty(h3) && TextUtils.isEmpty(p)) {
                //没有h标签
                judgeItems.get(1).isSelected = false;
            } else {
                judgeItems.get(1).isSelected = false;
            }
            String strike = findStyleValue(sr, "strikeThrough");
            if (!TextUtils.isEmpty(strike)) {
                judgeItems.get(3).isSelected = true;
                strikeOn = true;
            } else {
                judgeItems.get(3).isSelected = false;
                strikeOn = false;
            }
            String underline = findStyleValue(sr, "underline");
            if (!TextUtils.isEmpty(underline)) {
                judgeItems.get(4).isSelected = true;
                underlineOn = true;
            } else {
                judgeItems.get(4).isSelected = false;
                underlineOn = false;
            }
            // Ordered and bullet lists exclude each other: a found ordered-list segment clears the
            // bullet state, and a found bullet segment clears the ordered state. The bullet check
            // runs second, so if both segments were reported, the bullet state would win.
            String number = findStyleValue(sr, RichEditor.Type.INSERTORDEREDLIST.name());
            if (!TextUtils.isEmpty(number)) {
                judgeItems.get(6).isSelected = true;
                orderedOn = true;

                judgeItems.get(7).isSelected = false;
                bulletOn = false;
            } else {
                judgeItems.get(6).isSelected = false;
                orderedOn = false;
            }
            String dot = findStyleValue(sr, RichEditor.Type.INSERTUNORDEREDLIST.name());
            if (!TextUtils.isEmpty(dot)) {
                judgeItems.get(7).isSelected = true;
                bulletOn = true;

                judgeItems.get(6).isSelected = false;
                orderedOn = false;
            } else {
                judgeItems.get(7).isSelected = false;
                bulletOn = false;
            }
        } else {
            for (RichTextJudge judge : judgeItems) {
                judge.isSelected = false;
            }
            boldOn = false;
            strikeOn = false;
            underlineOn = false;
            orderedOn = false;
            bulletOn = false;
        }
        judgeAdapter.notifyDataSetChanged();
    }


    /**
     * Returns the first segment that starts with the upper-cased key, or null when none does. Only
     * the key is upper-cased, so "bold" matches only a segment beginning with "BOLD". Matching is
     * by prefix, so the whole segment, value included, is returned.
     */
    public final String findStyleValue(String[] sr, String start) {
        String rc = null;
        for (String s : sr) {
            if (s.startsWith(start.toUpperCase())) {
                rc = s;
                break;
            }
        }
        return rc;
    }

    /**
     * Closes the heading row and applies a heading level by row position: positions 0 to 2 give
     * levels 1 to 3 for H1 to H3, and position 3, the TEXT row, passes 4. Any other position
     * changes nothing.
     */
    private void onHeadingItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        headingPanel.setVisibility(View.GONE);
        judgeItems.get(1).isSelected = false;
        judgeAdapter.notifyDataSetChanged();
        switch (position){
            case 0:
                richEditor.setHeading(1);
                break;
            case 1:
                richEditor.setHeading(2);
                break;
            case 2:
                richEditor.setHeading(3);
                break;
            case 3:
                richEditor.setHeading(4);
                break;
        }
    }

    /**
     * Closes the color row and sets the text color from the palette string at that position;
     * Color.parseColor turns "#4a83fb" into an ARGB int with full alpha.
     */
    private void onColorItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        colorPanel.setVisibility(View.GONE);
        judgeItems.get(0).isSelected = false;
        judgeAdapter.notifyDataSetChanged();
        richEditor.setTextColor(Color.parseColor(colorItems.get(position).richTextColor));
    }

    /**
     * Local copies of the editor's toggle states. Each toolbar click flips one,
     * onDecorationChanged overwrites them, and they decide whether the matching toolbar item is
     * highlighted after a click.
     */
    public boolean boldOn = false, strikeOn = false, underlineOn = false, orderedOn = false, bulletOn = false;

    /**
     * Dispatches by index into judgeItems. Items 0 and 1 toggle their pop-up row and close the
     * other, and every other item closes both rows first. Bold, strike and underline send the same
     * editor command in both branches; only the highlight depends on the flag. Item 5 opens the
     * file/image dialog with this activity as listener, which leads to takePhoto, chooseFile or
     * choosePic, and the adapter is refreshed after every position.
     */
    private void onToolbarItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        switch (position) {
            case 0:
                headingPanel.setVisibility(View.GONE);
                if (!colorPanel.isShown()) {
                    colorPanel.setVisibility(View.VISIBLE);
                    judgeItems.get(0).isSelected = false;
                } else {
                    colorPanel.setVisibility(View.GONE);
                    judgeItems.get(0).isSelected = false;
                }
                break;
            case 1:
                colorPanel.setVisibility(View.GONE);
                if (!headingPanel.isShown()) {
                    headingPanel.setVisibility(View.VISIBLE);
                    judgeItems.get(1).isSelected = false;
                } else {
                    headingPanel.setVisibility(View.GONE);
                    judgeItems.get(1).isSelected = false;
                }
                break;
            case 2:
                headingPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                if (!boldOn) {
                    judgeItems.get(2).isSelected = true;
                    richEditor.setBold();
                } else {
                    judgeItems.get(2).isSelected = false;
                    richEditor.setBold();
                }
                boldOn = !boldOn;
                break;
            case 3:
                headingPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                if (!strikeOn) {
                    judgeItems.get(3).isSelected = true;
                    richEditor.setStrikeThrough();
                } else {
                    judgeItems.get(3).isSelected = false;
                    richEditor.setStrikeThrough();
                }
                strikeOn = !strikeOn;
                break;
            case 4:
                headingPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                if (!underlineOn) {
                    judgeItems.get(4).isSelected = true;
                    richEditor.setUnderline();
                } else {
                    judgeItems.get(4).isSelected = false;
                    richEditor.setUnderline();
                }
                underlineOn = !underlineOn;
                break;
            case 5:
                headingPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                FileImgDialog.showDialog(this, title, true, this);

                break;
            // Ordered and bullet lists exclude each other: choosing one clears the other's flag
            // and highlight before toggling its own, then the editor command runs.
            case 6:
                headingPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                judgeItems.get(7).isSelected = false;
                bulletOn = false;
                if (!orderedOn) {
                    judgeItems.get(6).isSelected = true;
                } else {
                    judgeItems.get(6).isSelected = false;
                }
                orderedOn = !orderedOn;
                richEditor.setNumbers();
                break;
            case 7:
                headingPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                judgeItems.get(6).isSelected = false;
                orderedOn = false;
                if (!bulletOn) {
                    judgeItems.get(7).isSelected = true;
                } else {
                    judgeItems.get(7).isSelected = false;
                }
                bulletOn = !bulletOn;
                richEditor.setBullets();
                break;
        }
        judgeAdapter.notifyDataSetChanged();
    }

    private void onBackClick(View view) {
        Back();
    }

    private void onSpeechClick(View view) {
        requestRecordPermission();
    }

    /**
     * Asks for microphone and phone-state permissions with a reason prompt. Only when both are
     * granted is the speech SDK initialized and the recognizer opened, unless FastClickUtil
     * reports a fast double click; any denial shows a toast instead. speechUI is non-null here
     * because the voice button gets this listener only after speechUI is created.
     */
    public final void requestRecordPermission() {
        PermissionXUtil.progressWithReason(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        SpeechSDK.initSDK(this);
                        if (!FastClickUtil.isFastDoubleClick()) {
                            speechUI.init();
                        }
                    } else {
                        ToastUtil.getInstance().showShortToast(ResourceIdTableA.permission_record_denied);
                    }
                });
    }

    /**
     * Without both tableId and fieldId, the HTML is returned at once through doing(). Otherwise
     * the field definition is requested with a one-element JSON array holding an object with the
     * two ids, and RichTextLengthCallback receives the HTML byte length. getBytes uses the
     * platform charset, UTF-8 on Android, so each Chinese character counts as three bytes: 你好
     * gives 6.
     */
    public final void onSaveClick(View view) {
        if (TextUtils.isEmpty(tableId) || TextUtils.isEmpty(fieldId)) {
            doing();
        } else {
            String html = richEditor.getHtml();
            int length = html.getBytes().length;

            Map<String, String> map = new HashMap<>();
            map.put("tableId", tableId);
            map.put("fieldId", fieldId);

            List<Map<String, String>> fieldList = new ArrayList<>();
            fieldList.add(map);

            String entId = this.entId;
            String fieldNameStr = JSON.toJSONString(fieldList);
            RichTextLengthCallback callback = new RichTextLengthCallback(this, length);
            Rx.req(RetrofitManager.create(FlowDetailApi.class).getDatacenterField(entId, fieldNameStr),
                    new ApiResultParser()).subscribe(callback);
        }
    }

    /**
     * Builds the over-length prompt: a centered message and a start-aligned detail text formatted
     * with the field title. The positive button keeps the content and saves through
     * onLengthConfirmClick. The negative button sends the needed byte length in a dilatateFields
     * request.
     */
    public final void showLengthDialog() {
        AlertDialog dialog = new AlertDialog(RichTextEdtActivity.this);

        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.getMessageView().setTextColor(getResources().getColor(ColorRes.dialog_message_color));
        dialog.getMessageView().setTextSize(17);
        dialog.setMessage(ResourceIdTableA.field_length_exceeded);

        dialog.getMessageExtraView().setGravity(Gravity.START);
        dialog.getMessageExtraView().setTextColor(getResources().getColor(ColorRes.dialog_extra_color));
        dialog.getMessageExtraView().setTextSize(13);
        dialog.setMessageExtra(String.format(getString(ResourceIdTableA.field_length_exceeded_detail, title)));

        dialog.setPositiveButton(getString(ResourceIdTableA.confirm_save), ColorParseUtil.toColorStr(getResources().getColor(ColorRes.dialog_extra_color)), (view) -> onLengthConfirmClick(dialog, view));
        dialog.setNegativeButton(getString(ResourceIdTableA.extend_field_length), ColorParseUtil.toColorStr(getResources().getColor(ColorRes.dialog_negative_color)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needLength is the byte length of the edited HTML, using UTF-8 as above.
                int length = richEditor.getHtml().getBytes().length;

                Map<String, String> map = new HashMap<>();
                map.put("tableId", tableId);
                map.put("fieldId", fieldId);
                // needLength is the current HTML byte count, sent as a decimal string; it is
                // recomputed at click time rather than reused from onSaveClick.
                map.put("needLength", length + "");

                List<Map<String, String>> fieldList = new ArrayList<>();
                fieldList.add(map);

                String entId = RichTextEdtActivity.this.entId;
                String fieldNameStr = JSON.toJSONString(fieldList);

                // Either outcome dismisses the dialog and finishes without calling setResult, so
                // this path does not return the HTML the way doing() does.
                AyResponseCallback callback = new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        dialog.dismiss();
                        RichTextEdtActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        dialog.dismiss();
                        RichTextEdtActivity.this.finish();
                    }
                };
                Rx.req(RetrofitManager.create(FlowDetailApi.class).dilatateFields(entId, fieldNameStr), new ApiResultStringParser()).subscribe(callback);
            }
        });
    }

    /**
     * Returns the editor's current HTML under the content extra with RESULT_OK and closes the
     * screen; both the direct save and the length-confirm button end here.
     */
    @Override
    public void doing() {
        Intent intent = new Intent();
        intent.putExtra("content", richEditor.getHtml());
        String html = richEditor.getHtml();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Supplies the header view to the base activity and keeps the binding that initHeader styles.
     */
    @Override
    public View createHeadView(String serial) {
        headBinding = HeadBinding.inflate(getLayoutInflater());
        return headBinding.rootView;
    }

    @Override
    public boolean hasShowDoingView() {
        return true;
    }

    /**
     * Returns false only when permissions were missing and have just been requested, so the caller
     * knows nothing was opened. Otherwise it starts FileImgDialog's camera intent and routes the
     * result to onTakePhotoResult. When no camera app exists, a toast is shown and the method
     * still returns true.
     */
    @Override
    public boolean takePhoto() {
        try {
            if (!checkPermissions()) {
                return false;
            }
            RxResult.in(this).start(FileImgDialog.takePhoto(this), this::onTakePhotoResult);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            ToastUtil.getInstance().showShortToast(ResourceIdTableA.camera_not_found);
        }
        return true;
    }

    /**
     * Opens the file picker for up to 5 files of at most 10 * 1024 * 1024 = 10485760 bytes each.
     * onChooseFileResult uploads only the first returned path, and a missing or empty list uploads
     * nothing.
     */
    @Override
    public boolean chooseFile() {
        if (!checkPermissions()) {
            return false;
        }
        FileImageServiceUtil.navigateChooseFile(RichTextEdtActivity.this, new FileSelectorParam.Builder().setMaxNum(5).setMaxFileSize(10 * 1024 * 1024).build(), 0, this::onChooseFileResult);
        return true;
    }

    /**
     * Same size limit as chooseFile but only one picture, and the result passes through a preview
     * screen before any upload.
     */
    @Override
    public boolean choosePic() {
        if (!checkPermissions()) {
            return false;
        }
        FileImageServiceUtil.navigateChoosePic(RichTextEdtActivity.this, new FileSelectorParam.Builder().setMaxNum(1).setMaxFileSize(10 * 1024 * 1024).build(), 0, this::onChoosePicResult);
        return true;
    }

    private void onTakePhotoResult(RxResultInfo resultInfo) {
        if (resultInfo.getResultCode() == RESULT_OK) {
            previewCameraImage();
        }
    }

    private void onChooseFileResult(RxResultInfo resultInfo) {
        if (resultInfo.getResultCode() == RESULT_OK) {
            Intent data = resultInfo.getData();
            ArrayList<String> fileList = data.getStringArrayListExtra("fileList");
            if (!CollectionUtil.isEmpty(fileList)) {
                uploadImage(fileList.get(0));
            }
        }
    }

    private void onChoosePicResult(RxResultInfo resultInfo) {
        if (resultInfo.getResultCode() == RESULT_OK) {
            previewChosenFiles(resultInfo.getData());
        }
    }

    /**
     * Previews the image the camera wrote at FileImgDialog's camera path; the preview result, like
     * the chosen-picture preview, is handled by handleImageResult.
     */
    public final void previewCameraImage() {
        String cameraImgPath = FileImgDialog.getCameraImgPath();
        ArrayList<String> fileList = new ArrayList<>();
        fileList.add(cameraImgPath);
        FileImageServiceUtil.navigatePreviewPic(RichTextEdtActivity.this, fileList, true, true, true, true, true, 0, this::onCameraPreviewResult);
    }

    private void onCameraPreviewResult(RxResultInfo rxResultInfo) {
        if (rxResultInfo.getResultCode() == RESULT_OK) {
            handleImageResult(rxResultInfo.getData());
        }
    }

    public final void previewChosenFiles(Intent data) {
        ArrayList<String> fileList = data.getStringArrayListExtra("fileList");
        if (!CollectionUtil.isEmpty(fileList)) {
            FileImageServiceUtil.navigatePreviewPic(RichTextEdtActivity.this, fileList, false, true, true, true, true, 0, this::onPreviewFilesResult);
        }
    }

    private void onPreviewFilesResult(RxResultInfo resultInfo) {
        if (resultInfo.getResultCode() == RESULT_OK) {
            Intent data = resultInfo.getData();
            handleImageResult(data);
        }
    }

    /**
     * A preview result carries either a takePhoto flag or a path list. With the flag, true reopens
     * the camera and false reopens the picture chooser, which restarts the same chain. Otherwise
     * only the first path is uploaded, because the loop breaks after one call; a null or empty
     * list uploads nothing.
     */
    public final void handleImageResult(Intent data) {
        if (data.hasExtra("takePhoto")) {//take photo or album
            if (data.getBooleanExtra("takePhoto", true)) {
                takePhoto();
            } else {
                choosePic();
            }
        } else {
            ArrayList<String> path = data.getStringArrayListExtra("path");
            if (!CollectionUtil.isEmpty(path)) {
                for (String imgPath : path) {
                    uploadImage(imgPath);
                    break;
                }
            }
        }
    }

    /**
     * From API 33, media images, media video and camera must all be granted; below 33,
     * external-storage write and camera. If any is missing, all of that level's permissions are
     * requested with request code 0, and false is returned without waiting for the answer, so the
     * calling action stops on this call.
     */
    public final boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.CAMERA}, 0);
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 0);
                return false;
            }
        }
    }

    /**
     * Uploads one local image and inserts the result into the editor on success; offline, only a
     * toast is shown. The local baseUrl is the raw Retrofit base and hides the trimmed field, so
     * the path joins through the base's own trailing slash. For entId e1 and a returned name
     * a.png, the image URL is the base followed by space-e1/api/datacenter/attach/richtext/a.png,
     * before UrlUtil.replaceUrl.
     */
    public final void uploadImage(String path) {
        if (NetUtil.isNetworkAvailable(this)) {
            String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
            String domain = "space-" + entId + "/api/datacenter/attach/richtext";
            String serverUrl = baseUrl + domain;
            UploadServiceImpl.uploadRichImg(domain, path, new AyResponseCallback<String>() {
                @Override
                public void onFail(ApiException e) {
                    ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.WARNING);
                }

                @Override
                public void onSuccess(String imgName) {
                    String imgPath = serverUrl + "/" + imgName;
                    imgPath = UrlUtil.replaceUrl(imgPath);

                    // Width and height come from the local file, not the server; the marker is
                    // stored in lastInsertTime and passed along with the image.
                    lastInsertTime = SystemClock.currentThreadTimeMillis();
                    long[] size = SizeUtil.getBitmapSize(path);
                    richEditor.insertImage(imgPath, lastInsertTime, size[0], size[1]);
                }
            });
        } else {
            showToast(getString(ResourceIdTableA.network_unavailable));
        }
    }

    /**
     * Keeps the content as it is and saves: the dialog closes, then doing() returns the HTML.
     */
    private void onLengthConfirmClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        doing();
    }
}
