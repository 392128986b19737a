package com.ixvidex.security.entity;

/**
 * State of a running speed test: when it started, the time of the latest reading (both in ms) and
 * the bytes downloaded so far.
 */
public class TestSpeedResult {
    public long startTime;
    public long curTime;
    public long downloadedSize;
}
