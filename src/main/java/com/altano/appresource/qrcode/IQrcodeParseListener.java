package com.altano.appresource.qrcode;

import io.reactivex.Observable;

/**
 * Callers are expected to run isParseMatch on the decoded string first, and call parse only when
 * it matched.
 */
public interface IQrcodeParseListener {
    /**
     * 检查是否匹配 parse 方法
     *
     * @Tips 二维码解码成字符串后，用该方法判定字符串是否该进行 parse
     * @param content 解码出来的二维码字符串
     * @return 是否匹配成功
     */
    Observable<Boolean> isParseMatch(String content);

    /**
     * 解析二维码
     *
     * @Tips parse 方法需要配合 该类子类中定义的 isParseMatch 方法
     * @param content 二维码解码出来的字符串
     * @return 是否解析成功
     */
    Observable<Boolean> parse(String content);
}
