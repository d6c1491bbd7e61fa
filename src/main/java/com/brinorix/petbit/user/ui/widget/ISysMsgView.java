/*
 * Declares how a system message is turned into a displayable view for a given context.
 */
package com.brinorix.petbit.user.ui.widget;

import android.content.Context;
import android.view.View;

import com.brinorix.petbit.user.bean.SystemMsg;

public interface ISysMsgView {
    View createView(Context context, SystemMsg msg);
}
