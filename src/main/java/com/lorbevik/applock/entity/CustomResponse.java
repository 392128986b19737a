package com.lorbevik.applock.entity;

/** Envelope of the locker config server's reply: code 0 means data holds the config JSON. */
public class CustomResponse {
    public int code;
    public String msg;
    public String data;
}
