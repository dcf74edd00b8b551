/*
 * Shopping mall screen that adds nothing to BaseShoppingMallFragAct.
 */
package com.calrolix.chezhijing.view.act;

import com.calrolix.ffb.shoppingmall.view.act.BaseShoppingMallFragAct;

public class ShoppingMallAct extends BaseShoppingMallFragAct {

}
