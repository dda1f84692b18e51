/*
 * Names of the wallet preference file and of its account-status key.
 */
package com.nortatec.app.person.wallet2;

public interface WalletConstants {

    String MODULE_NAME = "WalletModule";

    String ACCOUNT_STATUS_KEY = "WALLET_OPEN_ACCOUNT_STATUS";
}
