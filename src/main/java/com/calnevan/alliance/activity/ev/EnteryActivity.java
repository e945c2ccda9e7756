/*
 * Shows a full-screen popup for choosing one of four membership tiers, removing the tiers the
 * member already holds. Tapping the button opens the popup, which binds its views and then posts
 * the intent's token and member code to the server. On a status "1" reply it passes the returned
 * level name to performiclik. That call hides the owned tiers, preselects the next tier up and
 * records in state how many leading tiers are gone. onClick later reads state so that choosing a
 * tier resets only the rows still on screen, and the pay button opens OrderPay.
 */
package com.calnevan.alliance.activity.ev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.order.OrderPay;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.GetBeanInfo;
import com.calnevan.alliance.model.Response;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

public class EnteryActivity extends Activity implements View.OnClickListener {
    private Button tb;

    /**
     * The four tier rows, first to fourth; initView makes each one clickable, and onClick tells
     * them apart by view id.
     */
    private RelativeLayout jinpan, zhuanshi, huangguan, zhongxin;

    private ImageView iv1, iv2, iv3, iv4;
    /**
     * Three marker images per tier: a chosen tier shows its "b" image, an unchosen one its plain
     * image, and a tier removed by level gets its "a" image.
     */
    private ImageView tv1, tv1a, tv1b, tv2, tv2a, tv2b, tv3, tv3a, tv3b, tv4, tv4a, tv4b;

    /**
     * Price texts per tier; choosing a tier copies its price text into jine.
     */
    private TextView p1, p2, p3, p4;

    private TextView t1, t2, t3, t4, jine, zengsong;

    private ImageView cancle;
    /**
     * Replaced by a new popup on every button tap; the cancel icon dismisses only the latest one.
     */
    private PopupWindow window;
    private Button pay;
    private MineBean mMineBean;
    private GetBeanInfo mGetBeanInfo;

