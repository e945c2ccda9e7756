package com.calnevan.alliance.model;

/**
 * The product detail as the comment and logistics screens read it.
 */
public class CommentBean extends GoodsCategoryBean {
}
