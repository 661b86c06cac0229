/*
 * Callback interface invoked with a clicked link's word, returning a boolean.
 */
package com.quadevo.base.views.emojicon.textlink;

public interface LinkClickListener {
    boolean onLinkClick(String word);
}
