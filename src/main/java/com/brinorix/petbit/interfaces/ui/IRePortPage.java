/*
 * Report screen contract that adds nothing beyond what BasePage declares.
 */
package com.brinorix.petbit.interfaces.ui;

import com.brinorix.petbit.base.BasePage;

public interface IRePortPage extends BasePage {
}
