package com.altano.coreflow.workflow.core.handler;

import com.altano.coreflow.workflow.core.provider.FieldListener;

/**
 * A record view that registers itself on its fields (Field.register) so their providers tell it
 * about next-step relations and rule changes (see {@link FieldListener}).
 */
public interface FieldEventListener extends FieldListener {
}
