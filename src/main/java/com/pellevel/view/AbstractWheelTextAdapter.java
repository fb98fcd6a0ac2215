package com.pellevel.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Abstract wheel adapter provides common functionality for adapters.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    /**
     * Text view resource. Used as a default view for adapter.
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /**
     * No resource constant.
     */
    protected static final int NO_RESOURCE = 0;

    /**
     * Default text color
     */
    public static int DEFAULT_TEXT_COLOR = 0xFF101010;

    /**
     * Label color
     */
    public static int LABEL_COLOR = 0xFF700070;

    /**
     * Default text size
     */
    public static int DEFAULT_TEXT_SIZE = 22;

    /**
     * Default text padding-top
     */
    public static int DEFAULT_TEXT_PADDING_TOP = 8;

    /**
     * Default text padding-bottom
     */
    public static int DEFAULT_TEXT_PADDING_BOTTOM = 8;

    /**
     * Default text padding-left
     */
    public static int DEFAULT_TEXT_PADDING_LEFT = 0;

    /**
     * Default text padding-right
     */
    public static int DEFAULT_TEXT_PADDING_RIGHT = 0;

    public static int getDEFAULT_TEXT_PADDING_BOTTOM() {
        return DEFAULT_TEXT_PADDING_BOTTOM;
    }

    public static int getDEFAULT_TEXT_PADDING_LEFT() {
        return DEFAULT_TEXT_PADDING_LEFT;
    }

    public static int getDEFAULT_TEXT_PADDING_RIGHT() {
        return DEFAULT_TEXT_PADDING_RIGHT;
    }

    public static int getDEFAULT_TEXT_PADDING_TOP() {
        return DEFAULT_TEXT_PADDING_TOP;
    }

    public static void setDEFAULT_TEXT_PADDING_RIGHT(int default_text_padding_right) {
        DEFAULT_TEXT_PADDING_RIGHT = default_text_padding_right;
    }

    /**
     * Instance fields copy the static defaults when the adapter is constructed, so changing a
     * static later affects only adapters created afterwards.
     */
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;
    
    private int paddingTop = DEFAULT_TEXT_PADDING_TOP;
    private int paddingBottom = DEFAULT_TEXT_PADDING_BOTTOM;
    private int paddingLeft = DEFAULT_TEXT_PADDING_LEFT;
    private int paddingRight = DEFAULT_TEXT_PADDING_RIGHT;

    /**
     * Context
     */
    protected Context context;

    /**
     * Layout inflater
     */
    protected LayoutInflater inflater;

    // Items resources
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int emptyItemResourceId;

    /**
     * Constructor
     * 
     * @param context
     *            the current context
     */
    protected AbstractWheelTextAdapter(Context context) {
        // TEXT_VIEW_ITEM_RESOURCE makes each item a plain TextView created in code and styled by
        // configureTextView.
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    /**
     * Constructor
     * 
     * @param context
     *            the current context
     * @param itemResource
     *            the resource ID for a layout file containing a TextView to
     *            use when instantiating items views
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        // NO_RESOURCE as the text id means the item view itself must be the TextView.
        this(context, itemResource, NO_RESOURCE);
    }

    /**
     * Constructor
     * 
     * @param context
     *            the current context
     * @param itemResource
     *            the resource ID for a layout file containing a TextView to
     *            use when instantiating items views
     * @param itemTextResource
     *            the resource ID for a text view in the item layout
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;

        // The inflater is fetched once; getView needs it for every layout id other than the two
        // sentinel values.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Gets text color
     * 
     * @return the text color
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * Sets text color
     * 
     * @param textColor
     *            the text color to set
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Gets text size
     * 
     * @return the text size
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * Sets text size
     * 
     * @param textSize
     *            the text size to set
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Gets resource Id for item views
     * 
     * @return the item resource Id
     */
    public int getItemResource() {
        return itemResourceId;
    }

    /**
     * Sets resource Id for item views
     * 
     * @param itemResourceId
     *            the resource Id to set
     */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    /**
     * Gets resource Id for text view in item layout
     * 
     * @return the item text resource Id
     */
    public int getItemTextResource() {
        return itemTextResourceId;
    }

    /**
     * Sets resource Id for text view in item layout
     * 
     * @param itemTextResourceId
     *            the item text resource Id to set
     */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * Gets resource Id for empty item views
     * 
     * @return the empty item resource Id
     */
    public int getEmptyItemResource() {
        return emptyItemResourceId;
    }

    /**
     * Sets resource Id for empty item views
     * 
     * @param emptyItemResourceId
     *            the empty item resource Id to set
     */
    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0..getItemsCount()-1 yields null rather than a view.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = getView(itemResourceId, parent);
            }
            TextView textView = getTextView(convertView, itemTextResourceId);
            if (textView != null) {
            	// Padding is applied on every bind, so recycled views also get this adapter's
            	// padding.
            	textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                CharSequence text = getItemText(index);
                // Null text is shown as an empty string, so a recycled view never keeps the
                // previous item's text.
                if (text == null) {
                    text = "";
                }
                textView.setText(text);
                
                // Only views created in code are styled here; inflated layouts keep the styling
                // from their XML.
                if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                    configureTextView(textView);
                }
            }
            return convertView;
        }
        return null;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The constructors never set emptyItemResourceId, so it stays NO_RESOURCE and getView
            // returns null unless setEmptyItemResource is called.
            convertView = getView(emptyItemResourceId, parent);
        }
        // The instanceof check is needed because a passed-in convertView need not be a TextView.
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }

        return convertView;
    }

    /**
     * Configures text view. Is called for the TEXT_VIEW_ITEM_RESOURCE views.
     * 
     * @param view
     *            the text view to be configured
     */
    protected void configureTextView(TextView view) {
    	view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        // The one-argument setTextSize takes scaled pixel units, so 22 means 22sp.
        view.setTextSize(textSize);
        // A single line keeps every item the same height.
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * Loads a text view from view
     * 
     * @param view
     *            the text view or layout containing it
     * @param textResource
     *            the text resource Id in layout
     * @return the text view
     */
    private TextView getTextView(View view, int textResource) {
        TextView text = null;
        try {
            // With NO_RESOURCE, a root that is not a TextView gives null, and getItem then returns
            // the view without setting any text.
            if (textResource == NO_RESOURCE && view instanceof TextView) {
                text = (TextView) view;
            } else if (textResource != NO_RESOURCE) {
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            // Only a wrong view type ends up here. An id that is not found makes findViewById
            // return null, which is passed on without an exception.
            throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }

        return text;
    }

    /**
     * Loads view from resources
     * 
     * @param resource
     *            the resource Id
     * @return the loaded view or null if resource is not set
     */
    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
        case NO_RESOURCE:
            return null;
        case TEXT_VIEW_ITEM_RESOURCE:
            return new TextView(context);
        default:
            // With attachToRoot false, the parent only supplies layout params, and the returned
            // view is not yet added to it.
            return inflater.inflate(resource, parent, false);
        }
    }

    /**
     * Gets text for item view
     * 
     * @param index
     *            the item index
     * @return the text of item view
     */
    public abstract CharSequence getItemText(int index);

}
