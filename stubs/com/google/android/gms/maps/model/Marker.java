// Stand-in for Google Play services' Maps API: no renderer, keeps state so the app's code runs under Robolectric.
package com.google.android.gms.maps.model;

/** A marker as added to a GoogleMap: its id and a copy of the options' values. */
public final class Marker {
    private final String id;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final boolean draggable;
    private LatLng position;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.draggable = options.isDraggable();
        this.position = options.getPosition();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    /** What a drag does to the marker. */
    public void setPosition(LatLng position) {
        this.position = position;
    }
}
