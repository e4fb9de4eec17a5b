package com.galveza.sdk.zendafen.scan

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.king.zxing.CaptureActivity
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.PopTip

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.galveza.sdk.zendafen.R

import n.e.a.a.i0
import n.e.a.a.n_2
import n.s.a.g_2
import n.s.a.h_2
import n.s.a.i_2
import n.s.a.r.d
import n.s.a.s.b
import n.s.a.u.a

/*
 * 扫一扫
 * */
class ScanCodeActivity : CaptureActivity() {

    private lateinit var imagePickerLauncher: ActivityResultLauncher<Intent>

    /**
     * 条码输入模式
     */
    private var barCodeInputMode = false

    /**
     * 隐藏相册入口
     */
    private var hideAlbum = false

    /*
     * 扫描类型
     * qrCode 二维码
     * barCode 条形码
     * */
    private val scanTypes = mutableListOf<String>()

    override fun J() {
        super.J()
        // With no scan types given, only QR codes are decoded. Names other than the four below are
        // skipped, so the list may hold fewer formats than were asked for.
        val hintMap: Map<DecodeHintType, Any> =
            if (scanTypes.size > 0) {
                val list = ArrayList<BarcodeFormat>()
                for (item in scanTypes) {
                    when (item) {
                        "barCode" -> {
                            // "barCode" enables CODABAR only.
                            list.add(BarcodeFormat.CODABAR) // 条形码
                        }
                        "qrCode" -> {
                            list.add(BarcodeFormat.QR_CODE) // 二维码
                        }
                        "pdf417" -> {
                            list.add(BarcodeFormat.PDF_417) // PDF417
                        }
                        "datamatrix" -> {
                            list.add(BarcodeFormat.DATA_MATRIX) // DataMatrix
                        }
                    }
                }
                i_2.c(*list.toTypedArray())
            } else {
                i_2.c(BarcodeFormat.QR_CODE)
            }

        val builder = h_2()
        builder.l(hintMap)
        E().apply {
            k(true)
            i(true)
            g(d(builder))
            h(b(this@ScanCodeActivity))
            c(b_3)
        }
    }

    override fun G(): Int {
        return R.layout.activity_scan_code
    }

    override fun K() {
        super.K()
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.bar_code_input).setOnClickListener {
            showManualInputDialog()
        }
        findViewById<View>(R.id.album).setOnClickListener {
            openAlbum()
        }
        findViewById<View>(R.id.bar_code_input).visibility = if (barCodeInputMode) View.VISIBLE else View.GONE
        findViewById<View>(R.id.album).visibility = if (hideAlbum) View.GONE else View.VISIBLE

        // AndroidX requires result launchers to be registered before the activity reaches STARTED.
        imagePickerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val data = result.data
                    val imageUri = data?.data
                    if (imageUri != null) {
                        // Decoding runs on the IO dispatcher, and the result is handled back on
                        // Main, where the activity result is set and the tip is shown.
                        GlobalScope.launch(Dispatchers.IO) {
                            // A null decode result becomes an empty string, which
                            // returnScannedText treats as no result.
                            val scannedText = decodeImage(imageUri) ?: ""
                            withContext(Dispatchers.Main) {
                                returnScannedText(scannedText)
                            }
                        }
                    }
                }
            }
    }

    private fun returnScannedText(scannedText: String) {
        // An empty result, whether from an image or from manual input, shows a tip and calls
        // E().f(true) instead of finishing.
        if (scannedText.isNotEmpty()) {
            val intent = Intent()
            intent.putExtra(g_2.c, scannedText)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            PopTip.show(getString(R.string.scan_no_result))
            E().f(true)
        }
    }

    private fun decodeImage(uri: Uri): String? {
        return try {
            val scanBitmap = i0.a(uri)
            // The bitmap is bounded to 1800 by 1800 before decoding.
            val compressBitmap = n_2.d(scanBitmap, 0, 1800, 1800)
            a.f(compressBitmap)
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    @SuppressLint("IntentReset")
    private fun openAlbum() {
        val albumIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        albumIntent.type = "image/*"
        imagePickerLauncher.launch(albumIntent)
    }

    private fun showManualInputDialog() {
        val hintText = getString(R.string.bar_code_input_hint)
        val dialog: MessageDialog =
            InputDialog(hintText, "", getString(R.string.confirm), getString(R.string.cancel), "")
                .setCancelable(false)
                .setOkButton { _, _, inputStr ->
                    returnScannedText(inputStr)
                    false
                }.setCancelButton { _, _, _ ->
                    E().f(true)
                    false
                }
        dialog.show()
        dialog.dialogImpl.txtInput.hint = hintText
        // E().f(false) is called while the dialog is open, and the cancel button calls
        // E().f(true).
        E().f(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that J and K, which read these fields, see the caller's
        // options.
        barCodeInputMode = intent.getBooleanExtra("barCodeInput", false)
        hideAlbum = intent.getBooleanExtra("hideAlbum", false)
        intent.getStringArrayExtra("scanType")?.let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    scanTypes.add(item)
                }
            }
        }
        super.onCreate(savedInstanceState)
    }
}
