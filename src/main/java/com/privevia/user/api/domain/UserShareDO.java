package com.privevia.user.api.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The user's share earnings: money to withdraw, money withdrawn, share code and the shares made.
 */
public class UserShareDO implements Serializable {

    public double money;
    public double money_cashed;
    public String share_code;
    public double share_code_percent;
    public double share_code_money;
    public String cash_alipay_account;
    public String cash_alipay_name;
    public List<UserShareListDO> shareList;

    public double getMoney() {
        return money;
    }

    public double getMoney_cashed() {
        return money_cashed;
    }

    public double getShare_code_money() {
        return share_code_money;
    }
}
