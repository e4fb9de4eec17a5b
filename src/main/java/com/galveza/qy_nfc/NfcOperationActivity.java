/*
 * Runs a one-shot NFC read or write, chosen by the "mode" intent extra. onCreate shows a
 * cancellable loading dialog, and onStart checks the NFC adapter and builds a pending intent back
 * to this activity. onResume and onPause switch foreground dispatch on and off, so scanned tags
 * arrive through onNewIntent. In read mode the first tag's hex ID and first text record go back as
 * JSON in the result intent. In write mode a text-input dialog opens and writes an NFC Forum text
 * record, either into an Ndef tag or by formatting an NdefFormatable tag. The canHandleTag flag,
 * shared with the loading dialog's dismiss listener, decides whether a dismissal ends the
 * activity.
 */
package com.galveza.qy_nfc;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.qy_nfc.view.LoadingDialog;
import com.galveza.qy_nfc.view.NfcWriteDialog;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

@SuppressWarnings("unused")
@Route(path = "/nfc/operation")
public class NfcOperationActivity extends BaseActivity2 {

    /** 控制是否可处理 Nfc 标签 */
    public boolean canHandleTag = true;

    /**
     * Compared with "read" and "write" in onNewIntent; any other value leaves a scanned tag
     * unprocessed.
     */
    public String mode;
    /**
     * Targets this same activity class, so tags delivered by foreground dispatch come back through
     * onNewIntent.
     */
    public PendingIntent pendingIntent;
    /**
     * Created lazily in showLoadingDialog and kept so that onStart and onNewIntent can dismiss it.
     */
    public LoadingDialog loadingDialog;
    public NfcAdapter nfcAdapter;
    /**
     * Held so the write callbacks can dismiss it after writing or cancelling.
     */
    public NfcWriteDialog writeDialog;

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Returns null unless the record is a well-known Text record. The first payload byte holds the
     * encoding in bit 7 (0 means UTF-8, 1 means UTF-16) and the language-code length in its low
     * six bits, and the text follows the code. For example, payload {0x02,'z','h','h','i'} gives
     * UTF-8, length 2, code "zh" and text "hi". An empty or too-short payload makes a step throw,
     * which is reported as a bare IllegalArgumentException.
     */
    public static String decodeTextRecord(NdefRecord ndefRecord) {
        if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            return null;
        }
        if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
            return null;
        }

        try {
            byte[] payload = ndefRecord.getPayload();
            String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

            int languageCodeLength = payload[0] & 0x3f;

            String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        } catch (Exception e) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Finishes only while canHandleTag is still true. A user cancelling the loading dialog
     * therefore closes the screen, but the dismiss done in onNewIntent after the flag is cleared
     * does not.
     */
    private void onLoadingDialogDismiss(DialogInterface dialogInterface) {
        if (canHandleTag) finish();
    }

    @Override
    public int activityBgResId() {
        return ColorRes.activityBgColor;
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    @Override
    public void onStart() {
        super.onStart();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // FLAG_MUTABLE is needed from Android 12 on so the system can add the tag extras to this
        // intent; older versions take no flags.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

        // With no adapter, or with NFC turned off, the user gets a toast and the activity
        // finishes. Dismissing the loading dialog first also runs onLoadingDialogDismiss, which
        // calls finish as well because no tag has been handled.
        if (nfcAdapter == null) {
            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(this, StringRes.nfcNotSupported));
            if (loadingDialog != null) loadingDialog.dismiss();
            finish();
            return;
        }

        if (!nfcAdapter.isEnabled()) {
            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(this, StringRes.nfcNotEnabled));
            if (loadingDialog != null) loadingDialog.dismiss();
            finish();
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dispatch is turned off whenever the activity leaves the foreground, and onResume turns
        // it back on.
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null filters and tech lists route every scanned tag to pendingIntent while this activity
        // is in front.
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getStringExtra("mode");
        // 显示匹配动画
        showLoadingDialog();
    }

    /**
     * Reuses the existing dialog if there is one. An exception while creating or showing it is
     * swallowed, so the activity still waits for a tag.
     */
    public final void showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(this);
            }
            // 默认可以手动取消
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setTipsTitle(AppResourceUtils.getResourceString(this, StringRes.loadingTitle));
            loadingDialog.setTipsMessage(AppResourceUtils.getResourceString(this, StringRes.loadingMessage));
            loadingDialog.show();
        } catch (Exception e) {
            // ignore
        }
        // The listener is set last, so any later dismissal goes through onLoadingDialogDismiss: a
        // touch outside, or the dismiss calls in onStart and onNewIntent.
        loadingDialog.setOnDismissListener(this::onLoadingDialogDismiss);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 已处理过标签则不再处理
        if (!canHandleTag) return;
        // Clearing the flag before dismissing the loading dialog stops onLoadingDialogDismiss from
        // finishing the activity. It also makes every later tag ignored.
        canHandleTag = false;

        if (loadingDialog != null) loadingDialog.dismiss();
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        JSONObject module = new JSONObject();
        // 读
        if ("read".equals(mode)) {
            // 解析读到的数据
            byte[] tagId = tag.getId();
            StringBuilder idString = new StringBuilder();
            String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
            // Each byte becomes two uppercase hex digits, and masking with 0xff turns negative
            // bytes positive; ID bytes {0x04, (byte)0xA1} give "04A1".
            for (byte b : tagId) {
                int num = b & 0xff;
                idString.append(hex[(num >> 4) & 0xf]).append(hex[num & 0xf]);
            }
            module.put("card_id", idString.toString());
            // Stays empty when the intent carries no NDEF messages or decoding throws; becomes
            // null when the first record is not a Text record.
            String pHex = "";
            String action = intent.getAction();
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                // 获取Tag中包含的NdefMessage
                Parcelable[] ndefMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

                NdefMessage[] mNdefMessage = null;
                if (ndefMessages != null) {
                    mNdefMessage = new NdefMessage[ndefMessages.length];
                    // 转换消息格式
                    for (int i = 0; i < ndefMessages.length; i++) {
                        mNdefMessage[i] = (NdefMessage) ndefMessages[i];
                        byte[] data = mNdefMessage[i].toByteArray();
                    }
                }
                // 读取自定义数据
                try {
                    if (mNdefMessage != null) {
                        // Only the first record of the first message is decoded.
                        NdefRecord record = mNdefMessage[0].getRecords()[0];
                        pHex = decodeTextRecord(record);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            module.put("card_other_info", pHex);
            // 带参数返回
            Intent resultIntent = new Intent();
            // The caller receives a JSON string holding card_id and card_other_info under the
            // "nfc_info" extra.
            resultIntent.putExtra("nfc_info", module.toJSONString());
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if ("write".equals(mode)) {
            // 写
            Ndef ndef = Ndef.get(tag);
            // An Ndef tag is written in place. It stays connected while the input dialog is open,
            // and the dialog's callbacks close it.
            if (ndef != null) {
                try {
                    ndef.connect();
                    // A read-only tag ends the screen with the not-supported toast.
                    if (!ndef.isWritable()) {
                        closeTag(ndef);
                        finishWithToast();
                        return;
                    }
                    // 写入内容
                    showWriteDialog(true, ndef, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    closeTag(ndef);
                    finishWithToast();
                }
                // Returning here keeps an Ndef tag from also being tried as NdefFormatable.
                return;
            }

            NdefFormatable format = NdefFormatable.get(tag);

            // For a formatable tag, the message is written as part of format() in the write
            // callback.
            if (format != null) {
                try {
                    format.connect();
                    showWriteDialog(false, null, format);
                } catch (IOException e) {
                    e.printStackTrace();
                    closeTag(format);
                    finishWithToast();
                }
            } else {
                // A tag with neither technology cannot be written.
                finishWithToast();
            }
        }
    }

    /**
     * From the callers, exactly one of ndef and formatable is non-null, matching isNdef. Both
     * arrive already connected and are closed only when the user writes or cancels.
     */
    public final void showWriteDialog(boolean isNdef, Ndef ndef, NdefFormatable formatable) {
        // 弹窗输入内容
        String title = AppResourceUtils.getResourceString(this, StringRes.writeDialogTitle);
        writeDialog = new NfcWriteDialog(this, title, new NfcWriteDialog.WriteCallback() {
            @Override
            public void onWrite(String text) {
                // 构造 NFC Forum 文本记录
                NdefRecord[] records = new NdefRecord[1];
                byte[] langBytes = Locale.CHINA.getLanguage().getBytes(Charset.forName("US-ASCII"));
                byte[] textBytes = text.getBytes(Charset.forName("UTF-8"));
                // 状态字节：最高位为 0 表示 UTF-8，低位为语言代码长度
                char status = (char) (langBytes.length + 0);
                // With Locale.CHINA the code is "zh", so status is 2, and text "hi" gives data
                // {2,'z','h','h','i'}: the layout decodeTextRecord reads back.
                byte[] data = new byte[langBytes.length + 1 + textBytes.length];
                data[0] = (byte) status;
                System.arraycopy(langBytes, 0, data, 1, langBytes.length);
                System.arraycopy(textBytes, 0, data, langBytes.length + 1, textBytes.length);
                records[0] = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);
                NdefMessage message = new NdefMessage(records);
                // The size of the whole serialized message, header included, is what gets compared
                // with the tag's capacity.
                int length = message.toByteArray().length;
                boolean success = true;
                if (isNdef) {
                    // If the text is too long there is only a toast; the dialog and the connection
                    // stay open so the user can shorten it. Formatable tags get no size check
                    // here.
                    if (ndef.getMaxSize() < length) {
                        ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(NfcOperationActivity.this, StringRes.contentTooLong));
                        return;
                    }
                    try {
                        ndef.writeNdefMessage(message);
                    } catch (Exception e) {
                        success = false;
                    }
                } else {
                    try {
                        formatable.format(message);
                    } catch (Exception e) {
                        success = false;
                    }
                }
                // Any exception marks failure, but the dialog still closes and the activity
                // finishes after the failure toast.
                if (success) {
                    ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(NfcOperationActivity.this, StringRes.writeSuccess));
                } else {
                    ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(NfcOperationActivity.this, StringRes.writeFailed));
                }
                ((InputMethodManager) NfcOperationActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                writeDialog.dialog.dismiss();
                // Closing both is harmless, since closeTag skips whichever one is null.
                closeTag(ndef);
                closeTag(formatable);
                finish();
            }

            @Override
            public void onCancel() {
                ((InputMethodManager) NfcOperationActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                writeDialog.dialog.dismiss();
                closeTag(ndef);
                closeTag(formatable);
                finish();
            }
        });
        // The NfcWriteDialog constructor already calls show(), so this shows the dialog again only
        // if it is no longer showing.
        if (writeDialog.dialog != null && !writeDialog.dialog.isShowing())
            writeDialog.dialog.show();
    }


    /**
     * Shared exit for each write-mode tag that cannot be written before the input dialog opens.
     */
    public final void finishWithToast() {
        ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(this, StringRes.writeNotSupported));
        finish();
    }

    /**
     * Skips null and ignores close errors, so callers can pass both tag technologies when one is
     * unset.
     */
    private static void closeTag(Closeable tech) {
        if (tech == null) return;
        try {
            tech.close();
        } catch (IOException e) {
            // ignore
        }
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public void configStatusBar() {
        // Lays the content under a transparent status bar instead of fitting system windows.
        ImmersionBar.with(this).fitsSystemWindows(false).transparentStatusBar().init();
    }
}
