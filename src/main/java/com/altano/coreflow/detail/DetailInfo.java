package com.altano.coreflow.detail;

public class DetailInfo {
}
