package com.calnevan.alliance.adapter;

import android.content.Context;

import com.calnevan.alliance.model.ConsumerDetailBean;

import java.util.List;

/**
 * The EP, EV, token and goods-ticket histories: rows as in ConsumerDetailAdapter.
 */
public class EpDetailAdpater extends ConsumerDetailAdapter {

    public EpDetailAdpater(Context context, List<ConsumerDetailBean> list) {
        super(context, list);
    }
}
