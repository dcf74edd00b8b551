/*
 * Checks the process-wide ActivityStack: push order sets the top, lookup is by full class name,
 * and the three finishing calls differ in whether they also remove entries. Since the instance is
 * shared, the teardown passes null to finishActivitiesAbove to reset it between tests.
 */
package com.calrolix.ffb.baseacitylib;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    public static class OtherActivity extends Activity {
    }

    private final ActivityStack stack = ActivityStack.getInstance();

    @After
    public void emptyStack() {
        stack.finishActivitiesAbove(null);
    }

    @Test
    public void pushFinishAndFinishAbove() {
        Activity first = Robolectric.buildActivity(MainActivity.class).get();
        Activity second = Robolectric.buildActivity(OtherActivity.class).get();
        Activity third = Robolectric.buildActivity(OtherActivity.class).get();
        stack.pushActivity(first);
        stack.pushActivity(second);
        stack.pushActivity(third);
        assertSame(third, stack.getTopActivity());
        assertTrue(stack.hasActivity(MainActivity.class.getName()));
        // A simple class name does not match.
        assertFalse(stack.hasActivity("MainActivity"));

        stack.finishTopActivity();
        assertTrue(third.isFinishing());
        assertSame("finishTopActivity leaves it on the stack", third, stack.getTopActivity());

        stack.finishActivity(third);
        assertSame(second, stack.getTopActivity());

        // Finishes and drops the entries above the MainActivity one, keeping that entry itself and
        // leaving it unfinished.
        stack.finishActivitiesAbove(MainActivity.class);
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertSame(first, stack.getTopActivity());
        assertFalse(stack.hasActivity(OtherActivity.class.getName()));
    }
}
