/*
 * Builds a list of loaded dictionaries, sorted by display name, from the service behind a
 * CoreServiceConnector. It exposes the current entry's code, locale, tag and script, and its
 * neighbours with wrap-around. setDictManager must be called before anything can load.
 * loadLanguages rebuilds only when the "lang_list_dirty" preference is set, the list is empty or
 * needsRefresh is set, and each rebuild points currentIndex at the lowest-priority dictionary.
 * selectNext, selectPrevious and setCurrentIndex move the index and push that dictionary to the
 * service. Most getters fall back to the system locale or "en"/"en-US" when nothing is loaded.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.priroto.atx.winkit.KPTAdaptxtIME;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Keeps track of list of selected input languages and the current
 * input language that the user has selected.
 */
public class LanguageSwitcher {
    
    class LanguageItem implements Comparable<LanguageItem> {
        String code;     // Language code + country code(optional). eg: de, enGB etc
        Locale locale;
        int componentId;
        String displayName;    // Display name of the dictionary file
        /**
         * Language and country joined by a hyphen, e.g. "en-GB", or the language alone when there
         * is no country.
         */
        String localeTag;
        String script;

        private LanguageItem() {}

        /**
         * Ordering uses displayName alone, which is what Collections.sort and binarySearch in
         * loadLanguages rely on; items with equal names compare as equal.
         */
        @Override
        public int compareTo(LanguageItem o) {
            return compareByName(o);
        }
        
        public int compareByName(LanguageItem another) {
            return displayName.compareTo(another.displayName);
        }
    }

    private CoreServiceConnector dictManager;

    private List<LanguageItem> languages;
    /**
     * -1 means no current language; getters check it together with the list size.
     */
    private int currentIndex = -1;
    private Context context;
    private Locale systemLocale;
    private String localeTag;
    private Locale overrideLocale;
    private boolean englishOnly;
    /**
     * Forces the next loadLanguages to rebuild even when the dirty flag is clear; a successful
     * rebuild resets it.
     */
    private boolean needsRefresh = false;

    public KPTAdaptxtIME ime;

    public LanguageSwitcher(Context context) {
        this.context = context;
        languages = new ArrayList<LanguageItem>();
    }

    public LanguageSwitcher(KPTAdaptxtIME ime) {
        this.ime = ime;
        this.context = ime;
        languages = new ArrayList<LanguageItem>();
    }

    public int getLanguageCount() {
        return languages.size();
    }

    /**
     * After a failed load it refreshes systemLocale, yet still succeeds if the list is nonempty.
     * That can only happen when loading stopped at the first check, since later failures have
     * already cleared the list.
     */
    public boolean ensureLanguages(Context context) {
        if (!loadLanguages(context)) {
            updateSystemLocale();
            if (languages.size() == 0) return false;
        }
        return true;
    }
    
    private boolean loadLanguages(Context context) {
        
        // The maintenance flag is read through this.context, while the dirty flag below uses the
        // argument's preferences.
        if(context == null || PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("maintanence_mode", false))
            return false;
        // Reuse the cached list unless it was marked dirty or a refresh was requested
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean("lang_list_dirty", true) && languages.size() != 0 && !needsRefresh) return true;
        languages.clear();
        
        // The list was cleared just above, so failing from here on leaves it empty.
        if (dictManager == null) return false;
        
        ComposerView service = dictManager.getService();
        if (service == null) return false;
        DictionaryInfo[] dictInfo = service.getDictionaries();
        if (dictInfo == null || dictInfo.length == 0)
            return false;
        languages.clear();
        
