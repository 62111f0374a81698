/*
 * Single no-argument callback for reacting to a tab being reselected.
 */
package com.evderix.jcoplus.nav;

public interface OnTabReselectListener {
    void onTabReselect();
}
