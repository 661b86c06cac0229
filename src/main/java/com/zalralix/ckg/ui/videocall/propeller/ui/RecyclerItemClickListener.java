/*
 * Turns raw touches on a RecyclerView into tap, double-tap and long-press callbacks that carry the
 * touched child and its adapter position. onInterceptTouchEvent records the child under each event
 * and feeds the event to a GestureDetector, whose callbacks report against that recorded child.
 */
package com.zalralix.ckg.ui.videocall.propeller.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 条目的单击、双击、长按事件
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemDoubleClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;
    private View mChildView;
    private RecyclerView mRecyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only after the double-tap timeout passes without a
                // second tap. A single tap is therefore reported later than the touch and never
                // together with a double tap.
                if (mChildView != null && mListener != null) {
                    // getChildAdapterPosition yields RecyclerView.NO_POSITION (-1) when the view
                    // no longer maps to an adapter item, and listeners receive that value
                    // unchanged.
                    mListener.onItemClick(mChildView, mRecyclerView.getChildAdapterPosition(mChildView));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mChildView != null && mListener != null) {
                    mListener.onItemDoubleClick(mChildView, mRecyclerView.getChildAdapterPosition(mChildView));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mChildView != null && mListener != null) {
                    mListener.onItemLongClick(mChildView, mRecyclerView.getChildAdapterPosition(mChildView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        mRecyclerView = view;
        // A touch between items finds no child, so no callback fires for that gesture.
        mChildView = view.findChildViewUnder(e.getX(), e.getY());
        mGestureDetector.onTouchEvent(e);
        // Returning false means the listener never intercepts, so scrolling and the children's own
        // touch handling continue.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
