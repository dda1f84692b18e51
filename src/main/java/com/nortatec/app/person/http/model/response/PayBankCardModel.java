/*
 * Adds no fields or methods to BaseBean; it only gives this response its own type.
 */
package com.nortatec.app.person.http.model.response;

import com.nortatec.app.commonapp.base.BaseBean;

public class PayBankCardModel extends BaseBean {
}
