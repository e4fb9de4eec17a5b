package com.galveza.db.provider;

/**
 * Post type codes are numeric strings, not ints, so compare getPosterType() results with equals
 * rather than ==.
 */
public interface IPostProvider extends IProvider {
    /**
     * text
     * 文本
     */
    String TEXT_POST = "0";
    /**
     * image
     * 图片
     */
    String IMAGE_POST = "1";
    /**
     * image&text
     * 图文
     */
    String TEXT_IMAGE_POST = "2";
    /**
     * url
     * 网页
     */
    String URL_POST = "3";
    /**
     * file
     * 文件
     */
    String FILE_POST = "4";
    /**
     * file text
     * 文件-文本
     */
    String TEXT_FILE_POST = "5";
    /**
     *
     * @return String
     * getposttype
     * 获取帖子类型
     */
    String getPosterType();
}
