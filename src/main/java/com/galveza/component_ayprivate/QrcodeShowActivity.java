package com.galveza.component_ayprivate;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.altano.appresource.proce.request.ActionRequester;
import com.bumptech.glide.Glide;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The QR card of a user (or a group when userId is empty): the content (qrcodeStr) is turned into
 * a short code by the server and drawn with the name and avatar. Extras: groupType, title,
 * userId, name, avatar, qrcodeStr, entId.
 */
public class QrcodeShowActivity extends AccountPageActivity {

    /** The short code to draw, set by QrcodeLoadCallback. */
    public String qrcodeContent;
    private String title;

    @Override
    protected int titleRes() {
        return R.string.ayp_qrcode_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_show_ayprivate);
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String userId = getIntent().getStringExtra("userId");
        String entId = TextUtils.isEmpty(getIntent().getStringExtra("entId")) ? entId() : getIntent().getStringExtra("entId");
        ((TextView) findViewById(R.id.qrcode_name)).setText(getIntent().getStringExtra("name"));
        Glide.with(this).load(getIntent().getStringExtra("avatar")).circleCrop().placeholder(R.drawable.avatar_placeholder)
                .into((ImageView) findViewById(R.id.qrcode_avatar));
        ActionRequester.getQrcodeStr(entId, getIntent().getStringExtra("qrcodeStr"), TextUtils.isEmpty(userId) ? "group" : "personal",
                new QrcodeLoadCallback(this));
    }

    /**
     * Draws qrcodeContent; called when the short-code request has ended.
     */
    public void init() {
        if (TextUtils.isEmpty(qrcodeContent)) {
            return;
        }
        int size = BGAQRCodeUtil.dp2px(this, 220);
        Observable.fromCallable(() -> QRCodeEncoder.syncEncodeQRCode(qrcodeContent, size))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Bitmap bitmap) -> ((ImageView) findViewById(R.id.qrcode_image)).setImageBitmap(bitmap), Throwable::printStackTrace);
    }
}
