/*
 * Plain data holder for one list row: a display name, a number string and an optional pinyin sort
 * key. The two-argument constructor leaves countrySortKey null.
 */
package com.zalralix.ckg.country;

/**
 * 国家/地区、城市：名字、编号(区号或城市id)、拼音
 */
public class CountryModel {
    public String countryName;
    public String countryNumber;
    /**
     * Null unless the three-argument constructor was used.
     */
    public String countrySortKey;

    public CountryModel(String countryName, String countryNumber) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
    }

    public CountryModel(String countryName, String countryNumber, String countrySortKey) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countrySortKey = countrySortKey;
    }
}
