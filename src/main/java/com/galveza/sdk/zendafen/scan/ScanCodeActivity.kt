/*
 * Scan screen built on CaptureActivity. onCreate reads the caller's options from intent extras
 * before handing over to the base class. initCameraScan then turns the requested scan types into
 * ZXing decode hints and configures the camera scan, and initUI wires the back, manual-input and
 * album buttons. Text from an album image or from manual input goes through returnScannedText.
 * That method either returns the text with RESULT_OK and finishes, or shows a tip and resumes
 * camera analysis.
 */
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

import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.ImageUtils
import com.king.zxing.CameraScan
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.king.zxing.config.ResolutionCameraConfig
import com.king.zxing.util.CodeUtils

/*
 * 扫一扫
 * */
class ScanCodeActivity : CaptureActivity() {

    /**
     * Assigned in initUI. openAlbum uses it, so the album button only works once initUI has run.
     */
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

    override fun initCameraScan() {
        super.initCameraScan()
        // Each known type name adds its formats and unknown names are skipped. For example,
        // ["qrCode", "pdf417"] yields hints for QR_CODE and PDF_417. A repeated name adds its
        // formats again.
        val hintMap: Map<DecodeHintType, Any> =
            if (scanTypes.size > 0) {
                val list = ArrayList<BarcodeFormat>()
                for (item in scanTypes) {
                    when (item) {
                        "barCode" -> {
                            // "barCode" enables the common linear formats.
                            list.add(BarcodeFormat.CODABAR) // 条形码
                            list.addAll(listOf(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED))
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
                DecodeFormatManager.createDecodeHints(*list.toTypedArray())
            } else {
                // With no scanType extra, or an empty one, only QR codes are decoded.
                DecodeFormatManager.createDecodeHints(BarcodeFormat.QR_CODE)
            }

        val builder = DecodeConfig()
        builder.setHints(hintMap)
        getCameraScan().apply {
            setVibrate(true)
            setPlayBeep(true)
            // The hints reach the analyzer only through this DecodeConfig, so format filtering is
            // decided here and not per frame.
            setAnalyzer(MultiFormatAnalyzer(builder))
            setCameraConfig(ResolutionCameraConfig(this@ScanCodeActivity))
            bindFlashlightView(ivFlashlight)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_code
    }

    override fun initUI() {
        super.initUI()
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.bar_code_input).setOnClickListener {
            showManualInputDialog()
        }
        findViewById<View>(R.id.album).setOnClickListener {
            openAlbum()
        }
        // The manual-input button appears only when the caller passed barCodeInput=true. The album
        // button is shown unless the caller passed hideAlbum=true.
        findViewById<View>(R.id.bar_code_input).visibility = if (barCodeInputMode) View.VISIBLE else View.GONE
        findViewById<View>(R.id.album).visibility = if (hideAlbum) View.GONE else View.VISIBLE

        imagePickerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val data = result.data
                    // A cancelled pick, or a result with no URI, does nothing, and the camera
                    // keeps scanning.
                    val imageUri = data?.data
                    if (imageUri != null) {
                        GlobalScope.launch(Dispatchers.IO) {
                            // Decoding runs off the main thread. A null decode becomes an empty
                            // string, so returnScannedText shows the no-result tip instead of
                            // finishing.
                            val scannedText = decodeImage(imageUri) ?: ""
                            withContext(Dispatchers.Main) {
                                // Back on the main thread because returnScannedText touches UI and
                                // calls finish.
                                returnScannedText(scannedText)
                            }
                        }
                    }
                }
            }
    }

    private fun returnScannedText(scannedText: String) {
        // An empty result, whether from an image or from manual input, shows a tip and calls
        // getCameraScan().setAnalyzeImage(true) instead of finishing.
        if (scannedText.isNotEmpty()) {
            val intent = Intent()
            // Callers read the text from the CameraScan.SCAN_RESULT extra of the result intent.
            intent.putExtra(CameraScan.SCAN_RESULT, scannedText)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            PopTip.show(getString(R.string.scan_no_result))
            getCameraScan().setAnalyzeImage(true)
        }
    }

    private fun decodeImage(uri: Uri): String? {
        return try {
            val scanBitmap = UriUtils.uri2Bytes(uri)
            // The image bytes are loaded into a bitmap of at most 1800×1800 before decoding, which
            // bounds memory for large photos.
            val compressBitmap = ImageUtils.getBitmap(scanBitmap, 0, 1800, 1800)
            CodeUtils.parseCode(compressBitmap)
        } catch (e: Throwable) {
            // Any failure while reading or decoding is treated like an image with no code: the
            // empty string leads to the no-result tip.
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
                    // Empty input takes the same path as a failed image decode: a tip appears and
                    // analysis resumes.
                    false
                }.setCancelButton { _, _, _ ->
                    getCameraScan().setAnalyzeImage(true)
                    false
                }
        dialog.show()
        dialog.dialogImpl.txtInput.hint = hintText
        // getCameraScan().setAnalyzeImage(false) is called while the dialog is open, and the cancel
        // button calls getCameraScan().setAnalyzeImage(true).
        getCameraScan().setAnalyzeImage(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that initCameraScan and initUI, which read these fields, see the caller's
        // options.
        barCodeInputMode = intent.getBooleanExtra("barCodeInput", false)
        hideAlbum = intent.getBooleanExtra("hideAlbum", false)
        // A missing or empty array leaves scanTypes empty, which selects the QR-only default in
        // initCameraScan.
        intent.getStringArrayExtra("scanType")?.let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    scanTypes.add(item)
                }
            }
        }
        // Called last because the fields above must already hold the intent values when the base
        // class runs its setup.
        super.onCreate(savedInstanceState)
    }
}
