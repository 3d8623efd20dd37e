/*
 * Fills a list of pollutant rows from pollution detail entries: gas name, AQI value, a status
 * label tinted with the entry's own colour code, and a row background that alternates between two
 * colours. There is only one row layout, so onCreateViewHolder always builds a PollutantViewHolder
 * and onBindViewHolder casts to it.
 */
package com.mellabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellabex.R;
import com.mellabex.model.aqi_pollution_response.PollutionDetailList;

import java.util.List;

public class PollutantAdapter extends RecyclerView.Adapter {
    private List<PollutionDetailList> items;
    private final Context context;

    public PollutantAdapter(List<PollutionDetailList> items, Context context) {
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
        bindPollutant((PollutantViewHolder) holder, position);
    }

    public void bindPollutant(PollutantViewHolder holder, int position) {
        final PollutionDetailList item = items.get(position);
        // Color.parseColor throws IllegalArgumentException for a code it cannot read; the catch
        // logs it, leaving the name, amount and status already set but the row background as it
        // was from the holder's last bind.
        try {
            if (item != null) {
                holder.gasName.setText(item.getPollutant());
                // TextUtils.isEmpty is also true for null, so a missing AQI shows as "NA" too.
                if (TextUtils.isEmpty(item.getAqi())) {
                    holder.gasAmount.setText("NA");
                } else {
                    holder.gasAmount.setText(item.getAqi());
                }
                holder.gasImpact.setText(item.getStatus());
                holder.gasImpact.setBackgroundColor(Color.parseColor(item.getColorCode()));
                // Row 0 and every other even row get aqi_bg1, and odd rows get aqi_bg2; for
                // example, row 3 gives 3 % 2 = 1 and so aqi_bg2, and the position-0 branch gives
                // the same result as the even case.
                if (position == 0) {
                    holder.layout.setBackgroundColor(context.getResources().getColor(R.color.aqi_bg1));
                } else {
                    if (position % 2 == 1) {
                        holder.layout.setBackgroundColor(context.getResources().getColor(R.color.aqi_bg2));
                    } else if (position % 2 == 0) {
                        holder.layout.setBackgroundColor(context.getResources().getColor(R.color.aqi_bg1));
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * viewType is ignored, since every row uses pollutant_list_item.
     */
    public PollutantViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pollutant_list_item, parent, false);
        return new PollutantViewHolder(view);
    }

    public class PollutantViewHolder extends RecyclerView.ViewHolder {
        public TextView gasName;
        public TextView gasAmount;
        public TextView gasImpact;
        public LinearLayout layout;

        public PollutantViewHolder(View view) {
            super(view);
            gasName = (TextView) view.findViewById(R.id.gas);
            gasAmount = (TextView) view.findViewById(R.id.gas_amt);
            gasImpact = (TextView) view.findViewById(R.id.gas_impact);
            layout = (LinearLayout) view.findViewById(R.id.ll_pollutant);
        }
    }
}
