/*
 * Holds a user's name, license data, count, field mask, name length and two separate login flags,
 * tagged with a TypedParam type.
 */
package app.keyboard;

public class UserRecord extends TypedParam {
	private String mName;
	private int mUserLicenseData;
	private int mCount;
	private int mFieldMask;
	private int mNameLength;
	private boolean mLoggedIn;
	/**
	 * This Boolean stays null until setUserLogStatus runs, so IsUserLoggedIn can return null.
	 * mLoggedIn is a separate primitive flag, read by isLoggedIn and false by default.
	 */
	private Boolean mIsLoggedIn;

	public UserRecord(int paramType, String name, int userLicenseData) {
		super(paramType);
		this.mName = name;
		this.mUserLicenseData = userLicenseData;
	}
	/**
	 * This constructor leaves the name null and every number zero.
	 */
	public UserRecord(int paramType) {
		super(paramType);
	}

	public Boolean IsUserLoggedIn() {
		return this.mIsLoggedIn ;
	}
	
	public String getUserName() {
		return mName;
	}

	public int getUserLicenseData() {
		return mUserLicenseData;
	}
	
	public int getLenUserData() {
		// Returns the constant 4 whatever data is held; a Java int is also 4 bytes.
		return 4;
	}
	
	public void setUserName(String name) {
		this.mName = name;
	}

	public void setUserLicenseData(int userLicenseData) {
		this.mUserLicenseData = userLicenseData;
	}
	public void setUserLogStatus(Boolean logStatus) {
		this.mIsLoggedIn = logStatus;
	}

	public void setCount(int cnt) {
		this.mCount = cnt;
	}
	public int getCount() {
		return this.mCount;
	}
	
	public void setFieldMask(int fieldMask) {
		this.mFieldMask = fieldMask;
	}
	public int getFieldMask() {
		return this.mFieldMask;
	}

	public void setNameLength(int nameLen) {
		this.mNameLength = nameLen;
	}
	public int getNameLength() {
		return this.mNameLength;
	}
	
	public void setLoggedIn(boolean loggedIn) {
		this.mLoggedIn = loggedIn;
	}
	public boolean isLoggedIn() {
		return this.mLoggedIn;
	}
}
