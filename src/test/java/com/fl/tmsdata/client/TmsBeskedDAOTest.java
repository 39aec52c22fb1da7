/*
 * Writes five messages in three dialogs through TmsBeskedDAO and checks the order that
 * fillTmsBeskedList puts into the list handed to the DAO.
 */
package com.fl.tmsdata.client;

import static org.junit.Assert.assertEquals;

import com.fl.and.data.Tms_beskedDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TmsBeskedDAOTest {

    private static Tms_beskedDTO besked(long ref, String dialog, long udfoert) {
        Tms_beskedDTO b = new Tms_beskedDTO();
        b.setEksternRef(ref);
        b.setDialogId(dialog);
        b.setUdfoert(udfoert);
        b.setAppModul("BESKED");
        b.setAfsender("kontor");
        b.setModtager("");
        b.setAfd("");
        b.setType("0");
        b.setEmne("emne " + ref);
        b.setTekst("tekst");
        b.setSprog("DK");
        return b;
    }

    @Test
    public void messagesComeNewestFirstWithEachDialogKeptTogether() {
        List<Tms_beskedDTO> list = new ArrayList<>();
        // The DAO fills this same list, so it is read back after the fill.
        TmsBeskedDAO dao = new TmsBeskedDAO(list);
        dao.writeBesked(besked(1, "A", 300));
        dao.writeBesked(besked(2, "B", 200));
        dao.writeBesked(besked(3, "A", 100));
        dao.writeBesked(besked(4, "C", 400));
        dao.writeBesked(besked(5, "B", 50));

        // Dialogs are ordered by their newest udfoert, C (400), then A (300, 100), then B (200,
        // 50), and each dialog runs newest first, which gives refs 4, 1, 3, 2, 5.
        dao.fillTmsBeskedList();

        long[] refs = new long[list.size()];
        for (int i = 0; i < refs.length; i++) {
            refs[i] = list.get(i).getEksternRef();
        }
        assertEquals("[4, 1, 3, 2, 5]", java.util.Arrays.toString(refs));
    }
}
