/*
 * Turns a Print job into one white bitmap and sends it to the system print dialog. print makes two
 * passes. The first walks the job's list, making a StaticLayout in the current alignment for each
 * text and a bitmap for each QR entry while adding up their heights. The second draws the parts
 * top to bottom on a page of exactly that height. init does nothing.
 */
package com.galveza.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.print.PrintHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ActivityUtils;
import com.galveza.component.print.api.IPrintService;
import com.galveza.component.print.api.model.Print;
import com.galveza.component.print.api.model.PrintAlign;
import com.galveza.component.print.api.model.PrintText;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

/**
 * The print plugin: lays a print job out on a receipt-wide page (each text in the alignment set
 * before it, a QR code as a centred picture) and hands the page to Android's print framework,
 * whose dialog on the current screen picks the printer.
 */
@Route(path = "/print/api/IPrintService")
public class PrintServiceImpl implements IPrintService {

    /**
     * Page width in pixels. QR codes are encoded at half of it, 288.
     */
    private static final int WIDTH = 576;

    @Override
    public void init(Context context) {
    }

    @Override
    public void print(Print print) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // All text is laid out at 24 px; only the alignment changes between entries.
        paint.setTextSize(24);
        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        List<Object> parts = new ArrayList<>();
        int height = 0;
        for (Object item : print.getList()) {
            // An alignment entry draws nothing and only sets the alignment for the texts after it.
            // Any entry that is not a PrintAlign is treated as a PrintText.
            if (item instanceof PrintAlign) {
                int a = ((PrintAlign) item).getAlign();
                // CENTER maps to centred text and RIGHT to ALIGN_OPPOSITE, which is the right edge
                // for left-to-right text. Any other value falls back to normal alignment.
                align = a == PrintAlign.CENTER ? Layout.Alignment.ALIGN_CENTER
                        : a == PrintAlign.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
            } else if (((PrintText) item).getType() == PrintText.TYPE_QRCODE) {
                Bitmap code = QRCodeEncoder.syncEncodeQRCode(((PrintText) item).getContent(), WIDTH / 2);
                parts.add(code);
                height += code.getHeight();
            } else {
                String text = ((PrintText) item).getContent();
                // Wraps at the full 576 px width; the layout's height then depends on how many
                // lines the text needs.
                StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, WIDTH).setAlignment(align).build();
                parts.add(layout);
                height += layout.getHeight();
            }
        }
        Bitmap page = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        for (Object part : parts) {
            if (part instanceof Bitmap) {
                // Centred across the width, so a 288 px code starts at x = 144. It is drawn at y 0
                // because the canvas is moved down after each part.
                canvas.drawBitmap((Bitmap) part, (WIDTH - ((Bitmap) part).getWidth()) / 2f, 0, null);
                canvas.translate(0, ((Bitmap) part).getHeight());
            } else {
                ((StaticLayout) part).draw(canvas);
                canvas.translate(0, ((StaticLayout) part).getHeight());
            }
        }
        PrintHelper helper = new PrintHelper(ActivityUtils.getTopActivity());
        // Scales the whole page to fit the paper without cropping.
        helper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // "print" is the job name shown by the print framework.
        helper.printBitmap("print", page);
    }
}
