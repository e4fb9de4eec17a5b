package com.altano.coreflow.info.model;

public class InfoSlaveImport {
}
