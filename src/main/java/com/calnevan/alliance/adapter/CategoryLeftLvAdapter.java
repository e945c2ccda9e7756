package com.calnevan.alliance.adapter;

/**
 * Only the type of an unused field of CategoryActivity; the left category list is MainBottomBar.
 */
public class CategoryLeftLvAdapter {
}
