package hk.com.lanberel;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.octo.android.robospice.UncachedSpiceService;

import org.robolectric.Robolectric;

/**
 * The app under Robolectric (which picks this class by its name): binding to the RoboSpice service
 * hands over the running service, as a device does; Robolectric starts no bound service itself.
 */
public class TestExtendedApplication extends ExtendedApplication {
    @Override
    public void onCreate() {
        // a device's process starts with no FileProvider roots; Robolectric keeps the library's cache
        // from the test before, whose temporary folders (the roots) are gone
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        UncachedSpiceService service = Robolectric.setupService(UncachedSpiceService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, UncachedSpiceService.class),
                service.onBind(new Intent(this, UncachedSpiceService.class)));
    }
}
