package app.keyboard;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

/**
 * Dropping row i onto row j gives the dragged dictionary the priority of the dictionary at row j.
 */
public final class DictionaryDropListener implements
		DragListView.DropListener{

	public DictionaryDropListener(AddonInstalledActivity addoninstalledactivity) {
		
		activity = addoninstalledactivity;
		
	}

	final AddonInstalledActivity activity;
	@Override
	public void onDrop(int i, int j) {
		// Stays 0 if no dictionary name matches row j.
		int k = 0;
		// The dragged name is captured first because the name list is cleared and rebuilt below.
		String s = (String)AddonInstalledActivity.getDictNames(activity).get(i);
		int l = AddonInstalledActivity.getDictionaries(activity).length;
		for(int i1 = 0; i1 < l; i1++)
		{
			// Display names are matched ignoring case, so names differing only in case count as
			// the same dictionary.
			if(AddonInstalledActivity.getDictionaries(activity)[i1].getDictDisplayName().equalsIgnoreCase((String)AddonInstalledActivity.getDictNames(activity).get(i))){
				if(j == 0)
				{
					AddonInstalledActivity.setKeymapDirty(activity, true);
					activity.pageIndex = i1;
				} else{
					AddonInstalledActivity.setKeymapDirty(activity, false);
					activity.pageIndex = -1;
				}
			}
			if(AddonInstalledActivity.getDictionaries(activity)[i1].getDictDisplayName().equalsIgnoreCase((String)AddonInstalledActivity.getDictNames(activity).get(j))){
				k = AddonInstalledActivity.getDictionaries(activity)[i1].getDictPriority();    
			}
			if(i == 0){
				AddonInstalledActivity.setKeymapPending(activity, true);
				activity.selectedRow = i1;
			} else{
				AddonInstalledActivity.setKeymapPending(activity, false);
				activity.selectedRow = -1;
			}
		}
		
		for(int j1 = 0; j1 < l; j1++){
			
			// Only the first case-insensitive match receives the new priority.
			if(AddonInstalledActivity.getDictionaries(activity)[j1].getDictDisplayName().equalsIgnoreCase(s)){
				
				AddonInstalledActivity.getCore(activity).setDictionaryState(AddonInstalledActivity.getDictionaries(activity)[j1].getComponentId(), k);
				break;
			}
		}
		// Reloaded from the core so the rows reflect the new order. Only loaded dictionaries get
		// rows, which keeps row indexes aligned with that list.
		AddonInstalledActivity.setDictionaries(activity, AddonInstalledActivity.getCore(activity).getDictionaries());
		AddonInstalledActivity.getDictNames(activity).clear();
		for(int k1 = 0; k1 < AddonInstalledActivity.getDictionaries(activity).length; k1++){
			if(AddonInstalledActivity.getDictionaries(activity)[k1].isDictLoaded()){
				AddonInstalledActivity.getDictNames(activity).add(AddonInstalledActivity.getDictionaries(activity)[k1].getDictDisplayName());
			}
		}
		
		AddonInstalledActivity.getDragAdapter(activity).notifyDataSetChanged();
		AddonInstalledActivity.getInstalledAdapter(activity).notifyDataSetChanged();
		
	}

}
