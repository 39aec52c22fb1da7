/*
 * Tests LinkModel's parsing of a <link|TYPE=Name[url]> tag inside a line, and
 * BaseModel.stripMarkup's rendering of whole message text line by line.
 */
package com.fl.and.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LinkModelTest {

    @Test
    public void linkTagGivesTypeNameAndUrlParts() {
        // The URL splits into protocol, host, port and path segments, so "/files/a/b.pdf" gives
        // three params.
        LinkModel link = new LinkModel("Se <link|PDF=Manual[http://127.0.0.1:8080/files/a/b.pdf]> nu");
        assertTrue(link.isLink());
        assertEquals("PDF", link.getLinkType());
        assertEquals("http://127.0.0.1:8080/files/a/b.pdf", link.getLink());
        assertEquals("http", link.getProtocol());
        assertEquals("127.0.0.1", link.getHost());
        assertEquals(8080, link.getPort());
        assertArrayEquals(new String[]{"files", "a", "b.pdf"}, link.getParams());
        assertEquals("Se [Manual] nu", link.toBeskedsTxt());

        LinkModel video = new LinkModel("<link|VIDEO[http://127.0.0.1/v/x.mp4]>");
        assertEquals("VIDEO", video.getLinkType());
        // Without "=Name" the plain text shows empty brackets.
        assertEquals("[]", video.toBeskedsTxt());
        assertArrayEquals(new String[]{"v", "x.mp4"}, video.getParams());

        // Bracket content that is no URL gives an empty params array, not null.
        assertArrayEquals(new String[0], new LinkModel("<link|PDF=x[ikke en url]>").getParams());
        assertNull(new LinkModel("ingen link her").getLink());
        assertFalse(new LinkModel("ingen link her").isLink());
    }

    @Test
    public void stripMarkupRendersQuestionAndLinkLinesAndKeepsPlainLines() {
        // An unanswered input tag renders as four underscores, and an answered one as its answer.
        assertEquals("Hej\nAntal ____ stk\nHilsen", BaseModel.stripMarkup("Hej\nAntal <input|2[*]> stk\nHilsen"));
        assertEquals("Antal 7 stk", BaseModel.stripMarkup("Antal <input|2=7[*|>=1]> stk"));
        assertEquals("Hej\nSe [Manual] nu", BaseModel.stripMarkup("Hej\nSe <link|PDF=Manual[http://127.0.0.1/m.pdf]> nu"));
        // Lines whose angle brackets form no complete input or link tag are kept exactly as
        // written.
        assertEquals("Hej\n<input>\nfarvel <b>", BaseModel.stripMarkup("Hej\n<input>\nfarvel <b>"));
    }
}
