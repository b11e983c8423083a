package com.privevia.user.api.domain;

import java.io.Serializable;

/**
 * One purchase made with the user's share code.
 */
public class UserShareListDO implements Serializable {

    public String user_phone;
    public int user_id;
    public String create_time;
    public double pay_money;
    public double gen_share_money;
    public int cashed;

    public int getCashed() {
        return cashed;
    }
}
