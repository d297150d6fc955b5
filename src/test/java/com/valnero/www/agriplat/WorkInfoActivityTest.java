package com.valnero.www.agriplat;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WorkInfoActivityTest extends AppTestBase {

    @Test
    public void opensAndCloseFinishesIt() {
        WorkInfoActivity activity = Robolectric.buildActivity(WorkInfoActivity.class).setup().get();
        activity.findViewById(R.id.btncamrinfo).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnfarmerclose).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
