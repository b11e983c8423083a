/*
 * Holds one day of the sign-in calendar: a display date, an exact date string, a weekday, a gold
 * reward and a status. Identity and order both rest on exactDate. equals compares it as a string,
 * compareTo orders by its parsed timestamp, and isToday matches it against DateUtil.today().
 */
package com.privevia.user.sign;

import com.privevia.user.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class SignEntity implements Serializable, Comparable<SignEntity> {

    /**
     * 签到状态：已签到、可补签、未签到
     */
    public enum Status implements Serializable {
        SIGNED("已签到"),
        RESIGN("可补签"),
        UNSIGN("未签到");

        private String value;

        Status(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public String date;
    public String exactDate;
    public String weekDay;
    public int gold;
    public Status status;

    @Override
    public boolean equals(Object obj) {
        // Two entries are equal when their exactDate strings match, whatever their status or gold.
        return ((SignEntity) obj).exactDate.equals(exactDate);
    }

    /**
     * 获取时间戳，解析失败时为 0
     */
    public Long getTimeStamp() {
        Date date = DateUtil.parse(exactDate);
        long millis = 0L;
        // An exactDate that does not parse gives 0. Such an entry sorts before every parsed date,
        // and isAboveToday reports false for it.
        if (null != date) {
            millis = date.getTime();
        }
        return millis;
    }

    /**
     * 当前日期是否在今天之后
     */
    public boolean isAboveToday() {
        long now = System.currentTimeMillis();
        long time = getTimeStamp();
        return time > now;
    }

    /**
     * 当前日期是否是今天
     */
    public boolean isToday() {
        String today = DateUtil.today();
        // A plain string match, so exactDate must use the same format as DateUtil.today() to ever
        // count as today.
        if (exactDate.equals(today)) {
            return true;
        }
        return false;
    }

    @Override
    public int compareTo(SignEntity o) {
        // 按时间戳先后排序
        return getTimeStamp().compareTo(o.getTimeStamp());
    }
}
