package app.keyboard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HangulComposerTest {

    /** As the keyboard does: a return of 1 commits the finished syllable, the current one stays composing. */
    private static String type(String jamo) {
        HangulComposer composer = new HangulComposer();
        composer.reset();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < jamo.length(); i++) {
            if (composer.processKey(jamo.charAt(i)) == 1 && i > 0) {
                out.append(composer.getPreviousChar());
            }
        }
        return out.append(composer.getCurrentChar()).toString();
    }

    @Test
    public void doubledInitialAfterACompoundVowelStartsASyllable() {
        assertEquals("과ㄸ", type("ㄱㅗㅏㄸ"));
    }

    /** A key that ends the syllable commits it whole: a lone jamo, a syllable, one with a compound vowel or a final. */
    @Test
    public void keyThatEndsASyllableCommitsItWhole() {
        assertEquals("ㄱㄴ ㅏㅓ 하ㅏ 달ㄷ 관ㄴ", type("ㄱㄴ") + " " + type("ㅏㅓ") + " " + type("ㅎㅏㅏ") + " "
                + type("ㄷㅏㄹㄷ") + " " + type("ㄱㅗㅏㄴㄴ"));
    }

    @Test
    public void vowelMergesWithALoneVowelLeftByDelete() {
        HangulComposer composer = new HangulComposer();
        composer.reset();
        composer.processKey('ㅗ');
        composer.processKey('ㅏ');
        composer.deleteLast();
        assertEquals(2, composer.processKey('ㅣ'));
        assertEquals('ㅚ', composer.getCurrentChar());
    }
}
