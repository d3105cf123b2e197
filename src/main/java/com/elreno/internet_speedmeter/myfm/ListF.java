/*
 * Builds the usage screen as a ListView of plain text rows read from the two preference files the
 * meter service fills: a row for the current month, then one row per stored day. The rows are
 * built once in onCreateView, so changes to the files show only when the view is created again.
 */
package com.elreno.internet_speedmeter.myfm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elreno.internet_speedmeter.myS.Myds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The usage list: this month's totals, then each recorded day, newest first, as Myds stores them. */
public class ListF extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences today = getContext().getSharedPreferences("todaydata", Context.MODE_PRIVATE);
        SharedPreferences month = getContext().getSharedPreferences("monthdata", Context.MODE_PRIVATE);
        List<String> days = new ArrayList<>();
        // Each day is found through its "m" key, so it is listed once even though it also has a
        // "w" key; a day with only a "w" key is not listed.
        for (String key : today.getAll().keySet()) {
            if (key.endsWith("m")) {
                days.add(key.substring(0, key.length() - 1));
            }
        }
        // Reverse string order is newest first because yyyy-MM-dd keys sort in date order:
        // "2000-01-02" comes before "2000-01-01".
        Collections.sort(days, Collections.reverseOrder());
        List<String> rows = new ArrayList<>();
        // Missing month keys read as 0, so even with no stored data the list has this one row.
        rows.add(row("This month", month, new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date())));
        for (String day : days) {
            rows.add(row(day, today, day));
        }
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        return list;
    }

    /**
     * Total is the sum of the two stored values: 2048 mobile and 1024 Wi-Fi give "Mobile: 2.0 KB
     * Wi-Fi: 1.0 KB   Total: 3.0 KB".
     */
    private static String row(String title, SharedPreferences preferences, String key) {
        long mobile = preferences.getLong(key + "m", 0);
        long wifi = preferences.getLong(key + "w", 0);
        return title + "\nMobile: " + Myds.size(mobile) + "   Wi-Fi: " + Myds.size(wifi) + "   Total: " + Myds.size(mobile + wifi);
    }
}