    /**
     * 0 when no known level was applied, otherwise 1 to 3, the number of leading tiers removed;
     * only performiclik sets it, and onClick reads it.
     */
    private int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t1);
        tb = (Button) findViewById(R.id.bt);
        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindows();
            }
        });
    }


    private void showPopuWindows() {
        // Inflated with no parent, so the popup's MATCH_PARENT size alone decides the layout size.
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.abc, null);
        window = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The activity's button is used only to supply a window; CENTER gravity with zero offsets
        // centres the full-screen popup.
        window.showAtLocation((View) findViewById(R.id.bt), Gravity.CENTER, 0, 0);

        // Token and MemberCode must come in as extras of the intent that started this activity;
        // absent extras leave the bean fields null.
        Intent intent = getIntent();

        mMineBean = new MineBean();
        mGetBeanInfo = new GetBeanInfo();

        String token = intent.getStringExtra("Token");
        String memberCode = intent.getStringExtra("MemberCode");

        // Views must be bound before the request goes out, because the success callback styles
        // them through performiclik.
        initView(view);
        mMineBean.setToken(token);
        mMineBean.setMemberCode(memberCode);

        Gson gson = new Gson();
        String json = gson.toJson(mMineBean);

        HttpClient.postJson(NetWorkConstant.BindMemberLevelMoney, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;
                // The body arrives as a quoted JSON string with escaped quotes. For example,
                // "{\"Status\":\"1\"}" loses its backslashes to become "{"Status":"1"}", and
                // dropping the first and last character leaves {"Status":"1"}. Backslashes inside
                // values are stripped as well.
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                backlogJsonStr = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                // Parsed first as Response only to read the status and message.
                Response result = JSON.parseObject(backlogJsonStr, Response.class);
                // Status "1" is success, and the same text is then parsed again as GetBeanInfo.
                // Any other status only shows the server message.
                if (result.getStatus().equals("1")) {
                    mGetBeanInfo = JSON.parseObject(backlogJsonStr, GetBeanInfo.class);
                    performiclik(mGetBeanInfo.getLevelName());
                    mGetBeanInfo.getLevelName();
                    mGetBeanInfo.getEp();
                } else
                    ToastUtil.showToast(result.getMsg());
            }
        });
    }

    /**
     * Tiers up to the member's level are removed from the layout, and the next tier up is
     * preselected. For example, level 1 hides the first tier and selects the second. No level
     * (null) hides none and selects the first.
     */
    private void performiclik(String supplier) {
        // A switch on a null String throws NullPointerException, so a missing level becomes the
        // empty string and falls to default.
        switch (supplier == null ? "" : supplier) {
            // First level name: tier 1 removed, tier 2 preselected.
            case "金牌供货商":
                hidden1();
                select1();
                state = 1;
                break;
            // hidden2 does not touch the tier-2 marker images, so both removed tiers get their "a"
            // marker set here.
            case "钻石供货商":
                hidden1();
                hidden2();
                tv1.setVisibility(View.INVISIBLE);
                tv1a.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                tv2a.setVisibility(View.VISIBLE);
                select2();
                state = 2;
                break;
            // Third level name: tiers 1 to 3 removed, leaving tier 4 as the only row, preselected.
            case "皇冠供货商":
                hidden1();
                hidden2();
                hidden3();
                select3();
                tv1.setVisibility(View.INVISIBLE);
                tv1a.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                tv2a.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.INVISIBLE);
                tv3a.setVisibility(View.VISIBLE);
                state = 3;
                break;
            // Unknown or absent level: tier 1 is preselected and state keeps its previous value,
            // which is 0 on the first popup.
            default:
                select();
                break;
        }
    }

    /**
     * Styles tier 1 as chosen and shows its price; select1, select2 and select3 do the same for
     * tiers 2, 3 and 4, one tier above their number.
     */
    private void select() {
        iv1.setVisibility(View.VISIBLE);
        tv1.setVisibility(View.INVISIBLE);
        tv1a.setVisibility(View.INVISIBLE);
        tv1b.setVisibility(View.VISIBLE);
        t1.setTextColor(getResources().getColor(R.color.select));
        jinpan.setBackgroundResource(R.drawable.pp);
        jine.setText(p1.getText().toString());
    }

    private void select1() {
        iv2.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.INVISIBLE);
        tv2a.setVisibility(View.INVISIBLE);
        tv2b.setVisibility(View.VISIBLE);
        t2.setTextColor(getResources().getColor(R.color.select));
        zhuanshi.setBackgroundResource(R.drawable.pp);
        jine.setText(p2.getText().toString());
    }

    private void select2() {
        iv3.setVisibility(View.VISIBLE);
        tv3.setVisibility(View.INVISIBLE);
        tv3a.setVisibility(View.INVISIBLE);
        tv3b.setVisibility(View.VISIBLE);
        t3.setTextColor(getResources().getColor(R.color.select));
        huangguan.setBackgroundResource(R.drawable.pp);
        jine.setText(p3.getText().toString());
    }

    private void select3() {
        iv4.setVisibility(View.VISIBLE);
        tv4.setVisibility(View.INVISIBLE);
        tv4a.setVisibility(View.INVISIBLE);
        tv4b.setVisibility(View.VISIBLE);
        t4.setTextColor(getResources().getColor(R.color.select));
        zhongxin.setBackgroundResource(R.drawable.pp);
        jine.setText(p4.getText().toString());
    }

    /**
     * hiddenNN greys tier N's texts and sets it GONE, so it takes no space and gets no clicks,
     * which is why onClick never handles a removed tier.
     */
    private void hidden1() {
        t1.setText("金牌供货商：");
        jinpan.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt3));
        p1.setTextColor(getResources().getColor(R.color.kk));
        t1.setTextColor(getResources().getColor(R.color.kk));
        tv1.setVisibility(View.INVISIBLE);
        tv1a.setVisibility(View.VISIBLE);

        jinpan.setVisibility(View.GONE);

    }

    private void hidden2() {

        t2.setText("砖石供货商：");
        zhuanshi.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt3));
        p2.setTextColor(getResources().getColor(R.color.kk));
        t2.setTextColor(getResources().getColor(R.color.kk));
        iv2.setImageResource(R.drawable.icon_1_d);
        zhuanshi.setVisibility(View.GONE);
    }

    private void hidden3() {
        t3.setText("皇冠供货商：");
        huangguan.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt3));
        p3.setTextColor(getResources().getColor(R.color.kk));
        t3.setTextColor(getResources().getColor(R.color.kk));
        iv3.setImageResource(R.drawable.icon_2_d);
        huangguan.setVisibility(View.GONE);
    }

    /**
     * Field and id names are crossed: iv fields bind R.id.t ids, tv fields bind R.id.iv ids, and t
     * fields bind R.id.tv ids.
     */
    private void initView(View view) {

        jinpan = (RelativeLayout) view.findViewById(R.id.jinpai);
        jinpan.setOnClickListener(this);
        zhuanshi = (RelativeLayout) view.findViewById(R.id.zhuanshi);
        zhuanshi.setOnClickListener(this);
        huangguan = (RelativeLayout) view.findViewById(R.id.huangguang);
        huangguan.setOnClickListener(this);
        zhongxin = (RelativeLayout) view.findViewById(R.id.zhongxin);
        zhongxin.setOnClickListener(this);

        iv1 = (ImageView) view.findViewById(R.id.t1);
        iv2 = (ImageView) view.findViewById(R.id.t2);
        iv3 = (ImageView) view.findViewById(R.id.t3);
        iv4 = (ImageView) view.findViewById(R.id.t4);

        tv1 = (ImageView) view.findViewById(R.id.iv1);
        tv1a = (ImageView) view.findViewById(R.id.iv1a);
        tv1b = (ImageView) view.findViewById(R.id.iv1b);
        tv2 = (ImageView) view.findViewById(R.id.iv2);
        tv2a = (ImageView) view.findViewById(R.id.iv2a);
        tv2b = (ImageView) view.findViewById(R.id.iv2b);
        tv3 = (ImageView) view.findViewById(R.id.iv3);
        tv3a = (ImageView) view.findViewById(R.id.iv3a);
        tv3b = (ImageView) view.findViewById(R.id.iv3b);
        tv4 = (ImageView) view.findViewById(R.id.iv4);
        tv4a = (ImageView) view.findViewById(R.id.iv4a);
        tv4b = (ImageView) view.findViewById(R.id.iv4b);


        cancle = (ImageView) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(this);

        t1 = (TextView) view.findViewById(R.id.tv1);
        t2 = (TextView) view.findViewById(R.id.tv2);
        t3 = (TextView) view.findViewById(R.id.tv3);
        t4 = (TextView) view.findViewById(R.id.tv4);

        p1 = (TextView) view.findViewById(R.id.p1);
        p2 = (TextView) view.findViewById(R.id.p2);
        p3 = (TextView) view.findViewById(R.id.p3);
        p4 = (TextView) view.findViewById(R.id.p4);

        jine = (TextView) view.findViewById(R.id.jine);
        pay = (Button) view.findViewById(R.id.pay);
        pay.setOnClickListener(this);

        zengsong = (TextView) view.findViewById(R.id.zengsong);


    }

    /**
     * Each tier case applies the chosen style to its own row, resets through the visable methods
     * the other rows that state says are still shown, and copies its price into jine.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle: {
                window.dismiss();
                break;
            }
            // Tier 1 can only be tapped when state is 0, since every level removes it, so all
            // three other rows are reset.
            case R.id.jinpai: {
                iv1.setVisibility(View.VISIBLE);
                tv1.setVisibility(View.INVISIBLE);
                tv1a.setVisibility(View.INVISIBLE);
                tv1b.setVisibility(View.VISIBLE);
                t1.setTextColor(getResources().getColor(R.color.select));
                jinpan.setBackgroundResource(R.drawable.pp);

                visable2(v);
                visable3(v);
                visable4(v);

                jine.setText(p1.getText().toString());
                break;
            }
            case R.id.zhuanshi: {
                iv2.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                tv2a.setVisibility(View.INVISIBLE);
                tv2b.setVisibility(View.VISIBLE);
                t2.setTextColor(getResources().getColor(R.color.select));
                zhuanshi.setBackgroundResource(R.drawable.pp);
                // With state 1 tier 1 is gone, so only tiers 3 and 4 are reset; the else branch
                // covers state 0, because at state 2 or 3 this row is gone.
                if (state == 1) {
                    visable3(v);
                    visable4(v);
                } else {
                    visable1(v);
                    visable3(v);
                    visable4(v);
                }

                jine.setText(p2.getText().toString());
                break;
            }
            case R.id.huangguang: {
                iv3.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.INVISIBLE);
                tv3a.setVisibility(View.INVISIBLE);
                tv3b.setVisibility(View.VISIBLE);
                t3.setTextColor(getResources().getColor(R.color.select));
                huangguan.setBackgroundResource(R.drawable.pp);
                // State 1 leaves tiers 2 and 4 on screen, state 2 only tier 4, and state 0 all
                // three others; at state 3 this row is gone.
                if (state == 1) {
                    visable2(v);
                    visable4(v);
                }
                if (state == 2) {
                    visable4(v);
                }
                if (state != 1 && state != 2 && state != 3) {
                    visable1(v);
                    visable2(v);
                    visable4(v);
                }

                jine.setText(p3.getText().toString());
                break;
            }
            case R.id.zhongxin: {

                iv4.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.INVISIBLE);
                tv4a.setVisibility(View.INVISIBLE);
                tv4b.setVisibility(View.VISIBLE);
                t4.setTextColor(getResources().getColor(R.color.select));
                zhongxin.setBackgroundResource(R.drawable.pp);

                if (state == 1) {
                    visable3(v);
                    visable2(v);
                }
                if (state == 2) {
                    visable3(v);
                }
                // At state 3 tier 4 is the only row, already chosen with its price by select3, so
                // nothing is reset or rewritten.
                if (state != 3) {
                    if (state != 1 && state != 2 && state != 3) {
                        visable1(v);
                        visable2(v);
                        visable3(v);
                    }
                    jine.setText(p4.getText().toString());
                }
            }
            // Ends the tier-4 case after its block.
            break;
            case R.id.pay: {
                // Starts OrderPay with an intent that carries no extras.
                Intent intent = new Intent(this, OrderPay.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Puts tier 4 back in its unchosen look with the plain marker; visable3, visable2 and visable1
     * do the same for their tiers, and none of them read v.
     */
    private void visable4(View v) {
        iv4.setVisibility(View.INVISIBLE);
        tv4.setVisibility(View.VISIBLE);
        tv4a.setVisibility(View.INVISIBLE);
        tv4b.setVisibility(View.INVISIBLE);
        t4.setTextColor(getResources().getColor(R.color.tt));
        zhongxin.setBackgroundResource(R.drawable.aa);
    }

    private void visable3(View v) {
        iv3.setVisibility(View.INVISIBLE);
        tv3.setVisibility(View.VISIBLE);
        tv3a.setVisibility(View.INVISIBLE);
        tv3b.setVisibility(View.INVISIBLE);
        t3.setTextColor(getResources().getColor(R.color.tt));
        huangguan.setBackgroundResource(R.drawable.aa);
    }

    private void visable2(View v) {
        iv2.setVisibility(View.INVISIBLE);
        tv2.setVisibility(View.VISIBLE);
        tv2a.setVisibility(View.INVISIBLE);
        tv2b.setVisibility(View.INVISIBLE);
        t2.setTextColor(getResources().getColor(R.color.tt));
        zhuanshi.setBackgroundResource(R.drawable.aa);
    }

    private void visable1(View v) {
        iv1.setVisibility(View.INVISIBLE);
        tv1.setVisibility(View.VISIBLE);
        tv1a.setVisibility(View.INVISIBLE);
        tv1b.setVisibility(View.INVISIBLE);
        t1.setTextColor(getResources().getColor(R.color.tt));
        jinpan.setBackgroundResource(R.drawable.aa);
    }
}
