/*
 * Maps an attachment file name to the icon resource for its kind, judged only by the file
 * extension.
 */
package com.altano.coreflow.util;

import com.altano.coreflow.DrawableRes;

public class AttachDatasourceUtil {
    /**
     * Suffix tests are case-sensitive, so "Report.PDF" falls through to the default icon, as does
     * any name without a listed extension. name must be non-null.
     */
    public static int getAttachDrawable(String name) {
        if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return DrawableRes.attachExcel;
        } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
            return DrawableRes.attachWord;
        } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            return DrawableRes.attachPpt;
        } else if (name.endsWith(".txt")) {
            return DrawableRes.attachTxt;
        } else if (name.endsWith(".pdf")) {
            return DrawableRes.attachPdf;
        } else if (name.endsWith(".7z") || name.endsWith(".zip") || name.endsWith(".rar")) {
            return DrawableRes.attachZip;
        } else if (name.endsWith(".mp3") || name.endsWith(".wav")) {
            return DrawableRes.attachAudio;
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
            return DrawableRes.attachImage;
        } else if (name.endsWith(".mp4") || name.endsWith(".mkv")) {
            return DrawableRes.attachVideo;
        } else {
            return DrawableRes.attachDefault;
        }
    }
}
