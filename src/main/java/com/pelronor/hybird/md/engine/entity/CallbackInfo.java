/*
 * A plain holder that MDModule.excuteCallback turns into one page call.
 */
package com.pelronor.hybird.md.engine.entity;

/**
 * One answer for the page: the JS function named callbackId is called with (data, error).
 */
public class CallbackInfo {
    public String callbackId;
    public String data;
    public String error;
}
