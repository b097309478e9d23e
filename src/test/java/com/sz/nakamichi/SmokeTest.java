package com.sz.nakamichi;

import static org.junit.Assert.assertTrue;

import com.sz.nakamichi.ui.MainActivity;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
    @Test
    public void mainStarts() {
        MainActivity a = startMain("DSP1").get();
        assertTrue(a.isIfNdspOpened());
    }
}
