/*
 * Builds Hangul syllables one key at a time. processKey maps each key code to a jamo through
 * HangulTables and records it on the CompositionStack held in state. It also keeps the initial,
 * medial and final indices that compose turns into a precomposed syllable in currentChar.
 * Consonants are pushed with type 1 and vowels with type 2, so the stack's type pattern tells
 * which syllable shape is being typed. When a key can't extend that shape, previousChar keeps the
 * finished syllable and a new one starts. deleteLast undoes the top entry.
 */
package app.keyboard;

import android.annotation.SuppressLint;

import java.util.Stack;

public class HangulComposer {

    /**
     * Jamo entries of the syllable being typed, bottom entry first; every shape check reads it by
     * absolute position.
     */
    private CompositionStack state;
    /**
     * Set when a consonant merged into a compound final; pendingKey keeps that consonant's key
     * code so a following vowel can move it into the next syllable. reset clears both.
     */
    private boolean pendingCompose;
    private int pendingKey;

    /**
     * Offsets from U+1100, U+1161 and U+11A7; -1 means unset, and a final index of 0 means no
     * final.
     */
    public int choIndex;
    public int jungIndex;
    public int jongIndex;
    /**
     * currentChar is the syllable or lone key char shown now; previousChar receives it whenever
     * compose runs or a new syllable opens.
     */
    private char currentChar;
    private char previousChar;

    public HangulComposer() {
        this.choIndex = -1;
        this.jungIndex = -1;
        this.jongIndex = -1;
        this.state = CompositionStack.getInstance();
    }

    /**
     * True only for U+1161 to U+1175, the 21 medial vowels; any other char gives an offset below 0
     * or above 20.
     */
    private static boolean isVowelJamo(char jamo)
    {
        int vowelIndex = jamo - 0x1161;
        return vowelIndex >= 0 && vowelIndex < 21;
    }

    /**
     * A vowel over a consonant takes that consonant as the initial; otherwise nothing changes and
     * the caller tries to merge two vowels.
     */
    private boolean tryFillInitial(char key)
    {
        if (isVowelJamo(key))
        {
            JamoStackEntry jamoPeek = this.state.getStack().peek();
            if (jamoPeek.getType() == 1)
            {
                //cho fill
                this.choIndex = jamoPeek.getIndex();
                return true;
            }
        }
        return false;
    }

