/*
 * Builds a three-spinner region dialog from a province, city and county map that is parsed once
 * from assets and kept in the singleton. Picking a province refills the city and county spinners,
 * and picking a city refills the county spinner. The positive button joins the three selections
 * with spaces for the event. readRegions keeps file order through LinkedHashMap, so the spinners
 * list entries in the order the file gives them.
 */
package com.calnevan.alliance.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Region picker: province, city and county lists from the asset region.txt (one line per city:
 * province, city, then its counties, separated by spaces); 确定 hands "province city county" to
 * the event.
 */
public class CityDialog {
    /**
     * Created lazily by getInstance and never reset, so the parsed regions are reused by every
     * later dialog.
     */
    private static CityDialog instance;
    /**
     * Null until the first setNicknameDialog call fills it; later calls reuse it without reading
     * the asset again.
     */
    private Map<String, Map<String, List<String>>> regions;

    public static CityDialog getInstance() {
        if (instance == null) {
            instance = new CityDialog();
        }
        return instance;
    }

    public void setNicknameDialog(Activity activity, final onInputNameEvent event, int dialogWidth) {
        if (regions == null) {
            regions = readRegions(activity);
        }
        LinearLayout view = new LinearLayout(activity);
        final Spinner spProvince = new Spinner(activity);
        final Spinner spCity = new Spinner(activity);
        final Spinner spCounty = new Spinner(activity);
        for (Spinner spinner : new Spinner[]{spProvince, spCity, spCounty}) {
            // Width 0 with weight 1 gives each of the three spinners an equal third of the row.
            view.addView(spinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setItems(spProvince, new ArrayList<>(regions.keySet()));
        // A Spinner reports its initial selection after layout, so this listener also fills the
        // city and county lists when the dialog first appears.
        spProvince.setOnItemSelectedListener(new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // setAdapter moves the city spinner's selection to its first item, so the next
                // line takes the counties of that first city.
                setItems(spCity, new ArrayList<>(regions.get(spProvince.getSelectedItem()).keySet()));
                setItems(spCounty, regions.get(spProvince.getSelectedItem()).get(spCity.getSelectedItem()));
            }
        });
        spCity.setOnItemSelectedListener(new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                setItems(spCounty, regions.get(spProvince.getSelectedItem()).get(spCity.getSelectedItem()));
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("选择地区")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        event.onClick(spProvince.getSelectedItem() + " " + spCity.getSelectedItem() + " " + spCounty.getSelectedItem());
                    }
                })
                .show();
        // Applied after show(), once the dialog's window is set up; the height stays wrap_content.
        dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each call makes a new adapter, which also resets the spinner's selection to its first item.
     */
    private static void setItems(Spinner spinner, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private static Map<String, Map<String, List<String>>> readRegions(Context context) {
        Map<String, Map<String, List<String>>> regions = new LinkedHashMap<>();
        try {
            // Read as UTF-8; an IOException leaves the map holding whatever lines were read before
            // it, possibly none.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("region.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Example: " P  C X Y" trims and splits on runs of spaces into [P, C, X, Y], that
                // is province, city, then counties.
                String[] parts = line.trim().split(" +");
                // Lines without at least one county are skipped, and blank lines split to a single
                // empty part, so they are skipped too.
                if (parts.length < 3) {
                    continue;
                }
                // A province on several lines collects all their cities, in order.
                if (!regions.containsKey(parts[0])) {
                    regions.put(parts[0], new LinkedHashMap<String, List<String>>());
                }
                List<String> counties = new ArrayList<>();
                for (int i = 2; i < parts.length; i++) {
                    counties.add(parts[i]);
                }
                // A repeated city under the same province replaces its earlier county list.
                regions.get(parts[0]).put(parts[1], counties);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return regions;
    }

    /**
     * Gives onNothingSelected an empty body, so the listeners above only implement onItemSelected.
     */
    private abstract static class Selected implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public interface onInputNameEvent {
        void onClick(String data);
    }
}
