package app.keyboard;

import android.annotation.SuppressLint;

import java.util.Stack;

/**
 * Builds a Hangul syllable from jamo keystrokes. Jamo are tracked on the shared CompositionStack,
 * where type 1 is a consonant (initial or final) and type 2 is a vowel.
 */
public class HangulComposer {

    private CompositionStack state;
    private boolean pendingCompose;
    private int pendingKey;

    /**
     * -1 means unset. cho is relative to U+1100, jung to U+1161 and jong to U+11A7, where 0 means
     * no final.
     */
    public int choIndex;
    public int jungIndex;
    public int jongIndex;
    private char currentChar;
    private char previousChar;

    public HangulComposer() {
        this.choIndex = -1;
        this.jungIndex = -1;
        this.jongIndex = -1;
        this.state = CompositionStack.getInstance();
    }

    /**
     * True for U+1161 to U+1175: 0x1161 gives 0 and 0x1175 gives 20.
     */
    private static boolean isVowelJamo(char jamoIndex)
    {
        int vowelIndex = jamoIndex - 0x1161;
        return vowelIndex >= 0 && vowelIndex < 21;
    }

    /**
     * Peeks the stack, so the stack must not be empty. processKey calls this only when the depth
     * is 1.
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
     * The pattern checks read the stack bottom-up, so index 0 is the first jamo pushed. Finals are
     * also type 1, so only their position tells them apart from initials.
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
     * Linear scan. Returns '\000' when the pair is absent, and callers take 0 to mean no compound.
     */
    private static char findCompoundMedial(int prevJungIndex,char vowel)
    {
        for (int i2 = 0; i2 < HangulTables.medialPairs.length; i2++) {
            if (HangulTables.medialPairs[i2][0] == prevJungIndex && HangulTables.medialPairs[i2][1] == vowel)
            {
                return HangulTables.compoundMedials[i2];
            }
        }
        return '\000';
    }

    private static char findCompoundFinal(int prevFinalIndex, char finalIndex) {
        for (int i = 0; i < HangulTables.finalPairs.length; i++) {
            if (HangulTables.finalPairs[i][0] == prevFinalIndex && HangulTables.finalPairs[i][1] == finalIndex) {
                return HangulTables.compoundFinals[i];
            }
        }
        return '\000';
    }

    /**
     * Returns column 0 of the first row whose column 1 matches, or '\000' if there is none.
     */
    private char reverseLookup(char lookupChar, char[][] lookupTable) {
        int i = -1;
        int i2 = lookupTable.length;
        int i3 = 0;
        while (i3 < i2) {
            if (lookupTable[i3][1] == lookupChar) {
                i = i3;
                break;
            }
            i3++;
        }
        if (i != -1) {
            return lookupTable[i][0];
        }
        return '\000';
    }

    /**
     * The table must be sorted ascending by column 0, or keys are missed. Returns '\000' when not
     * found.
     */
    private char binarySearchLookup(char key, char[][] table) {
        int i3 = -1;
        int i = 0;
        int i2 = table.length - 1;
        while (i <= i2) {
            int i4 = (i + i2) / 2;
            if (table[i4][0] == key) {
                i3 = i4;
                break;
            } else if (key < table[i4][0]) {
                i2 = i4 - 1;
            } else {
                i = i4 + 1;
            }
        }
        if (i3 != -1) {
            return table[i3][1];
        }
        return '\000';
    }

