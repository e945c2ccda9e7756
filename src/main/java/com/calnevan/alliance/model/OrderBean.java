package com.calnevan.alliance.model;

/**
 * An order.
 */
public class OrderBean {
}
