package app.security;

import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

/**
 * Root check of the device, done by the RootBeer library (su binaries, root apps, dangerous props,
 * writable system paths, test keys).
 */
public final class RootDetector {
    public final RootBeer rootBeer;

    public RootDetector(Context context) {
        rootBeer = new RootBeer(context);
    }

    public boolean isRooted() {
        return rootBeer.isRooted();
    }
}
