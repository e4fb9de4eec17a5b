package com.altano.coreflow.proce.interfImpl;

/**
 * The reply of sending an SMS verify code: its "result" as text; a failed send raises ApiException
 * with the server's msg.
 */
public class VerifyCodeMapper extends StringResultMapper {
}
