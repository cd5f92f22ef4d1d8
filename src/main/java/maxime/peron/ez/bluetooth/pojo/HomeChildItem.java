package maxime.peron.ez.bluetooth.pojo;

import maxime.peron.ez.bluetooth.ui.components.HomeChildItemLayout;

/**
 * Represents a home item child appwidget item layout
 */
public abstract class HomeChildItem {
    /**
     * Each child item creates its own layout view.
     */
    public abstract HomeChildItemLayout build();
}
