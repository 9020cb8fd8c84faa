package com.garsadex.ssl;

/**
 * What onLoginProcess hands the listener for the next auth step; the subclasses carry each
 * step's data (SMS, challenge, password policy).
 */
public class BaseMessage {
}