    /**
     * Shape checks read entry types from index 0 upward; this one matches exactly consonant,
     * vowel.
     */
    private boolean isInitialMedialPair()
    {
        Stack<JamoStackEntry> stack = this.state.getStack();
        if (stack.size() == 2)
        {
            JamoStackEntry e1 = stack.get(1);
            JamoStackEntry e = stack.get(0);
            if (e1.getType() == 2 && e.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches consonant, vowel, vowel: an initial under a medial merged from two vowel keys.
     */
    private boolean isInitialDoubleMedial()
    {
        Stack<JamoStackEntry> stack = this.state.getStack();
        if (stack.size() == 3)
        {
            JamoStackEntry e2 = stack.get(2);
            JamoStackEntry e1 = stack.get(1);
            JamoStackEntry e = stack.get(0);
            if (e2.getType() == 2 && e1.getType() == 2 && e.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches consonant, vowel, consonant: a syllable holding a single final.
     */
    private boolean isInitialMedialInitial()
    {
        Stack<JamoStackEntry> stack = this.state.getStack();
        if (stack.size() == 3)
        {
            JamoStackEntry e2 = stack.get(2);
            JamoStackEntry e1 = stack.get(1);
            JamoStackEntry e = stack.get(0);
            if (e2.getType() == 1 && e1.getType() == 2 && e.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches consonant, vowel, vowel, consonant: compound medial plus a final.
     */
    private boolean isInitialMedialPairFinal()
    {
        Stack<JamoStackEntry> stack = this.state.getStack();
        if (stack.size() == 4)
        {
            JamoStackEntry e3 = stack.get(3);
            JamoStackEntry e2 = stack.get(2);
            JamoStackEntry e1 = stack.get(1);
            JamoStackEntry e = stack.get(0);
            if (e3.getType() == 1 && e2.getType() == 2 && e1.getType() == 2 && e.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches consonant, vowel, consonant, consonant: a final plus the entry pushed for a compound
     * final.
     */
    private boolean isDoubleInitialMedialFinal()
    {
        Stack<JamoStackEntry> stack = this.state.getStack();
        if (stack.size() == 4)
        {
            JamoStackEntry e3 = stack.get(3);
            JamoStackEntry e2 = stack.get(2);
            JamoStackEntry e1 = stack.get(1);
            JamoStackEntry e = stack.get(0);
            if (e3.getType() == 1 && e2.getType() == 1 && e1.getType() == 2 && e.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches consonant, vowel, vowel, consonant, consonant: compound medial with a compound
     * final.
     */
    private boolean isDoubleInitialDoubleMedialFinal()
    {
        Stack<JamoStackEntry> stack = this.state.getStack();

        if (stack.size() == 5)
        {
            JamoStackEntry e4 = stack.get(4);
            JamoStackEntry e3 = stack.get(3);
            JamoStackEntry e2 = stack.get(2);
            JamoStackEntry e1 = stack.get(1);
            JamoStackEntry e = stack.get(0);

            if (e4.getType() == 1 && e3.getType() == 1 && e2.getType() == 2 && e1.getType() == 2 && e.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans medialPairs for the current medial index paired with the typed key and returns the
     * matching compoundMedials char, or the zero char when the two don't combine.
     */
    private static char findCompoundMedial(int prevJungIndex,char vowel)
    {
        for (int i = 0; i < HangulTables.medialPairs.length; i++) {
            if (HangulTables.medialPairs[i][0] == prevJungIndex && HangulTables.medialPairs[i][1] == vowel)
            {
                return HangulTables.compoundMedials[i];
            }
        }
        return '\000';
    }

    /**
     * Same scheme for finals: finalPairs holds the current final index and the typed key, and
     * compoundFinals holds the merged final.
     */
    private static char findCompoundFinal(int prevFinalIndex, char consonant) {
        for (int i = 0; i < HangulTables.finalPairs.length; i++) {
            if (HangulTables.finalPairs[i][0] == prevFinalIndex && HangulTables.finalPairs[i][1] == consonant) {
                return HangulTables.compoundFinals[i];
            }
        }
        return '\000';
    }

    /**
     * Linear search on column 1 returning column 0 of the first match, so the table needn't be
     * sorted; the zero char means not found.
     */
    private char reverseLookup(char lookupChar, char[][] lookupTable) {
        int found = -1;
        int length = lookupTable.length;
        int row = 0;
        while (row < length) {
            if (lookupTable[row][1] == lookupChar) {
                found = row;
                break;
            }
            row++;
        }
        if (found != -1) {
            return lookupTable[found][0];
        }
        return '\000';
    }

    /**
     * Binary search on column 0 returning column 1; the table must be sorted ascending by column
     * 0, and the zero char means not found.
     */
    private char binarySearchLookup(char key, char[][] table) {
        int found = -1;
        int low = 0;
        int high = table.length - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            if (table[mid][0] == key) {
                found = mid;
                break;
            } else if (key < table[mid][0]) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        if (found != -1) {
            return table[found][1];
        }
        return '\000';
    }

    /**
     * Returns 2 when the key extended the syllable in progress, and 1 when a new syllable was
     * opened, including for the very first key. The branch is picked by stack depth and type
     * pattern.
     */
    @SuppressLint("ParserError")
	public int processKey(int keyCode) {
        char jamo = reverseLookup((char) keyCode, HangulTables.jamoMap);
        char key = (char) keyCode;

        if (this.state.getLength() == 0) {
            startNewSyllable(jamo, keyCode);
        } else if (this.state.getLength() == 1) {
            if (isVowelJamo(jamo)) {
                char vowelCompound;
                // Initial then vowel composes with no final; for example, initial 0 and medial 0
                // give 44032.
                if (tryFillInitial(jamo) == true) {

                    int vowelIndex = jamo - 0x1161;
                    this.state.push(vowelIndex, 2);
                    compose(this.choIndex, vowelIndex, 0);
                } else {
                    // The raw key code, not the jamo, is matched against medialPairs.
                    vowelCompound = findCompoundMedial(jungIndex, key);
                    if (vowelCompound == '\000') {
                        reset();
                        startNewSyllable(jamo, keyCode);
                        return 1;
                    }

                    // The compound char is mapped back through jamoMap for its medial index; with
                    // no initial to compose, currentChar shows the compound vowel itself.
                    int newIndex = reverseLookup(vowelCompound, HangulTables.jamoMap) - 0x1161;
                    this.state.push(newIndex, 2);
                    this.jungIndex = newIndex;
                    this.currentChar = vowelCompound;
                }
                return 2;
            }
            reset();
            startNewSyllable(jamo, keyCode);
            return 1;
        } else if (this.state.getLength() == 2) {
            // A vowel here must merge with the held medial; if it can't, a new syllable starts.
            if (isVowelJamo(jamo)) {

                char pressedVowel;
                pressedVowel = findCompoundMedial(jungIndex, key);
                if (pressedVowel == '\000') {
                    reset();
                    startNewSyllable(jamo, keyCode);
                    return 1;
                }

                int vowelIndex = reverseLookup(pressedVowel, HangulTables.jamoMap) - 0x1161;
                this.state.push(vowelIndex, 2);
                compose(this.choIndex, vowelIndex, 0);

                return 2;

            } else if (keyCode == 0x3138 || keyCode == 0x3143 || keyCode == 0x3149) {
                reset();
                startNewSyllable(jamo, keyCode);
                return 1;
            } else if (isInitialMedialPair() == true) {
                pushFinalJamo(keyCode);

                return 2;
            }

            reset();
            startNewSyllable(jamo, keyCode);
            return 1;
        } else if (this.state.getLength() == 3) {
            char pressedFinalChar;
            if (isInitialDoubleMedial() == true) {
                if (isVowelJamo(jamo) || keyCode == 0x3138 || keyCode == 0x3143 || keyCode == 0x3149) {
                    reset();
                    startNewSyllable(jamo, keyCode);
                    return 1;
                }
                pushFinalJamo(keyCode);

                return 2;
            } else if (isInitialMedialInitial() == true) {
                if (isVowelJamo(jamo)) {
                    splitFinalConsonant(jamo);

                    return 1;
                }
                pressedFinalChar = findCompoundFinal(this.jongIndex, key);
                if (pressedFinalChar != '\000') {
                    this.pendingCompose = true;
                    this.pendingKey = keyCode;
                    pushFinalJamo(pressedFinalChar);

                    return 2;
                }

                reset();
                startNewSyllable(jamo, keyCode);
                return 1;
            } else {
                reset();
                startNewSyllable(jamo, keyCode);
                return 1;
            }
        } else if (this.state.getLength() == 4) {
            char pressedFinalChar;
            // Depth 4 repeats the split and compound-final rules for a syllable with a compound
            // medial.
            if (isInitialMedialPairFinal() == true) {
                if (isVowelJamo(jamo)) {
                    splitFinalConsonant(jamo);

                    return 1;
                }
                pressedFinalChar = findCompoundFinal(this.jongIndex, key);
                if (pressedFinalChar != '\000') {
                    this.pendingCompose = true;
                    this.pendingKey = keyCode;
                    pushFinalJamo(pressedFinalChar);

                    return 2;
                }

                reset();
                startNewSyllable(jamo, keyCode);
                return 1;
            } else if (isDoubleInitialMedialFinal() == true) {
                if (isVowelJamo(jamo)) {
                    combineTrailingVowel(jamo);

                    return 1;
                }
                reset();
                startNewSyllable(jamo, keyCode);
                return 1;
            }
        } else if (this.state.getLength() == 5) {
            if (isDoubleInitialDoubleMedialFinal() == true) {
                if (isVowelJamo(jamo)) {
                    combineTrailingVowel(jamo);
                    return 1;
                }
                reset();
                startNewSyllable(jamo, keyCode);
                return 1;
            }

            reset();
            startNewSyllable(jamo, keyCode);
            return 1;
        } else {
            reset();
            startNewSyllable(jamo, keyCode);
            return 1;
        }
        // Reached only when depth 4 matches neither pattern; the state is left unchanged.
        return 1;
    }

    /**
     * Until a vowel follows, currentChar is the raw key code rather than a composed syllable.
     */
    private void startNewSyllable(char key, int keyCode)
    {
        previousChar = currentChar;
        if (isVowelJamo(key))
            pushMedial(key, keyCode);
        else
            pushInitial(key, keyCode);
    }
    private void pushMedial(char key, int keyCode)
    {
        int index = key - 0x1161;
        this.state.push(index, 2);

        jungIndex = index;
        this.currentChar = (char) keyCode;
    }
    private void pushInitial(char key, int keyCode)
    {
        int index = key - 0x1100;
        this.state.push(index, 1);

        choIndex = index;
        this.currentChar = (char) keyCode;
    }

    /**
     * Column 1 of finalMap gives the final jamo. It is pushed as a consonant entry, and the
     * syllable is recomposed with it.
     */
    private void pushFinalJamo(int keyCode)
    {
        int pressedChar;
        pressedChar = reverseLookup((char) keyCode, HangulTables.finalMap);

        int finalIndex = pressedChar - 0x11A7;
        this.state.push(finalIndex, 1);
        compose(this.choIndex, this.jungIndex, finalIndex);
    }

    /**
     * Recomposes the syllable without its final. It turns that final into an initial via finalMap
     * (final jamo to key code), then jamoMap (key code to initial jamo), and rebuilds the stack as
     * that initial plus the new vowel.
     */
    private void splitFinalConsonant(char key)
    {
        char finalJamo = (char) (this.jongIndex + 0x11A7);
        char consonant;
        int vowelIndex = key - 0x1161;
        compose(this.choIndex, this.jungIndex, 0);
        consonant = binarySearchLookup(finalJamo, HangulTables.finalMap);
        int newInitialIndex = reverseLookup(consonant, HangulTables.jamoMap) - 0x1100;
        reset();
        previousChar = currentChar;
        this.state.push(newInitialIndex, 1);
        this.state.push(vowelIndex, 2);
        compose(newInitialIndex, vowelIndex, 0);
    }

    private void combineTrailingVowel(char key) {
        Stack stack = this.state.getStack();
        int finalIndex;
        // Popping the compound entry leaves the first final on top, which the finished syllable
        // keeps.
        this.state.pop();
        finalIndex = ((JamoStackEntry) stack.peek()).getIndex();

        compose(this.choIndex, this.jungIndex, finalIndex);

        // Without a pending key, only the recompose happens and no new syllable opens.
        if (this.pendingCompose && this.pendingKey != -1) {
            int initialIndex = reverseLookup((char) this.pendingKey, HangulTables.jamoMap) - 0x1100;
            int finalJungIndex = key - 0x1161;
            reset();
            previousChar = currentChar;
            this.state.push(initialIndex, 1);
            this.state.push(finalJungIndex, 2);
            compose(initialIndex, finalJungIndex, 0);
        }
    }

    public char getPreviousChar() {
        return previousChar;
    }

    public char getCurrentChar() {
        return currentChar;
    }

    /**
     * currentChar and previousChar survive a reset.
     */
    public void reset() {
        this.state.clear();
        this.pendingCompose = false;
        this.pendingKey = -1;

        this.choIndex = -1;
        this.jungIndex = -1;
        this.jongIndex = -1;
    }

    /**
     * Unicode syllable formula 0xAC00 + (initial*21 + medial)*28 + final. For example, initial 1,
     * medial 2, final 3 gives 44032 + 23*28 + 3 = 44679.
     */
    private char compose(int initialIndex, int jungIndex, int finalIndex)
    {
        previousChar = currentChar;
        this.choIndex = initialIndex;
        this.jungIndex = jungIndex;
        this.jongIndex = finalIndex;
        this.currentChar = (char) (44032 + (initialIndex * 21 + jungIndex) * 28 + finalIndex);

        return this.currentChar;
    }

    /**
     * Returns -1 when nothing was popped or the stack became empty (after a reset), otherwise 2
     * with currentChar recomputed.
     */
    public int deleteLast()
    {
        if (this.state.pop() == true) {
            Stack<JamoStackEntry> stack = this.state.getStack();
            int stackSize = stack.size();
            if (stackSize == 0) {
                reset();
                return -1;
            }
            JamoStackEntry top = stack.peek();
            // A vowel on top composes under a known initial; with no initial it is shown alone,
            // via its jamo mapped back to a key code.
            if (top.getType() == 2) {
                int vowelIndex = top.getIndex();

                if (this.choIndex != -1) {
                    compose(this.choIndex, vowelIndex, 0);
                } else {
                    this.currentChar = binarySearchLookup((char) (top.getIndex() + 0x1161), HangulTables.jamoMap);
                    this.jungIndex = vowelIndex;
                }
            } else if (top.getType() == 1) {

                // A consonant on top counts as a final only above depth 2; otherwise it is a lone
                // initial shown as its key code.
                if (stackSize > 2) {
                    int finalIndex = top.getIndex();
                    compose(this.choIndex, this.jungIndex, finalIndex);
                } else {
                    this.currentChar = binarySearchLookup((char) (top.getIndex() + 0x1100), HangulTables.jamoMap);
                    this.jungIndex = -1;
                    this.jongIndex = -1;
                }
            }
            return 2;
        }
        return -1;
    }
}
