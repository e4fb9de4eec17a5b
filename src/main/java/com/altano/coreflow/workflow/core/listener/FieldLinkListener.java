package com.altano.coreflow.workflow.core.listener;

import com.altano.coreflow.workflow.core.provider.FieldListener;

/**
 * The form a field's provider tells about the field's next-step relation and about rule changes
 * (see {@link FieldListener}); record views hand themselves to their field handlers as this.
 */
public interface FieldLinkListener extends FieldListener {
}
