/*
 * Carries one add-on's identity, versions, platform and product details as a ksoap2
 * KvmSerializable with ten indexed properties. Callers fill it through the setters. The SOAP layer
 * reads it through getPropertyCount, getPropertyInfo and getProperty, and fills it from a response
 * through setProperty. All four index-based methods must use the same order, from 0 for the add-on
 * id to 9 for the update type, or values land under the wrong names.
 */
package app.keyboard;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/*
 * This class implements AddOn info exchange between 
 * server and client for every addon
 */
public class SoapAddOnInfo implements KvmSerializable {

	
	/**
	 * Sent as property 0 under the name AddOnID. The int fields are boxed when getProperty returns
	 * them.
	 */
	protected int addOnId;
	protected String addOnName;
	protected String addOnCurVer;
	protected String addOnPrevVer;
	protected String platformName;
	protected String platformVersion;
	protected int curProd;
	protected String curProdVer;
	protected String addOnType;
	protected String updateType;

	
	public void setAddOnId(int id)
	{
		addOnId=id;
	}
	
	public void setAddOnName(String addOnName)
	{
		this.addOnName=addOnName;
	}
	
	public void setAddOnCurVer(String addOnCurVer)
	{
		this.addOnCurVer=addOnCurVer;
	}
	
	public void setAddOnPrevVer(String addOnPrevVer)
	{
		this.addOnPrevVer=addOnPrevVer;
	}
	
	public void setPlatformName(String platformName)
	{
		this.platformName=platformName;
	}
	
	public void setPlatformVersion(String platformVersion)
	{
		this.platformVersion=platformVersion;
	}
	
	public void setCurProd(int curProd)
	{
		this.curProd=curProd;
	}
	
	
	public void setCurProdVer(String curProdVer)
	{
		this.curProdVer=curProdVer;
	}
	
	public void setAddOnType(String addOnType)
	{
		this.addOnType=addOnType;
	}
	
	public void setUpdateType(String updateType)
	{
		this.updateType=updateType;
	}
	
	/**
	 * Any index outside 0 to 9 returns null.
	 */
	@Override
	public Object getProperty(int index) {

		switch(index)
		{
		case 0:
			return addOnId;
	
		case 1:
			return addOnName;
	
		case 2:
			return addOnCurVer;
	
		case 3:
			return addOnPrevVer;
	
		case 4:
			return platformName;
	
		case 5:
			return platformVersion;
	
		case 6:
			return curProd;
	
		case 7:
			return curProdVer;
	
		case 8:
			return addOnType;

		case 9:
			return updateType;
			
		}

		return null;
	}


	@Override
	public int getPropertyCount() {

		// Must equal the number of cases in the index-based methods. A larger count would make
		// getProperty return null and leave the property info unnamed.
		return 10;
	}

	/**
	 * Sets the element name and type for one index. Indexes 0 and 6 are integers and all others
	 * are strings; an unknown index leaves info unchanged.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

		switch (index){
			case 0:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "AddOnID";
				break;
		
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "AddOnName";
				break;
		
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "AddOnCurVer";			
				break;

			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "AddOnPrevVer";			
				break;
				
			case 4:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "PlatformName";			
				break;
			
			case 5:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "PlatformVersion";			
				break;
				
			case 6:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "CurProd";			
				break;
					
			case 7:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "CurProdVer";			
				break;

			case 8:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "AddOnType";			
				break;

			case 9:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "UpdateType";			
				break;
				
		}
	}


	/**
	 * Every value goes through toString. Indexes 0 and 6 are also parsed with Integer.parseInt,
	 * which throws NumberFormatException on non-numeric text. A null value throws
	 * NullPointerException, and unknown indexes are ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {

		switch(index)
		{
		case 0:
			addOnId=Integer.parseInt(value.toString());
			break;
	
		case 1:
			addOnName=value.toString();
			break;
	
		case 2:
			addOnCurVer=value.toString();
			break;
	
		case 3:
			addOnPrevVer=value.toString();
			break;
	
		case 4:
			platformName=value.toString();
			break;
	
		case 5:
			platformVersion=value.toString();
			break;
	
		case 6:
			curProd=Integer.parseInt(value.toString());
			break;
	
		case 7:
			curProdVer=value.toString();
			break;
	
		case 8:
			addOnType=value.toString();
			break;

		case 9:
			updateType=value.toString();
			break;
			
		}
		
	}

}
