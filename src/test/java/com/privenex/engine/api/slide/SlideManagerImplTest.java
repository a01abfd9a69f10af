/*
 * Opens a small .pptx through EvInterface and drives the SlideManagerAPI singleton's duplicate and
 * delete calls. After each step it reads the deck's page total and current page back from
 * IGetConfig.
 */
package com.privenex.engine.api.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.privenex.office.evengine.EvInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Slide management commands reach the engine: duplicate and delete change the deck. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SlideManagerImplTest {
    @Test
    public void duplicateThenDeleteSlide() throws Exception {
        File deck = new File(Files.createTempDirectory("slides").toFile(), "deck.pptx");
        Files.write(deck.toPath(), new byte[]{'P', 'K', 3, 4});
        EvInterface ev = EvInterface.getInterface(RuntimeEnvironment.getApplication());
        ev.IOpen(deck.getPath(), null, 720, 1280, 6);
        // The opened deck starts at a single page, the base every count below is traced from.
        assertEquals(1, ev.IGetConfig().nTotalPages);

        SlideManagerAPI.getInstance().slideDuplication(1, 0);
        SlideManagerAPI.getInstance().slideDuplication(1, 1);
        // One page plus two duplications gives 3 pages, with the current page left at 2.
        assertEquals(3, ev.IGetConfig().nTotalPages);
        assertEquals(2, ev.IGetConfig().nCurPage);

        SlideManagerAPI.getInstance().slideDelete(2, 1);
        // Deleting one slide leaves 3 - 1 = 2 pages and current page 1, and the editor then
        // reports the document as modified.
        assertEquals(2, ev.IGetConfig().nTotalPages);
        assertEquals(1, ev.IGetConfig().nCurPage);
        assertTrue(ev.IDocumentModified_Editor());
    }
}
