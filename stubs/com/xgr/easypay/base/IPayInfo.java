// Stand-in for com.xgr.easypay's IPayInfo (no registry serves EasyPay): the order data one
// payment channel needs; each channel has its own implementation.
package com.xgr.easypay.base;

public interface IPayInfo {
}
