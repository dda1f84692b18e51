package com.nortatec.app.person.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouterPaths;

/**
 * Personal wallet home. It shows the same wallet index page as WalletBusinessMainActivity, for the
 * wallet type the route carries.
 */
@Route(path = RouterPaths.WALLET_MAIN)
public class WalletMainActivity extends WalletBusinessMainActivity {
}
