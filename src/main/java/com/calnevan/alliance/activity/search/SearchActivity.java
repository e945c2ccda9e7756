/*
 * Runs a product search screen made of a text box and one container that swaps among four
 * fragments: search history, loading, failure and a paged result list. A typed search or a picked
 * history entry resets paging, saves the term to a JSON history list in shared preferences, shows
 * the loading fragment and requests page 1. Each successful page is appended to current_list,
 * which the result fragment's adapter reads directly; an empty or failed reply shows the failure
 * fragment only when nothing is loaded yet. The result fragment reports reaching the bottom, a
 * sort change and an item tap through ListListener, and the activity answers with the next page, a
 * fresh page 1 in the new order, or the detail screen. The history fragment reports picks and
 * clearing through its own Listener.
 */
package com.calnevan.alliance.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.Response;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class SearchActivity extends Activity {


    LinearLayout loading;
    TextView progress_loading_txt;
    ProgressBar progressBar;

    LinearLayout searchContent;


    Loading_View loading_view; // Fragment to show loading view
    fail_view failView;
    HistoryItem_View historyItem_view;// Fragment to show history list
    FragmentManager fragmentManager; // To managing fragment
    searched_item_list resultView;// fragment to show the search result in list view
    SharedPreferences sharedPreferences;
    EditText search_txt;


    //------ keep sorting option ---------
    String sortKey = "";
    /**
     * Together with sortKey, whose empty default is the same key the newest option sends, this is
     * sent as orderbytype on every request and is changed only in selectedOption.
     */
    String sortValue = "asc";
    //------------------------------------

    public List<GoodsCategoryBean> item_list;
    /**
     * Holds every page loaded for the current search and sort, in arrival order, while item_list
     * above holds only the latest page as parsed.
     */
    public List<GoodsCategoryBean> current_list = new ArrayList<>();
    /**
     * Reused for every request; requestHTTP overwrites all seven keys each time, so no value from
     * an earlier search is left behind.
     */
    private Map<String, String> itemMap = new HashMap<>();// to store http request parameter

    private int page = 1;// this shouldn't go back to value 1 during same searching action
    /**
     * Loaded once in getHistoryItem and handed by reference to the history fragment in setView, so
     * clearing the fragment's list also empties this one.
     */
    private ArrayList<String> historyList;
    /**
     * Shared-preferences key under which the history is kept as one JSON array.
     */
    private String histoKey = "historyList";

    Boolean moveToTop = false;// when sorting option is select need to move to top of list,
                              // but when sort result is returned, it doesn't move to top.



    // move user' activity to search page
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initView because the findViewById calls there depend on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_layout);
        initView();
    }

    // ---- initiate all the component include fragment  -------
    public void initView() {

        // Each fragment is created once and reused; setView puts these same instances back into
        // the container on every swap.
        resultView = new searched_item_list();
        loading_view = new Loading_View();
        fragmentManager = getFragmentManager();
        search_txt = findViewById(R.id.search_txt);


        // -- init shared preference to access local device storage
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        historyItem_view = new HistoryItem_View();
        failView = new fail_view();

        // --------------------
        // --- Interface call back method to pass clicked history item from list to EditText view
        // --------------------

        historyItem_view.setListener(new HistoryItem_View.Listener() {
            @Override
            public void selectedItem(String item) {
                // A picked entry fills the box and goes down the same path as a typed search;
                // performSearch stores the term again, but the duplicate check in
                // storeItemToHistory keeps the list unchanged.
                search_txt.setText(item);
                storeItemToHistory(item);
                performSearch();
            }

            @Override
            public void clearHistory() {
                // Passing null to storeItemToHistory removes the stored key and shows a toast; the
                // list may already be empty from the fragment, and clearing it again does no harm.
                historyList.clear();
                storeItemToHistory(null);
            }
        });


        //--------------------
        // ---Edit text view event handler -- click and hit Search
        //--------------------

        search_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the box empties it and brings back the history view, so each tap starts
                // a new term.
                if (search_txt.getText().length() > 0) {
                    search_txt.getText().clear();
                }
                setView(historyItem_view);
            }
        });

        search_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the keyboard's search action is consumed (true); any other action returns
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;// get user's action
                }
                return handled;
            }
        });

        // -----------------------
        // ---interface call back method to perform action from SearchedItemList
        // -----------------------


        resultView.setListListener(new ListListener() {// call method in SearchedItemList

            @Override
            public void reachBottom() {
                // Asks for the following page with the same term and sort; for example after pages
                // 1 and 2 this sends pageindex 3.
                page++;
                requestHTTP();
            }

            @Override
            public void selectedOption(String key, String value) {
                // The sort fields are set before requestHTTP because it copies them into the
                // request, and resetData restarts from page 1 with an empty list.
                sortKey = key;
                sortValue = value;
                resetData();
                requestHTTP();
                // The sorted response scrolls the list to the top once; requestSuccess clears the flag.
                moveToTop = true;
            }

            @Override
            public void selectedItem(GoodsCategoryBean item) {

                // Hands the tapped item's fields to the detail screen; the ID also goes as a
                // string extra, so 42 is sent as "42", and mallType is put both in the bundle and
                // as a direct extra.
                Bundle bundle1 = new Bundle();
                bundle1.putString("goodsImg", item.getImageUrl());//传入联盟网传来的图片的地址

                bundle1.putString("goodsNmae", item.getTitle());
                bundle1.putString("Saler", item.getSupplierCode());
                bundle1.putString("shopId", item.getShopID());
                bundle1.putDouble("totalPrice", item.getPrice());
                bundle1.putInt("cominId", item.getID());
                bundle1.putString("mallType", item.getMallTypeCode());
                Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                intent.putExtra("ID", item.getID() + "");
                intent.putExtra("mallType", item.getMallTypeCode());
                intent.putExtras(bundle1);
                startActivity(intent);

            }
        });

        monitorKeyboard();// check the softkeyboard state for purpose of canceling the text cursor after
                            //I hide the keyboard.
        getHistoryItem();
        // getHistoryItem must run first, because setView gives historyList to the history
        // fragment, whose adapter reads it as soon as the view is built.
        setView(historyItem_view);
    }

    // ---- set fragment to the container in search activity , dynamically and embed -- presentation part
    public void setView(Fragment fragment) {
        // The history fragment reads its list in onCreateView, so the activity's current list is
        // handed over before each swap to it.
        if (fragment.equals(historyItem_view)) {
            historyItem_view.setHistoList(historyList);
        }
        // A committed transaction runs later, not at once, so the new fragment's view may not
        // exist yet when this returns.
        fragmentManager.beginTransaction().replace(R.id.search_content, fragment).commit();

    }

    // -- get stored history data --- config
    public void getHistoryItem() {
        // An empty string means nothing is stored and a new list is made; otherwise Gson parses
        // the stored JSON array into an ArrayList of strings.
        String json = sharedPreferences.getString(histoKey, "");
        if (!json.equals("") && json.length() != 0) {
            Gson gson = new Gson();
            historyList = gson.fromJson(json, ArrayList.class);
        } else {
            historyList = new ArrayList<>();
        }

    }

    // -- store new history item to device---- config
    public void storeItemToHistory(String item) {
        // Null means clear all: the stored key is removed and the second check below is skipped.
        if (item == null) {
            sharedPreferences.edit().remove(histoKey).apply();
            Toast.makeText(this, "成功清空历史数据", Toast.LENGTH_SHORT).show();
        }


        if (item != null) {
            // Duplicates are skipped and new terms go to the end: with ["shoe"], storing "shoe"
            // keeps it, while storing "hat" gives ["shoe","hat"]; the whole list is rewritten
            // either way.
            if (!historyList.contains(item)) {
                historyList.add(item);
            }
            Gson gson = new Gson();
            String json = gson.toJson(historyList);
            sharedPreferences.edit().putString(histoKey, json).apply();
        }
    }

    // onclick event listener to perform search at out side of the method onKeyHandler
    public void search(View view) {
        performSearch();
    }

    // ----- when new search action is start, reset the page to 1 and clear the current list
    public void resetData() {
        page = 1;
        current_list.clear();
    }


    // ------ start search , store history and request http
    public void performSearch() {
        // The steps run in this order: reset paging, save the term, show loading, hide the
        // keyboard, then request. An empty box shows a toast and sends nothing.
        if (search_txt.length() > 0) {
            resetData();
            storeItemToHistory(search_txt.getText().toString());
            setView(loading_view);
            hideKeyboard();
            requestHTTP();
        } else {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
        }
    }

    // --------------- request data --------- config
    public void requestHTTP() {
        itemMap.put("title", search_txt.getText().toString());
        itemMap.put("picsize", "240");
        itemMap.put("classid", "");
        itemMap.put("pageindex", String.valueOf(page));
        itemMap.put("pagesize", "20");
        itemMap.put("orderbyfield", sortKey);
        itemMap.put("orderbytype", sortValue);
        // Both callbacks change the screen through requestFail or requestSuccess; which one runs
        // depends on the HTTP outcome and on whether the parsed page is empty.
        HttpClient.get(NetWorkConstant.USER_LIKE,
                itemMap, new HttpResponseHandler() {


                    @Override
                    public void onFailure(Request request, IOException e) {
                        super.onFailure(request, e);
                        // The page that failed is asked for again on the next scroll.
                        if (page > 1) {
                            page--;
                        }
                        requestFail();
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, String responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);

                        // The body is handled as a quoted string of escaped JSON: removing every
                        // backslash and then the first and last characters turns "{\"a\":1}" into
                        // {"a":1}.
                        String s = responseBody.replace("\\", "");

                        Response result = JSON.parseObject(s.substring(1, s.length() - 1), Response.class);
                        // The data field is itself a JSON array string, parsed here into the beans
                        // for this page.
                        String data = result.getData();
                        item_list = JSON.parseArray(data, GoodsCategoryBean.class);

                        // An empty page is handled like a failure; page keeps its value, so an
                        // earlier loaded list stays as it is.
                        if (item_list.size() == 0) {
                            requestFail();
                        } else {
                            requestSuccess();
                        }


                    }
                });
    }

    // ---- the action to handle the failure request


    public void requestFail() {
        // Once any page has been shown, a later failure leaves the results in view instead of
        // swapping to the failure page.
        if (current_list.size() == 0) {

            setView(failView);
        }
    }

    // ---- pass data to fragment and do action on sucess request  ----- config

    public void requestSuccess() {


        // The result fragment is put back on every success; when it comes after the loading view,
        // its view is built only after this method returns.
        setView(resultView);// show the fragment
        // The page is added to the list in place rather than replacing it, because the fragment
        // and its adapter hold this same object. A new search or sort empties it first (resetData).
        current_list.addAll(item_list);// add the new page to the loaded list

        // setItem_list runs before the adapter is notified, so even when the adapter does not
        // exist yet (the exception is caught inside refreshView), the list is stored and
        // initAdapter uses it when the view is built.
        resultView.refreshView(current_list);// update data on the list adapter

        if (moveToTop) {
            resultView.moveToTop();
            moveToTop = false;
        }

    }

    // ---- hide the soft keyboard
    public void hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            EditText focusedText = (EditText) view;
        }
    }

    // --- method to detect softkeyboard is enable or disable , need to know this , by current design

    public void monitorKeyboard() {
        // The listener runs on every layout pass of the search bar and shows the cursor only while
        // the keyboard takes up the screen.
        final LinearLayout contentView = (LinearLayout) findViewById(R.id.search_bar);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                contentView.getWindowVisibleDisplayFrame(r);

                final int screenHeight = contentView.getRootView().getHeight();

                // The keyboard's height is taken as what the visible frame leaves out at the
                // bottom: with a root height of 2000 and r.bottom 1200 this is 800, more than 300
                // (15%), so the cursor shows; with r.bottom 1950 it is 50 and the cursor hides.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    search_txt.setCursorVisible(true);
                } else {
                    // keyboard is closed
                    search_txt.setCursorVisible(false);
                }
            }
        });
    }

    // ---- clear all the character in search edit text
    public void clearText(View view) {
        // Empties the box without running a search or changing the shown fragment.
        search_txt.getText().clear();
    }

    // ---- do the back action
    public void back(View view) {
        // The keyboard is hidden before the activity closes so it does not stay over the previous
        // screen.
        hideKeyboard();
        finish();

    }


    // ---------------------------------- static nested classes ----------------------------------
    // --------------- LIST FRAGMENT ---------------------

    // 1. - search result  -Fragment
    public static class searched_item_list extends Fragment {
        /**
         * Holds the current direction for each sort key ("", "1", "2"), filled in onCreateView.
         */
        HashMap<String, String> sortOption;

        Context context;
        LinearLayout sort_option;

        /**
         * View id of the last option tapped; checkView compares against it to decide whether to
         * flip the direction or reset it.
         */
        int currentOption;
        ListView listView;
        ListListener listListener;


        /**
         * Replaced by refreshView with the activity's current_list, so this fragment and the
         * activity share one list.
         */
        List<GoodsCategoryBean> item_list = new ArrayList<>();

        /**
         * The sort key of the last option tapped; an id matching no case in checkView leaves it
         * unchanged.
         */
        String key = "";

        public void setContext(Context context) {
            this.context = context;
        }

        public void setItem_list(List item_list) {
            this.item_list = item_list;
        }

        public List getItem_list() {
            return item_list;
        }

        // ---- for updating data to list view from out side of the class

        public void refreshView(List<GoodsCategoryBean> item_list) {
            // Exceptions are swallowed, such as a call that arrives before initAdapter has made
            // the adapter.
            try {
                setItem_list(item_list);
                itemAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        // --- move the scrolled list to top --- for sorting purpose

        public void moveToTop() {
            // Scrolls the ListView's own content back to 0,0.
            listView.scrollTo(0, 0);
        }

        public void setListListener(ListListener listListener) {
            this.listListener = listListener;
        }


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.search_activity_list_result, container, false);
            listView = view.findViewById(R.id.rec_item_list);

            LinearLayout sort_new = view.findViewById(R.id.sort_new);
            LinearLayout sort_price = view.findViewById(R.id.sort_price);
            LinearLayout sort_coupon = view.findViewById(R.id.sort_coupon);
            // Newest counts as already selected, so the first tap on it flips its direction
            // instead of resetting.
            currentOption = sort_new.getId();


            sort_new.setOnClickListener(optionSelect());
            sort_price.setOnClickListener(optionSelect());
            sort_coupon.setOnClickListener(optionSelect());


            // All three directions start ascending, matching the activity's default sortValue.
            sortOption = new HashMap<>();
            sortOption.put("", "asc");
            sortOption.put("1", "asc");
            sortOption.put("2", "asc");


            sort_option = view.findViewById(R.id.option_sort);


            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads more only once scrolling stops, the last row is the adapter's last
                    // item and that row's bottom fits inside the list; for example with 20 items,
                    // position 19 fully shown triggers reachBottom.
                    if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                            listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight() && listListener != null) {
                        listListener.reachBottom();

                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if(listListener != null){
                        // The clicked position indexes the adapter, so the bean passed on is the
                        // one drawn in that row.
                        listListener.selectedItem((GoodsCategoryBean) itemAdapter.getItem(i));
                    }
                }
            });


            // Context is set before initAdapter, which makes no adapter without it or with an
            // empty list.
            setContext(getActivity());
            initAdapter();


            return view;
        }


        // onclick event listener
        private View.OnClickListener optionSelect() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkView(view);
                }
            };
        }

        // ------- sorting the result

        public void checkView(View view) {


            // Every option is greyed first, then only the tapped option's icon and text are
            // highlighted.
            resetView();
            LinearLayout respLayout;
            respLayout = (LinearLayout) view;


            for (int j = 0; j < respLayout.getChildCount(); j++) {
                View temp = respLayout.getChildAt(j);
                if (temp instanceof ImageView) {
                    temp.setBackgroundResource(R.drawable.s_down_hover);
                } else if (temp instanceof TextView) {
                    ((TextView) temp).setTextColor(Color.parseColor("#f23030"));
                }
            }


            switch (view.getId()) {
                case R.id.sort_new:
                    key = "";
                    break;
                case R.id.sort_price:
                    key = "1";
                    break;
                case R.id.sort_coupon:
                    key = "2";
                    break;

            }

            // Tapping the same option again flips its direction: price tapped after newest sends
            // ("1","asc"), again sends ("1","desc"), then ("1","asc"); switching options resets
            // all three to ascending.
            if (currentOption == view.getId()) {
                if (sortOption.get(String.valueOf(key)).equals("asc")) {
                    sortOption.put(key, "desc");
                } else {
                    sortOption.put(key, "asc");
                }
            } else {
                // This loop's key is a local variable that hides the field, so the field key
                // chosen above is still the one sent.
                for (String key : sortOption.keySet()) {
                    sortOption.put(key, "asc");
                }
            }

            if (listListener != null) {
                listListener.selectedOption(key, sortOption.get(key));
            }

            // Recorded after the listener call so the next tap compares against this option.
            currentOption = view.getId();

        }

        // ---------------reset views to default state : search options
        public void resetView() {
            // Walks only the direct LinearLayout children of the sort bar and resets their icons
            // and texts to the default look.
            int num = sort_option.getChildCount();
            for (int i = 0; i < num; i++) {
                View view = sort_option.getChildAt(i);
                if (view instanceof LinearLayout) {
                    int lin_size = ((LinearLayout) view).getChildCount();
                    for (int j = 0; j < lin_size; j++) {
                        View temp = ((LinearLayout) view).getChildAt(j);

                        if (temp instanceof ImageView) {
                            temp.setBackgroundResource(R.drawable.s_down);
                        } else if (temp instanceof TextView) {
                            ((TextView) temp).setTextColor(Color.parseColor("#1e1e21"));
                        }
                    }

                }

            }


        }


        // ---------------------- create adapter for search result list
        public void initAdapter() {
            try {
                // No adapter is made for an empty list; refreshView then gets an exception, which
                // it catches, until a later view build finds items.
                if (item_list.size() > 0 && context != null) {
                    itemAdapter = new ItemAdapter(context, item_list);
                    listView.setAdapter(itemAdapter);
                }
            } catch (Exception e) {
            }
        }

        private ItemAdapter itemAdapter;

        // ---- inner class adapter for search result list view -------
        private class ItemAdapter extends BaseAdapter {

            List<GoodsCategoryBean> item_list;
            Context context;
            LayoutInflater inflater;

            /**
             * Keeps the given list by reference, so notifyDataSetChanged shows items added to it
             * elsewhere.
             */
            ItemAdapter(Context context, List<GoodsCategoryBean> item_list) {
                this.item_list = item_list;
                this.context = context;
                inflater = LayoutInflater.from(context);

            }

            public List<GoodsCategoryBean> getItem_list() {
                return item_list;
            }

            @Override
            public Object getItem(int i) {
                return item_list.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Every row reports id 0; clicks are resolved by position.
                return 0;
            }

            @Override
            public int getCount() {
                return item_list.size();
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                GoodsCategoryBean goodsCategoryBean = item_list.get(i);

                // A recycled row view is reused and only a null one is inflated.
                if (view == null) {
                    view = inflater.inflate(R.layout.search_item_row, null);
                }
                if (view != null) {

                    TextView item_name = view.findViewById(R.id.good_name);
                    item_name.setText(goodsCategoryBean.getTitle());

                    // Two decimals in the device's locale: 12.5 becomes "12.50", or "12,50" where
                    // a comma is the decimal mark; both price views show this value.
                    String price = String.format(Locale.getDefault(), "%.2f", goodsCategoryBean.getPrice());

                    TextView item_price = view.findViewById(R.id.item_price);
                    item_price.setText(price);
                    TextView coupon = view.findViewById(R.id.coupn_price);
                    coupon.setText(price);
                    ImageView item_im = view.findViewById(R.id.good_im);


                    // Glide is tied to the fragment's activity and loads the image URL into the
                    // row's image view.
                    Glide.with(getActivity()).load(goodsCategoryBean.getImageUrl()).into(item_im);


                }

                return view;
            }

        }


    }

    //-------------**********------------- Fragment 2 : Loading View ------------------

    public static class Loading_View extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Shows a fixed loading layout while a first page is requested.
            View view = inflater.inflate(R.layout.search_activity_loading, container, false);
            return view;
        }
    }

    //-------------**********------------- Fragment 4: Failure page------------------

    public static class fail_view extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Fixed layout shown when no results could be loaded.
            View view = inflater.inflate(R.layout.search_activity_loading_fail, container, false);
            return view;
        }
    }

    /**
     * Callbacks from the result fragment to the activity: bottom reached, sort chosen, item
     * tapped.
     */
    interface ListListener {
        void reachBottom();

        void selectedOption(String key, String value);

        void selectedItem(GoodsCategoryBean goodsCategoryBean);
    }


    /**
     * Orders beans by price, lowest first, using Double.compare.
     */
    private class Comparator implements java.util.Comparator<GoodsCategoryBean> {

        @Override
        public int compare(GoodsCategoryBean goodsCategoryBean, GoodsCategoryBean t1) {
            return Double.compare(goodsCategoryBean.getPrice(), t1.getPrice());
        }
    }


    //-------------**********------------- Fragment 3 : history item list ------------------

    public static class HistoryItem_View extends Fragment {
        /**
         * Set through setHistoList before each display; onCreateView builds its adapter on this
         * list.
         */
        ArrayList<String> histoList;
        HistoAdapter adapter;
        Context context;
        Dialog dialog;

        Listener listener;
        interface Listener {
            void selectedItem(String s);
            void clearHistory();
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public void setHistoList(ArrayList<String> histoList) {
            this.histoList = histoList;
        }

        public void setContext(Context context) {
            this.context = context;
        }


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.search_activity_history, container, false);
            ListView histoListView = view.findViewById(R.id.histo_list);

            LinearLayout clearHistoryLayout = view.findViewById(R.id.clearHistory);
            clearHistoryLayout.setOnClickListener(clearHistory());


            histoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (listener != null) {
                        // The entry at the clicked position is passed to the activity, which
                        // searches with it.
                        listener.selectedItem(histoList.get(i));
                    }
                }
            });
            // An adapter that cannot be built leaves the list empty instead of failing the view.
            try {
                adapter = new HistoAdapter(getActivity(), histoList);
                histoListView.setAdapter(adapter);

            } catch (Exception e) {
            }
            return view;
        }

        public View.OnClickListener clearHistory() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is made on each tap, without a title, sized to its content and
                    // with a transparent background.
                    dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//此处代表无title处理
                    dialog.setContentView(R.layout.clear_history_alert);


                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(lp);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明背景

                    dialog.show();

                    Button cancelButton = dialog.findViewById(R.id.cancel_action);
                    Button confirmButton = dialog.findViewById(R.id.confirm_action);


                    // Both buttons share one listener; it tells them apart by view id.
                    cancelButton.setOnClickListener(optionSelect());
                    confirmButton.setOnClickListener(optionSelect());


                }
            };
        }

        public View.OnClickListener optionSelect() {

            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    switch (view.getId()) {

                        // Confirm clears the shared list and refreshes the adapter first, then
                        // lets the activity remove the stored history; with no listener nothing is
                        // cleared.
                        case R.id.confirm_action:
                            if (listener != null) {
                                histoList.clear();
                                adapter.notifyDataSetChanged();
                                listener.clearHistory();
                            }
                            break;
                    }

                    // Any button, cancel included, closes the dialog.
                    dialog.dismiss();

                }
            };
        }
    }


    // ---- inner HISTORY LIST adapter

    public static class HistoAdapter extends BaseAdapter {
        ArrayList<String> histoList;
        LayoutInflater inflater;

        /**
         * Keeps the given list by reference, so clearing that list and notifying empties the view.
         */
        HistoAdapter(Context context, ArrayList<String> histList) {
            inflater = LayoutInflater.from(context);
            this.histoList = histList;
        }

        @Override
        public int getCount() {
            return histoList.size();
        }


        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return histoList.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row and shows the history string at that position.
            if (view == null) {
                view = inflater.inflate(R.layout.search_item_layout, null);
            }

            TextView item = view.findViewById(R.id.hist);
            item.setText(String.valueOf(getItem(i)));

            return view;
        }
    }
}
