package com.sz.nakamichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.sun.jna.Memory;
import com.sz.nakamichi.ui.HighSensitivityActivity;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.ndspadf.effect.JNAEffectRespCurv;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 24: high-sensitivity level per input, for QiYin models. */
public class HighSensitivityTest extends AppTestBase {
    private HighSensitivityActivity open(MainActivity main) {
        main.findViewById(R.id.btn_high_sensitivity).performClick();
        HighSensitivityActivity a = Robolectric.buildActivity(HighSensitivityActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(idleUntil(() -> a.findViewById(R.id.layout_high_sensitivity24).getVisibility() == View.GONE, 3000));
        return a;
    }

    private static String level(HighSensitivityActivity a, int row) {
        return ((TextView) a.findViewById(row).findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void levelPerInput() {
        MainActivity main = startMain("FD1214Q").get();
        main.findViewById(R.id.layout_page_setting).performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_high_sensitivity).getVisibility());
        HighSensitivityActivity a = open(main);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_high_sensitivity12).getVisibility()); // 12 inputs
        assertEquals(View.GONE, a.findViewById(R.id.layout_high_sensitivity13).getVisibility());
        a.findViewById(R.id.layout_high_sensitivity2).performClick();
        idleFor(100);
        SettingsTest.pick("44VPP");
        assertEquals("44VPP", level(a, R.id.layout_high_sensitivity2));
        idleFor(700);
        Memory levels = new Memory(4 * 24);
        JNAEffectRespCurv.INSTANCE.ndsp_audio_input_sensitivity_get(0, levels);
        assertEquals(4, levels.getInt(4));
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());

        HighSensitivityActivity again = open(main); // read back from the amplifier
        assertEquals("44VPP", level(again, R.id.layout_high_sensitivity2));
    }
}
