package zenlavia.com.vivamascerca;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HumoTest {
    @Test
    public void abre() {
        Robolectric.buildActivity(ActivityDetalleMap.class);
        Robolectric.buildActivity(ActivityAyuda.class).setup();
    }
}
