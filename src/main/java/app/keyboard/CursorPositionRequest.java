/*
 * Data holder for a cursor-position request. The two extra constructors fill either an absolute
 * position with a total length or a movement type with a relative offset, and every field not
 * passed stays 0.
 */
package app.keyboard;

public class CursorPositionRequest extends TypedParam {

  public static final int KPT_SEEK_START = 0;
  public static final int KPT_SEEK_END = 1;
  public static final int KPT_SEEK_RELATIVE = 2;

  /**
   * Option values are distinct bits, so they can be combined with bitwise OR: 0x1 | 0x100 gives
   * 0x101.
   */
  public static final int KPT_INSERTION_POINT_GET_END_OF_TEXT = 0x1;
  public static final int KPT_INSERTION_POINT_GET_START_OF_SENTENCE = 0x2;
  public static final int KPT_INSERTION_POINT_GET_CURSOR_POSITION = 0x100;


  private int mTotalLength;
  private int mMovementType;
  /**
   * There is a getter but no setter for this field, so within this class it always reads 0.
   */
  private int mAmbigCandidateStartPos;
  private int mCursorPos;
  private int mOffset;
  private int mOptions;
  private int mState;
    
  public CursorPositionRequest(int paramType) {
    super(paramType);
  }

  /**
   * Offset, options and state are left at 0 by this constructor.
   */
  public CursorPositionRequest(int paramType, int aCursorPos, int aTotalLength, int aMovementType)
  {
    super(paramType);
    mCursorPos = aCursorPos;
    mTotalLength = aTotalLength;
    mMovementType = aMovementType;
  }

  /**
   * Cursor position and total length are left at 0 by this constructor.
   */
  public CursorPositionRequest(int paramType, int aMovementType, int aOffset)
  {
    super(paramType);
    mMovementType = aMovementType;
    mOffset = aOffset;
  }


  public void setCursorPos(int aCursorPos)
  {
    mCursorPos = aCursorPos;
  }

  public int getCursorPos()
  {
    return mCursorPos;
  }


  public void setTotalLength(int aTotalLength)
  {
    mTotalLength = aTotalLength;
  }

  public int getTotalLength()
  {
    return mTotalLength;
  }

  public void setMovementType(int aMovementType)
  {
    mMovementType = aMovementType;
  }

  public int getMovementType()
  {
    return mMovementType;
  }

  public void setOffset(int aOffset)
  {
    mOffset = aOffset;
  }

  public int getOffset()
  {
    return mOffset;
  }

  public void setOptions(int aOptions)
  {
    mOptions = aOptions;
  }

  public int getOptions()
  {
    return mOptions;
  }

  public void setState(int aState)
  {
    mState = aState;
  }

  public int getState()
  {
    return mState;
  }

  public int getAmbigCandidateStartPos()
  {
    return mAmbigCandidateStartPos;
  }

}
