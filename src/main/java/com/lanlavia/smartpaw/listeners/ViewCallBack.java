/*
 * Callback that reports one integer size as its result.
 */
package com.lanlavia.smartpaw.listeners;

public interface ViewCallBack {

    void onResult(int size);

}
