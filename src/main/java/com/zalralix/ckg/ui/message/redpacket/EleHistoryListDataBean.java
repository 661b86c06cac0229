/*
 * Plain holder for one user's red-packet history: totals for packets sent and obtained, all kept
 * as strings, plus the obtained-packet record.
 */
package com.zalralix.ckg.ui.message.redpacket;

/**
 * Description：红包历史数据<br>
 */
public class EleHistoryListDataBean {
        public String userId;
        public String userName;
        public String grantAmountTotal;//发出的红包总金额
        public String grantNumberTotal;//发出的红包数量
        public String obtainAmountTotal;//获得的红包总金额
        public String obtainNumberTotal;//获得的红包数量
        /**
         * Typed as a single EleRedHistoryBean object, not a List.
         */
        public EleRedHistoryBean redObtainList;//红包集合

}
