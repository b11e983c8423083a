package com.privevia.user.api.domain;

import java.io.Serializable;

/**
 * A banner with its detail image and the phone to consult.
 */
public class TuokeBannerDO implements Serializable {

    public String title;
    public String contact_phone;
    public String img_detail;

    public String getImg_detail() {
        return img_detail;
    }
}
