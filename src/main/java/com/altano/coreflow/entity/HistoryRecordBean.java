package com.altano.coreflow.entity;

public class HistoryRecordBean {
}
