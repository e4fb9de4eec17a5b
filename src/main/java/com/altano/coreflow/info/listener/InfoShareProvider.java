package com.altano.coreflow.info.listener;

import com.altano.coreflow.info.model.InfoShare;

import java.util.List;

/**
 * The share page; gives the fields offered for sharing.
 */
public interface InfoShareProvider {

    List<InfoShare> getShareList();
}
