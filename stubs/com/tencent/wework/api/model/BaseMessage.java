// Stand-in for the WeCom (WeWork) open SDK's BaseMessage (a vendor SDK no registry serves).
package com.tencent.wework.api.model;

public abstract class BaseMessage {
}
