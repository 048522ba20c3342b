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
}
