/*
 * Stand-in for the sign-in library's user (com.bafenyi.login.UserInfo): the product code and the
 * VIP deadline (yyyy-MM-dd) of the local user.
 */
package com.bafenyi.login;

public class UserInfo {

    public String goodCodes;
    public String vipDeadline;

    public void setGoodCodes(String goodCodes) {
        this.goodCodes = goodCodes;
    }

    public String getVipDeadline() {
        return vipDeadline;
    }

    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }
}
