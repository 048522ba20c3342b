/*
 * Routes input-manager commands to native calls and turns each native result into a KPTStatusCode.
 * dispatch picks a branch by KPTCmd, checks that request (and for some commands reply) is the
 * expected TypedParam subtype, unpacks its getters into arguments, and calls the matching native
 * method reached through CommandHandler. Most commands give back a single status value, which goes
 * through getSC and KPTGetStatusCode. Five commands instead return a ByteBuffer that is read in
 * order as little-endian ints and UTF-16 text and copied into the request or reply. Its trailing
 * int is then handed to KPTRunCmdMemoryFreeNative, and that call's status is the one the caller
 * gets.
 */
package app.keyboard;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static com.priroto.adaptxt.core.coreapi.KPTTypes.KPTGetStatusCode;
import static com.priroto.adaptxt.core.coreapi.KPTTypes.KPTIsResultSuccess;
import static com.priroto.adaptxt.core.coreapi.KPTTypes.getSC;

/**
 * This class will handle all input manager related operations
 */
public class InputMgrCommandDispatcher extends CommandHandler {

    /**
     * No state is held, so one instance can serve any number of dispatch calls.
     */
    public InputMgrCommandDispatcher() {
    }

    /**
     * Every branch but FREEZEWORD returns KPT_SC_ERROR when the parameter types don't match,
     * either by an explicit return or by leaving statusCode at its initial value. On success the
     * status comes from the last native call made, which for buffer-returning commands is the
     * memory-free call, not the command itself.
     */
    @Override
    /* Package */ KPTStatusCode dispatch(KPTCmd cmd, TypedParam request, TypedParam reply) {
        // Starting at KPT_SC_ERROR is what makes a buffer-reading case whose instanceof check
        // fails, and an unknown command, report an error on break.
        KPTStatusCode statusCode = KPTStatusCode.KPT_SC_ERROR;
        // Declared outside the switch so every buffer-reading case shares the same two locals;
        // result holds first the command's status word and later the trailing int.
        ByteBuffer resultBuffer = null;
        int result = 0;

        switch (cmd) {

            // Buffer layout is result, reply status, an optional replacement block when the status
            // is 4, then the trailing int. The reply is stored on request itself, not on reply.
            case KPTCMD_INPUTMGR_INSERTCHAR: {
                if (request instanceof ImeReplyBase) {
                    // The native result is cast straight to ByteBuffer, so the native side must
                    // return a ByteBuffer for this command.
                    resultBuffer = (ByteBuffer) KPTRunCmdInputMgrInsertCharNative(((ImeReplyBase) request).getInsertChar(), ((ImeReplyBase) request).getAttributesInsertChar(), ((ImeReplyBase) request).getIdInsertChar());
                    // A ByteBuffer starts out big-endian; switching before the first getInt and
                    // before asCharBuffer makes both the ints and the text decode as
                    // little-endian.
                    resultBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    // Reading the first int moves the position to byte 4, where the rest of the
                    // layout begins.
                    result = resultBuffer.getInt();
                    // On failure nothing further is read and no memory-free call is made, so the
                    // failed buffer is assumed to carry only the result word.
                    if (!KPTIsResultSuccess(result)) {
                        statusCode = KPTGetStatusCode(getSC(result));
                        return statusCode;
                    }
                    // This success status is overwritten by the memory-free status further down
                    // and only matters if that line is changed.
                    statusCode = KPTGetStatusCode(getSC(result));
                    // The status is stored on the request in every successful case, whether or not
                    // a replacement block follows.
                    int status = resultBuffer.getInt();
                    ((ImeReplyBase) request).setInsertCharreplyStatus(status);
                    // only this status is followed by the replacement details
                    if (status == 4) {
                        // The skipped int keeps the following fields in step with the native
                        // layout; dropping this read would shift every field by four bytes.
                        resultBuffer.getInt();  //dummy
                        int replyType = resultBuffer.getInt();
                        int replaceBfrCursor = resultBuffer.getInt();
                        int replaceAfrCursor = resultBuffer.getInt();
                        int attributes = resultBuffer.getInt();
                        int suggset = resultBuffer.getInt();
                        int length = resultBuffer.getInt();
                        // asCharBuffer views the remaining bytes as chars from the current
                        // position without moving the ByteBuffer. With length 3, the first three
                        // chars become the string, and the next line skips 6 bytes to reach id. A
                        // negative length or one beyond the remaining chars makes substring throw.
                        String returnValue = resultBuffer.asCharBuffer().toString().substring(0, length);
                        ((Buffer) resultBuffer).position(resultBuffer.position() + (length * 2));
                        // id is read only after the manual position skip; without that skip it
                        // would be taken from the text bytes.
                        int id = resultBuffer.getInt();
                        ((ImeReplyBase) request).setInsertCharacterReply(replyType, replaceBfrCursor, replaceAfrCursor, attributes, suggset, returnValue, length, id);
                    }
                    // Read on both paths, so the buffer must end with this int whether or not
                    // status was 4.
                    result = resultBuffer.getInt();
                    // The free call's status replaces the command's status as the value returned.
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdMemoryFreeNative(result)));
                }
                break;
            }

