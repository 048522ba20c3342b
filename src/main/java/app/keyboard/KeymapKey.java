package app.keyboard;

/**
 * One key of a keymap layout.
 */
public class KeymapKey {
}
