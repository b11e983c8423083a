package com.privevia.user.api.domain;

import java.io.Serializable;

/**
 * The login token the server hands out with the user.
 */
public class UserTokenDO implements Serializable {

    public String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "UserTokenDO{token='" + token + "'}";
    }
}
