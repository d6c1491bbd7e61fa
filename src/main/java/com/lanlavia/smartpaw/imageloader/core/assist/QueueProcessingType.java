/*
 * Names the two queue orders: first-in-first-out and last-in-first-out.
 */
package com.lanlavia.smartpaw.imageloader.core.assist;

public enum QueueProcessingType {
    FIFO,
    LIFO
}
