package com.garsadex.ssl;

/**
 * Radius challenge step: the server's challenge text.
 */
public class ChallengeMessage extends BaseMessage {
    protected String challengeMsg = "";
}
