/*
 * Shows a list of Board items in a RecyclerView, one row per board, each with its HTML-rendered
 * name in a bold font over a hexagon background. The adapter holds the caller's list by reference
 * and loads the font once in its constructor. onCreateViewHolder inflates each row, and
 * onBindViewHolder fills it through bindViewHolder.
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
import com.albevia.eightclassdatesheet.models.Board;

import java.util.ArrayList;

public class BoardAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller, so later changes to it only appear after a notify call on this
     * adapter.
     */
    ArrayList<Board> boards;
    private Context context;
    Typeface typeface;


    public BoardAdapter(Context context,ArrayList<Board> boards){
        this.context = context;
        this.boards =boards;
        // Loaded once here and reused by every bind rather than read again per row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Black.ttf");
    }

    @Override
    public int getItemCount() {
        return boards.size();
    }


    @Override
    public BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.board_item_layout,parent,false);
        return new BoardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns BoardViewHolder.
        bindViewHolder(((BoardViewHolder)holder),position);

    }

    public void bindViewHolder(BoardViewHolder holder, int position){
        holder.titleView.setText(AppConstants.fromHtml(boards.get(position).getName()));
        // View.setBackground exists only from API 16, so older devices keep whatever background
        // the layout defines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A new six-sided drawable is made for each bind; it sizes its shape when the layout
            // gives it bounds.
            holder.itemLayout.setBackground(new PolygonDrawable(Color.parseColor("#1672da"),6) );
        }
        holder.titleView.setTypeface(typeface);
    }

    public class BoardViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private LinearLayout itemLayout;
        public BoardViewHolder(View view){
            super(view);
            // Views are looked up once per holder, so binding a recycled row needs no
            // findViewById.
            titleView =(TextView) view.findViewById(R.id.board_item_view);
            itemLayout = (LinearLayout)view.findViewById(R.id.bord_item_layout);
        }
    }
}
