/*
 * Gives ProductDetailsView the product-comment page address in place of its own URL.
 */
package com.calnevan.alliance.fragment.goods;

import com.calnevan.alliance.http.NetWorkConstant;

/**
 * 商品评价页：在网页中打开商品的评价
 */
public class ProductCommentView extends ProductDetailsView {

    @Override
    protected String getUrl() {
        return NetWorkConstant.PRODUCT_COMMENT_VIEW;
    }
}
