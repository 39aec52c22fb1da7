/*
 * Tests how SporgsmaalModel splits one message line into the text left and right of an
 * <input|type=answer[flags|params]> tag, then rebuilds markup and plain text from it. A "*" first
 * in the brackets marks the question mandatory and is kept out of the parameters. A line without a
 * complete tag parses as type 0 and passes through unchanged. The last test splits a whole message
 * on newlines, rebuilds it, and collects type 8 attachment answers.
 */
package com.fl.and.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class SporgsmaalModelTest {

    @Test
    public void parsesTypeAnswerMandatoryAndParametersAndRebuildsTheTag() {
        // Trace: the type is 2 and the answer "7", "*" sets mandatory, and the rest splits on "|"
        // into two parameters. Rebuilding gives the same markup, and plain text swaps the tag for
        // the answer.
        SporgsmaalModel m = new SporgsmaalModel("Antal <input|2=7[*|>=1|<=10]> stk");
        assertEquals("Antal ", m.left);
        assertEquals(" stk", m.right);
        assertEquals(2, m.i_type);
        assertEquals("7", m.answer);
        assertTrue(m.mandatory);
        assertTrue(m.hasParameters);
        assertArrayEquals(new String[]{">=1", "<=10"}, m.parameters);
        assertEquals("Antal <input|2=7[*|>=1|<=10]> stk", m.toBeskedsMarkup());
        assertEquals("Antal 7 stk", m.toBeskedsTxt());

        SporgsmaalModel open = new SporgsmaalModel("Navn <input|4>");
        assertEquals(4, open.i_type);
        // With no "=" the answer is empty rather than null, so it can be set and written back into
        // the markup.
        assertEquals("", open.answer);
        assertFalse(open.mandatory);
        assertFalse(open.hasParameters);
        open.answer = "Jens";
        assertEquals("Navn <input|4=Jens>", open.toBeskedsMarkup());
    }

    @Test
    public void choiceAnswerIsAnIndexIntoTheParameters() {
        SporgsmaalModel m = new SporgsmaalModel("Ja/nej <input|3[Ja|Nej]>");
        assertEquals(3, m.i_type);
        assertArrayEquals(new String[]{"Ja", "Nej"}, m.parameters);
        // For type 3 the answer is an index: "1" picks parameters[1], "Nej".
        m.answer = "1";
        assertEquals("Nej", m.toAnswerTxt());
        assertEquals("Ja/nej Nej", m.toBeskedsTxt());
        assertEquals("Ja/nej <input|3=1[Ja|Nej]>", m.toBeskedsMarkup());
        // Parsing the rebuilt markup again yields the same markup.
        assertEquals(m.toBeskedsMarkup(), new SporgsmaalModel(m.toBeskedsMarkup()).toBeskedsMarkup());
    }

    @Test
    public void mandatoryWithoutAnswerIsInvalid() {
        SporgsmaalModel m = new SporgsmaalModel("Kommentar <input|4[*]>");
        assertTrue(m.mandatory);
        assertNull(m.parameters);
        assertFalse(m.isValid());
        // With no answer, a mandatory question's answer text is "*" and its plain text shows four
        // underscores.
        assertEquals("*", m.toAnswerTxt());
        assertEquals("Kommentar ____", m.toBeskedsTxt());
        // An answer of only whitespace counts as empty for a mandatory question.
        m.answer = " ";
        assertFalse(m.isValid());
        m.answer = "ok";
        assertTrue(m.isValid());
    }

    @Test
    public void plainAndUnparsableLinesStayText() {
        // A missing tag, an unclosed tag and a non-numeric type all fall back to type 0.
        for (String line : new String[]{"Bare tekst", "Antal <input|2 uden slut", "Svar <input|ja> tak"}) {
            SporgsmaalModel m = new SporgsmaalModel(line);
            assertEquals(0, m.i_type);
            assertEquals(line, m.toBeskedsMarkup());
            assertEquals(line, m.toBeskedsTxt());
            assertEquals("", m.toAnswerTxt());
            assertTrue(m.isValid());
        }
    }

    @Test
    public void bracketsAndGreaterThanOutsideTheTagStayInTheText() {
        // Brackets and ">" before the tag, and brackets after it, stay in left and right; only the
        // tag's own brackets are parsed.
        SporgsmaalModel m = new SporgsmaalModel("Ordre [12] <input|2=7[*|>=1]> stk");
        assertEquals("Ordre [12] ", m.left);
        assertEquals(2, m.i_type);
        assertArrayEquals(new String[]{">=1"}, m.parameters);
        assertEquals("Ordre [12] <input|2=7[*|>=1]> stk", m.toBeskedsMarkup());

        SporgsmaalModel after = new SporgsmaalModel("Antal <input|2=3> [stk]");
        assertEquals(2, after.i_type);
        assertEquals(" [stk]", after.right);
        assertEquals("Antal 3 [stk]", after.toBeskedsTxt());

        SporgsmaalModel gt = new SporgsmaalModel("Vægt > 10 t: <input|4>");
        assertEquals(4, gt.i_type);
        assertEquals("Vægt > 10 t: ", gt.left);
    }

    @Test
    public void messageTextSplitsIntoLinesAndRebuildsWithItsAttachments() {
        String text = "Hej\nAntal <input|2=7[*|>=1|<=10]> stk\nFoto <input|8=abc.jpg[*]>\nSkitse <input|8=def.jpg>";
        Tms_beskedDTO besked = new Tms_beskedDTO();
        besked.setTekst(text);
        List<SporgsmaalModel> lines = new SporgsmaalModel().getSporgsmaalList(besked);
        // Four newline-separated lines give four models, and the plain "Hej" line counts as one.
        assertEquals(4, lines.size());
        assertEquals(8, lines.get(2).i_type);
        assertEquals("abc.jpg", lines.get(2).answer);
        assertEquals(text, SporgsmaalModel.buildBeskedTekstFromList(lines));
        // Only answered type 8 tags give attachment names, and an unanswered one adds nothing.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("abc.jpg", "def.jpg")), SporgsmaalModel.collect_Attachments(text));
        assertEquals(Collections.emptySet(), SporgsmaalModel.collect_Attachments("Foto <input|8[*]>"));
    }
}
