/*
 * Checks rules of three model objects on the plain JVM: FileObject's extension taken from its
 * name, TaskObject's receiver ids taken from its linked profiles, and TaskObject equality by task
 * id.
 */
package com.cyvolia.b12driver.main.objects;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Collections;

/** Rules of the unmanaged Realm objects: file extensions, task receivers and task equality. */
public class TaskObjectTest {

    @Test
    public void fileExtensionIsTheUpperCasedLastPart() {
        // Only the part after the last dot counts, upper-cased: "a.tar.gz" gives "GZ", while no
        // dot, a trailing dot or a null name give the empty string.
        assertEquals("GZ", file("a.tar.gz").getFileExtension());
        assertEquals("", file("README").getFileExtension());
        assertEquals("", file("notes.").getFileExtension());
        assertEquals("", file(null).getFileExtension());
    }

    @Test
    public void receiverIdsSkipNullUuidsAndKeepDuplicates() {
        TaskObject task = new TaskObject();
        // The ids keep the profiles' order, drop the null UUID and keep the duplicate "a"; a null
        // list gives an empty list, not null.
        task.setLinkedProfiles(asList(profile("a"), profile(null), profile("b"), profile("a")));
        assertEquals(asList("a", "b", "a"), task.getReceiverIds());
        task.setLinkedProfiles(null);
        assertEquals(asList(), task.getReceiverIds());
    }

    @Test
    public void tasksWithTheSameIdAreEqualAndWithoutIdsOnlyThemselves() {
        assertEquals(task("T1"), task("T1"));
        assertNotEquals(task("T1"), task("T2"));
        assertNotEquals(task("T1"), task(null));
        // Two tasks without ids are never equal to each other, yet each one still equals itself.
        assertNotEquals(task(null), task(null));
        TaskObject unsaved = task(null);
        assertEquals(unsaved, unsaved);
    }

    private static FileObject file(String name) {
        FileObject file = new FileObject();
        file.setFileName(name);
        return file;
    }

    private static ProfileObject profile(String uuid) {
        // Round-trips a one-key map through Gson, so the UUID field is filled the way the JSON
        // mapping fills it.
        return new Gson().fromJson(new Gson().toJson(Collections.singletonMap("UUID", uuid)), ProfileObject.class);
    }

    private static TaskObject task(String id) {
        TaskObject task = new TaskObject();
        task.setTaskId(id);
        return task;
    }
}
