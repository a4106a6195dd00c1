/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks. A GestureDetector
 * sees intercepted events; a completed tap makes onInterceptTouchEvent report the child under the
 * finger to onItemClick, while a held press reaches onItemLongClick from the detector's own
 * callback.
 */
package com.albevia.eightclassdatesheet.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;
    private ClickListener listener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener listener){
        this.listener = listener;
        gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the tap on finger-up, which is what
                // triggers onItemClick below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(),e.getY());
                if(child != null && listener != null){
                    // The position can be RecyclerView.NO_POSITION if the child is no longer bound
                    // to adapter data.
                    listener.onItemLongClick(child,recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View child = recyclerView.findChildViewUnder(motionEvent.getX(),motionEvent.getY());
        // The detector is only fed the event when a child lies under the touch and a listener is
        // set, because && stops evaluating at the first false.
        if(child != null && listener != null && gestureDetector.onTouchEvent(motionEvent)){
            listener.onItemClick(child,recyclerView.getChildAdapterPosition(child));
            // Returning true intercepts the rest of the gesture, so later events go to the empty
            // onTouchEvent instead of the child views.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public static interface ClickListener{
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
    }

}
