/*
 * Callback that APP.notifyListeners invokes on each registered listener.
 */
package com.talrirex.hbls;

public interface RefreshListener {
    public void onChanged();
}
