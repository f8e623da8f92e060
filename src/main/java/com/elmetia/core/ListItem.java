/*
 * Base class for one row of a list. Subclasses supply a layout and a view holder. getView either
 * reuses a convertView whose tag passes isHolderValid or builds a new view, then binds data in two
 * steps, bindView and then bindHolder. Items carry their adapter position, an optional listener
 * for events raised by dispatchEvent, and image helpers whose lifecycle follows onResume and
 * release. After release, the listener and adapter are gone, so dispatchEvent does nothing.
 */
package com.elmetia.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.lanvotec.notify.NotificationCenter;
import com.elmetia.core.ui.ActionRouter;
import com.elmetia.core.widget.ListItemListener;
import com.elmetia.imagecache.ImageLoadHelper;

import java.util.Observer;

public abstract class ListItem {

    protected boolean rendered;
    protected ListItemListener listener;
    private ListItemAdapter parentAdapter;
    private int position;
    protected ImageLoadHelper lifecycleHelper;
    protected ImageLoadHelper extraHelper;
    
    /*
     * abstract members
     */

    public abstract String getTitle();
    
    public abstract Identifiable getDataSource();
    
    /*
     * customizable methods
     */
    
    protected boolean isHolderValid(Object object) {
        return true;
    }
    
    /**
     * Resumes both the helpers from getLifecycleHelpers and lifecycleHelper; null entries are
     * skipped.
     */
    public void onResume(){
        ImageLoadHelper[] helpers = getLifecycleHelpers();
        if (helpers != null) {
            for (ImageLoadHelper h : helpers) {
                if (h != null) {
                    h.resume();
                }
            }
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.resume();
        }
    }
    
    /**
     * Unregisters the item from every notification if it is an Observer, releases all helpers, and
     * drops the listener and adapter links.
     */
    public void release() {
        if (this instanceof Observer) {
        	NotificationCenter.removeObserverFromAll((Observer)this);
        }
        ImageLoadHelper[] helpers = getLifecycleHelpers();
        if (helpers != null) {
            for (ImageLoadHelper helper : helpers) {
            	if (helper != null) {
            		helper.release();
            	}
            }
        }
        listener = null;
        parentAdapter = null;
        if (lifecycleHelper != null) {
        	lifecycleHelper.release();
        	lifecycleHelper = null;
        }
    }
    
    protected ImageLoadHelper[] getLifecycleHelpers() {
        return null;
    }

    public int getItemViewType() {
        return 0;
    }
    
    protected int getLayoutResId() {
        return 0;
    }
    
    public View getView(View convertView, boolean visible) {
        View view = null;
        Object holder = null;
        // A new view is built when there is no convertView, its tag fails isHolderValid, or it has
        // no tag. With a layout id above 0, the view is inflated and its holder stored as the tag.
        // Otherwise createView builds it and holder stays null, so the bind methods receive null.
        // Unless createView sets a tag, that view is rebuilt rather than reused on the next call.
        if (convertView == null || !isHolderValid(convertView.getTag()) || convertView.getTag() == null) {
            Context context = AppContext.getContext();
            if (getLayoutResId() > 0) {
                view = LayoutInflater.from(context).inflate(getLayoutResId(), null);
                holder = createHolder(view);
                view.setTag(holder);
            } else {
                view = createView(convertView);
            }
        } else {
            view = convertView;
            holder = convertView.getTag();
        }
        
        bindView(holder, visible);
        bindHolder(holder);
        
        rendered = true;
        return view;
    }
    
    protected View createView(View convertView) {
        return null;
    }
    
    protected Object createHolder(View view) {
        return null;
    }
    
    protected void bindView(Object holder, boolean visible) {
    }

    protected void bindHolder(Object holder) {
    }

	public boolean isRendered() {
		return rendered;
	}

	public void setListener(ListItemListener listener) {
		this.listener = listener;
	}
	
	public void dispatchEvent(int id, Object param) {
		if (listener != null) {
			listener.onItemEvent(this, id, param);
		}
	}

	public ListItemAdapter getParentAdapter() {
		return parentAdapter;
	}

	public void setParentAdapter(ListItemAdapter parentAdapter) {
		this.parentAdapter = parentAdapter;
	}
	
	public void onEventWithData(int type, int result, Object data) {
	    
	}

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
	
    /**
     * Rebinds the item's on-screen row in place through its existing holder, with visible false.
     * Nothing happens when the row is not found or has no tag.
     */
    public void bindToAdapterView(AdapterView list) {
        if (list != null) {
            View view = ActionRouter.findItemView(list, this);
            if (view != null) {
                Object holder = view.getTag();
                if (holder != null) {
                    bindView(holder, false);
                    bindHolder(holder);
                }
            }
        }
    }

}
