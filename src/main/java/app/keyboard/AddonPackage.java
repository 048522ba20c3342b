/*
 * Plain holder for one add-on package record: an installed flag, a numeric id, a name, a component
 * array and a separate component count, each set and read through its own accessor with no checks.
 */
package app.keyboard;

public class AddonPackage
{
    /**
     * Boxed Boolean, so isInstalled returns null until setIsInstalled runs; unboxing it before
     * then throws a NullPointerException.
     */
    private Boolean mIsInstalled;
    /**
     * Stored apart from mComponents; nothing here keeps it equal to that array's length.
     */
    private int mNumComponents;
    private int mPackageId;
    private String mPackageName;
    private ComponentInfo[] mComponents;
    
    public void setPackageName(final String mPackageName) {
        this.mPackageName = mPackageName;
    }
    
    public String getPackageName() {
        return this.mPackageName;
    }
    
    public void setIsInstalled(final Boolean mIsInstalled) {
        this.mIsInstalled = mIsInstalled;
    }
    
    public Boolean isInstalled() {
        return this.mIsInstalled;
    }
    
    /**
     * Keeps the caller's array reference, so later changes to that array show through
     * getComponents.
     */
    public void setComponents(final ComponentInfo[] mComponents) {
        this.mComponents = mComponents;
    }
    
    public ComponentInfo[] getComponents() {
        return this.mComponents;
    }
    
    public void setNumComponents(final int mNumComponents) {
        this.mNumComponents = mNumComponents;
    }
    
    public int getNumComponents() {
        return this.mNumComponents;
    }
    
    public void setPackageId(final int mPackageId) {
        this.mPackageId = mPackageId;
    }
    
    public int getPackageId() {
        return this.mPackageId;
    }
}
