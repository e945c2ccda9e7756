package com.calnevan.alliance.model;

/**
 * Request setting a new password with the SMS code.
 */
public class ForgetBean extends RegisterBean {
}
