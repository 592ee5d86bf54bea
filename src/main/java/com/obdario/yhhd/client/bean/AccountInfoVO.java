/*
 * Holds account amounts; hasWithdrawPwd is true only when the flag equals 1.
 */
package com.obdario.yhhd.client.bean;

public class AccountInfoVO {
    public int depositAmount;
    public int freezeAmount;
    public int presentAmount;
    public int hasWithdrawPassword;
    public float currentAmount;

    public boolean hasWithdrawPwd() {
        return hasWithdrawPassword == 1;
    }
}
