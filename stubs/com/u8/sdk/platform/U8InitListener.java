// Stand-in for the U8SDK channel SDK: the listener through which the channel answers the game.
package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

public interface U8InitListener {

    void onInitResult(int status, String msg);

    void onLoginResult(int code, UToken token);

    void onPayResult(int code, String msg);

    void onProductQueryResult(List<ProductQueryResult> productQueryResultList);

    void onLogout();

    void onSinglePayResult(int code, U8Order order);

    void onSwitchAccount(UToken token);

    void onDestroy();

    void onResult(int code, String msg);

    void onRealnameResult(URealNameInfo realNameInfo);
}
