package com.example.module_homeframework.spovoc_module.Wedgit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Read_PeruseTest {
    @Test
    public void anOptionThatWrapsIsAsWideAsItsWidestLine() {
        Read_Peruse peruse = new Read_Peruse(RuntimeEnvironment.getApplication());
        String option = "I will come back tomorrow with a long ladder and pick every grape.";
        int oneLine = (int) peruse.MeaSureText1(option, 100000);
        assertEquals(oneLine, (int) peruse.MeaSureText1(option, oneLine + 1));
        float wrapped = peruse.MeaSureText1(option, oneLine / 2);
        assertTrue(wrapped > 0 && wrapped <= oneLine / 2);
    }
}
