/*
 * Immutable holder of a user id, a withdraw password and a token. The constructor sets all three,
 * and the getters only read them back.
 */
package com.obdario.yhhd.client.request;

/**
 * The values of a withdraw-password set or check, sent as form fields.
 */
public class SetWithdrawRequest {
    private final String userId;
    private final String withdrawPassword;
    private final String token;

    public SetWithdrawRequest(String userId, String withdrawPassword, String token) {
        this.userId = userId;
        this.withdrawPassword = withdrawPassword;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getWithdrawPassword() {
        return withdrawPassword;
    }

    public String getToken() {
        return token;
    }
}
