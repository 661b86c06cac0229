/*
 * Three spelling strings, each starting empty rather than null.
 */
package com.zalralix.ckg.country;

public class CountrySortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
    public String chName = "";
}
