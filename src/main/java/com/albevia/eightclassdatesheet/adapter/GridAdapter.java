/*
 * Shows a list of CourseItem entries in a RecyclerView, one row per course, each with its
 * HTML-rendered name in a bold font over a hexagon background. The adapter holds the caller's list
 * by reference. onCreateViewHolder inflates a row, and onBindViewHolder passes it to
 * bindViewHolder, which sets the text, background and font.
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
import com.albevia.eightclassdatesheet.models.CourseItem;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller; edits to it only show after this adapter is notified.
     */
    private ArrayList<CourseItem> courses;
    private Context context;

    public GridAdapter(Context context,ArrayList<CourseItem> courses){
        this.context = context;
        this.courses =courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }


    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_layout,parent,false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // The cast holds because onCreateViewHolder only creates GridViewHolder instances.
       bindViewHolder(((GridViewHolder)holder),position);

    }

    public void bindViewHolder(GridViewHolder holder, int position) {
        holder.titleView.setText(AppConstants.fromHtml(courses.get(position).getName()));
        // setBackground needs API 16, so on older devices the row keeps its layout background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.itemLayout.setBackground(new PolygonDrawable(Color.parseColor("#1672da"),6) );
        }
        // The font asset is loaded anew on each bind and then applied to the title.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Black.ttf");
        holder.titleView.setTypeface(typeface);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private LinearLayout itemLayout;
        public GridViewHolder(View view){
            super(view);
            // Looked up once when the holder is built and reused across every rebind of this row.
            titleView =(TextView) view.findViewById(R.id.item_view);
            itemLayout = (LinearLayout)view.findViewById(R.id.course_linearlayout);
        }
    }
}
