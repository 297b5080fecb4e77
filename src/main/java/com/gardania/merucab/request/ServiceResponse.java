/*
 * Holds the outcome of one API call: which method ran, whether it failed, the payload, and a
 * message code.
 */
package com.gardania.merucab.request;

public class ServiceResponse {

    public ApiMethod method;
    public boolean isError;
    public Object data;
    public int messageCode;
    public String description, errorMessage;

    /**
     * description and errorMessage stay null unless a caller assigns them afterwards.
     */
    public ServiceResponse(ApiMethod method, boolean isError,
            Object data, int messageCode) {
        super();
        this.method = method;
        this.isError = isError;
        this.data = data;
        this.messageCode = messageCode;
    }

}
