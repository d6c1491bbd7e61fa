/*
 * Single no-argument callback, onSuccess, signalling that an operation completed.
 */
package com.lanlavia.smartpaw.widgets;

public interface EditPetInfoView {
    void onSuccess();
}
