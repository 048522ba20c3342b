/*
 * Abstract base for the input manager's native calls. A subclass implements dispatch, which takes
 * a command with request and reply parameter objects and returns a status; every other method is a
 * native entry point bound by its JNI name. Most natives return an int status and the rest return
 * an Object. Several take request objects that the native side fills in for the caller to read.
 */
package app.keyboard;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

/**
 * Native glue of the core's input manager. Each call packs its result as the core's native
 * library does; the ones returning a buffer hand back a direct little-endian ByteBuffer that ends
 * with a handle for KPTRunCmdMemoryFreeNative. The library is not part of this program, so these
 * are declarations only.
 */
public abstract class CommandHandler {

    /**
     * Both request and reply are typed as TypedParam, so one signature serves every command; the
     * concrete subclass passed in decides which fields carry data.
     */
    abstract KPTStatusCode dispatch(KPTCmd cmd, TypedParam request, TypedParam reply);

    /**
     * Frees native memory that one of the Object-returning calls handed back, identified by the
     * handle taken from that result.
     */
    native int KPTRunCmdMemoryFreeNative(int handle);

    native Object KPTRunCmdInputMgrInsertCharNative(char c, int attributes, int id);

    native Object KPTRunCmdInputMgrPreInsertCharNative(char[] chars, int[] ids, int[] attributes,
            int count);

    native int KPTRunCmdInputMgrInsertStringNative(String text, int length, int[] ids,
            int attributes, int removeBefore, int removeAfter);

    native Object KPTRunCmdInputMgrInsertSuggestionNative(int set, int id, boolean appendSpace,
            int attributes, String emoticon);

    native int KPTRunCmdInputMgrSyncToSuggestionNative(int set, int id);

    native int KPTRunCmdInputMgrRemoveNative(int before, int after);

    native int KPTRunCmdInputMgrResetNative();

    native int KPTRunCmdInputMgrResetStrNative(int options, String text);

    native int KPTRunCmdInputMgrReplaceNative(int first, int last, String text, int length);

    native int KPTRunCmdInputMgrGetCurrentWordNative(CurrentWordRequest request);

    native int KPTRunCmdInputMgrUpdateCurrentWordNative(int[] attributes, int offset, int count);

    native int KPTRunCmdInputMgrGetCursorNative(CursorPositionRequest request);

    native int KPTRunCmdInputMgrMoveCursorNative(int movementType, int offset);

    native int KPTRunCmdInputMgrGetConfigNative(InputConfig config);

    native int KPTRunCmdInputMgrSetConfigNative(InputConfig config, InputConfig reply);

    /**
     * Fills two separate objects in one call, a CursorPositionRequest and a CurrentWordRequest.
     */
    native int KPTRunCmdInputMgrGetIPInfoNative(CursorPositionRequest request, CurrentWordRequest reply);

    native int KPTRunCmdInputMgrGetBufferTextNative(BufferRequest request);

    native int KPTRunCmdInputMgrCoreSyncNative(String text, int cursor);

    native int KPTRunCmdInputMgrSetParamNative(ParamRequest request);

    native int KPTRunCmdInputMgrGetParamNative(ParamRequest request);

    native int KPTRunCmdInputMgrReplaceAccentsNative(TypedParam request);

    /**
     * This and the next two compose-window calls take the same arguments as Remove, MoveCursor and
     * GetCursor above.
     */
    native int KPTRunCmdInputMgrComposeWindowRemoveNative(int before, int after);

    native int KPTRunCmdInputMgrComposeWindowMoveCursorNative(int movementType, int offset);

    native int KPTRunCmdInputMgrComposeWindowGetCursorNative(CursorPositionRequest request);

    native int KPTRunCmdInputMgrSetComposeWindowStatusNative(int status);

    /**
     * ComposeWindowRequest has private fields and only getters, so its status can reach Java only
     * by this call writing those fields.
     */
    native int KPTRunCmdInputMgrGetComposeWindowStatusNative(ComposeWindowRequest request);

    native int KPTRunCmdInputMgrSetComposeWindowConfigNative(int language);

    native int KPTRunCmdInputMgrGetComposeWindowConfigNative(ComposeWindowRequest request);

    native Object KPTRunCmdInputMgrSetCWTextNative(int suggType, String text);

    native Object KPTRunCmdInputMgrRevertPinyinECCandidateNative();

    native int KPTRunCmdInputMgrFreezeWordNative(char c, int attributes, int id);

    native int KPTRunCmdInputMgrGetBufferTextBfrCursorNative(BufferRequest request);

    /**
     * Takes the same four arguments as PreInsertChar and likewise returns an Object.
     */
    native Object KPTRunCmdInputInsertCharWithACNative(char[] chars, int[] ids, int[] attributes,
            int count);
}
