/*
 * Callbacks both SIM services implement: a delayed re-listen and delivery of a new cell.
 */
package com.symeza.wangyoubao.app.signal;

import com.symeza.wangyoubao.app.signal.bean.AllCell;

public interface SignalCallback {

    void onUpdateRead();

    void onCellListener(AllCell cell);
}
