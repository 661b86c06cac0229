// Stand-in for com.weigan.loopview (not served by Maven Central): told the index the wheel settled on.
package com.weigan.loopview;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
