/*
 * Holds one user's profile as public fields with matching getters and setters, plus a separately
 * attached token record. A few getters add defaults: `getSex` reads an unset sex as 1, `isVip` is
 * true only for a vip value of exactly 1, and `getToken` logs and returns an empty string when no
 * token record is attached. `toString` prints the profile fields except email, vip and channel. If
 * a token record is attached, its own text follows after a bar.
 */
package com.privevia.user.api.domain;

import com.privevia.assemble.util.Logger;

import java.io.Serializable;

public class UserDO implements Serializable {

    public Integer id;
    public String nickname;
    public String phone;
    public String password;
    public String wxunionid;
    public String wechat;
    public String email;
    public String address;
    public Integer sex;
    public Integer vip;
    public String headimg;
    public String login_type;
    public String create_time;
    public String channel;

    /**
     * Attached apart from the profile fields; `getToken` and `toString` both check it for null
     * before use.
     */
    public UserTokenDO userTokenDO;

    public Integer getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getWxunionid() {
        return wxunionid;
    }

    public String getWechat() {
        return wechat;
    }

    public String getAddress() {
        return address;
    }

    /**
     * A null sex reads as 1, so callers always get a value here, while the field itself and
     * `toString` still show null.
     */
    public Integer getSex() {
        return this.sex == null ? 1 : this.sex;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getLogin_type() {
        return login_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public Integer getVip() {
        return vip;
    }

    /**
     * Null, 0 or 2 all give false, and only 1 gives true; `getVip` still returns the raw stored
     * value.
     */
    public boolean isVip() {
        return vip != null && vip == 1;
    }

    public String getChannel() {
        return channel;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Never returns null. An empty string means either no token record or a record whose token is
     * itself empty.
     */
    public String getToken() {
        if (userTokenDO != null) return userTokenDO.getToken();
        else {
            Logger.log("userTokenDO==null");
            return "";
        }
    }

    public UserTokenDO getUserTokenDO() {
        return userTokenDO;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setWxunionid(String wxunionid) {
        this.wxunionid = wxunionid;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUserTokenDO(UserTokenDO userTokenDO) {
        this.userTokenDO = userTokenDO;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes while id and sex are not, e.g. `UserDO{id=5,
        // nickname='x', ...}`.
        String str = "UserDO{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", wxunionid='" + wxunionid + '\'' +
                ", wechat='" + wechat + '\'' +
                ", address='" + address + '\'' +
                ", sex=" + sex +
                ", headimg='" + headimg + '\'' +
                ", login_type='" + login_type + '\'' +
                ", create_time='" + create_time + '\'' +
                '}';
        // With a token record the result becomes `UserDO{...}|` followed by that record's own
        // text; without one nothing is appended.
        if (userTokenDO != null) str += "|" + userTokenDO.toString();
        return str;
    }
}
