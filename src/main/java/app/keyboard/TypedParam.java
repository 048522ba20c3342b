/*
 * Base for parameter objects; each carries an integer type set at construction and read through
 * getType.
 */
package app.keyboard;

public abstract class TypedParam {
	private int mParamType;

	public TypedParam(int paramType) {
		mParamType = paramType;
	}
	
	public int getType() {
		return mParamType;
	}
}