    /**
     * Returns 2 when the current syllable was updated in place, and 1 when a new syllable was
     * started or the key was left unused.
     */
    @SuppressLint("ParserError")
	public int processKey(int KeyCode) {
        // '\000' when the key code is not in jamoMap.
        char currkey = reverseLookup((char) KeyCode, HangulTables.jamoMap);
        char key = (char) KeyCode;

        if (this.state.getLength() == 0) {
            startNewSyllable(currkey, KeyCode);
        } else if (this.state.getLength() == 1) {
            if (isVowelJamo(currkey)) {
                char vowelCompound;
                // A vowel after a lone initial gives a syllable with no final.
                if (tryFillInitial(currkey) == true) {

                    int jamoIndex = currkey - 0x1161;
                    this.state.push(jamoIndex, 2);
                    compose(this.choIndex, jamoIndex, 0);
                } else {
                    // After a lone vowel, try to merge the two vowels. If that fails, restart with
                    // the new vowel alone.
                    vowelCompound = findCompoundMedial(jungIndex, key);
                    if (vowelCompound == '\000') {
                        reset();
                        startNewSyllable(currkey, KeyCode);
                        return 1;
                    }

                    int newIndex = reverseLookup(vowelCompound, HangulTables.jamoMap) - 0x1161;
                    this.state.push(newIndex, 2);
                    this.jungIndex = newIndex;
                    this.currentChar = vowelCompound;
                }
                return 2;
            }
            reset();
            startNewSyllable(currkey, KeyCode);
            return 1;
        } else if (this.state.getLength() == 2) {
            if (isVowelJamo(currkey)) {

                char pressedVowel;
                pressedVowel = findCompoundMedial(jungIndex, key);
                if (pressedVowel == '\000') {
                    reset();
                    startNewSyllable(currkey, KeyCode);
                    return 1;
                }

                int vowelIndex = reverseLookup(pressedVowel, HangulTables.jamoMap) - 0x1161;
                this.state.push(vowelIndex, 2);
                compose(this.choIndex, vowelIndex, 0);

                return 2;

            } else if (KeyCode == 0x3138 || KeyCode == 0x3143 || KeyCode == 0x3149) {
                reset();
                startNewSyllable(currkey, KeyCode);
                return 1;
            } else if (isInitialMedialPair() == true) {
                pushFinalJamo(KeyCode);

                return 2;
            }

            reset();
            startNewSyllable(currkey, KeyCode);
            return 1;
        } else if (this.state.getLength() == 3) {
            char pressedFinalChar;
            int pressedFinalIndex;
            if (isInitialDoubleMedial() == true) {
                if (isVowelJamo(currkey) || KeyCode == 0x3138 || KeyCode == 0x3143 || KeyCode == 0x3149) {
                    reset();
                    startNewSyllable(currkey, KeyCode);
                    return 1;
                }
                pushFinalJamo(KeyCode);

                return 2;
            } else if (isInitialMedialInitial() == true) {
                if (isVowelJamo(currkey)) {
                    splitFinalConsonant(currkey);

                    return 1;
                }
                // On a compound final, pendingKey keeps the second consonant so that a later vowel
                // can take it as the next initial, in combineTrailingVowel.
                pressedFinalChar = findCompoundFinal(this.jongIndex, key);
                if (pressedFinalChar != '\000') {
                    this.pendingCompose = true;
                    this.pendingKey = KeyCode;
                    // The compound character itself is passed on. pushFinalJamo maps it back
                    // through finalMap.
                    pressedFinalIndex = pressedFinalChar;
                    pushFinalJamo(pressedFinalIndex);

                    return 2;
                }

                reset();
                startNewSyllable(currkey, KeyCode);
                return 1;
            } else {
                reset();
                startNewSyllable(currkey, KeyCode);
                return 1;
            }
        } else if (this.state.getLength() == 4) {
            char pressedFinalChar;
            int pressedFinalIndex;
            if (isInitialMedialPairFinal() == true) {
                if (isVowelJamo(currkey)) {
                    splitFinalConsonant(currkey);

                    return 1;
                }
                pressedFinalChar = findCompoundFinal(this.jongIndex, key);
                if (pressedFinalChar != '\000') {
                    this.pendingCompose = true;
                    this.pendingKey = KeyCode;
                    pressedFinalIndex = pressedFinalChar;
                    pushFinalJamo(pressedFinalIndex);

                    return 2;
                }

                reset();
                startNewSyllable(currkey, KeyCode);
                return 1;
            } else if (isDoubleInitialMedialFinal() == true) {
                if (isVowelJamo(currkey)) {
                    combineTrailingVowel(currkey);

                    return 1;
                }
                reset();
                startNewSyllable(currkey, KeyCode);
                return 1;
            }
        } else if (this.state.getLength() == 5) {
            if (isDoubleInitialDoubleMedialFinal() == true) {
                if (isVowelJamo(currkey)) {
                    combineTrailingVowel(currkey);
                    return 1;
                }
                reset();
                startNewSyllable(currkey, KeyCode);
                return 1;
            }

            reset();
            startNewSyllable(currkey, KeyCode);
            return 1;
        } else {
            reset();
            startNewSyllable(currkey, KeyCode);
            return 1;
        }
        // Reached only at depth 4 when neither pattern matches. The stack and current character
        // are left unchanged.
        return 1;
    }

