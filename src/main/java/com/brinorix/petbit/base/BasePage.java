/*
 * The page side of a presenter pair: the feedback calls every presenter may make on its page.
 */
package com.brinorix.petbit.base;

/**
 * A screen that a presenter drives.
 */
public interface BasePage {

    void showToast(String msg);

    void showLoadingDialog();

    void hideLoadingDialog();
}
