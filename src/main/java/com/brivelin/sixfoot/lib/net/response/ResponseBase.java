/*
 * A generic envelope whose type T fills data, next to several public status and message fields
 * that nothing here checks.
 */
package com.brivelin.sixfoot.lib.net.response;

public class ResponseBase<T> {
	
	public boolean success;
    
	public int code;
	
	public String description;
	
	public String error;
	
    public T data;
    
    public int status;

    public String format;
    
    public String fail;
    
    public String msg;

    public boolean ret;
	
}
