package com.altano.coreflow.entity;

public class RollbackNode {
}
