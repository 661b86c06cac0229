/*
 * Adds sort and search fields to a CountryModel. Both constructors only pass their arguments up,
 * leaving sortToken empty and sortLetters null.
 */
package com.zalralix.ckg.country;

public class CountrySortModel extends CountryModel {
    public CountrySortToken sortToken = new CountrySortToken();
    public String sortLetters; //显示数据拼音的首字母

    public CountrySortModel(String name, String number) {
        super(name, number);
    }

    public CountrySortModel(String name, String number, String countrySortKey) {
        super(name, number, countrySortKey);
    }

}
