/*
 * Lists form field types, each paired with an int code from 0 to 10 in declaration order.
 */
package com.fl.and.data;

public enum FormularType {

    TEKST(0),
    DECIMALTAL(1),
    TAL(2),
    VALGFELT(3),
    FORMULARTEXT(4),
    DATO(5),
    TID(6),
    STREGKODE(7),
    BILLEDE(8),
    VIDEO(9),
    TEGNING(10);

    public int value;

    FormularType(int value) {
        this.value = value;
    }

    public static String getEnumNameForValue(Object value) {
        FormularType[] values = values();
        String name=null;
        for (FormularType e:values) {
            name=e.toString();
            if (name.equals(value)) return e.name();
        }
        // With no match the loop leaves name at the last constant, so "TEGNING" is returned rather
        // than null.
        return name;
    }

}
