// Stand-in for the Baidu mobile statistics SDK's DisplayUtil (absent from the served mtj-sdk): dp to pixels,
// the conversion the app already has in MetricsUtil.
package com.baidu.mobstat.autotrace;

import com.lanlavia.smartpaw.utils.MetricsUtil;

public class DisplayUtil extends MetricsUtil {
}