            // Packs the request's key entries into three parallel arrays for the native call and
            // writes the resulting suggestions to reply, so reply must also be a
            // PreInsertCharData.
            case KPTCMD_INPUTMGR_PREINSERTCHAR: {
                if (request instanceof PreInsertCharData) {
                    KeyInsertData[] insertChars = ((PreInsertCharData) request).getInsertChars();
                    // The count comes from the request, not from insertChars.length, so it must
                    // not exceed the array's length; a count of 0 sends empty arrays.
                    int insertCharsCount = ((PreInsertCharData) request).getInsertCharsCount();
                    char[] charCode = new char[insertCharsCount];
                    int[] id = new int[insertCharsCount];
                    int[] attrib = new int[insertCharsCount];
                    for (int i = 0; i < insertCharsCount; i++) {
                        // The char cast keeps only the low 16 bits of the value.
                        charCode[i] = (char) (insertChars[i].getInsertChar());
                        id[i] = insertChars[i].getId();
                        attrib[i] = insertChars[i].getAttributes();

                    }
                    // Index i of charCode, id and attrib all describe the same key entry, so the
                    // three arrays stay in the same order.
                    resultBuffer = (ByteBuffer) KPTRunCmdInputMgrPreInsertCharNative(charCode, id, attrib, insertCharsCount);
                    resultBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    result = resultBuffer.getInt();
                    if (!KPTIsResultSuccess(result)) {
                        statusCode = KPTGetStatusCode(getSC(result));
                        return statusCode;
                    }
                    statusCode = KPTGetStatusCode(getSC(result));
                    // After result come the suggestion set, the suggestion count, and then that
                    // many entry records.
                    int suggestionSet = resultBuffer.getInt();
                    int suggCount = resultBuffer.getInt();
                    // With a count of 0 the array is empty, the loop is skipped, and the next int
                    // read is the trailing one.
                    SuggestionEntry[] entry = new SuggestionEntry[suggCount];
                    for (int i = 0; i < suggCount; i++) {
                        entry[i] = new SuggestionEntry();
                        entry[i].setSuggestionId(resultBuffer.getInt());
                        entry[i].setSuggestionType(resultBuffer.getInt());
                        // Each record is id, type, length and a skipped int (16 bytes), then
                        // length chars. A record with length 2 takes 20 bytes, so the next record
                        // starts 20 bytes later.
                        int length = resultBuffer.getInt();
                        entry[i].setSuggestionLength(length);
                        // Unlike the other layouts, the skipped int here sits after the length,
                        // not before the reply fields.
                        resultBuffer.getInt(); //Dummy
                        // The text is read right after the skipped int; the following position
                        // update moves past its length * 2 bytes so the next record's id is read
                        // correctly.
                        String returnValue = resultBuffer.asCharBuffer().toString().substring(0, length);
                        ((Buffer) resultBuffer).position(resultBuffer.position() + length * 2);
                        entry[i].setSuggestionString(returnValue);

                    }
                    // Read only after every record is consumed; the reply is filled before memory
                    // is freed, so the decoded strings no longer depend on the buffer.
                    int memfreeAddr = resultBuffer.getInt();
                    ((PreInsertCharData) reply).setPreInsertCharReply(suggestionSet, entry, suggCount);
                    // Returns here instead of breaking, so the status is exactly that of the
                    // memory-free call.
                    return KPTGetStatusCode(getSC(KPTRunCmdMemoryFreeNative(memfreeAddr)));
                } else {
                    // A mismatched request returns at once without any native call.
                    return KPTStatusCode.KPT_SC_ERROR;
                }
            }
            // A plain call that returns a single status value; no buffer is read and no
            // memory-free call follows.
            case KPTCMD_INPUTMGR_INSERTSTRING: {
                if (request instanceof ImeReplyBase) {
                    // The string, its length, the ids, the attributes and the before- and
                    // after-cursor removal counts are all taken from the same request object.
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrInsertStringNative(((ImeReplyBase) request).getInsertString(),
                            ((ImeReplyBase) request).getLength(), ((ImeReplyBase) request).getIdsInsertString(), ((ImeReplyBase) request).getAttributes(),
                            ((ImeReplyBase) request).getToRemoveBeforeCursorInsertString(), ((ImeReplyBase) request).getToRemoveAfterCursorInsertString())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }
            // Same layout as SET_COMPOSEWINDOW_TEXT and REVERT: result, one unused int, seven
            // reply fields with text between length and id, then the trailing int.
            case KPTCMD_INPUTMGR_INSERTSUGG: {
                if (request instanceof ImeReplyBase) {
                    resultBuffer = (ByteBuffer) KPTRunCmdInputMgrInsertSuggestionNative(((ImeReplyBase) request).getSuggestionSet(), ((ImeReplyBase) request).getSuggestionId(), ((ImeReplyBase) request).isAppendSpace(), ((ImeReplyBase) request).getSuggAttributes(), ((ImeReplyBase) request).getEmoticonString());
                    resultBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    result = resultBuffer.getInt();
                    if (!KPTIsResultSuccess(result)) {
                        statusCode = KPTGetStatusCode(getSC(result));
                        return statusCode;
                    }
                    statusCode = KPTGetStatusCode(getSC(result));

                    // This int is read only to move past it; result is overwritten a few lines
                    // later by the trailing int.
                    result = resultBuffer.getInt();
                    int replyType = resultBuffer.getInt();
                    int replaceBfrCursor = resultBuffer.getInt();
                    int replaceAfrCursor = resultBuffer.getInt();
                    int attributes = resultBuffer.getInt();
                    int suggSet = resultBuffer.getInt();
                    int length = resultBuffer.getInt();
                    String returnValue = resultBuffer.asCharBuffer().toString().substring(0, length);
                    ((Buffer) resultBuffer).position(resultBuffer.position() + (length * 2));
                    int id = resultBuffer.getInt();
                    // The trailing int is read before the reply is stored, which is safe because
                    // every field has already been copied into locals.
                    result = resultBuffer.getInt();
                    ((ImeReplyBase) request).setInsertSuggestionReply(replyType, replaceBfrCursor, replaceAfrCursor, attributes, suggSet, returnValue, length, id);
                    // As in the other buffer cases, the caller sees the memory-free status.
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdMemoryFreeNative(result)));
                }

