package com.altano.appresource.entity.core;

//别的模块可以给这些Call提供实现
public interface ICall {

}
