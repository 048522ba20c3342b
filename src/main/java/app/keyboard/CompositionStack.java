/*
 * Keeps the jamo entries of the syllable being composed on a Stack held by a lazily created
 * singleton. Entries are pushed as index/type pairs and popped last first. Every caller of
 * getInstance works on the same stack.
 */
package app.keyboard;

import java.util.Stack;

/**
 * The jamo of the syllable being composed, first pushed at the bottom. One shared instance.
 */
public class CompositionStack {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static CompositionStack instance;
    private Stack<JamoStackEntry> stack = new Stack<JamoStackEntry>();

    public static CompositionStack getInstance() {
        if (instance == null) {
            instance = new CompositionStack();
        }
        return instance;
    }

    /**
     * Returns the live stack rather than a copy, so changes made through it change the shared
     * state.
     */
    public Stack<JamoStackEntry> getStack() {
        return stack;
    }

    public int getLength() {
        return stack.size();
    }

    public void push(int index, int type) {
        stack.push(new JamoStackEntry(index, type));
    }

    /**
     * An empty stack yields false instead of the EmptyStackException that Stack.pop would throw.
     */
    public boolean pop() {
        if (stack.isEmpty()) {
            return false;
        }
        stack.pop();
        return true;
    }

    public void clear() {
        stack.clear();
    }
}
