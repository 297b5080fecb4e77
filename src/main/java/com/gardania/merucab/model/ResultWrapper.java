/*
 * Mutable carrier that pairs a request type and an error flag with an untyped payload and an
 * integer message code.
 */
package com.gardania.merucab.model;

import com.gardania.merucab.request.WsRequestType;

public class ResultWrapper{

	public WsRequestType method;
	public boolean isError;
    public Object data;
    public int messageCode;
    public String extraInfo;
    public String extraInfoTwo;

    /**
     * extraInfo and extraInfoTwo are not set here and stay null until assigned directly.
     */
    public ResultWrapper(WsRequestType pMethod, boolean pIsError, Object pData, int pMessageCode){
        this.method = pMethod;	
        this.isError = pIsError;
        this.data = pData;
        this.messageCode = pMessageCode;
    } 
}
