package com.alvenor.android.model.entry;

/**
 * The Result object of an API response. keys holds its field names: error code, message and
 * response type, in that order.
 */
public class ResultEntry {
    public static final String[] keys = {"ErrorCode", "Message", "ResponseType"};

    private String errorCode;
    private String message;
    private String responseType;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    /**
     * The server's message that goes with the error code.
     */
    public String getSystemMsg() {
        return message;
    }
}
