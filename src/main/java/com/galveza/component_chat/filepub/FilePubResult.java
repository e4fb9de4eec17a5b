/*
 * Holds the parsed reply of the public file service through plain getters and setters. Int fields
 * that are not set stay 0, msg stays null, and the file url sits in the nested Result.
 */
package com.galveza.component_chat.filepub;

/** Reply of the public file service: {"status":200,"code":200,"result":{"fileUrl":...}}. */
public class FilePubResult {
    private int status;
    private int code;
    private String msg;
    /**
     * result starts non-null, and setResult swaps null for an empty Result, so
     * getResult().getFileUrl() can be chained without a null check. The fileUrl itself may still
     * be null.
     */
    private Result result = new Result();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result == null ? new Result() : result;
    }

    public static class Result {
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }
}
