package com.altano.coreflow.util;

import com.altano.coreflow.DrawableRes2;

public class AttachDatasourceUtil {
    /**
     * Picks an attachment icon from the file name's ending. Matching is case-sensitive, so "A.PDF"
     * gets the default icon, as does any unlisted extension.
     */
    public static int getAttachDrawable(String name) {
        if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return DrawableRes2.attachExcel;
        } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
            return DrawableRes2.attachWord;
        } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            return DrawableRes2.attachPpt;
        } else if (name.endsWith(".txt")) {
            return DrawableRes2.attachTxt;
        } else if (name.endsWith(".pdf")) {
            return DrawableRes2.attachPdf;
        } else if (name.endsWith(".7z") || name.endsWith(".zip") || name.endsWith(".rar")) {
            return DrawableRes2.attachZip;
        } else if (name.endsWith(".mp3") || name.endsWith(".wav")) {
            return DrawableRes2.attachAudio;
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
            return DrawableRes2.attachImage;
        } else if (name.endsWith(".mp4") || name.endsWith(".mkv")) {
            return DrawableRes2.attachVideo;
        } else {
            return DrawableRes2.attachDefault;
        }
    }
}
