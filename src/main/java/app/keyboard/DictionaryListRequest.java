/*
 * Holds the dictionary array the core reports, storing and returning the same reference.
 * getDictList returns null until setDictList is called.
 */
package app.keyboard;

/**
 * The core's list of installed dictionaries.
 */
public class DictionaryListRequest extends TypedParam {
    private DictionaryInfo[] dictList;

    public DictionaryListRequest(int paramType) {
        super(paramType);
    }

    public void setDictList(DictionaryInfo[] list) {
        dictList = list;
    }

    public DictionaryInfo[] getDictList() {
        return dictList;
    }
}
