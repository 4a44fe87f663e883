/*
 * Stand-in for appolica InteractiveInfoWindowAndroid's InfoWindowManager under its obfuscated name
 * b, not served by any registry. A window is shown by placing its fragment in the container that
 * MapInfoWindowFragment lays over the bottom edge of the map, and stays shown until it is toggled
 * again or another window is shown; there is no animation and no hiding on map gestures. The
 * listener (c, WindowShowListener) hears each show and hide as the library reports them.
 */
package com.appolica.interactiveinfowindow;

import android.app.FragmentManager;

public class b {

    private final FragmentManager fragmentManager;
    private final int containerId;
    private c windowShowListener;
    private a_2 shownWindow;

    public b(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /** setHideOnFling(boolean): the stand-in does not follow map gestures, so it is ignored. */
    public void a(boolean hideOnFling) {
    }

    /** setWindowShowListener. */
    public void a(c listener) {
        windowShowListener = listener;
    }

    /** toggle(InfoWindow, animated): hides the window when it is the one shown, else shows it. */
    public void a(a_2 infoWindow, boolean animated) {
        if (infoWindow == shownWindow) {
            hide(infoWindow);
        } else {
            show(infoWindow);
        }
    }

    private void show(a_2 infoWindow) {
        if (shownWindow != null) {
            hide(shownWindow);
        }
        if (windowShowListener != null) {
            windowShowListener.a(infoWindow);
        }
        fragmentManager.beginTransaction().replace(containerId, infoWindow.getWindowFragment()).commit();
        shownWindow = infoWindow;
        if (windowShowListener != null) {
            windowShowListener.b(infoWindow);
        }
    }

    private void hide(a_2 infoWindow) {
        if (windowShowListener != null) {
            windowShowListener.c(infoWindow);
        }
        fragmentManager.beginTransaction().remove(infoWindow.getWindowFragment()).commit();
        shownWindow = null;
        if (windowShowListener != null) {
            windowShowListener.d(infoWindow);
        }
    }

    /** InfoWindowManager.WindowShowListener. */
    public interface c {
        /** onWindowShowStarted. */
        void a(a_2 infoWindow);

        /** onWindowShown. */
        void b(a_2 infoWindow);

        /** onWindowHideStarted. */
        void c(a_2 infoWindow);

        /** onWindowHidden. */
        void d(a_2 infoWindow);
    }
}
