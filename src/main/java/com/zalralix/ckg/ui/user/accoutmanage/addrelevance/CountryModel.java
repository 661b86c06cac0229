/*
 * Subclass in this package that adds nothing of its own: both constructors pass their arguments
 * unchanged to com.zalralix.ckg.country.CountryModel.
 */
package com.zalralix.ckg.ui.user.accoutmanage.addrelevance;

/**
 * 关联账号时选择的国家/地区区号，字段同 com.zalralix.ckg.country.CountryModel
 */
public class CountryModel extends com.zalralix.ckg.country.CountryModel {

    public CountryModel(String countryName, String countryNumber) {
        super(countryName, countryNumber);
    }

    public CountryModel(String countryName, String countryNumber, String countrySortKey) {
        super(countryName, countryNumber, countrySortKey);
    }
}
