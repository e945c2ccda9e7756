package com.calnevan.alliance.model;

/**
 * Answer of the SMS code and register requests.
 */
public class YanZhengMaResponse extends Response {
}