		// Starting at the array length means a dictionary only becomes primary if its priority is
		// below the count; if none is, primaryLangItem stays null.
		int minPriority = dictInfo.length;
		LanguageItem primaryLangItem = null;
        for (DictionaryInfo info:dictInfo){
        	if (info.isDictLoaded()){
        		LanguageInfo langInfo = info.getDictLanguage();
        		String code = new String();
        		String langCode = null;
        		String langCountry = "";
        		// For a language string "en-GB": langCode "en", langCountry "GB" (characters 3 and
        		// 4), code "enGB", localeTag "en-GB".
        		if (langInfo.getLanguage() != null && langInfo.getLanguage().length() > 1){
        			langCode = langInfo.getLanguage().substring(0, 2);
        			code = code.concat(langCode);
        			
        		}
        		if (langInfo.getLanguage() != null && langInfo.getLanguage().length() > 4){
        			langCountry = langInfo.getLanguage().substring(3, 5);
        			code = code.concat(langCountry);	
        		} 
        		
        		LanguageItem language = new LanguageItem();
        		language.componentId = info.getComponentId();
        		language.displayName = info.getDictDisplayName();
        		language.locale = new Locale(langCode, langCountry); 
        		language.code = code;
        		language.script = info.getDictLanguage().getScript();
        		language.localeTag = langCode + (TextUtils.isEmpty(langCountry) ? "" : "-" + langCountry);
        		languages.add(language);
        		
		         // Strict less-than means that among equal priorities the first one found stays
		         // primary.
		         if (info.getDictPriority() < minPriority){
		        	 minPriority = info.getDictPriority();
		        	 primaryLangItem = language;
		         }
        	}
        }
        Collections.sort(languages);
        // Sorting moves items around, so the primary item is located again by name to set the
        // current index.
        currentIndex = Collections.binarySearch(languages, primaryLangItem);

