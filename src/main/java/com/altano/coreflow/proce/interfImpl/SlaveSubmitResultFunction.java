package com.altano.coreflow.proce.interfImpl;

/**
 * The reply of submitting a new sub-table row: its "result" as text. A failure raises ApiException
 * with the reply's status as code (1006: submitting is prohibited) and its msg.
 */
public class SlaveSubmitResultFunction extends StringResultMapper {
}
