/*
 * Holds addon-package data under a parameter id passed to TypedParam: the id of an installed
 * package, the id of one to uninstall, a package directory path, a package name to install, and
 * arrays of available and installed packages with separate counts. Every member is a plain getter
 * or setter with no checks.
 */
package app.keyboard;

public class AddonPackageParam extends TypedParam {

	private int mPkgIdInstalled;
	private int mPkgIdToUninstall;
	private String mPackageDirPath;
    private String mPkgNameToInstall;
	private AddonPackage[] mAvailPackages;
	/**
	 * Set on its own, apart from mAvailPackages; nothing here ties it to that array's length.
	 */
	private int mNumAvailPackages;
	private AddonPackage[] mInstalledPackages;
	/**
	 * Set on its own, apart from mInstalledPackages, so callers must keep the two consistent.
	 */
	private int mNumInstalledPackages;

	/**
	 * paramId goes unchanged to TypedParam; every other field keeps its default (0 or null) until
	 * a setter runs.
	 */
	public AddonPackageParam(int paramId) {
		super(paramId);
	}

	public void setPkgIdInstalled(int aPkgId) {
		mPkgIdInstalled = aPkgId;
	}

	public int getPkgIdInstalled() {
		return mPkgIdInstalled;
	}

	public void setPackageDirPath(String aDirPath) {
		mPackageDirPath = aDirPath;
	}

	public String getPackageDirPath() {
		return mPackageDirPath;
	}

    public void setPkgNameToInstall(String aPkgName) {
        mPkgNameToInstall = aPkgName;
    }

	public String getPkgNameToInstall() {
		return mPkgNameToInstall;
	}
  
	public void setPkgIdToUninstall(int aPkgId) {
		mPkgIdToUninstall = aPkgId;
	}

	public int getPkgIdToUninstall() {
		return mPkgIdToUninstall;
	}

	public void setAvailPackages(AddonPackage[] aPackages) {
		mAvailPackages = aPackages;
	}

	public AddonPackage[] getAvailPackages() {
		return mAvailPackages;
	}

	public void setInstalledPackages(AddonPackage[] aPackages) {
		mInstalledPackages = aPackages;
	}

	public AddonPackage[] getInstalledPackages() {
		return mInstalledPackages;
	}

	public void setNumAvailPackages(int aNumAvailPackages) {
		mNumAvailPackages = aNumAvailPackages;
	}

	public int getNumAvailPackages() {
		return mNumAvailPackages;
	}

	public void setNumInstalledPackages(int aNumInstalledPackages) {
		mNumInstalledPackages = aNumInstalledPackages;
	}

	public int getNumInstalledPackages() {
		return mNumInstalledPackages;
	}

}
