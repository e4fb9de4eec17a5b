/*
 * Shows a document passed in the intent as an AyFile inside a TbsReaderView that fills the
 * container. onCreate reads the file, builds the view and then calls loadDocument. loadDocument
 * prepares a temp folder, asks the reader whether the file's extension is supported, and opens the
 * file. onDestroy stops the reader.
 */
package com.galveza.fileimage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.FileUtil;
import com.galveza.db.entity.AyFile;
import com.galveza.fileimage.ResIds;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class DocPreViewActivity extends BaseActivity {

    private static final String TAG = "DocPreViewActivity";

    TbsReaderView readerView;
    AyFile file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because file is used right away for the title and later for
        // the path.
        file = (AyFile) getIntent().getSerializableExtra("ayFile");
        setContentView(ResIds.layout.activity_doc_preview, file.getFileName());
        readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args, Object result) {
                Log.d(TAG, "onCallBackAction: " + actionType);
            }
        });
        ViewGroup docView = findViewById(ResIds.id.doc_view_container);
        docView.addView(readerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadDocument();
    }

    private void loadDocument() {
        String path = file.getFilePath();
        if (!TextUtils.isEmpty(path)) {
            // The temp folder path is handed to the reader along with the file path. A failed
            // mkdir is only logged, and opening still goes ahead.
            String tempPath = FileUtil.getAppPath() + "TEMP_DOC";
            File mTmp = new File(tempPath);
            if (!mTmp.exists()) {
                Log.d(TAG, "准备创建" + tempPath + "！！");
                boolean mdResult = mTmp.mkdir();
                if (mdResult == false) {
                    Log.e(TAG, "创建" + tempPath + "失败！！！！！");
                }
            }
            // preOpen is checked with the extension before openFile is called. If it returns
            // false, the activity shows a warning and closes instead of opening.
            boolean result = readerView.preOpen(getFileExtension(path), false);
            if (!result) {
                ToastUtil.getInstance().showToast("暂不支持直接打开文件类型", ToastUtil.TOAST_TYPE.WARNING);
                finish();
                return;
            }
            Bundle localBundle = new Bundle();
            localBundle.putString("filePath", path);
            localBundle.putString("tempPath", tempPath);
            readerView.openFile(localBundle);
        }

    }

    /**
     * Returns the text after the last dot, so "/a/b/report.pdf" gives "pdf". It returns an empty
     * string when there is no dot, and a trailing dot as in "report." also gives an empty string.
     */
    private String getFileExtension(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            Log.d(TAG, "paramString---->null");
            return "";
        }
        Log.d(TAG, "paramString:" + paramString);
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            Log.d(TAG, "i <= -1");
            return "";
        }
        String str = paramString.substring(i + 1);
        Log.d(TAG, "paramString.substring(i + 1)------>" + str);
        return str;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopReader();
    }

    /**
     * The null check covers the case where readerView was never created.
     */
    public void stopReader() {
        if (readerView != null) {
            readerView.onStop();
        }
    }

}
