/*
 * Tests job 24 on the QiYin model FD1214Q. The test opens the settings page, launches
 * HighSensitivityActivity from its button and sets input 2 to 44VPP. It then checks the native
 * level array, and reopens the activity to confirm the choice is read back from the amplifier.
 */
package com.sz.nakamichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.sun.jna.Memory;
import com.sz.nakamichi.ui.HighSensitivityActivity;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.fragment.SettingFragment;

import org.junit.Test;

/** Job 24: high-sensitivity level per input, for QiYin models. */
public class HighSensitivityTest extends AppTestBase {
    private HighSensitivityActivity openLevels(MainActivity main) {
        main.findViewById(R.id.btn_high_sensitivity).performClick();
        HighSensitivityActivity a = open(HighSensitivityActivity.class, shadowOf(main).getNextStartedActivity());
        // Row 24 going hidden is the sign the activity has laid out its rows for the model's input
        // count.
        assertTrue(idleUntil(() -> a.findViewById(R.id.layout_high_sensitivity24).getVisibility() == View.GONE, 3000));
        return a;
    }

    @Test
    public void levelPerInput() {
        MainActivity main = startMain("FD1214Q").get();
        openPage(main, R.id.layout_page_setting, SettingFragment.class);
        idleFor(700);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_high_sensitivity).getVisibility());
        HighSensitivityActivity a = openLevels(main);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_high_sensitivity12).getVisibility()); // 12 inputs
        assertEquals(View.GONE, a.findViewById(R.id.layout_high_sensitivity13).getVisibility());
        a.findViewById(R.id.layout_high_sensitivity2).performClick();
        idleFor(100);
        pick("44VPP");
        assertEquals("44VPP", text(a.findViewById(R.id.layout_high_sensitivity2), R.id.tv_value));
        // Lets the chosen level reach the native side before it is read.
        idleFor(700);
        // Twenty-four 4-byte ints; offset 4 is input 2's level, where 44VPP is stored as 4.
        Memory levels = new Memory(4 * 24);
        N.ndsp_audio_input_sensitivity_get(0, levels);
        assertEquals(4, levels.getInt(4));
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());

        // A fresh activity has no memory of the pick, so the label must come from the device.
        HighSensitivityActivity again = openLevels(main); // read back from the amplifier
        assertEquals("44VPP", text(again.findViewById(R.id.layout_high_sensitivity2), R.id.tv_value));
    }
}
