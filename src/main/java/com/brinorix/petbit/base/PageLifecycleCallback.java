/*
 * Four callbacks named after the create, resume, pause and destroy steps of a page's life.
 */
package com.brinorix.petbit.base;

/**
 * The page lifecycle, forwarded by the hosting page to the presenters and managers it holds.
 */
public interface PageLifecycleCallback {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
