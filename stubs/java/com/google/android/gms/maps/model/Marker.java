// Stand-in for Google Maps' Marker: a plain in-memory marker kept in its map's list, written for
// this project from its callers, not the maker's code.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a map. getPosition/setPosition are public so an animator can drive the "position"
 * property by reflection; remove() takes the marker off the list of the map that made it.
 */
public final class Marker {

    private final List<Marker> owner;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private float rotation;

    /**
     * Made by the map; {@code owner} is the map's marker list.
     */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void remove() {
        owner.remove(this);
    }
}
