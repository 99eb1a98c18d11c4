/* Stand-in for codbking PickTime's com.codbking.widget.OnSureLisener (sic): the picked date, on OK. */
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
