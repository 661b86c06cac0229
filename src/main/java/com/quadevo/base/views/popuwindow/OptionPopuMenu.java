/*
 * Holds one menu option: its name, an id and its TextView.
 */
package com.quadevo.base.views.popuwindow;

import android.widget.TextView;

public class OptionPopuMenu {
	public String name;
	public String id;
	public TextView itemView;
	public OptionPopuMenu(String name) {
		this.name = name;
	}
}
