/*
 * Stand-in for the prediction engine's component record (the engine itself can't be had here):
 * one installed dictionary's id and licence state.
 */
package com.priroto.adaptxt.core.coreapi;

import app.keyboard.TypedParam;

public class KPTParamComponentInfo extends TypedParam {

    /** eKPTLicenseNone: no licence has loaded for the component. */
    public enum KPTLicenseStateT {
        eKPTLicenseNone, eKPTLicenseUnlimited, eKPTLicenseLimitedValid;

        public int getLicenseStateInt() {
            return ordinal();
        }
    }

    private int componentId;
    private KPTLicenseStateT licenseState = KPTLicenseStateT.eKPTLicenseNone;

    public KPTParamComponentInfo(int paramType) {
        super(paramType);
    }

    public void setComponentId(int id) {
        componentId = id;
    }

    public int getComponentId() {
        return componentId;
    }

    public void setLicenseState(KPTLicenseStateT state) {
        licenseState = state;
    }

    public KPTLicenseStateT getLicenseState() {
        return licenseState;
    }
}
