/*
 * Adds sort data to a country entry: each instance gets its own CountrySortToken plus a
 * sortLetters string, both public and filled in by callers. The constructors only pass their
 * arguments to CountryModel.
 */
package com.zalralix.ckg.ui.user.accoutmanage.addrelevance;

public class CountrySortModel extends CountryModel {
    public CountrySortToken sortToken = new CountrySortToken();
    public String sortLetters;

    public CountrySortModel(String aName, String aCode) {
        super(aName, aCode);
    }

    public CountrySortModel(String value, String name, String code) {
        super(value, name, code);
    }

}
