package app.keyboard;

/**
 * Unicode's Hangul jamo facts for HangulComposer. Keys arrive as compatibility jamo (U+3131..U+3163).
 */
public class HangulTables {

    /** {conjoining jamo, compatibility jamo}: the 19 initials, then the 21 vowels; sorted on column 0. */
    public static final char[][] jamoMap = {
        {'\u1100', '\u3131'}, {'\u1101', '\u3132'}, {'\u1102', '\u3134'}, {'\u1103', '\u3137'},
        {'\u1104', '\u3138'}, {'\u1105', '\u3139'}, {'\u1106', '\u3141'}, {'\u1107', '\u3142'},
        {'\u1108', '\u3143'}, {'\u1109', '\u3145'}, {'\u110A', '\u3146'}, {'\u110B', '\u3147'},
        {'\u110C', '\u3148'}, {'\u110D', '\u3149'}, {'\u110E', '\u314A'}, {'\u110F', '\u314B'},
        {'\u1110', '\u314C'}, {'\u1111', '\u314D'}, {'\u1112', '\u314E'},
        {'\u1161', '\u314F'}, {'\u1162', '\u3150'}, {'\u1163', '\u3151'}, {'\u1164', '\u3152'},
        {'\u1165', '\u3153'}, {'\u1166', '\u3154'}, {'\u1167', '\u3155'}, {'\u1168', '\u3156'},
        {'\u1169', '\u3157'}, {'\u116A', '\u3158'}, {'\u116B', '\u3159'}, {'\u116C', '\u315A'},
        {'\u116D', '\u315B'}, {'\u116E', '\u315C'}, {'\u116F', '\u315D'}, {'\u1170', '\u315E'},
        {'\u1171', '\u315F'}, {'\u1172', '\u3160'}, {'\u1173', '\u3161'}, {'\u1174', '\u3162'},
        {'\u1175', '\u3163'}
    };

    /** {final conjoining jamo, compatibility jamo}, T1..T27; sorted on column 0. */
    public static final char[][] finalMap = {
        {'\u11A8', '\u3131'}, {'\u11A9', '\u3132'}, {'\u11AA', '\u3133'}, {'\u11AB', '\u3134'},
        {'\u11AC', '\u3135'}, {'\u11AD', '\u3136'}, {'\u11AE', '\u3137'}, {'\u11AF', '\u3139'},
        {'\u11B0', '\u313A'}, {'\u11B1', '\u313B'}, {'\u11B2', '\u313C'}, {'\u11B3', '\u313D'},
        {'\u11B4', '\u313E'}, {'\u11B5', '\u313F'}, {'\u11B6', '\u3140'}, {'\u11B7', '\u3141'},
        {'\u11B8', '\u3142'}, {'\u11B9', '\u3144'}, {'\u11BA', '\u3145'}, {'\u11BB', '\u3146'},
        {'\u11BC', '\u3147'}, {'\u11BD', '\u3148'}, {'\u11BE', '\u314A'}, {'\u11BF', '\u314B'},
        {'\u11C0', '\u314C'}, {'\u11C1', '\u314D'}, {'\u11C2', '\u314E'}
    };

    /** {V index of the first vowel, compatibility jamo of the second}; the result in compoundMedials. */
    public static final int[][] medialPairs = {
        {8, '\u314F'}, {8, '\u3150'}, {8, '\u3163'},
        {13, '\u3153'}, {13, '\u3154'}, {13, '\u3163'},
        {18, '\u3163'}
    };

    public static final char[] compoundMedials = {
        '\u3158', '\u3159', '\u315A', '\u315D', '\u315E', '\u315F', '\u3162'
    };

    /** {T index of the first final, compatibility jamo of the next consonant}; the result in compoundFinals. */
    public static final int[][] finalPairs = {
        {1, '\u3145'}, {4, '\u3148'}, {4, '\u314E'},
        {8, '\u3131'}, {8, '\u3141'}, {8, '\u3142'}, {8, '\u3145'}, {8, '\u314C'}, {8, '\u314D'}, {8, '\u314E'},
        {17, '\u3145'}
    };

    public static final char[] compoundFinals = {
        '\u3133', '\u3135', '\u3136',
        '\u313A', '\u313B', '\u313C', '\u313D', '\u313E', '\u313F', '\u3140',
        '\u3144'
    };
}
