/*
 * Builds an action sheet anchored to the bottom of the screen. It has a list of text rows and an
 * optional cancel button, each colored by a Severity level. Callers fill a Builder with items,
 * listeners and sizes, then call create() or show(). create() inflates the sheet layout, sets an
 * adapter that reads the builder's items field on every call, and attaches click handlers that
 * hold both the builder and the dialog. A row tap goes to the builder's ItemClickListener with the
 * row position. The cancel button either runs the CancelListener handler or only dismisses.
 */
package cc.xwg.show.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.xwg.show.R;

import java.util.ArrayList;

public class ActionSheetDialog extends Dialog 
{

    public ActionSheetDialog(Context context) {
        super(context);
    }
   
    public ActionSheetDialog(Context context, int theme) {
        super(context, theme);
    }
    
    /**
     * Calls super.show() first, then rewrites the window attributes. Gravity BOTTOM pins the sheet
     * to the bottom edge, and x 0 removes any horizontal offset.
     */
    @Override
    public void show()
    {
    	super.show();
    	final Window win = getWindow();
        final WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
    }
    
    /**
     * Collects sheet settings for create(). The value -1 in cancelMarginTop and dividerHeight
     * means the layout's own value is kept. cancelable defaults to true, so the cancel button
     * shows unless it is turned off.
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        private boolean cancelable = true;
        private int cancelMarginTop = -1;
        private int dividerHeight = -1;
        private Severity itemSeverity = Severity.normal;
        private Severity cancelSeverity = Severity.normal;
        /**
         * These are package-private so the click handler classes, which receive this builder, can
         * read them when a tap arrives, after create() has returned.
         */
        ItemClickListener itemClickListener;
        CancelListener cancelListener;
        private ArrayList<SheetItem> items = null;
        
        public Builder(Context context) {
            this.context = context;
        }
        
        public Builder setTitleRes(int titleRes) {
            title = (String)context.getText(titleRes);
            return this;
        }
        
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
        
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        public Builder setItemSeverity(Severity severity) {
            this.itemSeverity = severity;
            return this;
        }
        
        public Builder setCancelSeverity(Severity severity) {
            this.cancelSeverity = severity;
            return this;
        }
        
        /**
         * Stores the list reference itself, not a copy. ItemAdapter reads this field on every
         * call.
         */
        public Builder setItems(ArrayList<SheetItem> items) {
        	this.items = items;
        	return this;
        }
        
        public Builder setDividerHeight(int height) {
        	this.dividerHeight = height;
        	return this;
        }
        
        
        public Builder setCancelMarginTop(int height) {
        	cancelMarginTop = height;
        	return this;
        }
        
        public Builder setItemClickListener(ItemClickListener listener) {
        	this.itemClickListener = listener;
        	return this;
        }
        
        public Builder setCancelListener(CancelListener listener) {
        	this.cancelListener = listener;
        	return this;
        }
        
        /**
         * Builds the dialog with the ActionSheet style without showing it. With no items, the list
         * gets no adapter and no item listener, so it stays empty. The dialog is final because the
         * handlers keep it in order to dismiss it.
         */
        public ActionSheetDialog create() {
            final ActionSheetDialog dialog = new ActionSheetDialog(context, R.style.ActionSheet);
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.action_sheet_layout, null);
            
