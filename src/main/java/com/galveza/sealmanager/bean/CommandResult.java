/*
 * Holds the outcome of one seal device command, which fastjson fills from the JSON string each
 * TTCBLEManage call returns. Callers treat status "1" as success and otherwise show content as the
 * error text.
 */
package com.galveza.sealmanager.bean;

public class CommandResult {

    private String content;
    private String errorCode;
    private String status;

    /**
     * fastjson's JSON.parseObject uses this no-argument constructor and the setters to build
     * instances.
     */
    public CommandResult() {
    }

    public String getContent() {
        return content;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CommandResult(String content, String errorCode, String status) {
        this.content = content;
        this.errorCode = errorCode;
        this.status = status;
    }
}
