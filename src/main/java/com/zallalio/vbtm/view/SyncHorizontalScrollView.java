/*
 * Keeps horizontal scroll views that share a positive syncId scrolled to the same offset. A static
 * map from id to member list, locked on itself, is updated by setSyncId and by attaching and
 * detaching, and onScrollChanged pushes each new offset to the other members. The handledScroll
 * flag marks a pushed scroll so the receiving view does not broadcast it again. The view also
 * takes every touch from its children and, while a drag moves, keeps the parent from intercepting
 * only when its content is wider than itself.
 */
package com.zallalio.vbtm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class SyncHorizontalScrollView extends HorizontalScrollView {

    /**
     * Shared by all instances and guarded by synchronizing on the map itself, because any member's
     * scroll walks the lists.
     */
    private static final SparseArrayCompat<List<SyncHorizontalScrollView>> syncGroups = new SparseArrayCompat<List<SyncHorizontalScrollView>>(); 
    
    /**
     * Zero, the default, or a negative value means the view belongs to no group.
     */
    private int syncId;

    /**
     * True while a scroll pushed from another member is being applied, which stops it from being
     * echoed back.
     */
    private boolean handledScroll;

    public SyncHorizontalScrollView(Context context) {
        this(context, null);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHandledScroll(boolean handledScroll) {
        this.handledScroll = handledScroll;
    }

    public int getSyncId() {
        return syncId;
    }

    /**
     * Leaves the old group before joining the new one, so a view sits in at most one group; an id
     * of zero or below just leaves.
     */
    public void setSyncId(int syncId) {
    
        if (this.syncId != syncId) {
        
            synchronized (syncGroups) {

                List<SyncHorizontalScrollView> viewsOld = syncGroups.get(this.syncId);
                
                if (viewsOld != null && viewsOld.contains(this))
                    viewsOld.remove(this);
                
                this.syncId = syncId;
                
                if (this.syncId > 0) {
                
                    List<SyncHorizontalScrollView> views = syncGroups.get(this.syncId);
                    
                    if (views == null) {
                        views = new ArrayList<SyncHorizontalScrollView>();
                        syncGroups.put(this.syncId, views);
                    }
                    
                    views.add(this);
                }
            }
        }
    }
    
    /**
     * Re-registers after a detach; the contains check avoids a duplicate entry when setSyncId
     * already added this view.
     */
    @Override protected void onAttachedToWindow() {
        
        super.onAttachedToWindow();
        
        synchronized (syncGroups) {
            
            if (syncId > 0) {
                
                List<SyncHorizontalScrollView> views = syncGroups.get(syncId);
                
                if (views == null) {
                    views = new ArrayList<SyncHorizontalScrollView>();
                    syncGroups.put(syncId, views);
                }
                
                if (!views.contains(this))
                    views.add(this);
            }
        }
    }
    
    /**
     * Removes the view and drops a group once it is empty, so detached views are no longer held or
     * scrolled.
     */
    @Override protected void onDetachedFromWindow() {
        
        super.onDetachedFromWindow();
        
        synchronized (syncGroups) {
            
            List<SyncHorizontalScrollView> views = syncGroups.get(syncId);
            
            if (views != null && views.contains(this)) {
        
                views.remove(this);
                
                if (views.isEmpty()) {
                    syncGroups.remove(syncId);
                }
            }
        }
    }
    
    /**
     * Intercepting every event means child views never receive touches and this view handles all
     * scrolling.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
    
    @Override public boolean onTouchEvent(MotionEvent event) {
        
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Passing false when the content fits lets the parent take the gesture, for example
            // for a vertical scroll.
            getParent().requestDisallowInterceptTouchEvent(isScrollable());
        }
        
        return super.onTouchEvent(event);
    }
    
    @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        
        // Only a scroll the user started here is broadcast; pushed scrolls arrive with the flag
        // set.
        if (!handledScroll) {
            
            synchronized (syncGroups) {

                List<SyncHorizontalScrollView> views = syncGroups.get(syncId);
                
                if (views != null) {
                    for (SyncHorizontalScrollView view : views) {
                        if (view != this) {
                            // For example, when this view scrolls to 120, each other member is
                            // flagged, moved to 120 and unflagged, so its own onScrollChanged does
                            // not broadcast again.
                            view.setHandledScroll(true);
                            view.scrollTo(l, t);
                            view.setHandledScroll(false);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Compares the first child's width with the view's width minus padding. A 300px view with 10px
     * padding on each side scrolls for a 400px child (300 < 420) but not for a 250px child (300 <
     * 270 is false).
     */
    private boolean isScrollable() {

        int childWidth = 0;
        
        if (getChildCount() > 0) {
            childWidth = getChildAt(0).getWidth();
        }
        
        return getWidth() < childWidth + getPaddingLeft() + getPaddingRight();
    }

}
