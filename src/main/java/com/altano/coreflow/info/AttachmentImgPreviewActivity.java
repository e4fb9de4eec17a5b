/*
 * Full-screen image viewer that pages through picture urls passed in the launching intent. Extras
 * are validated first, and the activity finishes before any view setup when they are unusable. A
 * ViewPager starts at the requested page, and a "current/total" indicator follows page changes
 * through the shared position field. Download either reports the local path of an already saved
 * file or starts a download. Share sends the current page's attachment to a chat address.
 */
package com.altano.coreflow.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.appresource.util.Utils;
import com.altano.base.cache.Cache;
import com.altano.base.utils.StringUtil;
import com.altano.coreflow.R;
import com.altano.coreflow.databinding.ActivityAttachmentImgPreviewBinding;
import com.altano.coreflow.info.adapter.ImagePreviewAdapter;
import com.altano.coreflow.util.AttachmentInfoUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.flowbase.util.AttachUtil;
import com.galveza.fontlib.FontIconUtil;

import java.util.ArrayList;
import java.util.List;

public class AttachmentImgPreviewActivity extends BaseActivity implements View.OnClickListener {

    private ActivityAttachmentImgPreviewBinding binding;
    private ImagePreviewAdapter adapter;

    private boolean fromH5;
    private boolean allowDown;
    private List<String> picUrls = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    /**
     * Index of the page on screen; set from the intent, updated on page selection, and read by the
     * indicator and by download.
     */
    private int position;
    /**
     * Prefix for download urls, followed by the encoded picture url; may be empty only for
     * pictures from H5.
     */
    private String headUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAttachmentImgPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // When validation fails the activity is already finishing, so no views or listeners are
        // set up.
        if (loadArguments()) {
            initViews();
        }
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    /**
     * Returns false after finishing, with a toast when pictures or the required head url are
     * missing, and silently when the position is out of range. For example, 3 pictures with
     * position 3 finish without a message.
     */
    private boolean loadArguments() {
        Intent intent = getIntent();
        picUrls = intent.getStringArrayListExtra("pics");
        position = intent.getIntExtra("position", 0);
        headUrl = intent.getStringExtra("headUrl");
        allowDown = intent.getBooleanExtra("allowDown", true);
        names = intent.getStringArrayListExtra("names");
        fromH5 = intent.getBooleanExtra("fromH5", false);
        // Pictures from H5 need no head url
        if (picUrls == null || picUrls.isEmpty() || (!fromH5 && TextUtils.isEmpty(headUrl))) {
            ToastUtil.getInstance().showShortToast("请传入图片地址");
            finish();
            return false;
        } else if (position < 0 || position >= picUrls.size()) {
            finish();
            return false;
        }
        return true;
    }

    private void initViews() {
        binding.download.setText(FontIconUtil.getInstance().getIcon("下载"));

        binding.download.setVisibility(allowDown ? View.VISIBLE : View.GONE);
        // The share button needs chat to be available, downloads to be allowed and the pictures
        // not to come from H5.
        if ((Boolean) Cache.get("hasChat")) {
            binding.share.setVisibility(allowDown && !fromH5 ? View.VISIBLE : View.GONE);
        } else {
            binding.share.setVisibility(View.GONE);
        }

        binding.back.setOnClickListener(this);
        binding.download.setOnClickListener(this);
        binding.share.setOnClickListener(this);

        adapter = new ImagePreviewAdapter(this, headUrl, picUrls);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setCurrentItem(position);
        // A limit equal to the picture count keeps every page alive once created instead of
        // rebuilding it on swipe.
        binding.viewPager.setOffscreenPageLimit(picUrls.size());

        // The listener is added after setCurrentItem, so the first indicator text is set
        // explicitly at the end of this method.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AttachmentImgPreviewActivity.this.position = position;
                updatePageIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        updatePageIndicator();
    }

    private void updatePageIndicator() {
        // Shows a one-based page number, e.g. position 0 of 5 pictures displays "1/5".
        binding.pageIndicator.setText((position + 1) + "/" + picUrls.size());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.download) {
            String url = picUrls.get(position);
            // An already downloaded file only reports its local path; otherwise the url is encoded
            // and appended to the head url, or used as it is when there is no head url.
            if (AttachUtil.isDownload(url)) {
                String path = AttachUtil.getLocalAttach(url);
                ToastUtil.getInstance().showShortToast("保存在" + path);
            } else {
                String downUrl = TextUtils.isEmpty(headUrl) ? url : headUrl + StringUtil.encode(url);
                Utils.downloadFile(this, UrlUtil.replaceUrl(downUrl), url, null);
            }
        } else if (id == R.id.share) {
            // Reads the pager's own current item and indexes names with it, so names are expected
            // to line up with the pictures.
            int index = binding.viewPager.getCurrentItem();
            if (index < 0 || names == null || names.isEmpty()) {
                return;
            }

            String name = names.get(index);
            String address = AttachmentInfoUtil.getShareAddress(name);
            String fileId = AttachmentInfoUtil.getFileId(name);
            String realName = AttachUtil.parseAttachmentRealName(name);
            // Only the file id is checked; without it a toast is shown and nothing is sent.
            if (TextUtils.isEmpty(fileId)) {
                ToastUtil.getInstance().showShortToast("附件信息获取失败，稍后重试。");
                return;
            }

            ShareMsgEntity entity = new ShareMsgEntity();
            entity.setmType(4);
            // Drops everything up to the first underscore, e.g. "12_report.png" becomes
            // "report.png"; with no underscore, indexOf gives -1 and the whole name is kept.
            entity.setmTitle(realName.substring(realName.indexOf("_") + 1));
            entity.setmFileId(fileId);
            entity.setmFrom("detail");
            ChatServiceUtil.navigateChatAddress(null, entity, address, null, null, null, null, null, true, null, null, null);
        }
    }

}