    private void startNewSyllable(char key, int keyCode)
    {
        previousChar = currentChar;
        if (isVowelJamo(key))
            pushMedial(key, keyCode);
        else
            pushInitial(key, keyCode);
    }
    /**
     * With no initial there is nothing to compose, so currentChar is set to the raw key code.
     */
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
     * The index is relative to U+11A7, so 0 is kept for "no final". The final is pushed as type 1.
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
     * The final consonant moves to begin the next syllable. compose must run before reset, because
     * reset clears choIndex and jungIndex.
     */
    private void splitFinalConsonant(char key)
    {
        char newSyll = (char) (this.jongIndex + 0x11A7);
        char c;
        int finalIndex = key - 0x1161;
        compose(this.choIndex, this.jungIndex, 0);
        c = binarySearchLookup(newSyll, HangulTables.finalMap);
        int newInitialIndex = reverseLookup(c, HangulTables.jamoMap) - 0x1100;
        reset();
        previousChar = currentChar;
        this.state.push(newInitialIndex, 1);
        this.state.push(finalIndex, 2);
        compose(newInitialIndex, finalIndex, 0);
    }

    /**
     * Pops the top consonant so that the one below becomes the final. With a pending compound, the
     * popped consonant then starts a new syllable with the vowel.
     */
    private void combineTrailingVowel(char key) {
        Stack stack = this.state.getStack();
        int finalIndex;
        this.state.pop();
        finalIndex = ((JamoStackEntry) stack.peek()).getIndex();

        compose(this.choIndex, this.jungIndex, finalIndex);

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
     * currentChar and previousChar are left as they are, so the last output can still be read.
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
     * Unicode Hangul formula 0xAC00 + (L*21 + V)*28 + T. For example, L=1, V=0, T=0 gives 44032 +
     * 588 = 44620. L must be 0 to 18, V 0 to 20 and T 0 to 27. An index of -1 gives a wrong
     * character.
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
     * Returns -1 when nothing was popped or the stack became empty, and 2 when a partial syllable
     * remains.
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
            JamoStackEntry val = stack.peek();
            if (val.getType() == 2) {
                int vowelIndex = val.getIndex();

                if (this.choIndex != -1) {
                    compose(this.choIndex, vowelIndex, 0);
                } else {
                    this.currentChar = binarySearchLookup((char) (val.getIndex() + 0x1161), HangulTables.jamoMap);
                    this.jungIndex = vowelIndex;
                }
            } else if (val.getType() == 1) {

                // With more than two entries, a type 1 top is a final. With two or fewer it is a
                // lone initial.
                if (stackSize > 2) {
                    int finalIndex = val.getIndex();
                    compose(this.choIndex, this.jungIndex, finalIndex);
                } else {
                    this.currentChar = binarySearchLookup((char) (val.getIndex() + 0x1100), HangulTables.jamoMap);
                    this.jungIndex = -1;
                    this.jongIndex = -1;
                }
            }
            return 2;
        }
        return -1;
    }
}
