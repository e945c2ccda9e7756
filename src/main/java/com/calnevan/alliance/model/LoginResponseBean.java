package com.calnevan.alliance.model;

/**
 * Answer of login and sign-in; data is the token or a message.
 */
public class LoginResponseBean extends Response {
}
