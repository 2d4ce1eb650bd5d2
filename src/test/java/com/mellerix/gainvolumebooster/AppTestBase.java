/*
 * Base of the Robolectric tests. Before each test it nulls the listed static fields by reflection.
 * It also offers helpers to read private fields and to run the main looper for a span of time.
 */
package com.mellerix.gainvolumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ads.control.AdControl;
import com.ads.control.AdControlHelp;
import com.ads.control.FBHelp;
import com.mellerix.gainvolumebooster.Utils.SharedPreferencesUtil;
import com.mellerix.gainvolumebooster.equalizer.ActivityEqualizer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The app keeps its singletons and effects in static fields, which outlive a test's application:
 * each test starts with them cleared, as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void clearStatics() throws Exception {
        // Field names must match the declared names exactly. Otherwise getDeclaredField throws and
        // every test fails in setup.
        clear(AdControl.class, "instance");
        clear(FBHelp.class, "instance");
        clear(AdControlHelp.class, "instance");
        clear(SharedPreferencesUtil.class, "instance");
        clear(Settings.class, "instance");
        clear(ActivityEqualizer.class, "equalizer", "bb", "virtualizer");
    }

    /**
     * Only static fields can be cleared this way, since set is called with a null object.
     */
    protected static void clear(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    // A private field of the owner, or a static one when the owner is a class.
    protected static Object read(Object owner, String name) throws Exception {
        // With a Class owner, the object passed to get is ignored because the field is static.
        // With an instance owner, the field must be declared on its exact class, not on a
        // superclass.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by the span and runs the tasks that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
