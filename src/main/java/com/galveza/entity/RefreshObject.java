package com.galveza.entity;

//交互实体类
public class RefreshObject {
}
