/*
 * Runs a single NFC operation for a caller that starts it for a result. On launch it reads the tag
 * type, mode and payload from the intent extras, registers foreground dispatch so that tags reach
 * this same instance, and shows a wait dialog. When a tag arrives through onNewIntent,
 * handleNfcIntent either reads the tag id and the first NDEF text record, or writes the payload as
 * a text record to an Ndef or NdefFormatable tag. Results and errors, including the back key, go
 * through returnResult, which finishes the activity.
 */
package com.galveza.sdk.zendafen.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import app.common.util.base.Logger
import app.common.util.resource.ResourceStrings
import app.theme.res.StringRes
import app.picture.binding.ItemFrameBinding
import app.hybrid.sdk.core.util.bytesToHex
import com.galveza.sdk.zendafen.model.NfcResult
import java.nio.charset.Charset
import java.util.Arrays
import java.util.Locale

class NFCActivity : AppCompatActivity() {

    lateinit var binding: ItemFrameBinding
    private var nfcAdapter: NfcAdapter? = null
    private lateinit var pendingIntent: PendingIntent
    private var intentFilters: Array<IntentFilter>? = null
    private var techLists: Array<Array<String>>? = null

    /**
     * These are the defaults for when the launch intent omits an extra. readIntentExtras
     * overwrites all three before dispatch is set up.
     */
    private var nfcType = TYPE_NFC_NDEF
    private var nfcOperateMode = MODE_READ
    private var nfcPayload = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ItemFrameBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // When the check fails, it has already finished the activity with an error, so the extras,
        // dispatch and dialog are skipped. readIntentExtras must run before
        // setupForegroundDispatch, because the filter choice depends on nfcType.
        if (checkNfcAvailable()) {
            readIntentExtras()
            setupForegroundDispatch()
            showWaitDialog()
        }
    }

    private fun readIntentExtras() {
        nfcType = intent.getStringExtra("NfcType") ?: TYPE_NFC_NDEF
        nfcOperateMode = intent.getStringExtra("NfcOperateMode") ?: MODE_READ
        nfcPayload = intent.getStringExtra("NfcPayload") ?: ""
    }

    /**
     * Returns false with code 2001001 when the device has no NFC adapter, or 2001002 when the
     * adapter exists but is switched off. Both paths finish the activity.
     */
    private fun checkNfcAvailable(): Boolean {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (nfcAdapter == null) {
            finishWithError(2001001, "NFC is not available")
            return false
        } else if (nfcAdapter?.isEnabled == false) {
            finishWithError(2001002, "system NFC switch not opened")
            return false
        }
        return true
    }

    private fun setupForegroundDispatch() {
        // The PendingIntent targets this activity with SINGLE_TOP, so a discovered tag is
        // delivered to onNewIntent of the running instance instead of starting a new one.
        val intent = Intent(this, NFCActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // From Android 12 a mutability flag is required. FLAG_MUTABLE lets the system add the tag
        // extras to the intent it sends.
        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE)
        }else{
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // Matches NDEF tags whose content is MIME type text/plain. A MalformedMimeTypeException is
        // only logged.
        val ndef = IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)
        try {
            ndef.addCategory(Intent.CATEGORY_DEFAULT)
            ndef.addDataType("text/plain")
        } catch (e: IntentFilter.MalformedMimeTypeException) {
            e.printStackTrace()
        }

        // Chooses what enableForegroundDispatch receives in onResume. For tag, both values null
        // means every tag is dispatched here. An unknown nfcType also leaves both at their null
        // default, and handleNfcIntent then rejects it with 2001003.
        when (nfcType) {
            TYPE_NFC_TAG -> {
                intentFilters = null
                techLists = null
            }

            TYPE_NFC_NDEF -> {
                intentFilters = arrayOf(ndef)
                techLists = arrayOf(arrayOf<String>())
            }

            TYPE_NFC_TECH -> {
                intentFilters = arrayOf()
                techLists = arrayOf(arrayOf<String>())
            }
        }
    }

    /**
     * Builds an NFC Forum Text record: one status byte, then the ASCII language code, then the
     * encoded text, with a null text giving an empty body. With the defaults, Locale.CHINA gives
     * "zh", so for "hi" the payload is 0x02, 'z', 'h', 'h', 'i': bit 7 is clear for UTF-8 and the
     * low bits hold the language length 2.
     */
    private fun buildTextRecord(
        text: String? = "",
        locale: Locale = Locale.CHINA,
        encodeUtf8: Boolean = true
    ): NdefRecord {
        val langBytes = locale.language.toByteArray(Charset.forName("US-ASCII"))
        val utfEncoding = if (encodeUtf8) Charset.forName("UTF-8") else Charset.forName("UTF-16")
        val textBytes = text?.toByteArray(utfEncoding) ?: ByteArray(0)
        // For UTF-16 the else branch is 1 shl 7 = 128, which sets bit 7 of the status byte.
        // extractText reads the same bit back.
        val utfBit = if (encodeUtf8) 0 else 1 shl 7
        val status = (utfBit + langBytes.size).toChar()
        val data = ByteArray(1 + langBytes.size + textBytes.size)
        data[0] = status.code.toByte()
        System.arraycopy(langBytes, 0, data, 1, langBytes.size)
        System.arraycopy(textBytes, 0, data, 1 + langBytes.size, textBytes.size)

        // extractText decodes only records that use TNF_WELL_KNOWN with RTD_TEXT, as this one
        // does.
        return NdefRecord(
            NdefRecord.TNF_WELL_KNOWN,
            NdefRecord.RTD_TEXT,
            ByteArray(0),
            data
        )
    }

    /**
     * Writes the payload as a single text record and finishes with RESULT_OK and a default
     * NfcResult on success. With isFormatableNdef it formats an unformatted tag and writes the
     * message in the same call. Otherwise it checks the size and then writes to an existing Ndef
     * tag. An exception from connect, format or write ends as an operate error.
     */
    private fun writeTag(
        ndef: Ndef? = null,
        text: String = "",
        formatable: NdefFormatable? = null,
        isFormatableNdef: Boolean = false
    ) {
        try {
            val msg = NdefMessage(arrayOf(buildTextRecord(text)))
            if (isFormatableNdef) {
                if (formatable == null) {
                    finishWithOperateError()
                    return
                }
                formatable.connect()
                formatable.format(msg)
                returnResult(
                    Activity.RESULT_OK,
                    NfcResult(useDefaultResult = true)
                )
            } else {
                if (ndef == null) {
                    finishWithOperateError()
                    return
                }
                ndef.connect()
                // If the serialized message is larger than the tag's maxSize, the write is refused
                // with 2001006 and nothing is written.
                if (msg.toByteArray().size > ndef.maxSize) {
                    finishWithError(2001006, "nfc over max write limit")
                    return
                }
                ndef.writeNdefMessage(msg)
                returnResult(
                    Activity.RESULT_OK,
                    NfcResult(useDefaultResult = true)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finishWithOperateError()
        } finally {
            // Closes only the technology used in this call. A failing close is logged and does not
            // change the result already returned.
            try {
                if (isFormatableNdef) formatable?.close() else ndef?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come first, because readNdefMessageText reads the action and NDEF extras
        // from this.intent rather than from its parameter.
        setIntent(intent)
        handleNfcIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Foreground dispatch may only be active while the activity is resumed. It is dropped here
        // and re-enabled in onResume with the filters chosen in setupForegroundDispatch.
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onResume() {
        super.onResume()
        nfcAdapter?.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists)
    }

    /**
     * Branches on nfcType, then on nfcOperateMode. Read mode returns the tag id and the text of
     * the first record. Write mode prefers an existing Ndef tag and refuses read-only ones with
     * 2001005. It then falls back to NdefFormatable and ends with an operate error when the tag
     * supports neither.
     */
    private fun handleNfcIntent(intent: Intent?) {
        if (intent == null) return
        val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
        when (nfcType) {
            TYPE_NFC_NDEF -> {
                when (nfcOperateMode) {
                    MODE_READ -> {
                        // The id is empty when the intent carries no tag.
                        val id = tag?.id?.bytesToHex()?:""
                        val data = readNdefMessageText(intent)
                        returnResult(
                            Activity.RESULT_OK,
                            NfcResult(id = id, data = data)
                        )
                    }
                    MODE_WRITE -> {
                        val ndef = Ndef.get(tag)
                        if (ndef != null) {
                            if (!ndef.isWritable) {
                                finishWithError(2001005, "nfc not writeable")
                                return
                            }
                            writeTag(ndef = ndef, text = nfcPayload)
                            return
                        }
                        val formatable = NdefFormatable.get(tag)
                        if (formatable != null) {
                            writeTag(text = nfcPayload, formatable = formatable, isFormatableNdef = true)
                            return
                        }
                        finishWithOperateError()
                    }

                    else -> {
                        finishWithError(2001003, "function not support")
                    }
                }
            }

            TYPE_NFC_TAG -> {
                val id = tag?.id?.bytesToHex()?:""
                returnResult(
                    Activity.RESULT_OK,
                    NfcResult(id = id)
                )
            }

            // Tech mode only logs: no result is set and the activity stays open.
            TYPE_NFC_TECH -> {
                Logger.i("NFCActivity","TYPE_NFC_TECH")
            }

            else -> {
                finishWithError(2001003, "function not support")
            }
        }
    }

    /**
     * Returns "" unless the intent has a tag that supports Ndef and the activity intent has
     * ACTION_NDEF_DISCOVERED with at least one message. Only the first record of the first message
     * is decoded.
     */
    private fun readNdefMessageText(intent: Intent?):String {
        if (intent == null) return ""
        //1.获取Tag对象
        val tag = intent.getParcelableExtra<Tag?>(NfcAdapter.EXTRA_TAG) ?: return ""

        //2.因为是NDEF类型，这么获取
        val action = intent.action
        val ndef = Ndef.get(tag)
        if (action == null || ndef == null) return ""
        if (NfcAdapter.ACTION_NDEF_DISCOVERED == this.intent.action) {
            //获取Intent中的Parcelable数组
            val rawMsgs =
                this.intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES) ?: return ""
            rawMsgs.map { it as NdefMessage }.let {msgs ->
                if (msgs.isEmpty()) return ""
                val message = msgs[0]
                val record = message.records[0]
                return extractText(record)
            }
        }
        return ""
    }

    /**
     * Decodes a well-known Text record. Any other TNF or type, a null record or a decoding
     * exception yields an empty string.
     */
    private fun extractText(record: NdefRecord?): String {
        var result = ""
        if (record == null) return result
        if (record.tnf != NdefRecord.TNF_WELL_KNOWN) {
            return result;
        }
        if (!Arrays.equals(NdefRecord.RTD_TEXT, record.type)) {
            return result;
        }
        try {
            val payload = record.payload
            /*
             * payload[0] contains the "Status Byte Encodings" field. per the
             * NFC Forum "Text Record Type Definition" section 3.2.1.
             *
             * bit7 is the Text Encoding Field.
             *
             * if (Bit_7 == 0): The text is encoded in UTF-8 if (Bit_7 == 1):
             * The text is encoded in UTF16
             *
             * Bit_6 is reserved for future use and must be set to zero.
             *
             * Bits 5 to 0 are the length of the IANA language code.
             */
            val textEncoding = if ((payload[0].toInt() and 0x80) == 0) "UTF-8" else "UTF-16"
            // The text starts after the status byte and the language code. For payload 0x02, 'z',
            // 'h', 'h', 'i', the length is 2, so 5 - 2 - 1 = 2 bytes are decoded from offset 3 as
            // UTF-8, giving "hi".
            val languageCodeLength = payload[0].toInt() and 0x3F
            result = String(
                payload,
                languageCodeLength + 1,
                payload.size - languageCodeLength - 1,
                charset(textEncoding)
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Always reports code 102 with RESULT_CANCELED. The code argument is only appended to the
     * localized message, so the default adds -1 to that text.
     */
    private fun finishWithOperateError(code:Int = -1) {
        returnResult(
            Activity.RESULT_CANCELED,
            NfcResult(code = 102, msg = ResourceStrings.getString(StringRes.nfcOperateFailed) + code)
        )
    }

    private fun finishWithError(code: Int, msg: String) {
        returnResult(Activity.RESULT_CANCELED, NfcResult(code = code, msg = msg))
    }

    /**
     * Results and errors leave through here. The NfcResult travels as a Parcelable extra under
     * "NfcResult", and finish ends the activity after the first result.
     */
    private fun returnResult(resultCode: Int, result: NfcResult) {
        val data = Intent()
        data.putExtra("NfcResult", result)
        setResult(resultCode, data)
        finish()
    }

    private fun showWaitDialog() {
        com.kongzue.dialogx.dialogs.WaitDialog.show(this, "")
    }

    /**
     * The back key cancels with 2001004 and is consumed. Other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishWithError(
                2001004,
                "cancel nfc operate"
            )
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * These are the values the caller passes in the NfcType and NfcOperateMode extras. The when
     * branches compare them by exact string equality.
     */
    companion object {
        private const val TYPE_NFC_TAG = "tag"
        private const val TYPE_NFC_NDEF = "ndef"
        private const val TYPE_NFC_TECH = "tech"
        private const val MODE_READ = "read"
        private const val MODE_WRITE = "write"
    }

}
