/*
 * Orders picker rows by sortLetters, putting "@" first, "#" last and every other letter in string
 * order.
 */
package com.zalralix.ckg.country;

import java.util.Comparator;

public class CountryComparator implements Comparator<CountrySortModel> {

    /**
     * 排序规则  -- sortLetters为@的排在最前面,为#的排在最后面,其余按字母排序
     */
    @Override
    public int compare(CountrySortModel o1, CountrySortModel o2) {
        // Equal letters return 0 first, so a pair of "@" rows or a pair of "#" rows never reaches
        // the special cases.
        if(o1.sortLetters.equals(o2.sortLetters)){
            return 0;
        }else if(o1.sortLetters.equals("@")||o2.sortLetters.equals("#")){
            return -1;
        }else if(o1.sortLetters.equals("#")||o2.sortLetters.equals("@")){
            return 1;
        }else{
            return  o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
