/*
 * Declares the location upload service, which also receives page lifecycle callbacks so that its
 * work can follow the page.
 */
package com.brinorix.petbit.user.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brinorix.petbit.base.PageLifecycleCallback;

import okhttp3.FormBody;

public interface IUploadLocationManager extends IProvider, PageLifecycleCallback {


    void uploadLocation(String blestrs, double mCurrentLantitude, double mCurrentLongitude);
    /**
     * 创建携带 access_token 的表单
     */
    FormBody.Builder createTokenBuilder();
}
