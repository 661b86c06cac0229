/*
 * Plain data holder: a user's id and name, four total strings and a list of EleHistoryDataBean
 * entries.
 */
package com.zalralix.ckg.ui.message.redpacket;

import java.util.List;

public class EleRedHistoryBean {
    public String userId;
    public String userName;
    public String grantAmountTotal;
    public String obtainAmountTotal;
    public String grantNumberTotal;
    public String obtainNumberTotal;
    public List<EleHistoryDataBean> list;
}