        prefs.edit().putBoolean("lang_list_dirty", false).commit();
        needsRefresh = false;
        return true;
    }
    
    private void applyCurrentLanguage() {
        // -1 and out-of-range indices are ignored, so nothing is sent to the service.
        if (languages.size() > 0 && currentIndex != -1) {
            if(languages.size() > currentIndex) {
                int compId = languages.get(currentIndex).componentId;
                ComposerView service = dictManager.getService();
                if(service != null){
                    // Primary component's priority is always 0
                    service.setDictionaryState(compId, 0);
                    service.applyKeymapForDict(compId, null);
                }
            }
        }
    }

    public void setDictManager(CoreServiceConnector dm){
        dictManager = dm;
    }

    /**
     * This fallback tag joins language and country with an underscore, e.g. "de_AT", unlike the
     * hyphen used in item tags.
     */
    private void updateSystemLocale() {
        systemLocale = context.getResources().getConfiguration().locale;
        String country = systemLocale.getCountry();
        localeTag = systemLocale.getLanguage() +
                (TextUtils.isEmpty(country) ? "" : "_" + country);
    }
    
    public void release() {
        // Nothing to do at this time
    }
    
    public String getLanguageCode() {
        if (getLanguageCount() == 0 || currentIndex == -1) return localeTag;
        // When constructed with a plain Context, ime is null and loadLanguages returns false at
        // once without touching the list.
        loadLanguages(ime);
        return (languages.size() > currentIndex) ? languages.get(currentIndex).code : localeTag;
    }
    
    public String getLocaleTag() {
        if (getLanguageCount() == 0 || currentIndex == -1) return "en-US";
        // englishOnly only takes effect once the index checks pass; otherwise "en-US" is returned
        // anyway.
        return (languages.size() > currentIndex) ? (englishOnly ? "en-US" :
            languages.get(currentIndex).localeTag) : "en-US";
    }
    
    public int getCurrentComponentId(){
        if (languages.size() > 0 && currentIndex != -1) {
            if(languages.size() > currentIndex) {
                return languages.get(currentIndex).componentId;
            }
        }
        return -1;
    }

    public String[] getDisplayNames() {
        if (languages.size() > 0) {
            String[] result = new String[languages.size()];
            for (int i = 0; i < languages.size(); ++i) {
                result[i] = languages.get(i).displayName;
            }
            return result;
        }
        return new String[]{};
    }

    public String getCurrentDisplayName() {
        if (languages.size() > 0 && currentIndex != -1){
            // Forcing a rebuild also resets currentIndex to the primary dictionary, so the name
            // returned is that of the lowest-priority entry.
            needsRefresh = true;
            loadLanguages(context);
            if(languages.size() > currentIndex) {
                return languages.get(currentIndex).displayName;
            }
        }
        return null;
    }

    public Locale getCurrentLocale() {
        // If 0 languages are loaded, or index is invalid then we fall back to the system locale
        if (getLanguageCount() == 0 || currentIndex == -1 || 
            languages.size() <= currentIndex) return systemLocale;
        return englishOnly ? new Locale("en", "US") : languages.get(currentIndex).locale;
    }

    public String getPrimaryLanguage() {
        if (getLanguageCount() == 0 || currentIndex == -1 || 
            languages.size() <= currentIndex) return "en";
        return languages.get(currentIndex).localeTag;
    }
    
    public Locale getNextLocale() {
        if (getLanguageCount() == 0 || currentIndex == -1) return systemLocale;
        // Wraps forward, e.g. with three languages and current index 2, the next index is 0.
        int nextIndex = (currentIndex + 1) % languages.size();
        return (languages.size() > nextIndex) ? languages.get(nextIndex).locale : systemLocale;
    }
    
    public String getNextDisplayName() {
        if (getLanguageCount() == 0 || currentIndex == -1){
            return systemLocale.getDisplayName();
        }
        needsRefresh = true;
        // A forced reload here can also move currentIndex before the next index is computed.
        if (!ensureLanguages(context)) {
            return systemLocale.getDisplayName();
        }
        int nextIndex = (currentIndex + 1) % languages.size();
        return (languages.size() > nextIndex) ? languages.get(nextIndex).displayName :
            systemLocale.getDisplayName();
    }

    public void setOverrideLocale(Locale locale) {
        overrideLocale = locale;
    }
    
    public Locale getPreviousLocale() {
    	if (getLanguageCount() == 0 || currentIndex == -1) return systemLocale;
        // Adding the size before the modulo keeps the result nonnegative, e.g. current 0 of 3
        // gives 2.
        int prevIndex = (currentIndex - 1 + languages.size()) % languages.size();
        return (languages.size() > prevIndex) ? languages.get(prevIndex).locale : systemLocale;
    }
    
    public String getPreviousDisplayName() {
        if (getLanguageCount() == 0 || currentIndex == -1){
            return systemLocale.getDisplayName();
        }
        needsRefresh = true;
        if (!ensureLanguages(ime)) {
            return systemLocale.getDisplayName();
        }
        int prevIndex = (currentIndex - 1 + languages.size()) % languages.size();
        return (languages.size() > prevIndex) ? languages.get(prevIndex).displayName :
        	systemLocale.getDisplayName();
    }

    public void selectNext() {
        // From -1, the index becomes 0.
        if (getLanguageCount() == 0) return;
        currentIndex++;
        if (currentIndex >= languages.size()) {
            currentIndex = 0; // Wrap around
        }
        applyCurrentLanguage();
    }

    public void selectPrevious() {
        if (getLanguageCount() == 0) return;
        // From -1, the index drops below zero and wraps to the last entry.
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = languages.size() - 1; // Wrap around
        }
        applyCurrentLanguage();
    }
    
    public void setCurrentIndex(int index) {
        // No range check; an out-of-range index is stored but applyCurrentLanguage then sends
        // nothing to the service.
        currentIndex = index;
        applyCurrentLanguage();
    }
    
    public int getCurrentIndex() {
        return currentIndex;
    }
    
    public boolean isCurrentLatin(){
        if (getLanguageCount() == 0 || currentIndex == -1) return false;
        if (languages.size() <= currentIndex) return false;
        String script = languages.get(currentIndex).script;
        // "Latn" is the ISO 15924 code for Latin script; a null script counts as non-Latin.
        return "Latn".equals(script);
    }
    
    public String getCurrentScript(){
        if (currentIndex != -1 && languages != null && languages.size() > currentIndex)
            return languages.get(currentIndex).script;
        return null;
    }

    // Forces the language to be English regardless of any installed languages
    // and selected language.
    public void setEnglishOnly(boolean englishOnly) {
        this.englishOnly = englishOnly;
    }
    
    public boolean isEnglishOnly() {
        return englishOnly;
    }
}
