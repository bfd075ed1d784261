/*
 * Holds the worker and datacenter ids passed to its constructor, nothing else.
 */
package com.ss.util;

public class SnowFlake {

    private final long workerId;

    private final long datacenterId;

    public SnowFlake(long workerId, long datacenterId) {
        this.workerId = workerId;
        this.datacenterId = datacenterId;
    }
}
