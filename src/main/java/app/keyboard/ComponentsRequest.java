/*
 * Carrier for a component query tagged with the numeric id passed to TypedParam, holding an
 * available-components array and a loaded-components array that are set and read back through
 * plain accessors.
 */
package app.keyboard;

import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;

public class ComponentsRequest extends TypedParam {
    /**
     * Both arrays are null until their setter runs; the setters keep the caller's array reference,
     * so later changes to that array show through the getters.
     */
    private KPTParamComponentInfo[] availComponents, loadedComponents;

    public ComponentsRequest(int id) {
        super(id);
    }

    public void setAvailComponents(KPTParamComponentInfo[] availComponents) {
        this.availComponents = availComponents;
    }

    public void setLoadedComponents(KPTParamComponentInfo[] loadedComponents) {
        this.loadedComponents = loadedComponents;
    }

    public KPTParamComponentInfo[] getAvailComponents() {
        return availComponents;
    }

    public KPTParamComponentInfo[] getLoadedComponents() {
        return loadedComponents;
    }
}