                break;
            }
            // The suggestion set and id are read from the request and passed on unchanged.
            case KPTCMD_INPUTMGR_SYNCTOSUGG: {
                if (request instanceof ImeReplyBase) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrSyncToSuggestionNative(((ImeReplyBase) request).getSyncSuggestionSet(), ((ImeReplyBase) request).getSyncSuggestionId())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }
            // Passes the counts to remove before and after the cursor; the native status is
            // returned as is.
            case KPTCMD_INPUTMGR_REMOVE: {
                if (request instanceof CursorRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrRemoveNative(((CursorRequest) request).getNumBeforeCursor(), ((CursorRequest) request).getNumAfterCursor())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // A null request selects the plain reset. A CursorRequest selects the variant that
            // takes reset options and text. Any other type is an error.
            case KPTCMD_INPUTMGR_RESET: {
                if (request == null) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrResetNative()));
                } else if (request instanceof CursorRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrResetStrNative(((CursorRequest) request).getOptionsReset(), ((CursorRequest) request).getTextReset())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // First and last character indices plus the replacement text and its length all come
            // from the one CursorRequest.
            case KPTCMD_INPUTMGR_REPLACECONTENTS: {
                if (request instanceof CursorRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrReplaceNative(((CursorRequest) request).getFirstCharIndex(), ((CursorRequest) request).getLastCharIndex(), ((CursorRequest) request).getReplacementText(), ((CursorRequest) request).getReplacementLength())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // The whole request object is handed to the native call instead of unpacked values, as
            // in the other get-style commands below.
            case KPTCMD_INPUTMGR_GETCURRWORD: {
                if (request instanceof CurrentWordRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrGetCurrentWordNative((CurrentWordRequest) request)));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // Attributes, offset and count for the current-word update are unpacked from the
            // request.
            case KPTCMD_INPUTMGR_UPDATECURRWORD: {
                if (request instanceof CurrentWordRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrUpdateCurrentWordNative(((CurrentWordRequest) request).getAttributesCurrentWord(), ((CurrentWordRequest) request).getOffsetCurrentWord(), ((CurrentWordRequest) request).getCountCurrentWord())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // Like GETCURRWORD, this passes the request object itself to the native side.
            case KPTCMD_INPUTMGR_GETCURSOR: {
                if (request instanceof CursorPositionRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrGetCursorNative((CursorPositionRequest) request)));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // Movement type and offset are unpacked; the compose-window variant further down uses
            // the same two getters.
            case KPTCMD_INPUTMGR_MOVECURSOR: {
                if (request instanceof CursorPositionRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrMoveCursorNative(((CursorPositionRequest) request).getMovementType(), ((CursorPositionRequest) request).getOffset())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // The InputConfig request is passed whole to the native call.
            case KPTCMD_INPUTMGR_GETCONFIG: {
                if (request instanceof InputConfig) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrGetConfigNative((InputConfig) request)));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // Both parameters must be InputConfig; either check failing returns KPT_SC_ERROR
            // before any native call.
            case KPTCMD_INPUTMGR_SETCONFIG: {
                if (request instanceof InputConfig) {
                    if (reply instanceof InputConfig) {
                        statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrSetConfigNative((InputConfig) request, (InputConfig) reply)));
                    } else {
                        return KPTStatusCode.KPT_SC_ERROR;
                    }
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // reply may be null or a CurrentWordRequest; casting null succeeds in Java, so the
            // native call then gets null as its second argument.
            case KPTCMD_INPUTMGR_GETIPINFO: {
                if (request instanceof CursorPositionRequest) {
                    if ((reply == null) || (reply instanceof CurrentWordRequest)) {
                        statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrGetIPInfoNative((CursorPositionRequest) request, (CurrentWordRequest) reply)));
                    } else {
                        return KPTStatusCode.KPT_SC_ERROR;
                    }
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // The BufferRequest is passed whole to the native call.
            case KPTCMD_INPUTMGR_GETBUFFERTEXT: {
                if (request instanceof BufferRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrGetBufferTextNative((BufferRequest) request)));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // The platform text and cursor position are read from the CoreSyncRequest and passed
            // on.
            case KPTCMD_INPUTMGR_CORESYNC: {
                if (request instanceof CoreSyncRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrCoreSyncNative(((CoreSyncRequest) request).getPlatformText(), ((CoreSyncRequest) request).getCursorPos())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // Set and get share the ParamRequest type and both pass it whole.
            case KPTCMD_INPUTMGR_SETPARAM: {
                if (request instanceof ParamRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrSetParamNative((ParamRequest) request)));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // Mirrors SETPARAM; only the native method differs.
            case KPTCMD_INPUTMGR_GETPARAM: {
                if (request instanceof ParamRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrGetParamNative((ParamRequest) request)));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // The type is checked as BufferRequest, but the request is passed on under its
            // declared TypedParam type.
            case KPTCMD_INPUTMGR_REPLACEACCENTS: {
                if (request instanceof BufferRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrReplaceAccentsNative(request)));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }

                break;
            }

            // Mirrors REMOVE, using the compose-window before- and after-cursor counts.
            case KPTCMD_INPUTMGR_COMPOSEWINDOW_REMOVE: {
                if (request instanceof CursorRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrComposeWindowRemoveNative(((CursorRequest) request).getNumBeforeComposeWindowCursor(), ((CursorRequest) request).getNumAfterComposeWindowCursor())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }
            // Mirrors MOVECURSOR with the same movement type and offset getters, applied to the
            // compose window.
            case KPTCMD_INPUTMGR_COMPOSEWINDOW_MOVECURSOR: {
                if (request instanceof CursorPositionRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrComposeWindowMoveCursorNative(((CursorPositionRequest) request).getMovementType(), ((CursorPositionRequest) request).getOffset())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }
            // Passes the CursorPositionRequest whole, as GETCURSOR does.
            case KPTCMD_INPUTMGR_COMPOSEWINDOW_GETCURSOR: {
                if (request instanceof CursorPositionRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrComposeWindowGetCursorNative((CursorPositionRequest) request)));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }
            // Only the compose-window status value is sent.
            case KPTCMD_INPUTMGR_SET_COMPOSEWINDOW_STATUS: {
                if (request instanceof ComposeWindowRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrSetComposeWindowStatusNative(((ComposeWindowRequest) request).getComposeWindowStatus())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }
            // The ComposeWindowRequest is passed whole to the native call.
            case KPTCMD_INPUTMGR_GET_COMPOSEWINDOW_STATUS: {
                if (request instanceof ComposeWindowRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrGetComposeWindowStatusNative((ComposeWindowRequest) request)));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }
            // Only the compose-window language value is sent.
            case KPTCMD_INPUTMGR_SETCOMPOSEWINDOW_CONFIG: {
                if (request instanceof ComposeWindowRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrSetComposeWindowConfigNative(((ComposeWindowRequest) request).getComposeWindowLanguage())));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }
            // The ComposeWindowRequest is passed whole to the native call.
            case KPTCMD_INPUTMGR_GETCOMPOSEWINDOW_CONFIG: {
                if (request instanceof ComposeWindowRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrGetComposeWindowConfigNative((ComposeWindowRequest) request)));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }

            // Sends the suggestion type and compose-window text, then decodes the same buffer
            // layout as INSERTSUGG and stores it on the request through setInsertSuggestionReply.
            case KPTCMD_INPUTMGR_SET_COMPOSEWINDOW_TEXT: {

                if (request instanceof ImeReplyBase) {
                    resultBuffer = (ByteBuffer) KPTRunCmdInputMgrSetCWTextNative(((ImeReplyBase) request).getSuggType(), ((ImeReplyBase) request).getCWText());
                    resultBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    result = resultBuffer.getInt();
                    if (!KPTIsResultSuccess(result)) {
                        statusCode = KPTGetStatusCode(getSC(result));
                        return statusCode;
                    }
                    statusCode = KPTGetStatusCode(getSC(result));
                    // Skipping this int keeps replyType aligned at byte 8, the same offset
                    // INSERTSUGG reaches with its discarded read.
                    resultBuffer.getInt();   //dummy
                    int replyType = resultBuffer.getInt();
                    int replaceBfrCursor = resultBuffer.getInt();
                    int replaceAfrCursor = resultBuffer.getInt();
                    int attributes = resultBuffer.getInt();
                    int suggSet = resultBuffer.getInt();
                    int length = resultBuffer.getInt();
                    // Text is taken from the current position; the following position update skips
                    // length * 2 bytes so id is read after the text.
                    String returnValue = resultBuffer.asCharBuffer().toString().substring(0, length);
                    ((Buffer) resultBuffer).position(resultBuffer.position() + (length * 2));
                    int id = resultBuffer.getInt();
                    result = resultBuffer.getInt();
                    ((ImeReplyBase) request).setInsertSuggestionReply(replyType, replaceBfrCursor, replaceAfrCursor, attributes, suggSet, returnValue, length, id);
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdMemoryFreeNative(result)));


                }

                break;
            }
            // The native call takes no arguments; the request serves only as the object that
            // receives the decoded reply.
            case KPTCMD_INPUTMGR_REVERT_PINYIN_EC_AMBIG_CANDIDATE: {
                if (request instanceof ImeReplyBase) {
                    resultBuffer = (ByteBuffer) KPTRunCmdInputMgrRevertPinyinECCandidateNative();
                    resultBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    result = resultBuffer.getInt();
                    if (!KPTIsResultSuccess(result)) {
                        statusCode = KPTGetStatusCode(getSC(result));
                        return statusCode;
                    }
                    statusCode = KPTGetStatusCode(getSC(result));
                    // Same skipped int as in the compose-window text case, so both layouts line
                    // up.
                    resultBuffer.getInt();   //dummy
                    int replyType = resultBuffer.getInt();
                    int replaceBfrCursor = resultBuffer.getInt();
                    int replaceAfrCursor = resultBuffer.getInt();
                    int attributes = resultBuffer.getInt();
                    int suggSet = resultBuffer.getInt();
                    int length = resultBuffer.getInt();
                    String returnValue = resultBuffer.asCharBuffer().toString().substring(0, length);
                    ((Buffer) resultBuffer).position(resultBuffer.position() + (length * 2));
                    int id = resultBuffer.getInt();
                    // The trailing int is read before the reply is stored and is then passed to
                    // the memory-free call.
                    result = resultBuffer.getInt();
                    ((ImeReplyBase) request).setInsertSuggestionReply(replyType, replaceBfrCursor, replaceAfrCursor, attributes, suggSet, returnValue, length, id);
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdMemoryFreeNative(result)));


                }
                break;
            }

            // Precondition: request is a non-null ImeReplyBase. This case makes no type check, so
            // it uses the same three insert-char getters as INSERTCHAR directly.
            case KPTCMD_INPUTMGR_FREEZEWORD: {
                statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrFreezeWordNative(((ImeReplyBase) request).getInsertChar(), ((ImeReplyBase) request).getAttributesInsertChar(), ((ImeReplyBase) request).getIdInsertChar())));
                break;
            }
            // The BufferRequest is passed whole to the native call.
            case KPTCMD_INPUTMGR_GETTEXT_BEFORE_CURSOR: {
                if (request instanceof BufferRequest) {
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdInputMgrGetBufferTextBfrCursorNative((BufferRequest) request)));
                } else {
                    return KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            }
            // Packs keys the same way as PREINSERTCHAR, but the reply is written back onto the
            // InsertSuggestionReply request.
            case KPTCMD_INPUTMGR_INSERTCHAR_WITHAC: {
                if (request instanceof InsertSuggestionReply) {
                    KeyInsertData[] insertChars = ((InsertSuggestionReply) request).getInsertChars();
                    // The count must not exceed insertChars.length, since the loop indexes the
                    // array up to it.
                    int insertCharsCount = ((InsertSuggestionReply) request).getInsertCharsCount();
                    char[] charCode = new char[insertCharsCount];
                    int[] id = new int[insertCharsCount];
                    int[] attrib = new int[insertCharsCount];
                    for (int i = 0; i < insertCharsCount; i++) {
                        charCode[i] = (char) (insertChars[i].getInsertChar());
                        id[i] = insertChars[i].getId();
                        attrib[i] = insertChars[i].getAttributes();

                    }
                    // The three parallel arrays and the count are passed together; their order
                    // must match.
                    resultBuffer = (ByteBuffer) KPTRunCmdInputInsertCharWithACNative(charCode, id, attrib, insertCharsCount);
                    resultBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    result = resultBuffer.getInt();
                    if (!KPTIsResultSuccess(result)) {
                        statusCode = KPTGetStatusCode(getSC(result));
                        return statusCode;
                    }
                    statusCode = KPTGetStatusCode(getSC(result));
                    // The count decides whether a reply record follows in the buffer.
                    int count = resultBuffer.getInt();
                    // A positive count is followed by one record with the same fields as the
                    // insert-suggestion layout, minus the unused int; the count itself is passed
                    // to the reply too.
                    if (count > 0) {
                        int replyType = resultBuffer.getInt();
                        int replaceBfrCursor = resultBuffer.getInt();
                        int replaceAfrCursor = resultBuffer.getInt();
                        int attributes = resultBuffer.getInt();
                        int suggSet = resultBuffer.getInt();
                        int length = resultBuffer.getInt();
                        // The text is read from the current position, and the following position
                        // update moves past length * 2 bytes so replyId is read correctly.
                        String returnValue = resultBuffer.asCharBuffer().toString().substring(0, length);
                        ((Buffer) resultBuffer).position(resultBuffer.position() + (length * 2));
                        // replyId is read right after the text skip, and the record ends here.
                        int replyId = resultBuffer.getInt();
                        ((InsertSuggestionReply) request).setInsertSuggestionReply(replyType, replaceBfrCursor, replaceAfrCursor, attributes, suggSet, returnValue, length, replyId, count);
                    } else {
                        ((InsertSuggestionReply) request).setCount(count);
                    }
                    // Read on both branches, so a count of 0 or less means this int comes directly
                    // after the count.
                    result = resultBuffer.getInt();
                    // The status returned is that of the memory-free call.
                    statusCode = KPTGetStatusCode(getSC(KPTRunCmdMemoryFreeNative(result)));
                }
                break;
            }
            // Any command without a branch here reports KPT_SC_ERROR.
            default: {
                statusCode = KPTStatusCode.KPT_SC_ERROR;
                break;
            }
        }

        // Reached after a break; this is the status set by the last branch that ran, or
        // KPT_SC_ERROR if none set one.
        return statusCode;
    }
}
