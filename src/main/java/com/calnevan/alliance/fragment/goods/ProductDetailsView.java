/*
 * Shows a good's detail page by loading a web address into a WebView built in code: the base
 * address from getUrl followed directly by the host activity's comid.
 */
package com.calnevan.alliance.fragment.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.http.NetWorkConstant;

/**
 * 商品详情页：在网页中打开商品的详情
 */
public class ProductDetailsView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // The host must be a GoodsDetailActivity, or this cast throws ClassCastException.
        webView.loadUrl(getUrl() + ((GoodsDetailActivity) getActivity()).getComid());
        return webView;
    }

    /**
     * Subclasses override this to point the same view at another base address.
     */
    protected String getUrl() {
        return NetWorkConstant.PRODUCT_DETAIL_VIEW;
    }
}
