/*
 * Route path constants: the service path nests under the group prefix, giving "/pay/payService".
 */
package com.galveza.export.api;

public interface PayTable {
    String payGroup = "/pay";
    String payService = payGroup + "/payService";

}
