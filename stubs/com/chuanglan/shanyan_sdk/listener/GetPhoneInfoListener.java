// Stands in for the ShanYan (Chuanglan) one-key-login SDK, which no registry serves.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Told whether the phone number can be fetched for one-key login (code 1022 when it can).
 */
public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
