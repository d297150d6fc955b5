/*
 * Opens WorkInfoActivity, requires it to stay open after btncamrinfo is clicked and to be
 * finishing after btnfarmerclose.
 */
package com.valnero.www.agriplat;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WorkInfoActivityTest extends AppTestBase {

    @Test
    public void opensAndCloseFinishesIt() {
        WorkInfoActivity activity = Robolectric.buildActivity(WorkInfoActivity.class).setup().get();
        click(activity, R.id.btncamrinfo);
        assertFalse(activity.isFinishing());
        click(activity, R.id.btnfarmerclose);
        assertTrue(activity.isFinishing());
    }
}
