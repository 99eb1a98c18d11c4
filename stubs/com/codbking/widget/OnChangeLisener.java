/* Stand-in for codbking PickTime's com.codbking.widget.OnChangeLisener (sic): the date, each time the wheels move. */
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
