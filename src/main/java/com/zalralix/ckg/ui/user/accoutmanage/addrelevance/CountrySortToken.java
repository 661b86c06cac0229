/*
 * Holds three name strings for a country, each starting empty rather than null.
 */
package com.zalralix.ckg.ui.user.accoutmanage.addrelevance;

public class CountrySortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
    public String chName = "";
}
