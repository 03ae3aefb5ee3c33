package com.elneren.launcher;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArrayHelperProbeTest {
    @Test
    public void savesAndReadsBack() {
        ArrayHelper helper = new ArrayHelper(RuntimeEnvironment.getApplication());
        helper.saveArray("k", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), new ArrayHelper(RuntimeEnvironment.getApplication()).getArray("k"));
    }
}
