package com.calnevan.alliance.model;

/**
 * The head of an order list.
 */
public class OrderListHeader {
}
