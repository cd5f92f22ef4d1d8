/*
 * Base model for one row of the home settings list, optionally linked to an app widget. Subclasses
 * choose the layout view and resource and decide whether the item is enabled. Each visual getter
 * here branches on isEnabled(), so the image, the three bottom indicators, the circle background
 * and both text colors switch together. updateAssociatedWidget pushes a refresh to the placed
 * instances of the linked widget.
 */
package maxime.peron.ez.bluetooth.pojo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.ui.components.HomeItemLayout;

/**
 * Represents a home item appwidget layout
 */
public abstract class HomeItem {
    /**
     * Subclasses use this as the key for the item's preference, so their isEnabled() depends on it
     * being set.
     */
    public String name;

    public int titleResId;

    public int summaryResId;

    public AppWidgetProvider widget;

    public List<HomeChildItem> children = new ArrayList<HomeChildItem>();

    /**
     * Both image ids stay 0 until their setters run, so getImageResId returns 0 for an unset
     * state.
     */
    protected int enabledImageResId;

    protected int disabledImageResId;

    public void setEnabledImageResId(int enabledImageResId) {
        this.enabledImageResId = enabledImageResId;
    }

    public void setDisabledImageResId(int disabledImageResId) {
        this.disabledImageResId = disabledImageResId;
    }

    public abstract HomeItemLayout build();

    public abstract boolean isEnabled();

    public abstract int getLayoutResId();

    public int getImageResId() {
        return isEnabled() ? enabledImageResId : disabledImageResId;
    }

    public int getBottomLeftIndicatorResId() {
        return isEnabled() ? R.drawable.appwidget_settings_ind_on_l_holo : R.drawable.appwidget_settings_ind_off_l_holo;
    }

    public int getBottomCenterIndicatorResId() {
        return isEnabled() ? R.drawable.appwidget_settings_ind_on_c_holo : R.drawable.appwidget_settings_ind_off_c_holo;
    }

    public int getBottomRightIndicatorResId() {
        return isEnabled() ? R.drawable.appwidget_settings_ind_on_r_holo : R.drawable.appwidget_settings_ind_off_r_holo;
    }

    public int getImageBackgroundResId() {
        return isEnabled() ? R.drawable.ezbluetooth_enabled_circle_shape : R.drawable.ezbluetooth_disabled_circle_shape;
    }

    /**
     * Does nothing when no widget is linked. Otherwise it asks AppWidgetManager for all placed
     * instances of the widget's class and calls its onUpdate directly, skipping the call when none
     * are placed.
     */
    public void updateAssociatedWidget() {
        if (widget != null) {
            final Context context = EZBluetoothApplication.getContext();
            final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            final int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context,widget.getClass()));
            if (widgetIds.length > 0) {
                widget.onUpdate(context,widgetManager,widgetIds);
            }
        }
    }

    public int getTitleTextColor() {
        return isEnabled() ? R.color.ezbluetooth_blue_color : R.color.ezbluetooth_white_transparent_color;
    }

    public int getSummaryTextColor() {
        return isEnabled() ? android.R.color.white : R.color.ezbluetooth_white_transparent_color;
    }
}
