package com.altano.coreflow.proce.interfImpl;

/**
 * The full data of a user (name, mainJob, appoint …) as JSON text, from the reply's "result"; a
 * failure raises ApiException with the reply's msg.
 */
public class RecordKeyParser extends StringResultMapper {
}