            ListView sheet_items = (ListView)layout.findViewById(R.id.sheetList);
            if(items != null) {
            	ItemAdapter adapter = new ItemAdapter();
            	sheet_items.setAdapter(adapter);
            	// -1 marks an unset value. For example, setDividerHeight(2) gives 2-pixel
            	// dividers, while the default leaves the layout's divider alone.
            	if(dividerHeight != -1) {
            		sheet_items.setDividerHeight(dividerHeight);
            	}
            	sheet_items.setOnItemClickListener(new SheetItemClickListener(this, dialog));
            }
            	
        	            
            TextView btn_cancel = (TextView)layout.findViewById(R.id.cancel);
            if(cancelable) {
            	btn_cancel.setVisibility(View.VISIBLE);
            	applySeverityStyle(btn_cancel, cancelSeverity);
            	// The new LayoutParams replace the button's existing ones, so the width also
            	// becomes MATCH_PARENT and the height WRAP_CONTENT. For example, a value of 20
            	// leaves a 20-pixel gap above the button.
            	if(cancelMarginTop != -1) {
            		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            				LinearLayout.LayoutParams.WRAP_CONTENT);
            		param.setMargins(0, cancelMarginTop, 0, 0);
            		btn_cancel.setLayoutParams(param);
            	}
            	// With a CancelListener set, the button gets the callback handler. Otherwise it
            	// gets a handler that only dismisses the dialog.
            	if(cancelListener != null) {
            		btn_cancel.setOnClickListener(new ActionSheetCancelCallbackClickListener(this, dialog));
            	} else {
            		btn_cancel.setOnClickListener(new ActionSheetDismissClickListener(this, dialog));
            	}
            } else {
            	// GONE also frees the button's space in the layout, so the list sits at the
            	// bottom.
            	btn_cancel.setVisibility(View.GONE);
            }
                     
            // A minimum width equal to the display width in pixels makes the sheet span the screen
            // even when the rows are short.
            layout.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
            // Outside taps dismiss the sheet even when cancelable is false, because that flag only
            // hides the button.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);

            return dialog;
        }
        
        /**
         * Runs create() and then show(), and returns the shown dialog so the caller can dismiss it
         * later.
         */
        public ActionSheetDialog show() {
        	ActionSheetDialog dialog = create();
        	dialog.show();
        	return dialog;
        }
        
        /**
         * Maps a Severity to a pair of resource colors, one for the text and one for the
         * background. Severity.minor picks the minor pair. A null severity matches no comparison
         * and falls to the normal pair.
         */
        private void applySeverityStyle(TextView btn, Severity severity) {
        	if(Severity.blocker == severity) {
        		btn.setTextColor(context.getResources().getColor(R.color.acitonsheet_item_text_blocker));
        		btn.setBackgroundColor(context.getResources().getColor(R.color.acitonsheet_item_bg_blocker));
        	} else if(Severity.critical == severity) {
        		btn.setTextColor(context.getResources().getColor(R.color.acitonsheet_item_text_critical));
        		btn.setBackgroundColor(context.getResources().getColor(R.color.acitonsheet_item_bg_critical));
        	} else if(Severity.major == severity) {
        		btn.setTextColor(context.getResources().getColor(R.color.acitonsheet_item_text_major));
        		btn.setBackgroundColor(context.getResources().getColor(R.color.acitonsheet_item_bg_major));
        	} else if(Severity.minor == severity) {
        		btn.setTextColor(context.getResources().getColor(R.color.acitonsheet_item_text_minor));
        		btn.setBackgroundColor(context.getResources().getColor(R.color.acitonsheet_item_bg_minor));
        	} else {
        		btn.setTextColor(context.getResources().getColor(R.color.acitonsheet_item_text_normal));
        		btn.setBackgroundColor(context.getResources().getColor(R.color.acitonsheet_item_bg_normal));
        	}
        }
        
		/**
		 * This is an inner, non-static class, so it reads the builder's items and context and
		 * reuses applySeverityStyle.
		 */
		class ItemAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return items == null ? 0 : items.size();
			}

			@Override
			public Object getItem(int position) {
				return items == null ? null : items.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the id, matching the which value that
				// SheetItemClickListener passes on.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Recycles rows. A row is inflated and its TextView cached in a ViewHolder tag
				// only when convertView is null. A reused row fetches the holder from its tag.
				if(convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.action_sheet_item, null);
					holder.text = (TextView)convertView.findViewById(R.id.content);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				// getView is only reached when items is non-null, since the adapter is set only in
				// that case.
				SheetItem item = items.get(position);
				holder.text.setText(item.text);
				// The style is applied on every bind, so a recycled row never keeps the colors of
				// a previous item.
				applySeverityStyle(holder.text, item.severity);
				
				return convertView;
			}
			
			class ViewHolder {
				TextView text;
			};
		
		}
    }
    
    /**
     * Holds one row's text and Severity. A null severity is rendered with the normal colors.
     */
    public static class SheetItem {
    	public String text;
    	public Severity severity;
    	
    	public SheetItem(String text, Severity severity) {
    		this.text = text;
    		this.severity = severity;
    	}
    }
    
    /**
     * The shown code only compares these by identity. Their declaration order plays no part.
     */
    public enum Severity {
    	blocker,
    	critical,
    	major,
    	normal,
    	minor;
    }
    
    public interface ItemClickListener {
    	/**
    	 * which is the 0-based position of the tapped row in the items list.
    	 */
    	public void onItemClick(int which);
    }
    
    public interface CancelListener {
    	public void onCancel();
    }

}
