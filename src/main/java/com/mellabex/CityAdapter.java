/*
 * Feeds a list of City objects to a list widget, one plain text row per city showing its name.
 * getView reuses recycled rows through a holder kept in the view's tag, so the text view is looked
 * up only when a row is first inflated.
 */
package com.mellabex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {

    List<City> cities = new ArrayList<>();

    public CityAdapter(List<City> cities) {
        // Keeps the caller's list itself, not a copy, so rows reflect that list's current contents
        // whenever the widget asks again.
        this.cities = cities;
    }

    public City getCity(int position) {
        return cities.get(position);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CityViewHolder holder;
        TextView textView;
        // No recycled row: inflate the platform's one-line layout and store its text view in a
        // holder tag for later reuse.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, null);
            textView = (TextView) view.findViewById(android.R.id.text1);
            holder = new CityViewHolder(textView);
            view.setTag(holder);
        } else {
            holder = (CityViewHolder) view.getTag();
            textView = holder.textView;
        }
        City city = getCity(position);
        // An empty name clears the row's text, so a recycled row shows no previous city.
        if (!TextUtils.isEmpty(city.getName())) {
            textView.setText(city.getName());
        } else {
            textView.setText("");
        }


        return view;
    }

    private static class CityViewHolder {
        public final TextView textView;

        public CityViewHolder(TextView textView) {
            this.textView = textView;
        }
    }
}
