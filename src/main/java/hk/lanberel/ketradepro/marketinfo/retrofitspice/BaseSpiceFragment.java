package hk.lanberel.ketradepro.marketinfo.retrofitspice;

import android.app.Fragment;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

/**
 * Fragment with a RoboSpice request manager, started and stopped with the fragment: requests run
 * in the spice service, and their listeners are called on the main thread while it is started.
 */
public class BaseSpiceFragment extends Fragment {
    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);

    public SpiceManager getSpiceManager() {
        return this.spiceManager;
    }

    @Override
    public void onStart() {
        this.spiceManager.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        this.spiceManager.shouldStop();
        super.onStop();
    }
}
