/*
 * Checks how SelectedPhotoList reorders and filters the photos it holds, using Photos that differ
 * only in their data path. Each test reads the resulting order back as one joined string of paths.
 * The tray helper fills the tray before it attaches the listener, so the shared counts list
 * records only the listener calls made by the step under test.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.prisario.photoeditor.entity.Photo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.photoeditor.adapter.SelectedPhotoList;

/** The rules of the photo picker's tray (SelectedPhotoList). */
public class SelectedPhotoListTest {

    /**
     * Each value the tray's listener reported, in call order; an empty list means the listener was
     * not called.
     */
    private final List<Integer> counts = new ArrayList<>();

    private static Photo photo(String path) {
        Photo photo = new Photo();
        photo.setData(path);
        return photo;
    }

    private SelectedPhotoList tray(String... paths) {
        SelectedPhotoList tray = new SelectedPhotoList();
        for (String path : paths) {
            tray.add(photo(path));
        }
        // Attached after the adds, so filling the tray leaves counts empty.
        tray.setListener(counts::add);
        return tray;
    }

    private static String paths(SelectedPhotoList tray) {
        // The paths are joined with no separator, so "ACDB" means four photos in that order; this
        // reads unambiguously only while every path is one character.
        StringBuilder paths = new StringBuilder();
        for (Object photo : tray.getPhotos()) {
            paths.append(((Photo) photo).getData());
        }
        return paths.toString();
    }

    @Test
    public void aMoveShiftsThePhotosBetweenAndKeepsTheCount() {
        SelectedPhotoList tray = tray("A", "B", "C", "D");
        // B is lifted out of A B C D and put back at index 3, giving A C D B; move(3, 0) then
        // takes B from the end to the front.
        tray.move(1, 3);
        assertEquals("ACDB", paths(tray));
        tray.move(3, 0);
        assertEquals("BACD", paths(tray));
        // Reordering leaves the size unchanged, and the listener is not called.
        assertEquals(List.of(), counts);
    }

    @Test
    public void keepMatchingDropsTheVanishedAndTakesTheNewEntities() {
        SelectedPhotoList tray = tray("A", "B", "A", "C");
        Photo newA = photo("A");
        // B has no match in the new list and goes; both A's match by path and stay.
        tray.keepMatching(List.of(photo("C"), newA));
        assertEquals("AAC", paths(tray));
        // The first A now holds the entity from the new list rather than the one the tray started
        // with.
        assertSame(newA, tray.getPhotos().get(0));
        assertNotSame(newA, tray.getPhotos().get(2));
        // A single listener call, carrying the new size of 3.
        assertEquals(List.of(3), counts);
    }
}
