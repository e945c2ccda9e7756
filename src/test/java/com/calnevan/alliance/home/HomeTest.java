package com.calnevan.alliance.home;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.home.MsgPushActivity;
import com.calnevan.alliance.model.MsgBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends MallTest {
    @Test
    public void noticesListTheFirstSix() {
        MsgPushActivity msg = Robolectric.buildActivity(MsgPushActivity.class).setup().get();
        ListView list = (ListView) msg.findViewById(R.id.lv_sys_msg);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("春节放假通知", ((MsgBean) list.getAdapter().getItem(0)).getTitle());
    }
}
