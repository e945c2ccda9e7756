/*
 * Parses a JSON reply and walks its "data" array, reading each entry's cart-line fields into
 * locals.
 */
package com.calnevan.alliance.utils;

import com.calnevan.alliance.model.ShopCarLineBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopUtils {
    public static List<ShopCarLineBean> getData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Throws JSONException if "data" is missing or is not an array, and the catch below
            // handles it.
            JSONArray array = jsonObject.getJSONArray("data");

            for (int j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                // opt getters never throw here. A missing string key gives "", and a missing Price
                // gives NaN.
                String ID = object.optString("ID");
                String SupplierCode = object.optString("SupplierCode");
                String ComID = object.optString("ComID");
                String Count = object.optString("Count");
                double Price = object.optDouble("Price");
                String OptionPriceID = object.optString("OptionPriceID");
                String ProductName = object.optString("ProductName");
                String ImagesUrl = object.optString("ImagesUrl");
                String Store = object.optString("Store");//库存
            }

        } catch (JSONException e) {
            // A parse failure is only printed, and the method still reaches the return below.
            e.printStackTrace();
        }
        return null;
    }


}
