/*
 * Applies a drag-and-drop in the activity's list of dictionary names by giving the dragged
 * dictionary the priority of the one at the target row. It then re-reads the dictionaries from the
 * core, rebuilds the name list and notifies both adapters. Along the way it records in the
 * activity whether the move involved row 0, through the keymap flags, pageIndex and selectedRow.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

/**
 * Dropping row "from" onto row "to" gives the dragged dictionary the priority of the dictionary at row "to".
 */
public final class DictionaryDropListener implements
		DragListView.DropListener{

	public DictionaryDropListener(AddonInstalledActivity activity) {
		
		this.activity = activity;
		
	}

	final AddonInstalledActivity activity;
	@Override
	public void onDrop(int from, int to) {
		// Stays 0 if no dictionary name matches row "to".
		int newPriority = 0;
		// The dragged name is captured before the name list is cleared and rebuilt further down.
		String draggedName = AddonInstalledActivity.getDictNames(activity).get(from);
		int count = AddonInstalledActivity.getDictionaries(activity).length;
		for(int index = 0; index < count; index++)
		{
			// Names are matched ignoring case. A drop onto row 0 marks the keymap dirty and stores
			// the dragged dictionary's array index in pageIndex; any other target clears both.
			if(AddonInstalledActivity.getDictionaries(activity)[index].getDictDisplayName().equalsIgnoreCase(AddonInstalledActivity.getDictNames(activity).get(from))){
				if(to == 0)
				{
					AddonInstalledActivity.setKeymapDirty(activity, true);
					activity.pageIndex = index;
				} else{
					AddonInstalledActivity.setKeymapDirty(activity, false);
					activity.pageIndex = -1;
				}
			}
			if(AddonInstalledActivity.getDictionaries(activity)[index].getDictDisplayName().equalsIgnoreCase(AddonInstalledActivity.getDictNames(activity).get(to))){
				newPriority = AddonInstalledActivity.getDictionaries(activity)[index].getDictPriority();    
			}
			// This test depends only on "from", so it repeats on each pass. When dragging from row
			// 0, selectedRow ends as the last index, e.g. 2 for three dictionaries; otherwise it
			// ends as -1.
			if(from == 0){
				AddonInstalledActivity.setKeymapPending(activity, true);
				activity.selectedRow = index;
			} else{
				AddonInstalledActivity.setKeymapPending(activity, false);
				activity.selectedRow = -1;
			}
		}
		
		// Only the first case-insensitive name match receives the new priority.
		for(int index = 0; index < count; index++){
			
			if(AddonInstalledActivity.getDictionaries(activity)[index].getDictDisplayName().equalsIgnoreCase(draggedName)){
				
				AddonInstalledActivity.getCore(activity).setDictionaryState(AddonInstalledActivity.getDictionaries(activity)[index].getComponentId(), newPriority);
				break;
			}
		}
		AddonInstalledActivity.setDictionaries(activity, AddonInstalledActivity.getCore(activity).getDictionaries());
		AddonInstalledActivity.getDictNames(activity).clear();
		// Only loaded dictionaries go back into the name list, so list rows index names, not the
		// dictionary array.
		for(int index = 0; index < AddonInstalledActivity.getDictionaries(activity).length; index++){
			if(AddonInstalledActivity.getDictionaries(activity)[index].isDictLoaded()){
				AddonInstalledActivity.getDictNames(activity).add(AddonInstalledActivity.getDictionaries(activity)[index].getDictDisplayName());
			}
		}
		
		AddonInstalledActivity.getDragAdapter(activity).notifyDataSetChanged();
		AddonInstalledActivity.getInstalledAdapter(activity).notifyDataSetChanged();
		
	}

}
