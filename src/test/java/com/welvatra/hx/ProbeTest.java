package com.welvatra.hx;
import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
  @Test public void probe() {
    assertEquals("工资条", RuntimeEnvironment.getApplication().getString(com.gongqian.salary.R.string.app_name));
  }
}
