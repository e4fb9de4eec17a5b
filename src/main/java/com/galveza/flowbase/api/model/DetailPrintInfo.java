package com.galveza.flowbase.api.model;

public class DetailPrintInfo {
}
