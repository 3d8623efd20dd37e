/*
 * Lists health-impact rows, each with a rating label tinted by the entry's colour code and an
 * impact description. As in the pollutant list, one layout serves every row, and the colour strip
 * alternates between two background colours by position.
 */
package com.mellabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellabex.R;
import com.mellabex.model.aqi_pollution_response.DefaultPollutionList;

import java.util.List;

public class PollutionAdapter extends RecyclerView.Adapter {
    private List<DefaultPollutionList> items;
    private final Context context;

    public PollutionAdapter(List<DefaultPollutionList> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHealthImpact((HealthImpactViewHolder) holder, position);
    }

    public void bindHealthImpact(HealthImpactViewHolder holder, int position) {
        final DefaultPollutionList item = items.get(position);
        // A null entry sets nothing, so a recycled row keeps showing what it displayed last.
        if (item != null) {
            holder.statusText.setText(item.getRating());
            holder.impactText.setText(item.getImpact());
            // The colour code must be in a form Color.parseColor accepts, such as #RRGGBB or
            // #AARRGGBB, since an unreadable code throws IllegalArgumentException out of this
            // bind.
            holder.statusText.setBackgroundColor(Color.parseColor(item.getColorCode()));
            // Even positions, 0 included, tint the aqi_color_code layout with aqi_bg1 and odd
            // positions with aqi_bg2; for example, row 5 gives 5 % 2 = 1 and so aqi_bg2.
            if (position == 0) {
                holder.colorCode.setBackgroundColor(context.getResources().getColor(R.color.aqi_bg1));
            } else {
                if (position % 2 == 1) {
                    holder.colorCode.setBackgroundColor(context.getResources().getColor(R.color.aqi_bg2));
                } else if (position % 2 == 0) {
                    holder.colorCode.setBackgroundColor(context.getResources().getColor(R.color.aqi_bg1));
                }
            }
        }


    }

    /**
     * viewType is ignored, since every row uses health_impact_item.
     */
    public HealthImpactViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_impact_item, parent, false);
        return new HealthImpactViewHolder(view);
    }

    public class HealthImpactViewHolder extends RecyclerView.ViewHolder {
        public TextView statusText;
        public TextView impactText;
        public LinearLayout colorCode;

        public HealthImpactViewHolder(View view) {
            super(view);
            statusText = (TextView) view.findViewById(R.id.status);
            impactText = (TextView) view.findViewById(R.id.text_health_impact);
            colorCode = (LinearLayout) view.findViewById(R.id.aqi_color_code);
        }
    }
}
