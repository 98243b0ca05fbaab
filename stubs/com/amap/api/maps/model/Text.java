// Stand-in for AMap's com.amap.api.maps.model.Text (AMap 3D map SDK, not served here):
// a text label the map keeps until removed.
package com.amap.api.maps.model;

import java.util.Collection;

public final class Text {
    private final Collection<Object> holder;
    private final TextOptions options;

    /** Made by the map's addText; holder is the map's overlay list. */
    public Text(TextOptions options, Collection<Object> holder) {
        this.holder = holder;
        this.options = options;
    }

    public void remove() {
        if (holder != null) {
            synchronized (holder) {
                holder.remove(this);
            }
        }
    }

    public String getText() {
        return options.getText();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    public boolean isVisible() {
        return options.isVisible();
    }
}
