package com.galveza.export.qrcode;

/**
 * 通知扫码界面重新开始扫码的Event消息
 */
public class ReScanEvent {
}
