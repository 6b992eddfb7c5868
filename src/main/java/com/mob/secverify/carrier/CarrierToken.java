/*
 * Wraps a carrier-issued token as a valid AccessToken whose expiry becomes an absolute wall-clock
 * time.
 */
package com.mob.secverify.carrier;

public class CarrierToken extends AccessToken {

    private String token;
    private long expireTime;
    private String operator;

    public CarrierToken(String token, long expireTime, String operator) {
        super.setToken(token);
        // expireTime counts seconds from now: 3600 becomes the current time in milliseconds plus
        // 3,600,000.
        super.setExpireAt(expireTime * 1000 + System.currentTimeMillis());
        super.setOperator(operator);
        super.setValid(true);

        this.token = token;
        this.expireTime = expireTime;
        this.operator = operator;
    }

}
