package com.cyvolia.b12driver.main.repository.local;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trip log keeps the lines of one trip instance; location issues are marked per instance. */
@RunWith(RobolectricTestRunner.class)
public class LocalPreferencesTest {

    @Test
    public void tripLogKeepsOneInstanceAtATime() {
        LocalPreferences preferences = new LocalPreferences(RuntimeEnvironment.getApplication());
        // A fresh store has no log at all: null, not an empty list.
        assertNull(preferences.getLogFile());

        preferences.addToLogFile("7", "a1");
        preferences.addToLogFile("7", "a2");
        // The trip id follows the instance of the latest line.
        assertEquals("7", preferences.getTripId());
        assertEquals(asList("a1", "a2"), preferences.getLogFile());

        // A line of another instance starts its log; a second instance (the service's) sees it.
        preferences.addToLogFile("8", "b1");
        LocalPreferences other = new LocalPreferences(RuntimeEnvironment.getApplication());
        assertEquals("8", other.getTripId());
        assertEquals(singletonList("b1"), other.getLogFile());

        // Marks are kept per instance id, even for an instance whose log was replaced.
        other.markWithLocationIssue("7");
        assertTrue(preferences.isMarkWithLocationIssue("7"));
        assertFalse(preferences.isMarkWithLocationIssue("8"));
    }
}
