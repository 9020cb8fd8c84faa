package com.garsadex.ssl;

/**
 * Password renew step: the server's password policy.
 */
public class ChangePswMessage extends BaseMessage {
    protected String policyMsg = "";
}
