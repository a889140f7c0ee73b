package com.quavodor.parent.application.model.data;

import java.io.Serializable;

/**
 * Result of a parsed API call. It starts as succeeded and turns failed once either error setter is
 * called; nothing sets it back.
 */
public class AppData implements Serializable {

    private Object data;
    private boolean succeeded = true;
    private int errorCode;
    private String errorMessage;

    /**
     * @return the data
     */
    public Object getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * @return the succeeded
     */
    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(int errorCode) {
        // Any error code, even 0, marks the result failed.
        succeeded = false;
        this.errorCode = errorCode;
    }

    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @param errorMessage the errorMessage to set
     */
    public void setErrorMessage(String errorMessage) {
        succeeded = false;
        this.errorMessage = errorMessage;
    }
}
