/*
 * Shows a list of Province items in a RecyclerView, one row per province, each with its
 * HTML-rendered name in a bold font over a hexagon background. The list is held by reference and
 * the font is loaded once in the constructor. RecyclerView calls onCreateViewHolder to inflate
 * rows and onBindViewHolder to fill them, which delegates to bindViewHolder.
 */
package com.albevia.eightclassdatesheet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albevia.eightclassdatesheet.R;
import com.albevia.eightclassdatesheet.drawable.PolygonDrawable;
import com.albevia.eightclassdatesheet.util.AppConstants;
import com.albevia.eightclassdatesheet.models.Province;

import java.util.ArrayList;

public class ProvinceAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Same list object the caller passed in, so changes need a notify call before rows update.
     */
    ArrayList<Province> provinces;
    Typeface typeface;

    public ProvinceAdapter(Context context, ArrayList<Province> provinces){
        this.context = context;
        this.provinces =provinces;
        // Read from assets once and reused for every row bound by this adapter.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Black.ttf");
    }

    @Override
    public int getItemCount() {
        return provinces.size();
    }


    @Override
    public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.province_item_layout,parent,false);
        return new ProvinceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because onCreateViewHolder returns only ProvinceViewHolder.
        bindViewHolder(((ProvinceViewHolder)holder),position);

    }

    public void bindViewHolder(ProvinceViewHolder holder, int position) {
        holder.titleView.setText(AppConstants.fromHtml(provinces.get(position).getName()));
        // View.setBackground was added in API 16; below that, the layout's own background stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Each bind creates a fresh six-sided drawable, which builds its path once the row's
            // bounds are set.
            holder.itemLayout.setBackground(new PolygonDrawable(Color.parseColor("#1672da"),6) );
        }
        holder.titleView.setTypeface(typeface);
    }

    public class ProvinceViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private LinearLayout itemLayout;
        public ProvinceViewHolder(View view){
            super(view);
            // Found once per holder so that rebinding a recycled row skips the view lookups.
            titleView =(TextView) view.findViewById(R.id.province_item_view);
            itemLayout = (LinearLayout)view.findViewById(R.id.itemLayout);
        }
    }
}
