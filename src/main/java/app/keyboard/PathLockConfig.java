/*
 * A BaseConfig subclass for path locking: setInitParams fixes the keys 1 and 2 and stores the base
 * path and the locking flag. getbasePath returns null until setInitParams has run.
 */
package app.keyboard;

public class PathLockConfig extends BaseConfig {

	private boolean mIsLockingEnabled;
	private String mBasePath;
	private int mKeyForLockState,mKeyForBasePath;
	public PathLockConfig(int iEntryPoint, int iCapacity) {
		super(iEntryPoint, iCapacity);
	}
	public void setInitParams(final String basePath,final boolean isLockingEnabled){
		mKeyForLockState = 1;
		mKeyForBasePath = 2;
		mIsLockingEnabled = isLockingEnabled;
		mBasePath = basePath;
	}
	public String getbasePath(){
		return mBasePath;
	}

}
