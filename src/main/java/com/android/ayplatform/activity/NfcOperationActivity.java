/*
 * Runs a single NFC read or write, chosen by the "mode" extra, and then finishes. onCreate shows a
 * hint dialog, onStart finishes early when the device has no NFC or it is off, and
 * onResume/onPause turn foreground dispatch on and off so that tags arrive in onNewIntent. Only
 * the first tag is handled, which the waitingForTag flag enforces. In read mode the tag id in hex
 * and the first NDEF text record go back to the caller as a JSON result. In write mode the tag is
 * connected as Ndef or NdefFormatable, and a dialog's commit callback writes one text record,
 * closes the tag and finishes.
 */
package com.android.ayplatform.activity;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.android.ayplatform.view.HintDialog;
import com.android.ayplatform.view.NfcWriteDialog;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.MessageTips;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public class NfcOperationActivity extends BaseActivity {
    protected NfcAdapter nfcAdapter;
    private String mode;
    private PendingIntent pendingIntent;
    private HintDialog hintDialog;
    /**
     * Starts true and is cleared on the first tag, so later tag intents are ignored and dismissing
     * the hint dialog no longer finishes the activity.
     */
    private boolean waitingForTag = true;
    NfcWriteDialog writeDialog;

    @Override
    protected void onStart() {
        super.onStart();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The PendingIntent targets this same activity class, so dispatched tag intents come back
        // to this instance through onNewIntent.
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()), 0);
        checkNfcEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Null filters and null tech lists act as a wildcard, so any tag discovered while this
            // activity is resumed is sent to it.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expected to be "read" or "write"; with any other value handleTag does nothing with the
        // tag.
        mode = getIntent().getStringExtra("mode");
        showHintDialog();
    }

    private void showHintDialog() {
        try {
            if (hintDialog == null) {
                hintDialog = HintDialog.create(this);
            }
            hintDialog.setCanceledOnTouchOutside(true);
            hintDialog.setTopText("请将设备贴至手机nfc读取处");
            hintDialog.setBottomText("(若长时间未读取到请拿起卡重新靠近)");
            hintDialog.show();
        } catch (Exception ex) {

        }
        // Dismissing the dialog before a tag arrives, including by touching outside it, finishes
        // the activity.
        hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (waitingForTag) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (waitingForTag) {
            // The flag is cleared before the dismiss so that the dismiss listener sees false and
            // does not finish the activity.
            waitingForTag = false;
            if (hintDialog != null) {
                hintDialog.dismiss();
            }
            handleTag(intent);
        }
    }

    private void handleTag(Intent intent) {
        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        JSONObject object = new JSONObject();
        //读取数据
        if ("read".equals(mode)) {
            // Tag id as uppercase hex, for example bytes {0x04, 0xA1} become "04A1".
            object.put("card_id", bytesToHex(tag.getId()));
            object.put("card_other_info", extractNdefText(intent));
            Intent data = new Intent();
            data.putExtra("nfc_info", object.toJSONString());
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        //数据写入
        if ("write".equals(mode)) {
            // An already formatted tag is written through Ndef; otherwise NdefFormatable formats
            // and writes in one step.
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                try {
                    ndef.connect();
                    if (!ndef.isWritable()) {
                        closeTag(ndef);
                        showUnsupportedCard();
                        return;
                    }
                    // The connection stays open here and is handed to the dialog, whose commit and
                    // cancel callbacks close it.
                    writeTag(true, ndef, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    closeTag(ndef);
                    showUnsupportedCard();
                }
            } else {
                NdefFormatable ndefFormatable = NdefFormatable.get(tag);
                if (ndefFormatable != null) {
                    try {
                        ndefFormatable.connect();
                        writeTag(false, null, ndefFormatable);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showUnsupportedCard();
                    }
                } else {
                    showUnsupportedCard();
                }
            }
        }

    }

    /**
     * Accepts null, so callers can pass both techs when only one of them was used.
     */
    private static void closeTag(TagTechnology tech) {
        if (tech == null) {
            return;
        }
        try {
            tech.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showUnsupportedCard() {
        MessageTips.getInstance().showMessage("该卡片暂不支持写入操作");
        finish();
    }

    /**
     * formatted selects which tech is used; the other argument is null.
     */
    private void writeTag(boolean formatted, Ndef ndef, NdefFormatable ndefFormatable) {
        writeDialog = new NfcWriteDialog(this, "数据写入", new NfcWriteDialog.OnDialogCommitListener() {
            @Override
            public void onWriteCommit(String content) {
                boolean result = false;
                NdefMessage msg = new NdefMessage(
                        createTextRecord(content));
                int size = msg.toByteArray().length;
                if (formatted) {
                    // Only formatted tags get a capacity check, because getMaxSize exists only on
                    // Ndef.
                    int maxSize = ndef.getMaxSize();
                    if (maxSize < size) {
                        MessageTips.getInstance().showMessage("标签内存不足以写下全部内容、写入失败");
                        // Returns without closing, so the dialog and the tag connection stay open
                        // and the user can shorten the text.
                        return;
                    }
                    result = writeMessage(formatted, ndef, null, msg);
                } else {
                    result = writeMessage(formatted, null, ndefFormatable, msg);
                }
                if (result) {
                    MessageTips.getInstance().showMessage("写入成功");
                } else {
                    MessageTips.getInstance().showMessage("写入失败");
                }
                // Both techs are closed whatever the result; closing the null one is a no-op.
                closeTag(ndef);
                closeTag(ndefFormatable);
                writeDialog.closeDialog();
                finish();
            }

            @Override
            public void onWriteCancel() {
                closeTag(ndef);
                closeTag(ndefFormatable);
                writeDialog.closeDialog();
                finish();
            }
        });
        writeDialog.showDialog();
    }

    /**
     * Builds an NDEF Text record payload of one status byte, the ASCII language code and then the
     * UTF-8 text. Locale.CHINA gives "zh", so for "ab" the payload is [0x02, 'z', 'h', 'a', 'b'],
     * five bytes.
     */
    public static NdefRecord createTextRecord(String payload) {
        String lang = Locale.CHINA.getLanguage();
        byte[] langBytes = lang.getBytes(Charset.forName("US-ASCII"));
        byte[] textBytes = payload.getBytes(Charset.forName("UTF-8"));
        int langLength = langBytes.length;
        int textLength = textBytes.length;
        byte[] payloadBuffer = new byte[1 + langLength + textLength];
        // '+' binds tighter than '&', so this is just the code length; bit 7 stays clear, which
        // marks the text as UTF-8.
        payloadBuffer[0] = (byte) (langLength + 0 & 0xFF);
        System.arraycopy(langBytes, 0, payloadBuffer, 1, langLength);
        System.arraycopy(textBytes, 0, payloadBuffer, 1 + langLength,
                textLength);

        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_TEXT, new byte[0], payloadBuffer);
        return record;
    }

    /**
     * Returns false on any exception from the write or format call; the caller turns that into a
     * failure message.
     */
    public static boolean writeMessage(boolean formatted, Ndef ndef, NdefFormatable ndefFormatable, NdefMessage msg) {
        try {
            if (formatted) {
                // Already formatted, simply write message
                ndef.writeNdefMessage(msg);
            } else {
                // Not formatted, format and write message
                ndefFormatable.format(msg);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Only ACTION_NDEF_DISCOVERED intents are read; any other action, no messages, or an exception
     * gives "".
     */
    private String extractNdefText(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs = null;
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                    byte[] payload = msgs[i].toByteArray();
                    int size = payload.length;

                }
            }
            if (msgs != null) {
                NdefRecord[] records;
                try {
                    // Only the first record of the first message is used. A non-text record makes
                    // parseTextRecord return null.
                    records = msgs[0].getRecords();
                    NdefRecord r = records[0];
                    return parseTextRecord(r);
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Returns null for records that are not well-known Text and throws IllegalArgumentException
     * when the payload can't be decoded. For [0x02, 'z', 'h', 'a', 'b'], bit 7 (octal 0200) is 0,
     * so the encoding is UTF-8 and the code length is 2; the text is read from offset 3 for
     * 5-2-1=2 bytes, giving "ab".
     */
    public static String parseTextRecord(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN)
            return null;
        if (!Arrays.equals(record.getType(), NdefRecord.RTD_TEXT))
            return null;
        try {
            /*
             * payload[0] is the status byte. Bit 7 is the text encoding:
             * 0 means UTF-8, 1 means UTF-16. Bits 5 to 0 are the length of
             * the IANA language code.
             */
            byte[] payload = record.getPayload();
            String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8"
                    : "UTF-16";
            // Length of the IANA language code.
            int languageCodeLength = payload[0] & 0x3F;
            // Get the IANA language code.
            String languageCode = new String(payload, 1, languageCodeLength,
                    "US-ASCII");
            String text = new String(payload, languageCodeLength + 1,
                    payload.length - languageCodeLength - 1, textEncoding);

            return text;
        } catch (Exception e) {

            throw new IllegalArgumentException();
        }
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first, so an empty array gives "". For
     * 0xA5, v=165, 165>>4=10 gives "A" and 165&0xF=5 gives "5".
     */
    private String bytesToHex(byte[] bytes) {
        String[] h = new String[]{"0", "1", "2", "3", "4", "5", "6", "7",
                "8", "9", "A", "B", "C", "D", "E", "F"};
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xff; // 注意此处，在计算前任何byte数据必须要和0xff进行与运算
            result += h[(v >> 4) & 0xF]; // v向右移动四位，保留前四位，再和1111进行与运算。h数组获取16进制的值。result做拼接
            result += h[v & 0xF];
        }
        return result;
    }

    /**
     * Runs on every onStart, so turning NFC off while the activity is in the background makes it
     * finish when it returns.
     */
    public void checkNfcEnabled() {
        if (nfcAdapter == null) {
            MessageTips.getInstance().showMessage("该设备暂不支持NFC");
            finish();
            return;
        }
        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            MessageTips.getInstance().showMessage("请先在系统设置中先开启NFC功能");
            finish();
            return;
        }

    }


}
