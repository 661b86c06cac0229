/*
 * Callback contract for screens watching the shared selection state.
 */
package com.zalralix.ckg.ui.selector.manager;

public interface SelectObserver {

    void notifyUI();


    void notifyOBack();
}
